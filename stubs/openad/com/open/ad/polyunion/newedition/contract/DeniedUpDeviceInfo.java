package com.open.ad.polyunion.newedition.contract;

/**
 * Stand-in for a piece of the ad aggregation SDK (com.open.ad) that the first commit lacks.
 * The app's privacy answers to the ad networks: what each may read, and the ids it hands over
 * itself. By default nothing may be read and no id is given; the app overrides what it allows.
 */
public abstract class DeniedUpDeviceInfo {
    public String getMacAddress() {
        return "";
    }

    public String getDevImei() {
        return "";
    }

    public String getAndroidId() {
        return "";
    }

    public String getDevOaid() {
        return "";
    }

    public boolean appList() {
        return false;
    }

    public boolean isCanUsePhoneState() {
        return false;
    }

    public boolean isCanUseAndroidId() {
        return false;
    }

    public boolean isCanUseLocation() {
        return false;
    }

    public boolean isCanUseWriteExternal() {
        return false;
    }

    public boolean isCanUseWifiState() {
        return false;
    }

    public boolean isCanUsePermissionRecordAudio() {
        return false;
    }
}
