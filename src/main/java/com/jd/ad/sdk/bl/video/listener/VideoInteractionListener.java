/*
 * Callbacks for a video ad's start, progress, state changes, time-over event and clicks on the ad
 * view.
 */
package com.jd.ad.sdk.bl.video.listener;

import android.view.View;

public interface VideoInteractionListener {

    void onAdTimeOver();

    void onProgressChanged(int current, int duration);

    void onVideoStart();

    void onVideoStateChanged(int videoState);

    void onAdClick(View adView);

}
