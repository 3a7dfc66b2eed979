/*
 * Receives the IFLY SDK's start result. On success it flags the source initialized at once, on the
 * SDK's callback thread, and then posts IflySuccessRunnable. On failure it posts IflyFailRunnable
 * and leaves the flag untouched. Both outcomes reach the InitCallback through TaskRunner.
 */
package com.open.ad.polyunion;

import com.open.ad.polyunion.listener.InitCallback;
import com.shu.priory.IFLYAdSDK;

public class IflyStartListener implements IFLYAdSDK.OnStartListener {
    public final AdSdkInitializer sdkInitializer;
    public final AdBidInfo adBidInfo;
    public final InitCallback callback;

    public IflyStartListener(AdSdkInitializer sdkInitializer, AdBidInfo info, InitCallback cb) {
        this.sdkInitializer = sdkInitializer;
        this.adBidInfo = info;
        this.callback = cb;
    }


    @Override
    public void onStartFailed(int code, String message) {
        TaskRunner.post(new IflyFailRunnable(this, code, message));
    }

    @Override
    public void onStartSuccess() {
        adBidInfo.getAdSource().setInitialized(true);
        TaskRunner.post(new IflySuccessRunnable(this));
    }
}
