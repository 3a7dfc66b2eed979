package com.open.ad.polyunion.util;

/**
 * Stand-in for a piece of the ad aggregation SDK (com.open.ad) that the first commit lacks.
 * How an interstitial is shown; the value is AdRequestConfig.displayMode.
 */
public enum NativeInterstialAdType {
    POPUP(1),
    FULL_SCREEN(2);

    private final int value;

    NativeInterstialAdType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
