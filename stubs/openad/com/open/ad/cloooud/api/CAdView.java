package com.open.ad.cloooud.api;

import android.app.Application;

import com.open.ad.cloooud.api.listener.COaidProvider;
import com.open.ad.polyunion.newedition.contract.DeniedUpDeviceInfo;

/**
 * Stand-in for a piece of the ad aggregation SDK (com.open.ad) that the first commit lacks.
 * Settings of the aggregator's own (cloud) ad source. It has no server here, so preLoad only keeps
 * what it is given and loads nothing.
 */
public final class CAdView {
    static int allowedNetworkType;
    static boolean logSwitch;
    static boolean debug;
    static String clientId;
    static String channelId;
    static DeniedUpDeviceInfo deviceInfo;
    static COaidProvider oaidProvider;

    private CAdView() {
    }

    public static void setAllowedNetworkType(int type) {
        allowedNetworkType = type;
    }

    public static void preLoad(Application application, String client, String channel, DeniedUpDeviceInfo info,
                               COaidProvider provider) {
        clientId = client;
        channelId = channel;
        deviceInfo = info;
        oaidProvider = provider;
    }

    public static void setLogSwitch(boolean on) {
        logSwitch = on;
    }

    public static void setIsDebug(boolean on) {
        debug = on;
    }
}
