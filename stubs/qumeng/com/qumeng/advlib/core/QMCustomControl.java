package com.qumeng.advlib.core;

import android.content.pm.PackageInfo;

import java.util.List;

/**
 * Stand-in for the Qumeng ad SDK's privacy controller: the app answers what the SDK may read.
 */
public abstract class QMCustomControl {
    public abstract boolean isCanUseAppList();

    public abstract boolean isCanUsePhoneState();

    public abstract List<PackageInfo> getAppList();

    public abstract boolean isCanUseOaid();

    public abstract String getAndroidId();

    public abstract String getMacAddress();

    public abstract String getOaid();

    public abstract String getDevImei();

    public abstract boolean isCanUseAndroidId();

    public abstract String getDevImsi();

    public abstract IQLocation getQLocation();
}
