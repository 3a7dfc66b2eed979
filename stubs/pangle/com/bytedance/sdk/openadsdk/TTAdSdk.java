package com.bytedance.sdk.openadsdk;

import android.content.Context;

/**
 * Stand-in for the Pangle (CSJ) ad SDK entry point. No ad network is reached here: init keeps the
 * config, start reports success at once, so the aggregator goes on as with a started network.
 */
public final class TTAdSdk {

    public interface Callback {
        void success();

        void fail(int code, String message);
    }

    private static TTAdConfig config;

    private TTAdSdk() {
    }

    public static void init(Context context, TTAdConfig adConfig) {
        config = adConfig;
    }

    /**
     * Answers at once here; Pangle's start answers later, after setting up its services.
     */
    public static void start(Callback callback) {
        if (callback == null) return;
        if (config == null) {
            callback.fail(4000, "TTAdSdk.init was not called");
        } else {
            callback.success();
        }
    }

    public static void updateAdConfig(TTAdConfig adConfig) {
        if (config != null && adConfig != null) config.data = adConfig.data;
    }
}
