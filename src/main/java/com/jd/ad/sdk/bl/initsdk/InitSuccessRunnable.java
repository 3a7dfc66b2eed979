/*
 * Reports successful initialization to the init callback held by JADYunSdk when run.
 */
package com.jd.ad.sdk.bl.initsdk;

/**
 * 初始化成功回调任务
 */
public class InitSuccessRunnable implements Runnable {

    public InitSuccessRunnable(JADYunSdk.JADYunSdkCallbackHolder holder) {
    }

    @Override
    public void run() {
        // If no callback is set, nothing happens.
        if (JADYunSdk.getInitCallback() != null) {
            JADYunSdk.getInitCallback().onInitSuccess();
        }
    }
}
