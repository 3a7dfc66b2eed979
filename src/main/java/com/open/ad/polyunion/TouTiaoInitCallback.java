/*
 * Receives the result of TTAdSdk.start and reposts it to the main thread through
 * MainThreadExecutor, as TouTiaoSuccessRunnable or TouTiaoFailRunnable. The InitCallback therefore
 * runs there in both cases. The source was already flagged initialized before start, so neither
 * path changes that flag.
 */
package com.open.ad.polyunion;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.open.ad.polyunion.listener.InitCallback;

public class TouTiaoInitCallback implements TTAdSdk.Callback {
    public final AdSdkInitializer sdkInitializer;
    public final InitCallback callback;
    public final AdBidInfo adBidInfo;

    public TouTiaoInitCallback(AdSdkInitializer sdkInitializer, InitCallback cb, AdBidInfo info) {
        this.sdkInitializer = sdkInitializer;
        this.callback = cb;
        this.adBidInfo = info;
    }


    @Override
    public void fail(int code, String message) {
        MainThreadExecutor.post(new TouTiaoFailRunnable(this, code, message));
    }

    @Override
    public void success() {
        MainThreadExecutor.post(new TouTiaoSuccessRunnable(this));
    }
}
