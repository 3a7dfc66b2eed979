package com.open.ad.polyunion;

import com.open.ad.polyunion.bean.AdSource;

/**
 * Stand-in for a piece of the ad aggregation SDK (com.open.ad) that the first commit lacks.
 * One ad network's entry in the aggregator's answer: which network, and the ids to start it with.
 */
public class AdBidInfo {
    public AdSource adSource;
    public String appId;
    public String appKey;
    public String tanxAppId;
    public String cloudParam;

    public AdBidInfo(AdSource adSource, String appId) {
        this.adSource = adSource;
        this.appId = appId;
    }

    public AdSource getAdSource() {
        return adSource;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getTanxAppId() {
        return tanxAppId;
    }

    public String getCloudParam() {
        return cloudParam;
    }
}
