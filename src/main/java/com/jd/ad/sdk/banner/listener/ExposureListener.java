/*
 * Adapts exposure monitor callbacks to the ad. Each handler first records an exposure type on the
 * slot through setImm when a slot exists, then forwards it to onExposure. Only onExposed passes
 * success as true; the error and cancel paths report an invalid exposure.
 */
package com.jd.ad.sdk.banner.listener;

import com.jd.ad.sdk.banner.BannerAd;
import com.jd.ad.sdk.bl.exposuremonitor.JADExposureListener;
import com.jd.ad.sdk.dl.common.CommonConstants;

public class ExposureListener implements JADExposureListener {

    public final BannerAd adView;

    public ExposureListener(BannerAd adView) {
        this.adView = adView;
    }

    @Override
    public void onExposureStarted() {
        // do nothing
    }

    @Override
    public void onExposed(long duration, String exposureTime, int exposureType) {
        if (adView.mSlot != null) {
            // The type comes from the monitor here, whereas the error and cancel paths use fixed
            // types.
            adView.mSlot.setImm(exposureType);
        }
        adView.onExposure(adView.bannerView, true, exposureTime, exposureType);
    }

    @Override
    public void onExposureError(String exposureTime) {
        if (adView.mSlot != null) {
            // Errors always use the EXPOSURE_ATTACHE_TO_WINDOW index, while cancellation uses
            // EXPOSURE_INSTANCE.
            adView.mSlot.setImm(CommonConstants.ExposureType.EXPOSURE_ATTACHE_TO_WINDOW.getIndex());
        }
        adView.onExposure(adView.bannerView, false, exposureTime, CommonConstants.ExposureType.EXPOSURE_ATTACHE_TO_WINDOW.getIndex());
    }

    @Override
    public void onExposureCancelled(String exposureTime) {
        if (adView.mSlot != null) {
            adView.mSlot.setImm(CommonConstants.ExposureType.EXPOSURE_INSTANCE.getIndex());
        }
        adView.onExposure(adView.bannerView, false, exposureTime, CommonConstants.ExposureType.EXPOSURE_INSTANCE.getIndex());
    }
}
