package com.open.ad.polyunion;

/**
 * Stand-in for a piece of the ad aggregation SDK (com.open.ad) that the first commit lacks.
 * Keeps the device ids handed to the ad networks. The app gives no IMEI.
 */
public final class OaidHelper {
    private static String oaid;

    private OaidHelper() {
    }

    public static void setOaid(String id) {
        oaid = id;
    }

    public static String getImei() {
        return "";
    }
}
