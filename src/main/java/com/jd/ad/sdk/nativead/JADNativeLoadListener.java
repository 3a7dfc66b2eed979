package com.jd.ad.sdk.nativead;

/**
 * Result of loadAd. JADNative delivers either call on the main thread.
 */
public interface JADNativeLoadListener {

    /**
     * 请求失败
     *
     * @param errCode 错误码
     * @param errMsg  错误信息
     */
    void onAdLoadFailed(int errCode, String errMsg);

    /**
     * 请求成功
     */
    void onAdLoaded();

}
