package com.jd.ad.sdk.bl.initsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the JD ad SDK (com.jd.ad.sdk) entry point, which the first commit lacks. No ad
 * network is reached here: init keeps the config and reports success on the main thread (to the
 * init callback, when one is set), or failure when the config has no app id.
 */
public final class JADYunSdk {

    /** Hands init results to the init callback (InitSuccessRunnable, InitFailRunnable). */
    public static class JADYunSdkCallbackHolder {
    }

    private static JADYunSdkConfig config;
    private static JADInitCallback initCallback;
    private static final JADYunSdkCallbackHolder HOLDER = new JADYunSdkCallbackHolder();

    private JADYunSdk() {
    }

    public static void init(Context context, JADYunSdkConfig sdkConfig) {
        Runnable result;
        if (sdkConfig == null || sdkConfig.getAppId() == null || sdkConfig.getAppId().isEmpty()) {
            result = new InitFailRunnable(HOLDER, -1, "JADYunSdk: no app id");
        } else {
            config = sdkConfig;
            result = new InitSuccessRunnable(HOLDER);
        }
        new Handler(Looper.getMainLooper()).post(result);
    }

    public static JADInitCallback getInitCallback() {
        return initCallback;
    }
}
