/*
 * Runnable that tells the loader's listener the ad was dismissed, passing an empty string, and
 * does nothing when no listener is registered.
 */
package com.open.ad.polyunion;

public class DismissCallbackRunnable implements Runnable{

    public final InterstitialAdListener parent;

    public DismissCallbackRunnable(InterstitialAdListener parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        if (InterstitialAdLoader.getAdListener(parent.loader) != null) {
            InterstitialAdLoader.getAdListener(parent.loader).onAdDismissed("");
        }
    }
}
