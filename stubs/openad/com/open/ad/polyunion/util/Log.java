package com.open.ad.polyunion.util;

import android.app.Application;
import android.content.pm.ApplicationInfo;

/**
 * Stand-in for a piece of the ad aggregation SDK (com.open.ad) that the first commit lacks.
 * The SDK's log, under the tag "PolyAd". Debug lines are written only for a debuggable app.
 */
public final class Log {
    private static final String TAG = "PolyAd";
    private static boolean debug = true;

    private Log() {
    }

    public static void init(Application application) {
        debug = (application.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static void d(String msg) {
        if (debug) android.util.Log.d(TAG, msg);
    }

    public static void debug(String msg) {
        d(msg);
    }

    public static void logDebug(String msg) {
        d(msg);
    }

    public static void e(String msg) {
        android.util.Log.e(TAG, msg);
    }

    public static void warn(String msg) {
        android.util.Log.w(TAG, msg);
    }

    public static void error(String msg, String detail) {
        android.util.Log.e(TAG, msg + " " + detail);
    }

    public static void error(String msg, Throwable t) {
        android.util.Log.e(TAG, msg, t);
    }

    public static void logThrowable(Throwable t) {
        android.util.Log.e(TAG, "", t);
    }

    public static void logException(Exception e) {
        logThrowable(e);
    }
}
