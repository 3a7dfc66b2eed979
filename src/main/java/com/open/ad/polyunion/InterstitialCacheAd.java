/*
 * Caches interstitial ads ahead of use for one slot. loadAds raises the timeout to at least 10
 * seconds, checks the app id and asks AdLoader for a configuration, passing the slot's cached
 * price and size. The response's batches are lists of groups of AdBidInfo, walked in order through
 * adIterator. requestAllAds starts every entry of one group at once, and pendingCount counts them
 * down through onAdCached and onAdCacheFailed; at zero, the code moves on to the next group or
 * batch. Channels that are not yet initialized go through AdSdkInitializer first, loaded ads are
 * stored in CacheStore by slot and price, and sendRealResMonitor marks the end once.
 */
package com.open.ad.polyunion;

import android.content.Context;

import com.open.ad.polyunion.AdChainResponse.AdBidInfo;
import com.open.ad.polyunion.listener.CacheListener;
import com.open.ad.polyunion.listener.InitCallback;
import com.open.ad.polyunion.util.Log;
import com.open.ad.polyunion.util.Util;
import com.open.ad.polyunion.view.AdRequestConfig;
import com.open.ad.polyunion.view.AdViewLoader;
import com.open.ad.polyunion.view.NativeAdsResponse;
import com.open.ad.polyunion.view.NativeCachedAdUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * 插屏缓存广告加载类
 */
public class InterstitialCacheAd implements AdRequestListener, CacheListener {
    // 上下文
    public Context appContext;
    //请求类型
    public int requestType;
    // 缓存广告的所有广告位和广告id
    public ArrayList<AdCacheEntry> cachedAds = new ArrayList<>();
    // 广告的数量：有几个广告需要请求
    public int pendingCount;
    // 缓存广告请求的配置
    public AdRequestConfig requestConfig;
    // 分批的待请求广告列表
    public List<List<List<AdBidInfo>>> batches;
    // 当前批次的迭代器
    public Iterator<List<AdBidInfo>> adIterator;
    // 回调及上报事件
    public AdCallback callback;
    // 防止重复上报
    public boolean monitorSent = false;
    // 缓存广告缓存工具类
    public CacheStore cacheStore;
    // 请求广告类
    public AdLoader adLoader;
    //防止重复请求缓存
    public boolean cacheInProgress;

    /**
     * A null context leaves appContext null, so requestAllAds later stops at once. Otherwise the
     * application context held by AdReporter is preferred over the given one.
     */
    public InterstitialCacheAd(Context context) {
        if (context == null) {
            return;
        }

        // we store context as application context
        appContext = AdReporter.getAppContext() == null ? context.getApplicationContext() :
                AdReporter.getAppContext();
        this.cacheInProgress = false;
    }

    // 缓存广告的主要请求入口，一次进来全部请求
    private void cacheNextBatch() {
        // With no batches there is nothing to cache, so the run is marked as ended.
        if (batches == null || batches.isEmpty()) {
            sendRealResMonitor();
            return;
        }
        Log.debug("NativeCacheAd doAdCache: ");

        // check if one batch cache ended, switch to next batch
        if (adIterator == null) {
            // A null iterator is rebuilt from the first batch.
            adIterator = batches.get(0).iterator();
        }
        if (adIterator.hasNext()) {
            // Only one group is requested here; the next one starts only from the completion
            // callbacks, once pendingCount reaches zero.
            requestAllAds(adIterator.next());
        } else if (batches.size() > 0) {
            // An exhausted first batch is dropped, and the recursion starts the first group of the
            // following batch.
            batches.remove(0);
            if (batches.size() > 0) {
                adIterator = batches.get(0).iterator();
                cacheNextBatch();
            } else {
                sendRealResMonitor();
            }
        } else {
            sendRealResMonitor();
        }
    }

    // 请求失败回调
    @Override
    public void onRequestFailed(int code, String message, AdCallback callback) {
        this.callback = callback;
        // Any code other than 40000 ends the run; 40000 only records the callback.
        if (code != 40000) {
            sendRealResMonitor();
        }

    }

    // 监测SDK请求成功，这个成功时指从后台获取广告配置成功，还不是指渲染广告
    @Override
    public void onDspInfosBack(AdChainResponse response, long time, String message, AdCallback callback) {
        try {
            this.callback = callback;
            Log.debug("NativeCacheAd onDspInfosBack: ");
            // For request type 4, a slot id that fails Util.checkSlotId clears the batches and
            // sends an error, so the check below finds nothing to cache.
            if(!Util.checkSlotId(response.getSlotId()) && response.getBatches() != null &&  this.requestType == 4){
                response.getBatches().clear();
                callback.onError("无法缓存广告");
            }
            // 获取并更新场景广告位id映射
            NativeCachedAdUtil.getInstance()
                    .updateSceneSlotMap(response.getSceneId(), response.getSlotId());

            // 获取广告请求参数，准备缓存请求
            if (response.getBatches() != null && !response.getBatches().isEmpty()) {
                if (response.getBatches().size() > 0) {
                    this.batches = response.getBatches();
                    // The iterator is reset to the first batch of the new response before caching
                    // starts.
                    this.adIterator = batches.get(0).iterator();
                    cacheNextBatch();
                }

            }
        } catch (Throwable e) {
            // Any throwable here is printed and swallowed, so the caller is not told of it.
            e.printStackTrace();
        }
    }

