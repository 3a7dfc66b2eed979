/*
 * Drives one native ad load: it fetches an ad chain, loads the listed channels through
 * ChannelLoader, picks which result goes to the NativeAdsListener, and falls back to preloaded ads
 * when needed. Control runs loadAd → loadCachedOrRequest → requestAds. The chain reply arrives in
 * handleAdData, which goes to handleChainData (type 1, groups tried one after another) or
 * prepareChannelList (type 3). Channel replies come back through onChannelResult or
 * onChannelFailed, which count them against currentAds and then call selectBestResponse,
 * tryNextGroup or handleCacheFallback. onAdReady and finishWithError share the finished flag, so
 * once either has run, the other and any later channel replies do nothing.
 */
package com.open.ad.polyunion.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.open.ad.polyunion.AdChainResponse;
import com.open.ad.polyunion.AdListFilter;
import com.open.ad.polyunion.AdLoader;
import com.open.ad.polyunion.AdCallback;
import com.open.ad.polyunion.AdRequestListener;
import com.open.ad.polyunion.CacheStore;
import com.open.ad.polyunion.ChannelLoader;
import com.open.ad.polyunion.ChannelResultCallback;
import com.open.ad.polyunion.CloudSplashAdLoader;
import com.open.ad.polyunion.AdCacheEntry;
import com.open.ad.polyunion.InterstitialCacheAd;
import com.open.ad.polyunion.AppInfo2;
import com.open.ad.polyunion.bean.AdSource;
import com.open.ad.polyunion.listener.NativeAdsListener;
import com.open.ad.polyunion.util.Log;
import com.open.ad.polyunion.util.PermissionsDialog;
import com.open.ad.polyunion.util.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * Acts as the listener for its own AdLoader request, for ChannelLoader's channel callbacks and for
 * its own final result. One instance serves one load, since loadAd returns early once listener is
 * set and nothing here resets finished.
 */
public class NativeAd implements AdRequestListener, ChannelResultCallback, NativeAdsListener {

    /**
     * Set by loadAd; a non-null value makes further loadAd calls return at once, and
     * finishWithError only notifies when it is set.
     */
    public NativeAdsListener listener;
    /**
     * Created lazily in requestAds. onChannelFailed, onChannelResult, isTimeout, tryNextGroup and
     * handleCacheFallback call isExpired on it without a null check, so they assume a request has
     * already started.
     */
    public AdLoader requestManager;
    public ChannelLoader channelLoader;
    /**
     * Preloaded ads used as a fallback when the chain or every channel fails; its cached price is
     * also passed to loadChannels and compared in onAdReady to decide on a refresh.
     */
    public CacheStore preloadCache;
    public AdCallback adSession;

    public boolean destroyed = false;
    public Context context;
    public AdRequestConfig adRequestConfig;
    public AdChainResponse adChainResponse;
    /**
     * Channels being loaded now; its size is the number of replies to wait for before a result is
     * chosen. In the type-1 flow it is the same list object as the current entry of adGroups.
     */
    public List<AdChainResponse.ChannelAd> currentAds = new ArrayList<>();
    /**
     * Ordered groups of channels tried one after another; groupIndex points at the group in
     * flight.
     */
    public List<List<AdChainResponse.ChannelAd>> adGroups = new ArrayList<>();
    public AdChainResponse.ChannelAd currentChannelAd;
    public int groupIndex = 0;
    /**
     * 1 selects the grouped flow in handleChainData and 3 the single or parallel flow in
     * prepareChannelList; handleAdData skips the chain for any other value.
     */
    public int requestType = 1;

    /**
     * Price sent with the error records to ChannelLoader.report; taken from the chain, the chosen
     * channel or the delivered ad when its bid type is 1 or 3.
     */
    public float price = 0;
    /**
     * Highest price among non-empty channel replies; the key used to pick the winning list from
     * priceResponses.
     */
    public float maxPrice = 0;


