/*
 * Receives the ad view's lifecycle callbacks for one interstitial request and relays them to the
 * owning loader, whose AdBidInfo (read through InterstitialAdLoader.getAdBidInfo) is the state
 * every callback shares. On ready it cancels the loader's timeout, stores the price divided by
 * 100, applies a bid check in bid type 2 with mode 1, copies the tracking fields and posts a
 * load-success task. Show, click and dismiss are reported through AdReporter and posted as
 * callbacks through TaskRunner. Failures cancel the timeout, report, and notify the loader and its
 * listener unless the loader's finished flag is already set.
 */
package com.open.ad.polyunion;

import android.content.Context;
import android.text.TextUtils;

import com.open.ad.cloooud.api.listener.CAdViewListener;
import com.open.ad.polyunion.util.Log;

import java.util.ArrayList;

/**
 * 插屏广告监听器
 */
public class InterstitialAdListener implements CAdViewListener {

    /**
     * Source of the bid info, timeout, finished flag, listener and request type that each callback
     * reads or updates.
     */
    public final InterstitialAdLoader loader;
    public final Context context;

    public InterstitialAdListener(InterstitialAdLoader loader, Context context) {
        this.loader = loader;
        this.context = context;
    }

    @Override
    public void onAdReady(AdBidResult result) {
        Log.debug("adx loadCloooudInterstialAd 请求成功: " + result.price);
        // The loader's timeout is stopped before the response is handled, here and in onAdFailed.
        loader.cancelTimeout();
        //更新价格
        InterstitialAdLoader.getAdBidInfo(loader).setPrice((float) result.price / 100f);
        if (InterstitialAdLoader.getAdBidInfo(loader).getBidType() == 2) {
            if (InterstitialAdLoader.getAdBidInfo(loader).getBidMode() == 1) {
                //更新价格
                InterstitialAdLoader.getAdBidInfo(loader).setPrice((float) result.price / 100f);
                // The bid loses unless the scaled price is strictly above both the minimum and the
                // second price; 250 against a minimum of 2.0 and a second price of 2.5 loses,
                // because 2.5 is not above 2.5.
                if (!(result.price / 100f > InterstitialAdLoader.getAdBidInfo(loader).getMinPrice()) || !(result.price / 100f > InterstitialAdLoader.getAdBidInfo(loader).getSecondPrice())) {
                    //竞败了
                    String s = "Bidding failure";
                    // Only a price strictly below the minimum gets the specific message; a price
                    // equal to the minimum keeps the generic one.
                    if (result.price / 100f < InterstitialAdLoader.getAdBidInfo(loader).getMinPrice()) {
                        s = "Bidding failure :竞价价格小于最低价";
                    }

                    // On a loss the win-notice URL is still sent if present, with the raw unscaled
                    // price and a BidInfo that carries only the bid id.
                    if (!TextUtils.isEmpty(result.winNoticeUrl)) {
                        BidInfo bidInfo = new BidInfo(result.bidId, 0, 0, 0, 0, 0, 0, 0L, 0L);
                        ArrayList<String> urls = new ArrayList<>();
                        urls.add(result.winNoticeUrl);
                        MonitorSender.send(context, urls, String.valueOf(result.price), bidInfo);
                    }
                    AdReporter.getInstance().reportReady(InterstitialAdLoader.getAdBidInfo(loader));
                    // Once the loader is finished the loss is still reported, but no failure or
                    // listener callback follows.
                    if (loader.finished.get()) {
                        return;
                    }
                    InterstitialAdLoader.onLoadFailed(loader, InterstitialAdLoader.getAdBidInfo(loader), s);
                    Log.debug("Cloooud interstialAd onNoAD" + s);
                    if (InterstitialAdLoader.getListener(loader) != null) {
                        InterstitialAdLoader.getListener(loader).onResult(InterstitialAdLoader.getAdBidInfo(loader), null, "Cloooud interstialAd onNoAD: " + s, loader.finished.get(), InterstitialAdLoader.getRequestType(loader));
                    }
                    return;
                }
                // The bid is marked as won only in bid type 2 with mode 1; other types skip the
                // comparison and take the success path directly.
                InterstitialAdLoader.getAdBidInfo(loader).setBidWin(true);
            }
        }
        AdReporter.getInstance().reportReady(InterstitialAdLoader.getAdBidInfo(loader));
        // The tracking fields are copied into the shared bid info so that onAdShow can later fire
        // the win notice with the bid id.
        InterstitialAdLoader.getAdBidInfo(loader).setCacheKey(result.cacheKey);
        InterstitialAdLoader.getAdBidInfo(loader).setClickUrl(result.clickUrl);
        InterstitialAdLoader.getAdBidInfo(loader).setImpressionUrl(result.impressionUrl);
        InterstitialAdLoader.getAdBidInfo(loader).setAdSource(result.adSource);
        InterstitialAdLoader.getAdBidInfo(loader).setWinNoticeUrl(result.winNoticeUrl);
        InterstitialAdLoader.getAdBidInfo(loader).setBidId(result.bidId);
        // The fields are stored even when the loader has already finished, but success is then not
        // posted.
        if (loader.finished.get()) {
            return;
        }
        //返回加载成功状态
        TaskRunner.post(new LoadSuccessRunnable(this));
    }

