/*
 * Runs on the main thread after GDT starts successfully, and hands the listener's AdBidInfo to its
 * InitCallback if one was given.
 */
package com.open.ad.polyunion;

public class GdtStartSuccessRunnable implements Runnable {
    public final GdtStartListener listener;

    public GdtStartSuccessRunnable(GdtStartListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        if (listener.callback != null) {
            listener.callback.onSuccess(listener.adBidInfo);
        }
    }
}