    /**
     * Replies counted since loadCurrentChannel reset it; reaching currentAds.size() means the
     * group is done.
     */
    public int responseCount = 0;
    /**
     * Failure and timeout records gathered across all groups and handed to ChannelLoader.report.
     */
    public ArrayList<AdCacheEntry> errorRecords = new ArrayList<>();
    public CloudSplashAdLoader cloudSplashAd;
    /**
     * Best bid result held back while later groups are tried, so it can still win if they pay less
     * or fail.
     */
    public List<NativeAdsResponse> cachedResponses = new ArrayList<>();
    // 标志请求是否已结束（已回调成功或失败）
    public boolean finished = false;

    /**
     * Channel results keyed by price; replies with equal prices are appended to one list. Nothing
     * in this class clears it, so entries from earlier groups remain when a later group replies.
     */
    public final ConcurrentHashMap<Float, List<NativeAdsResponse>> priceResponses = new ConcurrentHashMap<>();

    /**
     * Only stores the context and config; nothing loads until loadAd.
     */
    public NativeAd(Context context, AdRequestConfig adRequestConfig) {
        this.context = context;
        this.adRequestConfig = adRequestConfig;
    }

    /**
     * Only an Activity context opens the dialog; any other context is logged and ignored.
     */
    public static void showPermissionDialog(Context context, Map<String, String> permissionMap) {
        if (!(context instanceof Activity)) {
            Log.e("Context != Activity");
            return;
        }
        new PermissionsDialog(context, permissionMap).show();
    }

    @Override
    public void handleLoadError(int code, String message, AdCallback adSession) {
        this.adSession = adSession;
        // Code 40000 fails at once, skipping the preload cache and, since showCache is false,
        // skipping the report.
        if (code == 40000) {
            finishWithError(false, "广告数据为空");
        } else if (channelLoader != null && preloadCache != null && preloadCache.getCachedAds().size() > 0) {
            // Any other error falls back to preloaded ads, but only once loadAd has created the
            // loader and cache.
            onAdReady(preloadCache.getCachedAds());
        } else {
            finishWithError(false, "广告数据为空");
        }
    }

    @Override
    public void handleAdData(AdChainResponse response, long total, String requestId, AdCallback adSession) {
        try {
            this.adChainResponse = response;
            this.adSession = adSession;
            // Resets the group cursor and price for this reply; handleChainData reads groupIndex 0
            // as its first group.
            this.groupIndex = 0;
            this.price = 0;
            // Cache mode is switched off and turned back on only for slots Util marks as cache
            // slots. The flag later decides whether loadCachedOrRequest reads the preload cache
            // and whether InterstitialCacheAd loads start.
            this.adRequestConfig.setShowProgress(false);

            NativeCachedAdUtil.getInstance().updateSceneSlotMap(response.getSceneId(), response.getSlotId());

            if (Util.isCacheSlot(response.getSlotId())) {
                this.adRequestConfig.setShowProgress(true);
            }

            this.adRequestConfig.setSlotId(response.getSlotId());
            // Any request id other than this code runs the normal flow. With this code the chain
            // is not used: errors so far are reported and loading restarts as type 1 through
            // loadCachedOrRequest.
            if (TextUtils.isEmpty(requestId) || !requestId.equals("900011")) {

                switch (this.requestType) {
                    case 1:
                        this.handleChainData(response);
                        break;
                    case 3:
                        this.prepareChannelList(response);
                        break;
                    default:
                        break;
                }


                // A cloud flag of 1 builds a CloudSplashAdLoader from the reply at the configured
                // size; onAdReady attaches it to the first delivered ad.
                if (response.getCloudAdFlag() == 1) {
                    this.cloudSplashAd = new CloudSplashAdLoader(this.context, response.cloudAdData, this.adRequestConfig.getAdWidth(), this.adRequestConfig.getAdHeight());
                    Log.debug("adx loadCloooudSplashAd 开始请求: " + (this.cloudSplashAd != null));
                }
            } else {
                this.channelLoader.report(this.requestType, this.errorRecords, adSession, this.price);
                this.requestType = 1;
                this.loadCachedOrRequest();
            }
        } catch (Throwable e) {
            e.printStackTrace();
            this.finishWithError(true, " Interface request error");
        }
    }

