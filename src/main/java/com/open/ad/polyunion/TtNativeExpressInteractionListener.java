/*
 * Relays TT express interstitial display events for the loader held by a
 * TtNativeExpressLoadListener. Dismiss and click are reported to AdReporter and forwarded to the
 * ad listener; a show first refreshes the bid info's eCPM from the mediation manager's shown eCPM,
 * then reports and shows the ad, and a render failure records a status and clears the loader's ad
 * object.
 */
package com.open.ad.polyunion;

import android.text.TextUtils;
import android.view.View;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

public class TtNativeExpressInteractionListener implements TTNativeExpressAd.AdInteractionListener {

    public final TtNativeExpressLoadListener parent;

    public TtNativeExpressInteractionListener(TtNativeExpressLoadListener parent) {
        this.parent = parent;
    }

    @Override
    public void onAdDismiss() {
        AdReporter.getInstance().reportClose(InterstitialAdLoader.getAdBidInfo(parent.loader));
        if (InterstitialAdLoader.getAdListener(parent.loader) != null) {
            InterstitialAdLoader.getAdListener(parent.loader).onAdDismissed("");
        }
    }

    @Override
    public void onAdClicked(View view, int i) {
        AdReporter.getInstance().reportClick(InterstitialAdLoader.getAdBidInfo(parent.loader));
        if (InterstitialAdLoader.getAdListener(parent.loader) != null) {
            InterstitialAdLoader.getAdListener(parent.loader).onAdClick();
        }
    }

    @Override
    public void onAdShow(View view, int i) {
        InterstitialAdLoader.getAdBidInfo(parent.loader).getEcpm();
        // The shown eCPM string is used only when the ad, its shown eCPM and a non-empty value all
        // exist; it is divided by 100, so "2500" becomes 25.0, otherwise the stored eCPM stays.
        if (InterstitialAdLoader.getTtAd(parent.loader) != null &&
                InterstitialAdLoader.getTtAd(parent.loader).getMediationManager()
                        .getShowEcpm() != null &&
                !TextUtils.isEmpty(InterstitialAdLoader.getTtAd(parent.loader).getMediationManager()
                        .getShowEcpm().getEcpm())) {
            float temp = Float.parseFloat(InterstitialAdLoader.getTtAd(parent.loader).getMediationManager().getShowEcpm().getEcpm());
            InterstitialAdLoader.getAdBidInfo(parent.loader).setEcpm(temp / 100f);
        }
        AdReporter.getInstance().reportShow(InterstitialAdLoader.getAdBidInfo(parent.loader));
        if (InterstitialAdLoader.getAdListener(parent.loader) != null) {
            InterstitialAdLoader.showAd(parent.loader, parent.context, InterstitialAdLoader.getAdBidInfo(parent.loader), InterstitialAdLoader.getAdListener(parent.loader));
        }
    }

    @Override
    public void onRenderFail(View view, String msg, int code) {
        InterstitialAdLoader.recordStatus(parent.loader, InterstitialAdLoader.getAdBidInfo(parent.loader), "TT ExpressInterstialAd onRenderFail" + code + msg);
        // The failure is recorded and the ad object cleared, but neither the listener nor the
        // result callback is told.
        InterstitialAdLoader.setAdObject(parent.loader, (InterstitialAdLoader) null);
    }

    @Override
    public void onRenderSuccess(View view, float v, float v1) {

    }
}
