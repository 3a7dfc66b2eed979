/*
 * Callbacks reporting that a video loaded, or failed with a code and message.
 */
package com.jd.ad.sdk.bl.video.listener;

public interface VideoLoadListener {

    /**
     * 视频加载成功，准备播放
     */
    void onLoadSuccess();

    /**
     * 视频加载失败
     */
    void onLoadError(int code, String message);

}
