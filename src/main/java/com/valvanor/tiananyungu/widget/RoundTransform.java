/*
 * Serves as a Picasso Transformation that rounds a bitmap's corners. It first draws an opaque
 * rounded rectangle into a new bitmap, then draws the source over it with SRC_ATOP, so only the
 * source pixels inside the rounded shape are kept.
 */
package com.valvanor.tiananyungu.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import com.squareup.picasso.Transformation;
import com.valvanor.tiananyungu.widget.xbanner.XBannerUtils;

public class RoundTransform implements Transformation {

    /**
     * 圆角弧度
     */
    private float mRadius = 15;
    private Context mContext;

    public RoundTransform(Context context) {
        mContext = context;
    }

    public RoundTransform(Context context, float raidus) {
        mContext = context;
        mRadius = raidus;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        int width = source.getWidth();
        int height = source.getHeight();
        // The radius is held in dp and converted to pixels on each call through
        // XBannerUtils.dp2px.
        int roundPixels = XBannerUtils.dp2px(mContext, mRadius);

        // ARGB_8888 keeps an alpha channel, so the cut-off corners stay transparent.
        Bitmap out = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);

        Paint paint = new Paint();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        RectF rectF = new RectF(new Rect(0, 0, width, height));

        // The mask is drawn first with a default opaque paint and gives SRC_ATOP its shape.
        canvas.drawRoundRect(rectF, roundPixels, roundPixels, paint);

        paint = new Paint();
        // SRC_ATOP draws the source only where the mask already has alpha, which removes the
        // corners.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
        canvas.drawBitmap(source, 0, 0, paint);

        // Picasso requires the source to be recycled when a transformation returns a different
        // bitmap.
        source.recycle();
        return out;
    }

    @Override
    public String key() {
        // Cache key that Picasso uses to identify this transformation's output.
        return "roundcorner";
    }
}
