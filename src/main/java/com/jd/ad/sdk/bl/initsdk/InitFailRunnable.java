/*
 * Holds a failure code and message and passes them to the SDK's init callback when run.
 */
package com.jd.ad.sdk.bl.initsdk;

/**
 * 初始化失败回调任务
 */
public class InitFailRunnable implements Runnable {

    public final int errorCode;
    public final String errorMessage;

    public InitFailRunnable(JADYunSdk.JADYunSdkCallbackHolder holder, int code, String message) {
        this.errorCode = code;
        this.errorMessage = message;
    }

    @Override
    public void run() {
        // With no callback registered, running this task does nothing.
        if (JADYunSdk.getInitCallback() != null) {
            JADYunSdk.getInitCallback().onInitFailed(errorCode, errorMessage);
        }
    }
}
