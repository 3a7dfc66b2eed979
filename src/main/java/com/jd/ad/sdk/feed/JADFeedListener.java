package com.jd.ad.sdk.feed;

import android.view.View;

/**
 * 功能描述: Feed广告监听器
 *
 */
public interface JADFeedListener {

    /**
     * 广告素材加载成功回调
     */
    void onAdReady();

    /**
     * 广告展示成功回调
     *
     * @param adView 广告视图
     */
    void onAdViewReady(View adView);

    /**
     * 广告点击回调
     */
    void onClick();

    /**
     * 广告关闭回调
     */
    void onClose();

    /**
     * 广告展示回调
     */
    void onAdShow();

    /**
     * 广告素材渲染失败回调
     *
     * @param code 错误码
     * @param msg  异常状态描述
     */
    void onRenderError(int code, String msg);

    /**
     * 广告请求失败回调
     *
     * @param code 错误码
     * @param msg  异常状态描述
     */
    void onAdError(int code, String msg);

}
