/*
 * Receives the GDT SDK's start result and forwards it to the InitCallback that was given to
 * AdSdkInitializer.initSdk. Success is reposted to the main thread through
 * GdtStartSuccessRunnable. Failure is logged and reported directly on whichever thread the SDK
 * calls back on.
 */
package com.open.ad.polyunion;

import com.open.ad.polyunion.listener.InitCallback;
import com.open.ad.polyunion.util.Log;
import com.qq.e.comm.managers.GDTAdSdk;

public class GdtStartListener implements GDTAdSdk.OnStartListener {
    public final AdSdkInitializer sdkInitializer;

    public final InitCallback callback;
    public final AdBidInfo adBidInfo;

    public GdtStartListener(AdSdkInitializer sdkInitializer, InitCallback cb, AdBidInfo info) {
        this.sdkInitializer = sdkInitializer;
        this.callback = cb;
        this.adBidInfo = info;
    }

    @Override
    public void onStartFailed(Exception ex) {
        Log.error("gdt onStartFailed:", ex.toString());
        if (this.callback != null) {
            // The exception's hashCode is passed as the error code, and its toString as the
            // message.
            this.callback.fail(ex.hashCode(), ex.toString());
        }
    }

    @Override
    public void onStartSuccess() {
        MainThreadExecutor.post(new GdtStartSuccessRunnable(this));
    }
}
