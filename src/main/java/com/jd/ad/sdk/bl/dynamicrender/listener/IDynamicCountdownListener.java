package com.jd.ad.sdk.bl.dynamicrender.listener;

/**
 * Dynamic render count down listener
 * <p>
 * 模块监听倒计时
 */
public interface IDynamicCountdownListener {

    /**
     * 倒计时
     *
     * @param seconds 剩余秒数
     */
    void onCountdown(int seconds);

}
