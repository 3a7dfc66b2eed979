/*
 * Handles a tap on the banner. It stops exposure tracking for the ad's position and passes the
 * click to the touch service, which returns a value. That value is reported as the click, and the
 * JADBanner reached through the ad's host is notified.
 */
package com.jd.ad.sdk.banner.listener;

import android.view.View;

import com.jd.ad.sdk.banner.BannerAd;
import com.jd.ad.sdk.banner.JADBanner;
import com.jd.ad.sdk.mdt.servicemediator.JADMediator;

import java.lang.ref.WeakReference;

public class ClickListener implements View.OnClickListener {

    public final BannerAd adView;
    /**
     * The view given to the touch service, not the clicked v; when it is null, clicks are ignored.
     */
    public final View view;


    public ClickListener(BannerAd adView, View view) {
        this.adView = adView;
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        if (view != null) {
            JADMediator.getInstance().getExposureService().stopExposure(adView.positionId);
            // The returned value is forwarded unchanged to reportClick.
            int touchVal = JADMediator.getInstance().getTouchService().handleClick(view.getContext(), view, adView.positionId);
            if (adView.mAdView != null) {
                WeakReference<JADBanner> bannerRef = ((JADBanner.BannerHostImpl) adView.mAdView).bannerRef;
                if (bannerRef != null && bannerRef.get() != null) {
                    JADBanner banner = bannerRef.get();
                    JADBanner.reportClick(banner, touchVal);
                    JADBanner.notifyClick(banner);
                }
            }
        }
    }
}
