package com.baidu.mobads.sdk.api;

/**
 * Stand-in for the Baidu mobads SDK's privacy switches: keeps what the app allows.
 */
public final class MobadsPermissionSettings {
    /**
     * The switches are only stored here; no code shown reads them.
     */
    static boolean readDeviceId;
    static boolean location;
    static boolean storage;
    static boolean appList;
    static boolean limitPersonalAds;

    private MobadsPermissionSettings() {
    }

    public static void setPermissionReadDeviceID(boolean allowed) {
        readDeviceId = allowed;
    }

    public static void setPermissionLocation(boolean allowed) {
        location = allowed;
    }

    public static void setPermissionStorage(boolean allowed) {
        storage = allowed;
    }

    public static void setPermissionAppList(boolean allowed) {
        appList = allowed;
    }

    public static void setLimitPersonalAds(boolean limit) {
        limitPersonalAds = limit;
    }
}
