package com.open.ad.polyunion;

import android.content.Context;

import com.open.ad.polyunion.view.AdRequestConfig;

import org.json.JSONObject;

/**
 * Stand-in for a piece of the ad aggregation SDK (com.open.ad) that the first commit lacks.
 * Asks the aggregator's server which channels to request for a slot. There is no such server here,
 * so every request answers "no ad" (code 40004) on the main thread.
 */
public class AdLoader {
    public static final int NO_AD = 40004;

    private AdRequestListener listener;

    public void load(Context context, AdRequestConfig config, int mode, float cachedEcpm, JSONObject cacheConfig,
                     AdRequestListener requestListener) {
        listener = requestListener;
        TaskRunner.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onLoadError(NO_AD, "no ad", new AdCallback());
            }
        });
    }

    /** Drops the listener: a request still under way answers no one. */
    public void release() {
        listener = null;
    }
}
