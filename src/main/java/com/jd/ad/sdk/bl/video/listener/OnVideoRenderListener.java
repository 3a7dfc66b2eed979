/*
 * Callbacks through which a video ad view reports render success or failure, video size changes,
 * playback progress and mute toggles.
 */
package com.jd.ad.sdk.bl.video.listener;

import android.view.View;

public interface OnVideoRenderListener {

    // 视频渲染成功
    void onRenderSuccess(View adView);

    // 视频渲染失败
    void onRenderError(int code, String message);

    /**
     * Reports the video's width and height as ints.
     */
    void onVideoSizeChanged(int videoWidth, int videoHeight);

    // 视频播放
    void onVideoPlayStatus(int percent, int duration, int positionMs, int bufferedPercentage, String jadMonitor);

    // 静音按钮点击事件
    void onMuteChanged(boolean isMuted);
    
}
