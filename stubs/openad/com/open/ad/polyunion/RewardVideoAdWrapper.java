package com.open.ad.polyunion;

import android.app.Activity;

import com.open.ad.polyunion.listener.RewardVideoListener;
import com.open.ad.polyunion.view.AdRequestConfig;
import com.open.ad.polyunion.view.AdView;

/**
 * Stand-in for a piece of the ad aggregation SDK (com.open.ad) that the first commit lacks.
 * Loads one rewarded video for an AdView; with stand-in networks the answer is always no ad.
 */
public class RewardVideoAdWrapper extends NoAdWrapper {
    private final RewardVideoListener listener;

    public RewardVideoAdWrapper(Activity activity, RewardVideoListener listener) {
        this.listener = listener;
    }

    public void load(AdView adView, AdRequestConfig config) {
        reportNoAd(listener);
    }

    /** Nothing was loaded, so there is no video to show. */
    public void show(Activity activity) {
    }
}
