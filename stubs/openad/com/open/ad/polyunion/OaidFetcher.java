package com.open.ad.polyunion;

import android.app.Application;

/**
 * Stand-in for a piece of the ad aggregation SDK (com.open.ad) that the first commit lacks.
 * Asks the device's OAID service for the advertising id. No such service exists here, so there is
 * no id and initSDK goes on without one.
 */
public final class OaidFetcher {
    private OaidFetcher() {
    }

    public static void init(Application application) {
    }

    public static String getOaid(Application application) {
        return null;
    }
}
