/*
 * Starts one iFly interstitial load for a loader: it reports the request, builds a centered
 * container, creates the SDK ad for the bid info's position id and, if creation fails, runs the
 * same failure path as a load error. Otherwise it passes SDK parameters, adds the ad view to the
 * container and starts loading with a new IflyInterstitialAdListener that points back to this
 * task.
 */
package com.open.ad.polyunion;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.open.ad.polyunion.util.Log;
import com.shu.priory.IFLYInterstitialAd;

public class IflyInterstitialLoadTask implements Runnable {

    public final InterstitialAdLoader loader;

    /**
     * Context used here to build the container and ad, and later by the listener for toasts,
     * dialogs and showing.
     */
    public final Context context;

    public IflyInterstitialLoadTask(InterstitialAdLoader loader, Context context) {
        this.loader = loader;
        this.context = context;
    }

    @Override
    public void run() {
        Log.info("IFly loadInterstitial 开始请求: " + InterstitialAdLoader.getAdBidInfo(loader).getPosId());
        AdReporter.getInstance().reportRequest(InterstitialAdLoader.getAdBidInfo(loader));
        InterstitialAdLoader.setContainer(loader, new RelativeLayout(context));
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full width, with height sized to the ad.
        InterstitialAdLoader.getContainer(loader).setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
        InterstitialAdLoader.getContainer(loader).setGravity(Gravity.CENTER);
        InterstitialAdLoader.setIflyAd(loader, IFLYInterstitialAd.createInterstitialAd(context, InterstitialAdLoader.getAdBidInfo(loader).getPosId()));
        // A null ad means creation failed; the timeout is cancelled and the error reported, but
        // the status and result callback are skipped if the loader was already cancelled.
        if (null == InterstitialAdLoader.getIflyAd(loader)) {
            Log.info("IFLY loadBanner 创建广告失败，配置不正确----" + InterstitialAdLoader.getAdBidInfo(loader).getPosId());
            loader.cancelTimeout();
            String error = "IFly配置不正确，请参考文档";
            AdReporter.getInstance().reportError(InterstitialAdLoader.getAdBidInfo(loader), "40000", error);
            if (loader.cancelled.get()) {
                return;
            }
            InterstitialAdLoader.recordStatus(loader, InterstitialAdLoader.getAdBidInfo(loader), error);
            if (InterstitialAdLoader.getResultCallback(loader) != null) {
                InterstitialAdLoader.getResultCallback(loader).onResult(InterstitialAdLoader.getAdBidInfo(loader), null, " Interstial " + error, loader.cancelled.get(), InterstitialAdLoader.getRequestId(loader));
            }
            return;
        }

        // 传入 oaid
        InterstitialAdLoader.getIflyAd(loader).setParameter("oaid", OaidHelper.getOaid());
        // 设置下载提示弹窗
        InterstitialAdLoader.getIflyAd(loader).setParameter("download_alert", InterstitialAdLoader.getAdConfig(loader).getDownloadAlert());
        //上报ecpm开关
        InterstitialAdLoader.getIflyAd(loader).setParameter("settle_type", InterstitialAdLoader.getAdBidInfo(loader).getSettleType() == 1 ? "1" : "0");
        // 底价
        InterstitialAdLoader.getIflyAd(loader).setParameter("bid_floor", "" + InterstitialAdLoader.getAdBidInfo(loader).getBidFloor());
        // The ad view goes into the container before loadAd is called; the floor above was passed
        // as text, so 1.5f becomes "1.5".
        InterstitialAdLoader.getContainer(loader).addView(InterstitialAdLoader.getIflyAd(loader));
        InterstitialAdLoader.getIflyAd(loader).loadAd(new IflyInterstitialAdListener(IflyInterstitialLoadTask.this));
    }
}
