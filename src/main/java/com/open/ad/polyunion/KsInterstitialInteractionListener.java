/*
 * Relays Kuaishou interstitial display events for a loaded ad to AdReporter and to the loader's ad
 * listener, using the KsInterstitialLoadListener that attached it for the loader and context.
 * Show, click and page-dismiss are both reported and forwarded, video play errors only reach the
 * listener, and close, skip and video start or end do nothing beyond logging.
 */
package com.open.ad.polyunion;

import com.kwad.sdk.api.KsInterstitialAd;
import com.open.ad.polyunion.util.Log;

public class KsInterstitialInteractionListener implements KsInterstitialAd.AdInteractionListener {

    public final KsInterstitialLoadListener parent;

    public KsInterstitialInteractionListener(KsInterstitialLoadListener parent) {
        this.parent = parent;
    }

    @Override
    public void onAdClicked() {
        Log.info("KS interstialAd onAdClicked 点击");
        AdReporter.getInstance().reportClick(InterstitialAdLoader.getAdBidInfo(parent.loader));
        if (InterstitialAdLoader.getAdListener(parent.loader) != null) {
            InterstitialAdLoader.getAdListener(parent.loader).onAdClick();
        }
    }

    @Override
    public void onAdShow() {
        Log.info("KS interstialAd onAdPresent 展示");
        AdReporter.getInstance().reportShow(InterstitialAdLoader.getAdBidInfo(parent.loader));
        if (InterstitialAdLoader.getAdListener(parent.loader) != null) {
            // The show call needs the parent's context; it is skipped when no listener is set,
            // though the show is already reported.
            InterstitialAdLoader.showAd(parent.loader, parent.context, InterstitialAdLoader.getAdBidInfo(parent.loader), InterstitialAdLoader.getAdListener(parent.loader));
        }
    }

    @Override
    public void onAdClosed() {
        // Closing only logs; dismissal is reported and forwarded from onPageDismiss instead.
        Log.info("KS interstitialAD onAdClosed 关闭");
    }

    @Override
    public void onPageDismiss() {
        Log.info("KS interstitialAD onPageDismiss");
        AdReporter.getInstance().reportClose(InterstitialAdLoader.getAdBidInfo(parent.loader));
        if (InterstitialAdLoader.getAdListener(parent.loader) != null) {
            InterstitialAdLoader.getAdListener(parent.loader).onAdDismissed("");
        }
    }
    @Override
    public void onVideoPlayStart() {

    }
    @Override
    public void onVideoPlayEnd() {

    }
    @Override
    public void onVideoPlayError(int i, int i1) {
        if (InterstitialAdLoader.getAdListener(parent.loader) != null) {
            // Both SDK codes go into the message, e.g. 3 and 7 give "KS interstialAd
            // onVideoPlayError: 3---7"; AdReporter is not called.
            InterstitialAdLoader.getAdListener(parent.loader).onAdFailed("KS interstialAd onVideoPlayError: " + i + "---" + i1 );
        }
    }

    @Override
    public void onSkippedAd() {
        Log.info("KS interstialAd onSkippedAd");
    }
}
