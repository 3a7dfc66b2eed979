package com.open.ad.polyunion;

import com.open.ad.polyunion.listener.AdViewListener;
import com.open.ad.polyunion.listener.RewardVideoListener;

/**
 * Stand-in for a piece of the ad aggregation SDK (com.open.ad) that the first commit lacks.
 * Base of the per-type ad wrappers. The ad networks are stand-ins that have no ad, so every load
 * ends in the listener's onAdFailed, posted to the main thread as a network answer would be, and
 * dropped if the ad was destroyed first.
 */
abstract class NoAdWrapper {
    static final String NO_AD = "40004 error：no ad";

    boolean destroyed;

    final void reportNoAd(final AdViewListener listener) {
        TaskRunner.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && listener != null) listener.onAdFailed(NO_AD);
            }
        });
    }

    final void reportNoAd(final RewardVideoListener listener) {
        TaskRunner.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && listener != null) listener.onAdFailed(NO_AD);
            }
        });
    }

    public void destroy() {
        destroyed = true;
    }

    /** Nothing was loaded, so nothing is ready to show. */
    public boolean isReady() {
        return false;
    }
}
