package com.open.ad.polyunion.listener;

import com.open.ad.polyunion.bean.CAdInfo;

/**
 * Stand-in for a piece of the ad aggregation SDK (com.open.ad) that the first commit lacks.
 * What an AdView tells the app about its banner, splash or interstitial ad.
 */
public interface AdViewListener {
    void onAdReady(int ecpm);

    void onAdShow(CAdInfo info);

    void onAdClick();

    void onAdFailed(String message);

    void onAdDismissed(String adType);
}