    /**
     * Starts the load. The listener doubles as a guard, so only the first call does anything, and
     * the loader and cache are created only if not already set.
     */
    public void loadAd(NativeAdsListener adReadyCallback) {

        if (this.listener != null) {
            return; // 说明已经调用过一次 loadAd()
        }

        this.listener = adReadyCallback;
        if (this.channelLoader == null) {
            this.channelLoader = new ChannelLoader();
        }

        if (this.preloadCache == null) {
            this.preloadCache = new CacheStore();
        }

        this.loadCachedOrRequest();
    }

    /**
     * Handles a channel that produced nothing. When the count reaches currentAds.size(), a priced
     * result from an earlier reply still wins; otherwise type 3 goes to the preload cache and
     * other types move to the next group. Ignored once the request expired or the load finished.
     */
    @Override
    public void onChannelFailed(AdCacheEntry error, String statusKind) {
        // 如果请求已取消或请求已结束，则直接返回
        if (!this.requestManager.isExpired() && !this.finished) {
            ++this.responseCount;
            this.errorRecords.add(error);
            // 如果当前请求次数 >= 当前请求任务数，则表示全部请求完成或者失败
            if (this.responseCount >= this.currentAds.size()) {
                if (this.priceResponses != null && this.priceResponses.size() > 0) {
                    this.selectBestResponse(this.priceResponses, this.maxPrice);
                } else if (this.requestType == 3) {
                    this.handleCacheFallback(statusKind);
                } else {
                    this.tryNextGroup(statusKind);
                }
            }
        }
    }

    /**
     * Synchronized so concurrent replies update maxPrice, priceResponses and the counter one at a
     * time; onChannelFailed runs inside this lock when called from here. adPrice is unboxed in the
     * comparison, so it must not be null.
     */
    @Override
    public synchronized void onChannelResult(List<NativeAdsResponse> response, AdCacheEntry error, Float adPrice, boolean skipCallback) {

        // 如果请求已取消或请求已结束，则直接返回
        if (!this.requestManager.isExpired() && !this.finished) {
            // Example: replies at 3.0 then 5.0 leave maxPrice at 5.0; an empty reply at 9.0 does
            // not change it.
            if (this.maxPrice < adPrice && response != null && response.size() > 0) {
                this.maxPrice = adPrice;
            }

            // With skipCallback the reply is delivered at once without being counted: the list
            // stored under maxPrice is shown, which is this reply unless a higher-priced one
            // arrived earlier.
            if (skipCallback && response != null && response.size() > 0) { // 缓存数据里面没有失败策略 所以只要有数据就显示
                this.priceResponses.put(adPrice, response);
                List<NativeAdsResponse> responses = this.priceResponses.get(this.maxPrice);
                if (responses != null && responses.size() != 0) {
                    this.onAdReady(responses);
                } else {
                    this.finishWithError(true, "data is null");
                }
            } else {
                if (!skipCallback) {
                    this.errorRecords.add(error);
                }

                this.responseCount++;
                // 请求已超时或者异常失败
                if (this.isTimeout()) {
                    this.finishWithError(true, "Timeout or abnormal condition");
                } else {
                    // 数据正常
                    if (response != null && response.size() > 0) {

                        // Equal prices share one list, so a tie keeps every ad instead of the
                        // later reply replacing the earlier one.
                        List<NativeAdsResponse> list = this.priceResponses.get(adPrice);
                        if (list == null) {
                            this.priceResponses.put(adPrice, response);
                        } else {
                            list.addAll(response);
                        }

                        // 如果都请求完成、直接在这里比较
                        if (this.responseCount >= this.currentAds.size()) {
                            this.selectBestResponse(this.priceResponses, this.maxPrice);
                        }
                    } else {
                        // 触发下载数据失败策略
                        this.onChannelFailed(error, "Request data is null");
                    }
                }
            }
        }
    }