    // 请求广告参数
    @Override
    public void loadAds(AdRequestConfig adRequestConfig, int type) {

        // CacheStore is created lazily on the first load, before saveAds or onAdCached can need
        // it.
        if (cacheStore == null) {
            cacheStore = new CacheStore();
        }

        this.requestType = type;
        this.requestConfig = adRequestConfig;
        // 超时时间至少10秒
        if (adRequestConfig.getTimeoutMillis() < 10000L) {
            adRequestConfig.setTimeoutMillis(10000L);
        }
        // check if app id is empty
        if (!Util.isNotEmpty(AppInfo2.getAppId())) {
            // A missing app id goes through the failure path with a null entry; it decrements
            // pendingCount, and with no batches cacheNextBatch only marks the end.
            onAdCacheFailed(null, "40003 应用ID为空");
            return;
        }

        String slotId = adRequestConfig.getSlotId();
        try {
            // here request ad
            if (adLoader == null) {
                adLoader = new AdLoader();
            }

            // just to see if it has remaining cached ads
            float price = NativeCachedAdUtil.getInstance().getCachedAdPrice(slotId);
            JSONObject widthAndHeight = NativeCachedAdUtil.getInstance().getCachedAdSize(slotId);
            adLoader.load(appContext, adRequestConfig, type, price, widthAndHeight, this);
        } catch (Exception e) {
            Log.E(e);
        }
    }

    // 缓存广告成功，这时候需要通知到回调里面
    @Override
    public void onAdCached(AdCacheEntry cache) {
        // Each cached entry counts down its group; at zero the whole group has answered.
        pendingCount--;

        // add cache ads entry，添加广告缓存
        cachedAds.add(cache);

        if (pendingCount <= 0) {//判断一下当前的置信区间所有价格是否缓存完毕，缓存好了再缓存别的，防止相同的并发
            // cacheInProgress is set back to false when the next group is requested, so each
            // finished group moves on once.
            if (!cacheInProgress) {
                // Any groups left in the current batch are handled first. cacheInProgress was
                // reset by requestAllAds, so each finished group moves on only once.
                if (adIterator != null && adIterator.hasNext()) {
                    cacheNextBatch();
                    return;
                }
                if (batches != null && batches.size() > 0) {
                    // Set before the batch is switched, so that a further completion in the same
                    // group cannot switch batches again.
                    cacheInProgress = true;
                    // The first batch is dropped here once its iterator holds no more groups.
                    batches.remove(0);
                    if (cacheStore != null && batches.size() > 0) {
                        Log.e("NativeCacheAd 迭代器回归起点: ");
                        // The remaining batches are saved to the cache store before the next batch
                        // begins.
                        cacheStore.saveBatches(batches);
                        // If the next batch's first group is empty, the run ends instead.
                        if(batches.get(0).size() > 0){
                            Log.e("NativeCacheAd 迭代器回归起点: " + batches.get(0).size());
                            adIterator = batches.get(0).iterator();
                            cacheNextBatch();
                            return;
                        }
                    }
                }
            }
            sendRealResMonitor();
        }
    }

    // 保存广告
    @Override
    public void saveAds(List<NativeAdsResponse> adBeanList, AdBidInfo b, Float cachePrice) {
        // Only non-empty lists are stored, keyed by the request's slot id with the given cache
        // price.
        if (adBeanList != null && adBeanList.size() > 0) {
            Log.debug("NativeCacheAd saveAds: " + cachePrice);
            cacheStore.put(requestConfig.getSlotId(), adBeanList, cachePrice);
        }
    }

    // 只标记一次监控状态
    public void sendRealResMonitor() {
        Log.e("NativeCacheAd sendRealResMonitor: ");
        // Marks the run as ended once, and only after a callback has arrived; later calls change
        // nothing.
        if (callback != null && !monitorSent) {
            monitorSent = true;
        }
    }

    // 缓存广告失败
    @Override
    public void onAdCacheFailed(AdCacheEntry cache, String errStr) {
        // A failure counts toward the group just like a success, and at zero cacheNextBatch
        // chooses the next group or batch.
        pendingCount--;
        // Failed entries are kept in cachedAds too. As on the success path, a finished group
        // moves on to the next group within the same batch.
        if( cache != null){
            cachedAds.add(cache);
        }
        if (pendingCount <= 0) {
            Log.debug("NativeCacheAd cacheFailure: ");
            cacheNextBatch();
        }
    }

