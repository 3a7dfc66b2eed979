package com.open.ad.polyunion;

import android.app.Application;

import com.open.ad.polyunion.view.InitSDKConfig;

/**
 * Stand-in for a piece of the ad aggregation SDK (com.open.ad) that the first commit lacks.
 * What AdView.initSDK was given: the app id, the debug switch and the app name.
 */
public final class AppInfo2 {
    /** Any network: no limit is set by the app. */
    public static final int NETWORK_ANY = 0;

    private static volatile String appId = "";
    private static volatile boolean debug;

    private AppInfo2() {
    }

    public static void init(Application application, InitSDKConfig config) {
        appId = config.getAppId();
        debug = config.isDebug();
        AppInfo.appName = config.getAppName();
    }

    public static String getAppId() {
        return appId;
    }

    public static int getAllowedNetworkType() {
        return NETWORK_ANY;
    }

    public static boolean isDebug() {
        return debug;
    }
}
