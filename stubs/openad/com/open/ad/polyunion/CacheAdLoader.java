package com.open.ad.polyunion;

import android.app.Activity;

import com.open.ad.polyunion.newedition.contract.CacheListener;
import com.open.ad.polyunion.view.AdRequestConfig;

/**
 * Stand-in for a piece of the ad aggregation SDK (com.open.ad) that the first commit lacks.
 * Fills the interstitial cache for a slot. The stand-in networks have no ad, so it finishes with
 * nothing cached.
 */
public class CacheAdLoader {
    public CacheAdLoader(Activity activity, AdRequestConfig config, int mode, final CacheListener listener) {
        TaskRunner.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onCacheFinished(0);
            }
        });
    }
}