    /**
     * Chooses what to deliver once a group has answered. More than one distinct price sends the
     * maxPrice list directly. With one price, a bid type 1 or 3 result is held back while groups
     * remain and the next group is tried; otherwise it is delivered unless a held-back bid pays
     * more. Example: three groups, groupIndex 0, bid type 1 → 2 <= 0 is false, so it is saved and
     * group 1 starts.
     */
    public void selectBestResponse(ConcurrentHashMap<Float, List<NativeAdsResponse>> priceResponses, Float maxPrice) {
        List<NativeAdsResponse> responses = priceResponses.get(maxPrice);
        if (priceResponses.size() > 1) {
            this.onAdReady(responses);
        } else if (responses != null && responses.size() > 0) {
            // 可依次轮询的广告池，不可以提前返回的情况
            if (responses.get(0).getCurrentChannel().getBidType() != 1 && responses.get(0).getCurrentChannel().getBidType() != 3 || this.adGroups.size() - 1 <= this.groupIndex) {
                // 如果当前是最后那一组数据，则检查是否是预加载还是缓存数据
                if (this.cachedResponses != null && this.cachedResponses.size() > 0 && (responses.get(0).getCurrentChannel().getBidType() == 1 || responses.get(0).getCurrentChannel().getBidType() == 3) && this.cachedResponses.get(0).getCurrentChannel().getPrice() > responses.get(0).getCurrentChannel().getPrice()) {
                    // The held-back result replaces the current one only if it is also priced
                    // higher, and price follows it so the report carries the winning value.
                    this.price = this.cachedResponses.get(0).getCurrentChannel().getPrice();
                    responses = this.cachedResponses;
                }

                this.onAdReady(responses);
            } else {
                // 保存预加载数据
                this.cachedResponses = responses;
                //  触发下载数据失败策略
                this.tryNextGroup("Request data is null");
            }
        }

    }

    /**
     * Ends the load with a failure at most once; later calls, and calls after onAdReady, find
     * finished set and do nothing. The request is cancelled, errors are reported only when
     * showCache is true, and the listener hears only if loadAd set both listener and
     * channelLoader.
     */
    public final void finishWithError(boolean showCache, String message) {
        if (!this.finished) {
            this.finished = true;
            if (this.requestManager != null) {
                this.requestManager.cancel();
            }
            if (this.channelLoader != null && showCache) {
                this.channelLoader.report(this.requestType, this.errorRecords, this.adSession, this.price);
            }
            if (this.channelLoader != null && this.listener != null) {
                this.onAdFailed(message);
            }
        }
    }

