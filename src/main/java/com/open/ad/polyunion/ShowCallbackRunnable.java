/*
 * Runnable that hands the parent's context, the loader's bid info and its listener to
 * InterstitialAdLoader.showAd, skipping the call when no listener is set.
 */
package com.open.ad.polyunion;

public class ShowCallbackRunnable implements Runnable{

    public final InterstitialAdListener parent;

    public ShowCallbackRunnable(InterstitialAdListener parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        if (InterstitialAdLoader.getAdListener(parent.loader) != null) {
            InterstitialAdLoader.showAd(parent.loader, parent.context, InterstitialAdLoader.getAdBidInfo(parent.loader), InterstitialAdLoader.getAdListener(parent.loader));
        }
    }
}
