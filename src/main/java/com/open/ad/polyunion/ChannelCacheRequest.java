/*
 * Fetches ads for one channel in cache mode and reports the outcome to a CacheListener instead of
 * showing them. requestChannel picks a superclass request method by ad source and render mode,
 * plus template type for two networks. Results arrive through the overridden onSuccess and onFail,
 * which both cancel the timeout and store a result string on the AdCacheEntry before notifying the
 * listener. A good load calls onCacheSuccess and then onCacheComplete, and every listener call is
 * skipped when no listener was given.
 */
package com.open.ad.polyunion;

import android.content.Context;

import com.open.ad.polyunion.AdChainResponse.ChannelAd;
import com.open.ad.polyunion.listener.CacheListener;
import com.open.ad.polyunion.util.Log;
import com.open.ad.polyunion.view.AdRequestConfig;
import com.open.ad.polyunion.view.AdViewLoader;
import com.open.ad.polyunion.view.NativeAdsResponse;

import java.util.List;

public class ChannelCacheRequest extends AdViewLoader {

    /**
     * May be null; each callback checks it before use, so a null listener turns every result into
     * a no-op.
     */
    public final CacheListener cacheListener;

    public ChannelCacheRequest(CacheListener cacheListener, AdRequestConfig adRequestConfig) {
        super(adRequestConfig, null, true);
        this.cacheListener = cacheListener;
    }

    /**
     * The boolean true passed to most request methods is left out of the Baidu native, QM, JD and
     * Tanx native calls.
     */
    @Override
    public void requestChannel(final Context context, final ChannelAd mChannel, int adMode, final AdCacheEntry requestInfo) {
        try {
            Log.logDebug("mChannel.getAdSource()" + mChannel.getAdSource().getName());
            switch (mChannel.getAdSource()) {
                case GDT:
                    //广点通
                    if (mChannel.getRenderMode() == 0)
                        requestGdtNativeAd(context, mChannel, requestInfo, true, adMode);
                    else
                        requestGdtExpressAd(context, mChannel, requestInfo, true, adMode);
                    break;
                // Template type 1 wins over render mode. Render 0 with template 1 goes to the
                // template request, render 0 with any other template goes native, and any other
                // render mode goes express.
                case TOUTIAO:
                    //头条
                    if (mChannel.getRenderMode() == 0 && mChannel.getTemplateType() != 1)
                        requestToutiaoNativeAd(context, mChannel, requestInfo, true, adMode);
                    else
                        if (mChannel.getTemplateType() == 1)
                            requestToutiaoTemplateAd(context, mChannel, requestInfo, true, adMode);
                    else
                        requestToutiaoExpressAd(context, mChannel, requestInfo, true, adMode);
                    break;
                // Same selection as the Toutiao branch: template type 1 first, then native for
                // render mode 0, otherwise express.
                case KUAISHOU:
                    //快手
                    if (mChannel.getRenderMode() == 0 && mChannel.getTemplateType() != 1)
                        requestKuaishouNativeAd(context, mChannel, requestInfo, true, adMode);
                    else if (mChannel.getTemplateType() == 1)
                        requestKuaishouTemplateAd(context, mChannel, requestInfo, true, adMode);
                    else
                        requestKuaishouExpressAd(context, mChannel, requestInfo, true, adMode);
                    break;
                case BAIDU:
                    //百度
                    if (mChannel.getRenderMode() == 0)
                        requestBaiduNativeAd(context, mChannel, requestInfo, adMode);
                    else
                        requestBaiduExpressAd(context, mChannel, requestInfo, true, adMode);
                    break;
                case IFLY:
                    //讯飞
                    requestIflyAd(context, mChannel, requestInfo, true, adMode);
                    break;
                case CLOOOUD:
                    requestCloooudAd(context, mChannel, requestInfo, true, adMode);
                    break;
                case QM:
                    if (mChannel.getRenderMode() == 0)
                        requestQmNativeAd(context, mChannel, requestInfo, adMode);
                    else
                        requestQmExpressAd(context, mChannel, requestInfo, adMode);
                    break;
                case JD:
                    if (mChannel.getRenderMode() == 0)
                        requestJdNativeAd(context, mChannel, requestInfo, adMode);
                    else
                        requestJdExpressAd(context, mChannel, requestInfo, adMode);
                    break;
                case TANX:
                    if (mChannel.getRenderMode() == 0)
                        requestTanxNativeAd(context, mChannel, requestInfo, adMode);
                    else
                        requestTanxExpressAd(context, mChannel, requestInfo, true, adMode);
                    break;
                // Sources without a branch fail at once, so the listener still hears about the
                // request.
                default:
                    if (cacheListener!=null) {
                        cacheListener.onCacheFail(requestInfo, "Request data is null");
                    }
                    break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    @Override
    public void onFail(AdCacheEntry adCacheEntry, String msg) {
        // cancelTimeout runs first on both callbacks, so the timeout is stopped even when the
        // entry is null.
        cancelTimeout();
        // Without an entry there is nowhere to store msg, so a fixed message is reported with a
        // null entry instead.
        if (adCacheEntry == null) {
            if (cacheListener!=null) {
                cacheListener.onCacheFail(null, "requestInfo data is null");
            }
            return;
        }
        adCacheEntry.setResult(msg);
        if (cacheListener!=null) {
            cacheListener.onCacheFail(adCacheEntry, msg);
        }
    }

    @Override
    public void onSuccess(Context context, AdCacheEntry requestInfo, List<NativeAdsResponse> nativeAdsResponses, int adMode, ChannelAd mChannel, int posId) {
        cancelTimeout();
        // A success that arrives after the timeout flag was set is still processed; only the
        // stored result reads Timeout instead of success.
        if (timeoutFlag.get()) {
            requestInfo.setResult("Timeout");
        } else {
            requestInfo.setResult("success");
        }
        // The result string is written before this check, so an empty or incomplete response
        // leaves success or Timeout on the entry while a cache failure is reported.
        if (context == null || nativeAdsResponses == null
                || nativeAdsResponses.size() == 0 || mChannel == null) {
            if (cacheListener!=null) {
                cacheListener.onCacheFail(requestInfo, "nativeAdsResponses data is null");
            }
            return;
        }
        requestInfo.setChannelInfo(mChannel.getChannelInfo());
        processResponses(context, nativeAdsResponses);

        // onCacheSuccess always comes before onCacheComplete and passes the channel's ecpm along
        // with the responses.
        if (cacheListener != null) {
            Log.logDebug("cache cacheSuccess: " + mChannel.getEcpm());
            cacheListener.onCacheSuccess(nativeAdsResponses, mChannel, mChannel.getEcpm());
        }
        if (cacheListener!=null) {
            cacheListener.onCacheComplete(requestInfo);
        }
    }
}
