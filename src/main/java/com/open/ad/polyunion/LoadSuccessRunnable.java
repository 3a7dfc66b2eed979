/*
 * Runnable that marks the parent's loader as loaded and then reports success to its result
 * callback with the loader's ad object, an empty error string, the cancelled flag and the request
 * id.
 */
package com.open.ad.polyunion;

public class LoadSuccessRunnable implements Runnable{

    public final InterstitialAdListener parent;

    public LoadSuccessRunnable(InterstitialAdListener parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        InterstitialAdLoader.setLoaded(parent.loader, true);
        if (InterstitialAdLoader.getResultCallback(parent.loader) != null) {
            InterstitialAdLoader.getResultCallback(parent.loader).onResult(InterstitialAdLoader.getAdBidInfo(parent.loader), InterstitialAdLoader.getAdObject(parent.loader), "", parent.loader.cancelled.get(), InterstitialAdLoader.getRequestId(parent.loader));
        }
    }
}
