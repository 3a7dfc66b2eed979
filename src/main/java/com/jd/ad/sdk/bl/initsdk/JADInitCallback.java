package com.jd.ad.sdk.bl.initsdk;

/**
 * 初始化回调接口
 */
public interface JADInitCallback {

    /**
     * 初始化成功回调
     */
    void onInitSuccess();

    /**
     * 初始化失败回调
     *
     * @param code    失败错误码
     * @param message 相应错误码的错误信息
     */
    void onInitFailed(int code, String message);
}
