package com.open.ad.polyunion;

import android.app.Activity;

import com.open.ad.polyunion.listener.AdViewListener;
import com.open.ad.polyunion.view.AdRequestConfig;
import com.open.ad.polyunion.view.AdView;

/**
 * Stand-in for a piece of the ad aggregation SDK (com.open.ad) that the first commit lacks.
 * Loads one splash ad for an AdView; with stand-in networks the answer is always no ad.
 */
public class SplashAdWrapper extends NoAdWrapper {
    private final AdViewListener listener;

    public SplashAdWrapper(Activity activity, AdViewListener listener) {
        this.listener = listener;
    }

    public void load(AdView adView, AdRequestConfig config) {
        reportNoAd(listener);
    }

    /** Nothing was loaded, so there is no splash to show. */
    public void notifyAd() {
    }

    /** -1: no material, as for a splash not loaded. */
    public int getMaterialType() {
        return -1;
    }
}
