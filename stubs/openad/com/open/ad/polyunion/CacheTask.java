package com.open.ad.polyunion;

import android.content.Context;

import com.open.ad.polyunion.AdChainResponse.ChannelAd;
import com.open.ad.polyunion.listener.RewardVideoListener;
import com.open.ad.polyunion.view.AdRequestConfig;

import java.util.List;

/**
 * Stand-in for a piece of the ad aggregation SDK (com.open.ad) that the first commit lacks.
 * Requests one channel's ad for the cache. The stand-in networks have no ad, so the channel
 * answers with no entry.
 */
public class CacheTask {
    private final CacheAdCallback callback;
    private final AdRequestConfig config;
    private final ChannelAd channel;

    public CacheTask(Context context, CacheAdCallback callback, RewardVideoListener listener, AdRequestConfig config,
                     ChannelAd channel, List<AdCacheEntry> requestInfos) {
        this.callback = callback;
        this.config = config;
        this.channel = channel;
    }

    public void start() {
        TaskRunner.post(new Runnable() {
            @Override
            public void run() {
                callback.onAdResult(null, channel.getEcpm(), channel.getAdSource().getName(), false, config.getAdType());
            }
        });
    }
}
