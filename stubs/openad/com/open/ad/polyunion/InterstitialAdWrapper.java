package com.open.ad.polyunion;

import android.app.Activity;

import com.open.ad.polyunion.listener.AdViewListener;
import com.open.ad.polyunion.view.AdRequestConfig;
import com.open.ad.polyunion.view.AdView;

/**
 * Stand-in for a piece of the ad aggregation SDK (com.open.ad) that the first commit lacks.
 * Loads one interstitial ad for an AdView; with stand-in networks the answer is always no ad.
 */
public class InterstitialAdWrapper extends NoAdWrapper {
    private final AdViewListener listener;

    public InterstitialAdWrapper(Activity activity, AdViewListener listener) {
        this.listener = listener;
    }

    public void load(AdView adView, AdRequestConfig config) {
        reportNoAd(listener);
    }

    public void resume(Activity activity) {
    }

    public void pause(Activity activity) {
    }
}
