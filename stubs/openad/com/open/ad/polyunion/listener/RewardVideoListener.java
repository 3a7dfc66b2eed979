package com.open.ad.polyunion.listener;

import com.open.ad.polyunion.bean.CAdInfo;

/**
 * Stand-in for a piece of the ad aggregation SDK (com.open.ad) that the first commit lacks.
 * What an AdView tells the app about its rewarded video.
 */
public interface RewardVideoListener {
    void onAdReady(int ecpm);

    void onAdShow(CAdInfo info);

    void onAdClick(String transId);

    void onAdClose();

    void onVideoCached();

    void onVideoComplete();

    void onRewardVerify();

    void onAdFailed(String message);
}
