/*
 * Runnable that forwards an ad click to the listener stored on the parent's loader, doing nothing
 * when no listener is set.
 */
package com.open.ad.polyunion;

public class ClickCallbackRunnable implements Runnable{

    public final InterstitialAdListener parent;

    public ClickCallbackRunnable(InterstitialAdListener parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        if (InterstitialAdLoader.getAdListener(parent.loader) != null) {
            InterstitialAdLoader.getAdListener(parent.loader).onAdClick();
        }
    }
}