    /**
     * In cache mode with a slot id the preload cache is asked for ads with this object as
     * callback; otherwise a type-1 chain request is sent. Exceptions are only printed, so a
     * failure here reaches no listener.
     */
    public void loadCachedOrRequest() {
        try {
            String slotId = this.adRequestConfig.getSlotId();
            if (this.adRequestConfig.isShowProgress() && !TextUtils.isEmpty(slotId)) {
                this.adRequestConfig.setSlotId(slotId);
                this.preloadCache.loadCachedAds(this.adRequestConfig.getSlotId(), this);
            } else {
                this.requestAds(1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Starts every channel in currentAds together; replies come back through onChannelResult and
     * onChannelFailed. The counter is reset first so it counts only this group. A timeout, a null
     * context (after onDestroy) or an empty list ends the load instead.
     */
    public final void loadCurrentChannel() {
        if (!this.isTimeout() && this.context != null && this.currentAds.size() != 0) {
            this.responseCount = 0;
            this.currentChannelAd = this.currentAds.get(0);
            if (this.channelLoader != null) {
                this.channelLoader.loadChannels(this.context, this.adRequestConfig, this.currentAds, this.preloadCache.getCachedPrice(), this.requestType, this);
            }

        } else {
            this.finishWithError(true, "Timeout or abnormal condition");
        }
    }

    /**
     * Type-3 path: mode 2 loads all returned channels at once; otherwise only the first channel
     * loads, and only when its status and error codes are both "0", with price taken from it.
     * Anything else falls back to the preload cache.
     */
    public final void prepareChannelList(AdChainResponse data) {
        if (this.currentAds == null) {
            this.currentAds = new ArrayList<>();
        }

        // Cleared so channels from an earlier reply do not mix with this one.
        this.currentAds.clear();
        if (data.getMode() == 2 && data.getChannels() != null && data.getChannels().size() > 0) {
            this.currentChannelAd = (AdChainResponse.ChannelAd) data.getChannels().get(0);
            this.currentAds.addAll(data.getChannels());
            this.loadCurrentChannel();
        } else if (data.getChannels() != null && data.getChannels().size() > 0 && data.getChannels().get(0) != null && ((AdChainResponse.ChannelAd) data.getChannels().get(0)).getStatusCode().equals("0") && ((AdChainResponse.ChannelAd) data.getChannels().get(0)).getErrorCode().equals("0")) {
            this.currentChannelAd = (AdChainResponse.ChannelAd) data.getChannels().get(0);
            this.price = this.currentChannelAd.getPrice();
            this.currentAds.add(this.currentChannelAd);
            this.loadCurrentChannel();
        } else {
            this.useCacheOrFail();
        }

    }

    /**
     * Besides answering, each expired check appends a timeout record for the current channel, so
     * two checks add two records; with no current channel nothing is added.
     */
    public final boolean isTimeout() {
        if (this.requestManager.isExpired()) {
            if (this.currentChannelAd != null) {
                AdCacheEntry record = new AdCacheEntry(AppInfo2.getAppId(), this.adRequestConfig.getSlotId(), "合并接口调用超时", "CloooudSDK", this.currentChannelAd.getChannelName(), this.currentChannelAd.getChannelSlotId(), this.currentChannelAd.getPrice());
                this.errorRecords.add(record);
            }

            return true;
        } else {
            return false;
        }
    }

    /**
     * Delivers preloaded ads if any exist; otherwise fails with a report and, in cache mode,
     * starts an InterstitialCacheAd load with type 4.
     */
    public final void useCacheOrFail() {
        if (this.channelLoader != null && this.preloadCache != null && this.preloadCache.getCachedAds().size() > 0) {
            this.onAdReady(this.preloadCache.getCachedAds());
        } else {
            this.finishWithError(true, "广告数据为空");
            if (this.adRequestConfig.isShowProgress() && this.context != null) {
                (new InterstitialCacheAd(this.context)).loadAds(this.adRequestConfig, 4);
            } else {
                Log.e("cacheCall: 缓存未成功");
            }
        }

    }

    /**
     * Delegates to NativeCachedAdUtil with the slot, the requested count and all priced results;
     * without a chain reply, or on any exception, the given list comes back unchanged.
     */
    public final List<NativeAdsResponse> mergeCachedAds(List<NativeAdsResponse> responses) {
        try {
            return this.adChainResponse != null ? NativeCachedAdUtil.getInstance().getCacheAd(this.adRequestConfig.getSlotId(), this.adChainResponse.getAdCount(), responses, this.priceResponses) : responses;
        } catch (Exception e) {
            e.printStackTrace();
            return responses;
        }
    }

    /**
     * Source of the channel most recently started; null before any channel is loaded.
     */
    public AdSource getAdSource() {
        return this.currentChannelAd != null ? this.currentChannelAd.getAdSource() : null;
    }

    /**
     * Type-3 fallback after all channels failed: preloaded ads if present, otherwise failure. Does
     * nothing once the request has expired or before loadAd created channelLoader.
     */
    public void handleCacheFallback(String statusKind) {
        if (!this.requestManager.isExpired() && this.channelLoader != null) {
            if (this.requestType == 3 && this.preloadCache != null && this.preloadCache.getCachedAds().size() > 0) {
                this.onAdReady(this.preloadCache.getCachedAds());
            } else {
                this.finishWithError(true, statusKind);
            }
        }


    }

    /**
     * Moves to the next group after the current one gave nothing usable; groupIndex is advanced
     * first, so the size check asks whether that next group exists. A held-back bid-type-1 result
     * is delivered instead of loading a group whose first channel pays less. Example: held price
     * 8.0, next group starts at 5.0 → deliver; at 10.0 → load it. With no group left, the held
     * result, then the preload cache, then failure is used.
     */
    public void tryNextGroup(String errorCode) {
        if (!this.requestManager.isExpired()) {
            ++this.groupIndex;
            if (this.context != null && this.adGroups != null && this.adGroups.size() != 0 && !this.isTimeout()) {
                if (this.adGroups.size() > this.groupIndex) {
                    this.currentAds = this.adGroups.get(this.groupIndex);
                    if (this.cachedResponses != null && this.cachedResponses.size() > 0 && this.cachedResponses.get(0).getCurrentChannel() != null && this.cachedResponses.get(0).getCurrentChannel().getBidType() == 1 && this.cachedResponses.get(0).getCurrentChannel().getPrice() > this.currentAds.get(0).getPrice()) {
                        this.onAdReady(this.cachedResponses);
                    } else {
                        this.loadCurrentChannel();
                    }

                } else if (this.cachedResponses != null && this.cachedResponses.size() > 0 && this.cachedResponses.get(0).getCurrentChannel() != null && this.cachedResponses.get(0).getCurrentChannel().getBidType() == 1) {
                    this.onAdReady(this.cachedResponses);
                } else if (this.channelLoader != null && this.preloadCache != null && this.preloadCache.getCachedAds().size() > 0) {
                    this.onAdReady(this.preloadCache.getCachedAds());
                } else {
                    this.finishWithError(true, errorCode);
                }


            } else {
                // Reached on timeout, with no groups, or after onDestroy nulled the context.
                this.finishWithError(true, errorCode);
            }
        }
    }

    /**
     * Forwards the failure and, in cache mode, starts an InterstitialCacheAd load. It does not set
     * finished; finishWithError does that before calling it.
     */
    @Override
    public void onAdFailed(String error) {
        if (this.listener != null) {
            this.listener.onAdFailed(error);
        }

        if (this.adRequestConfig.isShowProgress() && this.context != null) {
            (new InterstitialCacheAd(this.context)).loadAds(this.adRequestConfig, 4);
        }

    }

    /**
     * Delivers the final list at most once: it needs a listener and finished still false, then
     * sets finished and cancels the request so later replies are ignored. Exceptions are printed
     * and swallowed.
     */
    @Override
    public void onAdReady(List<NativeAdsResponse> data) {
        try {
            if (this.listener != null && !this.finished) {
                this.finished = true;
                if (this.requestManager != null) {
                    this.requestManager.cancel();
                }

                if (data != null && data.size() > 0) {

                    // Only bid types 1 and 3 set the reported price to the delivered ad's price.
                    if (data.get(0).getCurrentChannel().getBidType() == 1 || data.get(0).getCurrentChannel().getBidType() == 3) {
                        this.price = data.get(0).getCurrentChannel().getPrice();
                    }

                    if (this.currentAds != null && this.channelLoader != null) {
                        this.channelLoader.report(this.requestType, this.errorRecords, this.adSession, this.price);
                    }

                    List<NativeAdsResponse> fillAds = new ArrayList<>();
                    // When the chain asks for more than one ad the list comes from mergeCachedAds,
                    // starting from an empty list; otherwise only the first ad of data is used.
                    if (this.adChainResponse != null && this.adChainResponse.getAdCount() > 1) {
                        fillAds = this.mergeCachedAds(fillAds);
                    } else if (data.size() > 0) {
                        fillAds.add(data.get(0));
                    }

                    if (this.adRequestConfig.isInteractive()) {
                        fillAds = AdListFilter.filter(fillAds);
                    }

                    if (fillAds.size() > 0) {
                        // The cloud splash loader, possibly null, is attached to the first ad.
                        fillAds.get(0).setcAds(this.cloudSplashAd);
                    }

                    // Trims to the requested count. Example: count 3 and five ads → subList(0, 3)
                    // sends the first three; a count of 1 never trims here.
                    if (this.adChainResponse != null && fillAds.size() > this.adChainResponse.getAdCount() && this.adChainResponse.getAdCount() > 1) {
                        data = fillAds.subList(0, this.adChainResponse.getAdCount());
                        this.listener.onAdReady(data);
                    } else {
                        this.listener.onAdReady(fillAds);
                    }
                }

                // A delivered price below the preload cache's price refreshes that cache; this
                // runs even when data was empty.
                if (this.preloadCache != null && this.price < this.preloadCache.getCachedPrice()) {
                    this.preloadCache.refresh();
                }

                if (this.adRequestConfig.isShowProgress() && this.context != null) {
                    (new InterstitialCacheAd(this.context)).loadAds(this.adRequestConfig, 4);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With context null, replies arriving later make loadCurrentChannel and tryNextGroup fail, and
     * the InterstitialCacheAd steps are skipped.
     */
    public void onDestroy() {
        if (this.cachedResponses != null) {
            this.cachedResponses.clear();
        }

        this.context = null;
        this.destroyed = true;
    }


    // 处理返回的广告链数据
    public final void handleChainData(AdChainResponse data) {
        // Type-1 path. The first element of getGroups() is itself the list of groups, and group 0
        // becomes currentAds. In mode 2 the extra channels are appended to that group and also
        // added as a last group. With empty groups the plain channel list becomes group 0.
        if (data.getGroups() != null && data.getGroups().size() > 0) {
            this.adGroups = (List) data.getGroups().get(0);
            if (this.adGroups.size() > 0 && this.adGroups.get(0).size() > 0) {
                this.currentAds = this.adGroups.get(this.groupIndex);
                if (data.getMode() == 2 && data.getChannels() != null && data.getChannels().size() > 0) {
                    this.currentAds.addAll(data.getChannels());
                    this.adGroups.add(data.getChannels());
                }
            } else if (data.getChannels() != null && data.getChannels().size() > 0) {
                if (this.adGroups.size() > 0) {
                    this.adGroups.set(0, data.getChannels());
                } else {
                    this.adGroups.add(data.getChannels());
                }
                this.currentAds = this.adGroups.get(this.groupIndex);
            } else {
                this.finishWithError(true, "返回数据为空");
                return;
            }

            // Price comes from the first channel of the last group, and only when that channel's
            // bid type is 1 or 3.
            if (this.adGroups.get(this.adGroups.size() - 1).get(0).getBidType() == 1 || this.adGroups.get(this.adGroups.size() - 1).get(0).getBidType() == 3) {
                this.price = this.adGroups.get(this.adGroups.size() - 1).get(0).getPrice();
            }

            this.loadCurrentChannel();

        } else if (data.getMode() == 2 && data.getChannels() != null && data.getChannels().size() > 0 && this.currentAds != null) {
            this.currentAds.addAll(data.getChannels());
            this.loadCurrentChannel();
        } else {
            // Unlike finishWithError, this neither sets finished nor reports errors.
            this.onAdFailed("返回数据为空");
        }

    }

    /**
     * Sends the chain request of the given type with this object as listener, passing the cached
     * ad price and size NativeCachedAdUtil holds for the slot. An invalid app id fails before any
     * request, and any exception ends the load.
     */
    @Override
    public void requestAds(int type) {
        this.requestType = type;
        if (!Util.isValid(AppInfo2.getAppId())) {
            this.finishWithError(true, "40003 应用ID为空");
        } else {
            String slotId = this.adRequestConfig.getSlotId();

            try {
                if (this.requestManager == null) {
                    this.requestManager = new AdLoader();
                }

                float boundaryPrice = NativeCachedAdUtil.getInstance().getCachedAdPrice(slotId);
                JSONObject adSize = NativeCachedAdUtil.getInstance().getCachedAdSize(slotId);
                this.requestManager.request(this.context, this.adRequestConfig, type, boundaryPrice, adSize, this);
            } catch (Exception e) {
                this.finishWithError(true, " Interface request error");
            }

        }
    }
}
