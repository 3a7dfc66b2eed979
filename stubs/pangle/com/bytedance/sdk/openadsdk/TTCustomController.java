package com.bytedance.sdk.openadsdk;

/**
 * Stand-in for the Pangle (CSJ) SDK's privacy controller: the app answers what the SDK may read.
 */
public abstract class TTCustomController {
    /**
     * Abstract here; in Pangle's class each answer has a default.
     */
    public abstract boolean alist();

    public abstract boolean isCanUsePhoneState();

    public abstract String getDevImei();

    public abstract String getAndroidId();

    public abstract String getDevOaid();

    public abstract boolean isCanUseWriteExternal();

    public abstract boolean isCanUseLocation();

    public abstract boolean isCanUseAndroidId();

    public abstract boolean isCanUsePermissionRecordAudio();

    public abstract boolean isCanUseWifiState();

    public abstract String getMacAddress();
}
