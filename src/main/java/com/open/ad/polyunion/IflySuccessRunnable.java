/*
 * A TaskRunner task that reports a finished IFLY start by handing the listener's AdBidInfo to its
 * InitCallback, if one is present.
 */
package com.open.ad.polyunion;

public class IflySuccessRunnable implements Runnable {
    public final IflyStartListener listener;

    public IflySuccessRunnable(IflyStartListener listener) {
        this.listener = listener;
    }

    @Override

    public void run() {
        if (listener.callback != null) {
            listener.callback.onSuccess(listener.adBidInfo);
        }
    }
}
