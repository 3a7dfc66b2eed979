package com.open.ad.polyunion;

import com.open.ad.polyunion.view.AdConfig;

/**
 * Stand-in for a piece of the ad aggregation SDK (com.open.ad) that the first commit lacks.
 * The app's name and look as handed to the ad networks at start.
 */
public final class AppInfo {
    public static String appName = "";

    private AppInfo() {
    }

    public static boolean isDebug() {
        return AppInfo2.isDebug();
    }

    public static String getAppName() {
        return appName;
    }

    /** 0: the networks' light title bar. */
    public static int getTitleBarTheme() {
        return 0;
    }

    /** Apps from ads download directly only over Wi-Fi. */
    public static int[] getDownloadNetworkType() {
        return new int[]{AdConfig.NETWORK_TYPE_WIFI};
    }
}
