package com.open.ad.polyunion;

import android.app.Application;
import android.content.Context;

import com.open.ad.polyunion.util.Log;

/**
 * Stand-in for a piece of the ad aggregation SDK (com.open.ad) that the first commit lacks.
 * The SDK reports its events to the aggregator's server; there is none here, so each report is
 * written to the log.
 */
public class AdReporter {
    private static final AdReporter INSTANCE = new AdReporter();
    private static Context appContext;

    public static void init(Application application) {
        appContext = application;
    }

    public static AdReporter getInstance() {
        return INSTANCE;
    }

    public static Context getAppContext() {
        return appContext;
    }

    public void reportInit(String appId) {
        Log.d("report init " + appId);
    }

    public void reportBackground(String appId) {
        Log.d("report background " + appId);
    }
}
