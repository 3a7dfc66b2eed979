package com.open.ad.polyunion.listener;

import com.open.ad.polyunion.AdBidInfo;
import com.open.ad.polyunion.AdChainResponse;

/**
 * Stand-in for a piece of the ad aggregation SDK (com.open.ad) that the first commit lacks.
 * Outcome of starting one ad network (AdSdkInitializer.initSdk). A callback may take the started
 * entry as it was given (onSuccess) or, when it started a channel of a server answer, as that
 * channel (onInitSuccess).
 */
public interface InitCallback {
    default void onSuccess(AdBidInfo info) {
        if (info instanceof AdChainResponse.ChannelAd) onInitSuccess((AdChainResponse.ChannelAd) info);
    }

    default void onInitSuccess(AdChainResponse.ChannelAd channelAd) {
    }

    void fail(int code, String message);
}
