/*
 * Glide calls transform with the decoded picture, and the result is painted onto a pooled bitmap
 * of the same size through a shader that samples the source. The same radius drives the drawing
 * and the cache identity: equals, hashCode and updateDiskCacheKey all include it. Two instances
 * with different radii therefore never share a memory or disk cache entry. Instances with equal
 * radii are treated as interchangeable.
 */
package com.valvanor.tiananyungu.widget.imagetag;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Glide transformation that rounds the two top corners of a picture by radius pixels and keeps
 * the bottom ones square, for cards whose text sits below the picture.
 */
public class TopRoundedCornersTransformation extends BitmapTransformation {

    /**
     * Shared by hashCode and updateDiskCacheKey, so the cache key stays tied to this class as well
     * as to the radius.
     */
    private static final String ID = "com.valvanor.tiananyungu.widget.imagetag.TopRoundedCornersTransformation";

    private final int radius;

    public TopRoundedCornersTransformation(int radius) {
        this.radius = radius;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        // The output takes the source's size, not outWidth and outHeight, so any resizing has to
        // happen in an earlier transformation.
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        // The pixels outside the rounded corners are left undrawn, so the bitmap has to carry
        // alpha for them to show as transparent.
        result.setHasAlpha(true);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // A rounded rectangle whose lower half is covered by a plain one leaves only the top
        // corners rounded.
        canvas.drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);
        // The plain rectangle starts at y = radius and repaints the bottom corners square; with
        // radius 16 and height 100 it covers rows 16 to 100, and a radius above the height clamps
        // it to an empty rectangle at the bottom edge.
        canvas.drawRect(new RectF(0, Math.min(radius, height), width, height), paint);
        return result;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TopRoundedCornersTransformation && ((TopRoundedCornersTransformation) o).radius == radius;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() + radius;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID.getBytes(Charset.forName("UTF-8")));
        // The radius is written as four big-endian bytes after the ID, so a radius change alters
        // the disk key.
        messageDigest.update(ByteBuffer.allocate(4).putInt(radius).array());
    }
}
