package com.alimm.tanx.ui.image.glide;

import android.content.Context;

import com.bumptech.glide.RequestManager;

/**
 * Stand-in for the Glide copy that the Tanx (Alimama) ad SDK ships under its own package: hands the
 * request to the app's Glide, which does the loading.
 */
public final class Glide {
    private Glide() {
    }

    public static RequestManager with(Context context) {
        return com.bumptech.glide.Glide.with(context);
    }
}
