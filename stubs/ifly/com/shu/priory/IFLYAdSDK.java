package com.shu.priory;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the iFly (shu.priory) ad SDK entry point. No ad network is reached here: start
 * reports success once initWithoutStart has run.
 */
public final class IFLYAdSDK {

    public interface OnStartListener {
        void onStartSuccess();

        void onStartFailed(int code, String message);
    }

    private static final Map<String, Object> PARAMETERS = new HashMap<>();
    private static boolean initialized;

    private IFLYAdSDK() {
    }

    public static void setParameter(String key, boolean value) {
        PARAMETERS.put(key, value);
    }

    public static void initWithoutStart(Context context) {
        initialized = context != null;
    }

    public static void start(OnStartListener listener) {
        if (listener == null) return;
        if (initialized) {
            listener.onStartSuccess();
        } else {
            listener.onStartFailed(-1, "IFLYAdSDK.initWithoutStart was not called");
        }
    }
}