    //请求全部广告
    private void requestAllAds(List<AdBidInfo> singleBatchAdList) {

        // An empty group or a missing context ends the run without starting any request.
        if (singleBatchAdList == null || singleBatchAdList.size() == 0) {
            sendRealResMonitor();
            return;
        }
        if (appContext == null) {
            sendRealResMonitor();
            return;
        }
        // Set to the group size before the loop, so that a group of 3 needs three completion
        // callbacks to reach zero.
        pendingCount = singleBatchAdList.size();
        cacheInProgress = false;
        Log.debug("NativeCacheAd requestAllAd: " + singleBatchAdList.size());
        for (int i = 0; i < singleBatchAdList.size(); i++) {
            // Each entry gets its own ChannelCacheRequest, with this object as its listener.
            ChannelCacheRequest adRequest = new ChannelCacheRequest(this, requestConfig);
            // store map
            storeAdsMap(singleBatchAdList.get(i), requestConfig);
            // The entry built here is passed back through onAdCached or onAdCacheFailed; the index
            // is stored as a string.
            AdCacheEntry cacheBean = new AdCacheEntry(singleBatchAdList.get(i).getAdId(),
                    singleBatchAdList.get(i).getSourceName(), "", String.valueOf(singleBatchAdList.get(i).getIndex()),
                    singleBatchAdList.get(i).getDisplayName(),
                    singleBatchAdList.get(i).getAppId(), singleBatchAdList.get(i).getPrice()
            );
            cacheAd(appContext, adRequest, cacheBean, singleBatchAdList.get(i), i);
        }
    }

    //缓存广告
    private void cacheAd(Context context, AdViewLoader loader, AdCacheEntry cacheBean, AdBidInfo cachedAdConfig, int index) {
        // A null config or context returns without any callback, so pendingCount is not
        // decremented for that entry.
        if (cachedAdConfig == null || context == null) {
            return;
        }
        ChannelInfo mcid = cachedAdConfig.getChannelInfo();//渠道
        // An uninitialized channel is initialized first. If that fails, the entry is reported as
        // a cache failure.
        if (mcid.isInitialized()) {
            // Flags the config as cached before the channel's loader runs.
            cachedAdConfig.setCached(true);
            loader.load(context, cachedAdConfig, cacheBean, index);
        } else {
            initAndCache(context, loader, cachedAdConfig, cacheBean, index);
        }

    }

    /**
     * Initializes the channel and then loads exactly as on the initialized path; an init failure
     * is counted through onAdCacheFailed.
     */
    private void initAndCache(Context context, AdViewLoader loader, AdBidInfo b, AdCacheEntry cacheBean, int index) {
        AdBidInfo cachedAdConfig = b;
        AdSdkInitializer.getInstance().initSdk(context, cachedAdConfig, new InitCallback() {
            @Override
            public void fail(int i, String s) {
                onAdCacheFailed(cacheBean, s);
            }

            @Override
            public void success(AdBidInfo b) {
                cachedAdConfig.setCached(true);
                loader.load(context, cachedAdConfig, cacheBean, index);
            }
        });
    }

    // 存广告配置到缓存
    //存每个广告请求参数
    private void storeAdsMap(AdBidInfo cachedAdConfig, AdRequestConfig requestConfig) {
        if (cachedAdConfig == null) {
            return;
        }

        // Without a global ads map nothing is recorded.
        if (NativeCachedAdUtil.getInstance().getAdsMap() == null) {
            return;
        }

        // A fresh map is used when the slot has none yet.
        ConcurrentHashMap<Float, CachedAdConfig> cachedAdConfigConcurrentHashMap = new ConcurrentHashMap<>();
        if (NativeCachedAdUtil.getInstance().getAdsMap().get(requestConfig.getSlotId()) != null) {
            cachedAdConfigConcurrentHashMap = (ConcurrentHashMap<Float, CachedAdConfig>) NativeCachedAdUtil.getInstance().getAdsMap().get(requestConfig.getSlotId());
            if (cachedAdConfigConcurrentHashMap == null) {
                return;
            }
        }
        // Keyed by price, so a later entry with the same price in the same slot replaces the
        // earlier one.
        cachedAdConfigConcurrentHashMap.put(cachedAdConfig.getPrice(),
                new CachedAdConfig(requestConfig, cachedAdConfig.getCacheConfig()));

        // The map is put back, so a newly created map becomes registered for the slot.
        NativeCachedAdUtil.getInstance().getAdsMap().put(requestConfig.getSlotId(),
                cachedAdConfigConcurrentHashMap);
    }
}
