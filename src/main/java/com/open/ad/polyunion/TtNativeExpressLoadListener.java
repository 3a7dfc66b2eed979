/*
 * Handles the TT SDK's answer to an express interstitial request for one loader. Each answer
 * cancels the timeout first; errors, an empty list or a null first ad are reported to AdReporter
 * and, unless the loader is cancelled, recorded and passed to the result callback with a null ad.
 * In bidding mode the mediation manager's best eCPM must clear the floor and minimum eCPM; a
 * winning or non-bidding ad is bound to the loader, reported, marked loaded and delivered, and
 * only then rendered with a TtNativeExpressInteractionListener attached.
 */
package com.open.ad.polyunion;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.open.ad.polyunion.util.Log;

import java.util.List;

public class TtNativeExpressLoadListener implements TTAdNative.NativeExpressAdListener {

    public final InterstitialAdLoader loader;

    /**
     * Passed on to the interaction listener, which uses it when showing the ad.
     */
    public final Context context;

    public TtNativeExpressLoadListener(InterstitialAdLoader loader, Context context) {
        this.loader = loader;
        this.context = context;
    }

    @Override
    public void onError(int i, String msg) {
        Log.info("TT InterstialAd 请求失败" + i + msg);
        loader.cancelTimeout();
        // Reported even when cancelled; the code and message are joined with no separator, e.g. 5
        // and "timeout" give "onError: 5timeout".
        AdReporter.getInstance().reportError(InterstitialAdLoader.getAdBidInfo(loader), "40000", "onError: " + i + msg);
        if (loader.cancelled.get()) {
            return;
        }
        InterstitialAdLoader.recordStatus(loader, InterstitialAdLoader.getAdBidInfo(loader), "onError: " + i + msg);
        if (InterstitialAdLoader.getResultCallback(loader) != null) {
            InterstitialAdLoader.getResultCallback(loader).onResult(InterstitialAdLoader.getAdBidInfo(loader), null, "TT onError: " + i + msg, loader.cancelled.get(), InterstitialAdLoader.getRequestId(loader));
        }
    }

    @Override
    public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
        loader.cancelTimeout();
        // 如果出现返回成功，但是没有具体广告的情况，认为是平台返回异常
        if (null == ads || ads.size() == 0) {
            AdReporter.getInstance().reportError(InterstitialAdLoader.getAdBidInfo(loader), "40000", "onNativeExpressAdLoad: ads null");
            if (loader.cancelled.get()) {
                return;
            }
            InterstitialAdLoader.recordStatus(loader, InterstitialAdLoader.getAdBidInfo(loader), "onNativeExpressAdLoad: ads null");
            if (InterstitialAdLoader.getResultCallback(loader) != null) {
                InterstitialAdLoader.getResultCallback(loader).onResult(InterstitialAdLoader.getAdBidInfo(loader), null, "40010 onNativeExpressAdLoad: ads null", loader.cancelled.get(), InterstitialAdLoader.getRequestId(loader));
            }
            return;
        }
        // Only the first ad is used; the null check covers a list whose first entry is null.
        InterstitialAdLoader.setTtAd(loader, ads.get(0));
        if (null == InterstitialAdLoader.getTtAd(loader)) {
            AdReporter.getInstance().reportError(InterstitialAdLoader.getAdBidInfo(loader), "40000", "onNativeExpressAdLoad: ads null");
            if (loader.cancelled.get()) {
                return;
            }
            InterstitialAdLoader.recordStatus(loader, InterstitialAdLoader.getAdBidInfo(loader), "onNativeExpressAdLoad: ads null");
            if (InterstitialAdLoader.getResultCallback(loader) != null) {
                InterstitialAdLoader.getResultCallback(loader).onResult(InterstitialAdLoader.getAdBidInfo(loader), null, "40010 onNativeExpressAdLoad: ads null", loader.cancelled.get(), InterstitialAdLoader.getRequestId(loader));
            }
            return;
        }

