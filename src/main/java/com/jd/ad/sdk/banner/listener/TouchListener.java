/*
 * Passes every touch event, along with the stored view and the ad's position id, to the touch
 * service to be recorded.
 */
package com.jd.ad.sdk.banner.listener;

import android.view.MotionEvent;
import android.view.View;

import com.jd.ad.sdk.banner.BannerAd;
import com.jd.ad.sdk.mdt.servicemediator.JADMediator;

public class TouchListener implements View.OnTouchListener {

    public final BannerAd adView;
    public final View view;

    public TouchListener(BannerAd adView, View view) {
        this.adView = adView;
        this.view = view;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        JADMediator.getInstance().getTouchService().recordTouch(view, event, adView.positionId);
        // Returning false leaves the event unconsumed, so the view's click handling still receives
        // it.
        return false;
    }
}
