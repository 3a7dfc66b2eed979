/*
 * Closes the banner from code with the CUSTOM_CLOSE origin, but only while bannerView is attached
 * to a parent.
 */
package com.jd.ad.sdk.banner.listener;

import android.view.View;
import android.view.ViewGroup;

import com.jd.ad.sdk.banner.BannerAd;
import com.jd.ad.sdk.dl.common.CommonConstants;

public class CloseRunnable implements Runnable {

    public final BannerAd adView;

    public CloseRunnable(BannerAd adView) {
        this.adView = adView;
    }

    @Override
    public void run() {
        // A second run does nothing, because release has already cleared bannerView.
        if (adView.bannerView != null && adView.bannerView.getParent() != null) {
            ViewGroup parent = (ViewGroup) adView.bannerView.getParent();
            parent.removeView(adView.bannerView);
            // Must come before release, which nulls the view and the host that onClose reads.
            adView.onClose(adView.bannerView, CommonConstants.ClickFrom.CUSTOM_CLOSE.ordinal());
            adView.release();
        }
    }
}
