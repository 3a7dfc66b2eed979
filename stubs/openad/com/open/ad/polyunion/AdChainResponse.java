package com.open.ad.polyunion;

import com.open.ad.polyunion.bean.AdSource;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for a piece of the ad aggregation SDK (com.open.ad) that the first commit lacks.
 * The aggregator server's answer for one slot: its channels in groups of batches. Here no server
 * answers, so no response is ever made with channels in it.
 */
public class AdChainResponse {
    public List<List<List<ChannelAd>>> channelGroups = new ArrayList<>();
    public String strategy;

    public List<List<List<ChannelAd>>> getChannelGroups() {
        return channelGroups;
    }

    public String getStrategy() {
        return strategy;
    }

    /**
     * One channel (ad network and its slot) of the answer, with its price.
     */
    public static class ChannelAd extends AdBidInfo {
        public float ecpm;
        public boolean cacheMode;

        public ChannelAd(AdSource adSource, String appId) {
            super(adSource, appId);
        }

        public float getEcpm() {
            return ecpm;
        }

        public void setCacheMode(boolean cacheMode) {
            this.cacheMode = cacheMode;
        }
    }
}
