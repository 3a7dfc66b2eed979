package com.kwad.sdk.api;

import android.content.Context;

/**
 * Stand-in for the Kuaishou (Kwad) ad SDK entry point. No ad network is reached here: init keeps
 * the config, start succeeds, and the load manager has no bidding token to give.
 */
public final class KsAdSDK {
    private static SdkConfig config;
    private static boolean started;
    private static boolean personalRecommend = true;

    private KsAdSDK() {
    }

    public static void init(Context context, SdkConfig sdkConfig) {
        config = sdkConfig;
    }

    public static void start() {
        started = config != null;
    }

    public static KsLoadManager getLoadManager() {
        return new KsLoadManager();
    }

    public static void setPersonalRecommend(boolean enabled) {
        personalRecommend = enabled;
    }
}
