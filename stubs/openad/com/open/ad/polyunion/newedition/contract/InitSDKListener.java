package com.open.ad.polyunion.newedition.contract;

/**
 * Stand-in for a piece of the ad aggregation SDK (com.open.ad) that the first commit lacks.
 * Outcome of AdView.initSDK.
 */
public interface InitSDKListener {
    void onInitSuccess();

    void onInitFailed();
}
