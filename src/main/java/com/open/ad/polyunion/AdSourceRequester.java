/*
 * Requests ads from one channel at a time and forwards the results to a ChannelResultCallback.
 * loadChannel picks a loader inherited from AdViewLoader, based on the slot's AdSource and its
 * render and template types. Those loaders come back through onRequestSuccess or onRequestFailed.
 * Each of these first resets loader state, then records a status on the AdCacheEntry and passes
 * either the responses or the error message on to the callback.
 */
package com.open.ad.polyunion;

import android.content.Context;

import com.open.ad.polyunion.util.Log;
import com.open.ad.polyunion.view.AdRequestConfig;
import com.open.ad.polyunion.view.AdViewLoader;
import com.open.ad.polyunion.view.NativeAdsResponse;

import java.util.List;

public class AdSourceRequester extends AdViewLoader {

    /**
     * May be null. Each path that reports a result checks it first.
     */
    public final ChannelResultCallback callback;

    /**
     * The config and the flag z go to AdViewLoader.
     */
    public AdSourceRequester(ChannelResultCallback cb, AdRequestConfig config, int timeout, boolean z) {
        super(config, null, z);
        this.callback = cb;
    }

    @Override
    public void loadChannel(final Context context, final AdBidInfo slot, final int index, final AdCacheEntry requestInfo) {
        try {
            Log.debug("mChannel.getAdSource() 开始请求" + slot.getAdSource().getName() + ",renderType = " + slot.getRenderType());
            switch (slot.getAdSource()) {
                case IFLY:
                    // IFLY only loads when renderType is 1. Any other render type fails, and that
                    // failure is posted through TaskRunner rather than reported inline.
                    if (slot.getRenderType() == 1) {
                        loadIflyExpress(context, slot, requestInfo, true, index);
                    } else {
                        if (this.callback != null) {
                            TaskRunner.post(new Runnable() {
                                @Override
                                public void run() {
                                    AdSourceRequester.this.callback.onFailed(requestInfo, "IFLY NO EXPRESS AD！ 讯飞目前不支持模板广告！");
                                }
                            });
                        }
                    }
                    break;
                case KUAISHOU:
                    // Template type 1 wins regardless of render type. With renderType 0 and
                    // templateType 0 the feed loader runs. With renderType 2 and templateType 0
                    // neither test holds, so the banner loader runs.
                    if (slot.getRenderType() == 0 && slot.getTemplateType() != 1) {
                        loadKsFeedAd(context, slot, requestInfo, true, index);
                        break;
                    } else if (slot.getTemplateType() == 1) {
                        loadKsExpressAd(context, slot, requestInfo, true, index);
                        break;
                    } else {
                        loadKsBannerAd(context, slot, requestInfo, true, index);
                        break;
                    }
                case CLOOOUD:
                    // Cloud uses one loader whatever the render and template types are.
                    loadCloudAd(context, slot, requestInfo, true, index);
                    break;
                case TOUTIAO:
                    // Same split as Kuaishou: feed when renderType is 0 and templateType is not 1,
                    // express when templateType is 1, and native otherwise.
                    if (slot.getRenderType() == 0 && slot.getTemplateType() != 1) {
                        loadToutiaoFeedAd(context, slot, requestInfo, true, index);
                        break;
                    } else {
                        if (slot.getTemplateType() == 1) {
                            loadToutiaoExpressAd(context, slot, requestInfo, true, index);
                        } else {
                            loadToutiaoNativeAd(context, slot, requestInfo, true, index);
                        }
                    }
                    break;
                case GDT:
                    // GDT, Baidu, TANX, JD and QM split only on render type: 0 picks the feed or
                    // native loader and any other value picks express.
                    if (slot.getRenderType() == 0) {
                        loadGdtFeedAd(context, slot, requestInfo, true, index);
                    } else {
                        loadGdtExpressAd(context, slot, requestInfo, true, index);
                    }
                    break;
                case BAIDU:
                    if (slot.getRenderType() == 0) {
                        loadBaiduNativeAd(context, slot, requestInfo, index);
                    } else {
                        loadBaiduExpressAd(context, slot, requestInfo, true, index);
                    }
                    break;
                case TANX:
                    if (slot.getRenderType() == 0) {
                        loadTanxNativeAd(context, slot, requestInfo, index);
                    } else {
                        loadTanxExpressAd(context, slot, requestInfo, true, index);
                    }
                    break;
                case JD:
                    if (slot.getRenderType() == 0) {
                        loadJdNativeAd(context, slot, requestInfo, index);
                    } else {
                        loadJdExpressAd(context, slot, requestInfo, index);
                    }
                    break;
                case QM:
                    if (slot.getRenderType() == 0) {
                        loadQmNativeAd(context, slot, requestInfo, index);
                    } else {
                        loadQmExpressAd(context, slot, requestInfo, index);
                    }
                    break;
                default:
                    // An unhandled source fails synchronously, unlike IFLY's posted failure.
                    if (this.callback != null) {
                        this.callback.onFailed(requestInfo, "Request data is null");
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestSuccess(Context context, final AdCacheEntry requestInfo, final List<NativeAdsResponse> nativeAdsResponses, final int pullCount, final AdBidInfo slot, int requestType) {
        // Loader state is reset before the result is examined, on both the success and failure
        // paths.
        resetState();
        try {
            // A late result is still delivered. Its status becomes TimeOut and the same timedOut
            // flag is passed on to the callback.
            if (this.timedOut.get()) {
                requestInfo.setStatus("TimeOut");
            } else {
                requestInfo.setStatus("success");
            }
            // A usable result needs a non-null context and slot plus at least one response. An
            // empty or null list is reported as a failure.
            if (context != null && nativeAdsResponses != null && nativeAdsResponses.size() != 0 && slot != null) {
                requestInfo.setSlotId(slot.getTanxAppId());
                // Responses are prepared before their count is recorded and before they reach the
                // callback.
                prepareResponses(context, nativeAdsResponses);
                requestInfo.setResultCount(nativeAdsResponses.size());
                if (this.callback != null) {
                    // The slot's price is boxed into a Float for the callback, together with the
                    // timedOut flag read again at this point.
                    this.callback.onSuccess(nativeAdsResponses, requestInfo, Float.valueOf(slot.getPrice()), this.timedOut.get());
                }
            } else if (this.callback != null) {
                this.callback.onFailed(requestInfo, "nativeAdsResponses data is null");
            }
        } catch (Throwable e) {
        }
    }


    @Override
    public void onRequestFailed(AdCacheEntry requestInfo, String errorMessage) {
        // The reset happens first, even when requestInfo turns out to be null.
        resetState();
        // Without a cache entry, the callback still hears of the failure, but with a null entry
        // and a fixed message.
        if (requestInfo == null) {
            if (this.callback != null) {
                this.callback.onFailed(null, "requestInfo data is null");
                return;
            }
            return;
        }
        // The error message itself becomes the entry's status before the entry is forwarded.
        requestInfo.setStatus(errorMessage);
        if (this.callback != null) {
            this.callback.onFailed(requestInfo, errorMessage);
        }
    }

}
