/*
 * Receives the drawable loaded by BannerAd.loadImage, stores it on the ad and shows it in the
 * image view if one was given.
 */
package com.jd.ad.sdk.banner.listener;

import android.graphics.drawable.Drawable;
import android.webkit.ValueCallback;
import android.widget.ImageView;

import com.jd.ad.sdk.banner.BannerAd;

public class ImageCallback implements ValueCallback<Drawable> {

    public final ImageView imageView;
    public final BannerAd adView;

    public ImageCallback(BannerAd adView, ImageView imageView) {
        this.adView = adView;
        this.imageView = imageView;
    }

    @Override
    public void onReceiveValue(Drawable drawable) {
        // Stored even when imageView is null.
        adView.mDrawable = drawable;
        if (null != imageView) {
            imageView.setImageDrawable(drawable);
        }
    }
}
