/*
 * A main-thread task that reports a finished TOUTIAO SDK start by passing the listener's AdBidInfo
 * to its InitCallback, if one was given.
 */
package com.open.ad.polyunion;

public class TouTiaoSuccessRunnable implements Runnable {
    public final TouTiaoInitCallback listener;

    public TouTiaoSuccessRunnable(TouTiaoInitCallback listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        if (this.listener.callback != null) {
            this.listener.callback.onSuccess(this.listener.adBidInfo);
        }
    }
}