    @Override
    public void onAdShow() {
        if (!TextUtils.isEmpty(InterstitialAdLoader.getAdBidInfo(loader).getWinNoticeUrl())) {
            BidInfo bidInfo = new BidInfo(InterstitialAdLoader.getAdBidInfo(loader).getBidId(), 0, 0, 0, 0, 0, 0, 0L, 0L);
            ArrayList<String> urls = new ArrayList<>();
            urls.add(InterstitialAdLoader.getAdBidInfo(loader).getWinNoticeUrl());
            // The stored price is multiplied back by 100, so a stored 2.5 is sent as "250.0".
            MonitorSender.send(context, urls, String.valueOf(InterstitialAdLoader.getAdBidInfo(loader).getPrice() * 100), bidInfo);
        }
        AdReporter.getInstance().reportShow(InterstitialAdLoader.getAdBidInfo(loader));
        TaskRunner.post(new ShowCallbackRunnable(this));
    }

    @Override
    public void onAdClick(String url) {
        AdReporter.getInstance().reportClick(InterstitialAdLoader.getAdBidInfo(loader));
        TaskRunner.post(new ClickCallbackRunnable(this));
    }

    @Override
    public void onAdSkip() {
        //do nothing
    }

    @Override
    public void onAdSwitch() {
        //do nothing
    }

    @Override
    public void onPlayCompleted() {
        //do nothing
    }

    @Override
    public void onAdDismissed() {
        AdReporter.getInstance().reportDismiss(InterstitialAdLoader.getAdBidInfo(loader));
        TaskRunner.post(new DismissCallbackRunnable(this));
    }

    @Override
    public void onAdFailed(String reason) {
        Log.debug("adx loadCloooudInterstialAd 请求失败: " + reason);
        loader.cancelTimeout();
        // The failure is reported before the finished check, so a failure arriving after the
        // loader finished is still reported.
        AdReporter.getInstance().reportFail(InterstitialAdLoader.getAdBidInfo(loader), "40000", "dspInfo null");
        if (loader.finished.get()) {
            return;
        }
        InterstitialAdLoader.onLoadFailed(loader, InterstitialAdLoader.getAdBidInfo(loader), reason);
        if (InterstitialAdLoader.getListener(loader) != null) {
            // The listener receives no ad, and the reason with a prefix.
            InterstitialAdLoader.getListener(loader).onResult(InterstitialAdLoader.getAdBidInfo(loader), null, " Interstial " + reason, loader.finished.get() , InterstitialAdLoader.getRequestType(loader));
        }
    }
}
