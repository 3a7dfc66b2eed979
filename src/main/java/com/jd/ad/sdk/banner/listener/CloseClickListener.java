/*
 * Handles the close button by calling onClose with the CLOSE origin and then detaching bannerView
 * from its parent.
 */
package com.jd.ad.sdk.banner.listener;

import android.view.View;
import android.view.ViewGroup;

import com.jd.ad.sdk.banner.BannerAd;
import com.jd.ad.sdk.dl.common.CommonConstants;

public class CloseClickListener implements View.OnClickListener {

    public final BannerAd adView;

    public CloseClickListener(BannerAd adView) {
        this.adView = adView;
    }

    @Override
    public void onClick(View v) {
        // Runs while the view is still attached; since release is not called, bannerView stays set
        // after removal.
        adView.onClose(adView.bannerView, CommonConstants.ClickFrom.CLOSE.ordinal());
        if (null != adView.bannerView && null != adView.bannerView.getParent()) {
            ViewGroup parent = (ViewGroup) adView.bannerView.getParent();
            parent.removeView(adView.bannerView);
        }
    }
}
