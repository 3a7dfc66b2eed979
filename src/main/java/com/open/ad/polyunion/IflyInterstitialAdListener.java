/*
 * Receives the iFly interstitial SDK's load, exposure, click, close and download-dialog events for
 * one IflyInterstitialLoadTask and routes them to that task's loader. Load events end the timeout,
 * report to AdReporter and, unless the loader was cancelled, record a status and call the result
 * callback. Display events report to AdReporter and reach the loader's ad listener. The
 * closeHandled flag is shared between onAdExposure, which clears it, and onAdClose, which sets it,
 * so repeated close events between exposures produce a single dismissal.
 */
package com.open.ad.polyunion;

import android.widget.Toast;

import com.open.ad.polyunion.util.Log;
import com.shu.priory.bean.DownloadDialogInfo;
import com.shu.priory.config.AdError;
import com.shu.priory.download.DownLoadDialogCallback;
import com.shu.priory.listener.IFLYAdListener;

public class IflyInterstitialAdListener implements IFLYAdListener {

    public final IflyInterstitialLoadTask parent;

    /**
     * Set by the first onAdClose after an exposure so repeat close events are ignored until
     * onAdExposure clears it again.
     */
    public boolean closeHandled;

    public IflyInterstitialAdListener(IflyInterstitialLoadTask parent) {
        this.parent = parent;
        closeHandled = false;
    }

    @Override
    public void onAdClose() {
        // 避免重复处理 onAdClose
        if (closeHandled) {
            return;
        }
        // The flag is set before any other work, so a second close arriving while this dismissal
        // runs is ignored.
        closeHandled = true;
        Log.d("IFly loadInterstitial onAdClose");
        // 广告关闭时，关闭提示弹窗
        if (InterstitialAdLoader.getProgressDialog(parent.loader) != null) {
            InterstitialAdLoader.getProgressDialog(parent.loader).dismiss();
            InterstitialAdLoader.getProgressDialog(parent.loader).cancel();
        }
        AdReporter.getInstance().reportClose(InterstitialAdLoader.getAdBidInfo(parent.loader));
        if (InterstitialAdLoader.getAdListener(parent.loader) != null) {
            InterstitialAdLoader.getAdListener(parent.loader).onAdDismissed("");
        }
    }

    @Override
    public void onAdClick() {
        Log.info("IFly loadInterstitial onAdClick");
        AdReporter.getInstance().reportClick(InterstitialAdLoader.getAdBidInfo(parent.loader));
        if (InterstitialAdLoader.getAdListener(parent.loader) != null) {
            InterstitialAdLoader.getAdListener(parent.loader).onAdClick();
        }
    }

    @Override
    public void onAdExposure() {
        // 每次展示时重置关闭标记
        closeHandled = false;
        Log.info("IFly loadInterstitial onAdExposure");
        AdReporter.getInstance().reportShow(InterstitialAdLoader.getAdBidInfo(parent.loader));
        if (InterstitialAdLoader.getAdListener(parent.loader) != null) {
            // Showing is forwarded only when a listener is registered; AdReporter has already
            // recorded the show either way.
            InterstitialAdLoader.showAd(parent.loader, parent.context, InterstitialAdLoader.getAdBidInfo(parent.loader), InterstitialAdLoader.getAdListener(parent.loader));
        }
    }

    /**
     * 广告加载失败回调
     */
    @Override
    public void onAdFailed(AdError adError) {
        Log.info("IFly loadInterstitial  请求失败: " + adError.getErrorDescription());
        // The timeout is cancelled before anything else, and the error is reported even when the
        // loader was cancelled; only the status record and result callback are skipped then.
        parent.loader.cancelTimeout();
        // Error text joins code and message with a full-width colon, e.g. code 3 and message "no
        // fill" give "3：no fill".
        String error = adError.getErrorCode() + "：" + adError.getMessage();
        AdReporter.getInstance().reportError(InterstitialAdLoader.getAdBidInfo(parent.loader), "40000", error);
        if (parent.loader.cancelled.get()) {
            return;
        }
        InterstitialAdLoader.recordStatus(parent.loader, InterstitialAdLoader.getAdBidInfo(parent.loader), error);
        if (InterstitialAdLoader.getResultCallback(parent.loader) != null) {
            InterstitialAdLoader.getResultCallback(parent.loader).onResult(InterstitialAdLoader.getAdBidInfo(parent.loader), null, " Interstial " + error, parent.loader.cancelled.get(), InterstitialAdLoader.getRequestId(parent.loader));
        }
    }

