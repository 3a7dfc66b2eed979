package com.kwad.sdk.api;

/**
 * Stand-in for the Kuaishou (Kwad) SDK's privacy controller: the app answers what the SDK may read.
 */
public abstract class KsCustomController {
    public abstract boolean canReadInstalledPackages();

    public abstract boolean canReadLocation();

    public abstract boolean canUseMacAddress();

    public abstract boolean canUseNetworkState();

    public abstract boolean canUseOaid();

    public abstract boolean canUsePhoneState();

    public abstract boolean canUseStoragePermission();

    public abstract String getAndroidId();

    public abstract String getImei();

    public abstract String getMacAddress();
}
