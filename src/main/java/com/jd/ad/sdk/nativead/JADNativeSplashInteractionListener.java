/*
 * Adds a countdown tick; register2 gives the skip countdown a weak reference to this listener.
 */
package com.jd.ad.sdk.nativead;

public interface JADNativeSplashInteractionListener extends JADNativeInteractionListener {

    /**
     * 倒计时
     */
    void onAdTick(int seconds);
}
