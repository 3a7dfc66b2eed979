/*
 * Handles the Kuaishou SDK's answer to an interstitial request for one loader. Errors and load
 * results first cancel the loader's timeout; errors, an empty list or a null first ad are reported
 * to AdReporter and, unless the loader has been cancelled, recorded and passed to the result
 * callback with a null ad. A returned ad is priced, checked against the floor and minimum eCPM
 * when bidding applies, and on success gets a KsInterstitialInteractionListener before the loader
 * is marked loaded and the result callback receives the ad object.
 */
package com.open.ad.polyunion;

import android.content.Context;

import com.kwad.sdk.api.KsInterstitialAd;
import com.kwad.sdk.api.KsLoadManager;
import com.open.ad.polyunion.util.Log;

import java.util.List;

public class KsInterstitialLoadListener implements KsLoadManager.InterstitialAdListener {

    public final InterstitialAdLoader loader;

    /**
     * Kept for the interaction listener, which reads it through its parent to show the ad.
     */
    public final Context context;

    public KsInterstitialLoadListener(InterstitialAdLoader loader, Context context) {
        this.loader = loader;
        this.context = context;
    }

    @Override
    public void onError(int code, String msg) {
        loader.cancelTimeout();
        // Reported even when cancelled; code and message are joined without a separator, e.g. 5
        // and "timeout" give "onError: 5timeout".
        AdReporter.getInstance().reportError(InterstitialAdLoader.getAdBidInfo(loader), "40000", "onError: " + code + msg);
        if (loader.cancelled.get()) {
            return;
        }
        Log.info("KS interstialAd onError:失败 " + code + "-" + msg);
        InterstitialAdLoader.recordStatus(loader, InterstitialAdLoader.getAdBidInfo(loader), "KS interstialAd onError: " + code + "-" + msg);
        if (InterstitialAdLoader.getResultCallback(loader) != null) {
            InterstitialAdLoader.getResultCallback(loader).onResult(InterstitialAdLoader.getAdBidInfo(loader), null, "Ks Interstial onError: " + code + msg, loader.cancelled.get(), InterstitialAdLoader.getRequestId(loader));
        }
    }

    @Override
    public void onRequestResult(int result) {
        Log.info("KS interstialAd onRequestResult" + result);
    }

    @Override
    public void onInterstitialAdLoad(List<KsInterstitialAd> list) {
        loader.cancelTimeout();
        if (null == list || list.size() == 0) {
            AdReporter.getInstance().reportError(InterstitialAdLoader.getAdBidInfo(loader), "40000", "KS interstialAd list null or empty");
            if (loader.cancelled.get()) {
                return;
            }
            InterstitialAdLoader.recordStatus(loader, InterstitialAdLoader.getAdBidInfo(loader), "KS interstialAd list null or empty");
            if (InterstitialAdLoader.getResultCallback(loader) != null) {
                InterstitialAdLoader.getResultCallback(loader).onResult(InterstitialAdLoader.getAdBidInfo(loader), null, "40010 KS interstialAd list null or empty", loader.cancelled.get(), InterstitialAdLoader.getRequestId(loader));
            }
            return;
        }

        // Only the first ad in the list is used; any others are ignored.
        InterstitialAdLoader.setKsAd(loader, list.get(0));
        if (null == InterstitialAdLoader.getKsAd(loader)) {
            AdReporter.getInstance().reportError(InterstitialAdLoader.getAdBidInfo(loader), "40000", "KS interstialAd return null");
            if (loader.cancelled.get()) {
                return;
            }
            InterstitialAdLoader.recordStatus(loader, InterstitialAdLoader.getAdBidInfo(loader), "KS interstialAd return null");
            if (InterstitialAdLoader.getResultCallback(loader) != null) {
                InterstitialAdLoader.getResultCallback(loader).onResult(InterstitialAdLoader.getAdBidInfo(loader), null, "40010KS interstialAd return null", loader.cancelled.get(), InterstitialAdLoader.getRequestId(loader));
            }
            return;
        }

        //上报ecpm
        if (InterstitialAdLoader.getKsAd(loader).getECPM() > 0) {
            // A positive SDK eCPM is divided by 100 before storing, so 1500 becomes 15.0; zero or
            // below keeps the old value outside bidding.
            InterstitialAdLoader.getAdBidInfo(loader).setEcpm(InterstitialAdLoader.getKsAd(loader).getECPM() / 100f);
        }
        // 竞价模式下校验价格
        if (InterstitialAdLoader.getAdBidInfo(loader).getBidType() == 2 && InterstitialAdLoader.getAdBidInfo(loader).getSettleType() == 1) {
            // In bidding mode the value is stored even when zero, and the ad must beat both the
            // floor and minEcpm strictly: with eCPM 1500, floor 10 and minEcpm 12, 15.0 wins and
            // setBidEcpm receives (int)(15.0 * 100) = 1500.
            InterstitialAdLoader.getAdBidInfo(loader).setEcpm(InterstitialAdLoader.getKsAd(loader).getECPM() / 100f);
            if ((InterstitialAdLoader.getKsAd(loader).getECPM() / 100f > InterstitialAdLoader.getAdBidInfo(loader).getBidFloor()) && (InterstitialAdLoader.getKsAd(loader).getECPM() / 100f > InterstitialAdLoader.getAdBidInfo(loader).getMinEcpm())) {
                InterstitialAdLoader.getAdBidInfo(loader).setBidWin(true);
                InterstitialAdLoader.getKsAd(loader).setBidEcpm((int) (InterstitialAdLoader.getAdBidInfo(loader).getEcpm() * 100f));
            } else {
                String error = "Bidding failure";
                // The floor-specific message only appears when the price is strictly below the
                // floor; a price equal to the floor, or one that clears the floor but not minEcpm,
                // keeps the generic text.
                if (InterstitialAdLoader.getKsAd(loader).getECPM() / 100f < InterstitialAdLoader.getAdBidInfo(loader).getBidFloor()) {
                    error = "Bidding failure :竞价价格小于最低价";
                }
                // A losing bid is reported to AdReporter before the cancelled check, so it is
                // recorded even after cancellation; the result callback then gets a null ad.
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

        Log.info("KS interstialAd 请求成功" + InterstitialAdLoader.getAdBidInfo(loader).getEcpm());
        InterstitialAdLoader.recordStatus(loader, InterstitialAdLoader.getAdBidInfo(loader), "success");
        AdReporter.getInstance().reportSuccess(InterstitialAdLoader.getAdBidInfo(loader));
        // The interaction listener is attached, and the loader marked loaded, before the result
        // callback runs.
        InterstitialAdLoader.getKsAd(loader).setAdInteractionListener(new KsInterstitialInteractionListener(KsInterstitialLoadListener.this));
        InterstitialAdLoader.setLoaded(loader, true);
        if (InterstitialAdLoader.getResultCallback(loader) != null) {
            InterstitialAdLoader.getResultCallback(loader).onResult(InterstitialAdLoader.getAdBidInfo(loader), InterstitialAdLoader.getAdObject(loader), "", loader.cancelled.get(), InterstitialAdLoader.getRequestId(loader));
        }
    }
}