        // 竞价模式下校验价格
        if (InterstitialAdLoader.getAdBidInfo(loader).getBidType() == 2 &&
                InterstitialAdLoader.getAdBidInfo(loader).getSettleType() == 1) {
            // Without a best eCPM the price stays 0, which then fails both strict comparisons
            // unless the floor and minEcpm are negative.
            float mEcpm = 0;
            // 获取上报的ecpm
            if (InterstitialAdLoader.getTtAd(loader).getMediationManager().getBestEcpm() != null
                    && !TextUtils.isEmpty(InterstitialAdLoader.getTtAd(loader).getMediationManager().getBestEcpm().getEcpm())) {
                mEcpm = Float.parseFloat(InterstitialAdLoader.getTtAd(loader).getMediationManager().getBestEcpm().getEcpm());
            }
            // The value is divided by 100 and stored before the comparison: "2000" becomes 20.0,
            // which wins against floor 15 and minEcpm 18.
            InterstitialAdLoader.getAdBidInfo(loader).setEcpm(mEcpm / 100f);
            if (mEcpm / 100f > InterstitialAdLoader.getAdBidInfo(loader).getBidFloor() &&
                    (mEcpm / 100f > InterstitialAdLoader.getAdBidInfo(loader).getMinEcpm())) {
                InterstitialAdLoader.getAdBidInfo(loader).setBidWin(true);
            } else {
                String error = "Bidding failure";
                // Only a price strictly under the floor gets the floor-specific message; an equal
                // price or one below only minEcpm keeps the generic text.
                if (mEcpm / 100f < InterstitialAdLoader.getAdBidInfo(loader).getBidFloor()) {
                    error = "Bidding failure :竞价价格小于最低价";
                }
                // The loss is reported to AdReporter before the cancelled check, so it is recorded
                // even after cancellation.
                AdReporter.getInstance().reportSuccess(InterstitialAdLoader.getAdBidInfo(loader));
                if (loader.cancelled.get()) {
                    return;
                }
                InterstitialAdLoader.recordStatus(loader, InterstitialAdLoader.getAdBidInfo(loader), error);
                Log.info("KS interstialAd onNoAD" + error);
                if (InterstitialAdLoader.getResultCallback(loader) != null) {
                    InterstitialAdLoader.getResultCallback(loader).onResult(InterstitialAdLoader.getAdBidInfo(loader), null, "KS interstialAd onNoAD: " + error, loader.cancelled.get(), InterstitialAdLoader.getRequestId(loader));
                }
                return;
            }
        }
        // Outside bidding mode the bid info's eCPM is left unchanged here and the ad goes straight
        // to binding.
        InterstitialAdLoader.bindTtAd(loader, InterstitialAdLoader.getTtAd(loader));
        InterstitialAdLoader.bindTtAdContainer(loader, InterstitialAdLoader.getTtAd(loader));
        Log.info("TT InterstialAd onAdReady 请求成功" + InterstitialAdLoader.getAdBidInfo(loader).getEcpm());
        InterstitialAdLoader.recordStatus(loader, InterstitialAdLoader.getAdBidInfo(loader), "success");
        AdReporter.getInstance().reportSuccess(InterstitialAdLoader.getAdBidInfo(loader));
        InterstitialAdLoader.setLoaded(loader, true);
        if (InterstitialAdLoader.getResultCallback(loader) != null) {
            InterstitialAdLoader.getResultCallback(loader).onResult(InterstitialAdLoader.getAdBidInfo(loader), InterstitialAdLoader.getAdObject(loader), "", loader.cancelled.get(), InterstitialAdLoader.getRequestId(loader));
        }
        //渲染
        InterstitialAdLoader.getTtAd(loader).setExpressInteractionListener(new TtNativeExpressInteractionListener(this));
        // render() is called last, after the interaction listener is attached and the result
        // callback has run, so a render failure reaches onRenderFail when the caller may already
        // hold the ad object.
        InterstitialAdLoader.getTtAd(loader).render();
    }
}
