package com.jd.ad.sdk.bl.exposuremonitor;

/**
 * 广告曝光的监听回调
 * Exposure listeners for advertising
 */
public interface JADExposureListener {

    /**
     * 广告曝光检测启动
     * Advertising exposure checks start
     */
    void onExposureStarted();

    /**
     * 广告曝光成功
     * Successful advertising exposure
     *
     * @param exposedTime 广告被曝光的时间
     * @param moduleTag 广告展示的模块标记
     * @param exposedRate 广告被曝光的百分比
     */
    void onExposed(long exposedTime, String moduleTag, int exposedRate);

    /**
     * 广告曝光检测出错
     * Advertising exposure detection error
     *
     * @param message 错误描述信息
     */
    void onExposureError(String message);

    /**
     * 广告曝光检测取消
     * Cancel advertising exposure detection
     *
     * @param message 取消原因信息
     */
    void onExposureCancelled(String message);

}
