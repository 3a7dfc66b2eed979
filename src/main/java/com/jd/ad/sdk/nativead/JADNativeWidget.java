package com.jd.ad.sdk.nativead;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import com.jd.ad.sdk.nativecore.CompactViewBuilder;
import com.jd.ad.sdk.nativecore.NormalViewBuilder;
import com.jd.ad.sdk.multi.R;

/**
 * Static helpers for the ad logo bitmaps and prebuilt native ad views.
 */
public class JADNativeWidget {

    /**
     * Private, because the class has only static members.
     */
    private JADNativeWidget() {
    }

    /**
     * 获取普通样式广告logo标记
     *
     * @param context {@link Context}
     * @return 普通样式广告logo标记
     */
    public static Bitmap getNormalLogo(Context context) {
        // Each call decodes the drawable again into a new Bitmap, so callers that reuse it should
        // cache it.
        return BitmapFactory.decodeResource(context.getResources(), R.drawable.jad_logo_normal);
    }

    /**
     * 获取无图标样式广告logo标记
     *
     * @param context {@link Context}
     * @return 无图标样式广告logo标记
     */
    public static Bitmap getNoIconLogo(Context context) {
        return BitmapFactory.decodeResource(context.getResources(), R.drawable.jad_logo_no_ic);
    }

    /**
     * 返回普通样式（控件）的原生广告view
     *
     * @param context context
     * @return 广告view
     */
    public static View createNormalView(Context context) {
        // A new view is built on every call, so each ad slot gets its own instance.
        return new NormalViewBuilder(context).getView();
    }

    /**
     * 返回紧凑样式（控件）的原生广告view
     *
     * @param context context
     * @return 广告view
     */
    public static View createCompactView(Context context) {
        return new CompactViewBuilder(context).getView();
    }

    /**
     * 获取广告logo标记
     *
     * @param context {@link Context}
     * @return 广告logo标记
     */
    public static Bitmap getLogo(Context context) {
        return BitmapFactory.decodeResource(context.getResources(), R.drawable.jad_logo);
    }

    /**
     * 返回普通样式（控件）的原生广告view
     *
     * @param context  context
     * @param username user name
     * @return 广告view
     */
    public static View createNamedView(Context context, String username) {
        // Same builder as createNormalView, with the username passed in as well.
        return new NormalViewBuilder(context, username).getView();
    }
}
