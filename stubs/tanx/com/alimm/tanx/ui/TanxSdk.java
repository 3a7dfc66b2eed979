package com.alimm.tanx.ui;

import android.app.Application;
import android.text.TextUtils;

import com.alimm.tanx.core.TanxInitListener;
import com.alimm.tanx.core.config.TanxConfig;

/**
 * Stand-in for the Tanx (Alimama) ad SDK entry point. No ad network is reached here: init succeeds
 * when given an app id and fails like the SDK when it has none.
 */
public final class TanxSdk {
    private static TanxConfig config;

    private TanxSdk() {
    }

    /**
     * The application is ignored here, while the real SDK starts from it.
     */
    public static void init(Application application, TanxConfig tanxConfig, TanxInitListener listener) {
        if (tanxConfig == null || TextUtils.isEmpty(tanxConfig.appId)) {
            if (listener != null) listener.error(-1, "Tanx: no app id");
            return;
        }
        config = tanxConfig;
        if (listener != null) listener.succ();
    }
}