    /**
     * 广告加载成功回调
     */
    @Override
    public void onAdReceive() {
        Log.info("IFly loadInterstitial 请求成功:" + InterstitialAdLoader.getIflyAd(parent.loader).getPrice());
        parent.loader.cancelTimeout();
        // 上报ecpm
        if (!Double.isNaN(InterstitialAdLoader.getIflyAd(parent.loader).getPrice())) {
            // A NaN price leaves the previously stored eCPM untouched; any other price, including
            // zero, replaces it.
            InterstitialAdLoader.getAdBidInfo(parent.loader).setEcpm((float) InterstitialAdLoader.getIflyAd(parent.loader).getPrice());
        }
        AdReporter.getInstance().reportSuccess(InterstitialAdLoader.getAdBidInfo(parent.loader));
        // 竞价模式下校验价格
        if (InterstitialAdLoader.getAdBidInfo(parent.loader).getBidType() == 2 &&
                InterstitialAdLoader.getAdBidInfo(parent.loader).getSettleType() == 1) {
            // The bid wins only when eCPM is strictly above the floor: with a floor of 5.0, a
            // price of 5.0 loses and 5.01 wins. handleBidLoss runs before the cancelled check, so
            // a losing bid is handled even after cancellation.
            if (!(InterstitialAdLoader.getAdBidInfo(parent.loader).getEcpm() > InterstitialAdLoader.getAdBidInfo(parent.loader).getBidFloor())
            ) {
                parent.loader.handleBidLoss(false, 2);
                if (parent.loader.cancelled.get()) {
                    return;
                }
                //竞价失败处理
                String error = "Bidding failure :竞价价格小于最低价";
                InterstitialAdLoader.recordStatus(parent.loader, InterstitialAdLoader.getAdBidInfo(parent.loader), error);
                if (InterstitialAdLoader.getResultCallback(parent.loader) != null) {
                    InterstitialAdLoader.getResultCallback(parent.loader).onResult(InterstitialAdLoader.getAdBidInfo(parent.loader), null, "IFly Interstial onNoAD: " + error, parent.loader.cancelled.get(), InterstitialAdLoader.getRequestId(parent.loader));
                }
                return;
            } else {
                InterstitialAdLoader.getAdBidInfo(parent.loader).setBidWin(true);
            }
        }
        //成功处理
        InterstitialAdLoader.recordStatus(parent.loader, InterstitialAdLoader.getAdBidInfo(parent.loader), "success");
        // Values are read into locals before the callback; the loader itself is passed as the ad
        // object, and loaded is set only after onResult returns.
        AdResultCallback adResultCallback = InterstitialAdLoader.getResultCallback(parent.loader);
        AdBidInfo adBidInfo = InterstitialAdLoader.getAdBidInfo(parent.loader);
        InterstitialAdLoader adObject = parent.loader;
        boolean cancelled = parent.loader.cancelled.get();
        int requestId = InterstitialAdLoader.getRequestId(parent.loader);
        if (adResultCallback != null) {
            adResultCallback.onResult(adBidInfo, adObject, "", cancelled, requestId);
        }
        InterstitialAdLoader.setLoaded(parent.loader, true);
    }

    /**
     * 安装弹窗 回调
     */
    @Override
    public void onConfirm() {
        // Shows a short toast in the task's context when the user confirms the download.
        Toast.makeText(parent.context, "开始下载...", Toast.LENGTH_SHORT).show();
    }

    /**
     * 广告下载状态回调
     */
    @Override
    public void onDownloading() {

    }

    /**
     * 展示dialog 回调
     *
     * @param downloadDialogInfo 包含页面布局所需要的信息 应用信息 权限信息 用户协议等
     * @param downLoadDialogCallback        回调对象，将用户操作回传给媒体
     * @return true表示媒体自定制弹窗  false标识非自定制 由SDK直接渲染出默认弹窗
     */
    @Override
    public boolean onShowDownloadDialog(DownloadDialogInfo downloadDialogInfo, DownLoadDialogCallback downLoadDialogCallback) {
        Log.info("IFly loadInterstitial onShowDownloadDialog");
        // Dialog info and the SDK callback are passed to DownloadDialogHelper, and true is
        // returned so the SDK skips its own default dialog.
        DownloadDialogHelper.show(parent.context, downloadDialogInfo, downLoadDialogCallback);
        return true;
    }

    /**
     * 调用cancel()取消下载的回调
     */
    @Override
    public void onCancel() {

    }
}
