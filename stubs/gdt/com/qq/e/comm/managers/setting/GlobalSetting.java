/*
 * Only keeps each value in a static field; the SDK applies these privacy settings to its ad
 * requests, but no ad request is made here.
 */
package com.qq.e.comm.managers.setting;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the GDT (Tencent) ad SDK's global privacy settings: keeps what the app sets.
 */
public final class GlobalSetting {
    static boolean collectAppInstallStatus;
    static boolean agreePrivacyStrategy;
    static int personalizedState;
    static final Map<String, String> extraUserData = new HashMap<>();

    private GlobalSetting() {
    }

    public static void setEnableCollectAppInstallStatus(boolean enable) {
        collectAppInstallStatus = enable;
    }

    public static void setAgreePrivacyStrategy(boolean agree) {
        agreePrivacyStrategy = agree;
    }

    public static void setPersonalizedState(int state) {
        personalizedState = state;
    }

    public static void setExtraUserData(Map<String, String> data) {
        extraUserData.clear();
        if (data != null) extraUserData.putAll(data);
    }
}
