/*
 * Runs a background caching pass for one ad slot. init asks an AdLoader for the slot's channel
 * plan, and onLoadSuccess walks it as groups of batches of channels. Each batch is requested in
 * parallel, pendingCount counts down as onAdResult reports each channel, and cacheAd stores good
 * entries in the shared AdCacheManager slot cache, keyed by ecpm. After the first group, nextBatch
 * rebuilds the rest into single-channel batches priced above the best cached ecpm and walks those
 * once. finishCache ends the pass at most once, releases the loader and reports how many entries
 * were cached.
 */
package com.open.ad.polyunion;

import android.content.Context;

import com.open.ad.polyunion.AdChainResponse.ChannelAd;
import com.open.ad.polyunion.bean.CAdInfo;
import com.open.ad.polyunion.listener.InitCallback;
import com.open.ad.polyunion.listener.RewardVideoListener;
import com.open.ad.polyunion.newedition.contract.CacheListener;
import com.open.ad.polyunion.util.Log;
import com.open.ad.polyunion.util.Util;
import com.open.ad.polyunion.view.AdRequestConfig;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class RewardVideoCacheAd implements AdRequestListener, CacheAdCallback, RewardVideoListener {

    public CacheTask cacheTask;
    public AdLoader requestManager;
    public List<AdCacheEntry> requestInfos = new ArrayList<>();
    public Context context;
    public CacheListener cacheListener;

    public AdCallback callback;

    public int adMode = 2;

    public AdRequestConfig adRequestConfig;

    public SlotCache slotCache;

    /**
     * Channel plan: a list of groups, each a list of batches, each batch a list of channels
     * requested together; used groups are removed from the front.
     */
    public List<List<List<ChannelAd>>> batches;

    /**
     * Walks the batches of the group at index 0; onAdResult treats a null iterator as no batch in
     * progress.
     */
    public Iterator<List<ChannelAd>> batchIterator;

    /**
     * Channels of the current batch still waiting for onAdResult; nextBatch does nothing while
     * this is above zero.
     */
    public int pendingCount = 0;

    /**
     * Set by nextBatch's first pass, which flattens the remaining groups; the next call to
     * nextBatch after that ends caching.
     */
    public boolean batchExhausted;

    public int cacheCount;

    public boolean finished = false;

    public RewardVideoCacheAd(Context context) {
        // A null context leaves this.context unset, so requestAllAds ends the pass and
        // startCacheTask returns without starting a task.
        if (context == null) return;
        if (AdReporter.getAppContext() != null) {
            this.context = AdReporter.getAppContext();
        } else {
            this.context = context.getApplicationContext();
        }
        batchExhausted = false;
    }

    /**
     * Requests one batch per call and returns, and the next call comes after that batch's results.
     * When the group is used up it is removed and the next group's first batch is tried; with no
     * group left, caching ends.
     */
    public final void loadNextBatch() {
        try {

            if (batches == null || batches.isEmpty()) {
                finishCache();
                return;
            }

            if (batchIterator == null) {
                batchIterator = batches.get(0).iterator();
            }

            if (batchIterator.hasNext()) {
                final List<ChannelAd> selectTemp = batchIterator.next();
                requestAllAds(selectTemp);
                return;
            }

            if (batches.size() > 0) {
                batches.remove(0);
                if (batches.size() > 0) {
                    batchIterator = batches.get(0).iterator();
                    loadNextBatch();
                } else {
                    finishCache();
                }
            } else {
                finishCache();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLoadError(int code, String msg, AdCallback callback) {
        this.callback = callback;
        // Any error code other than 40000 ends the caching pass; 40000 leaves it open.
        if (code != 40000) {
            finishCache();
        }
    }

    @Override
    public void onLoadSuccess(AdChainResponse adChainResponse, long initTime, String requestId, AdCallback callback) {
        try {
            this.callback = callback;
            pendingCount = 0;
            cacheCount = 0;
            AdCacheManager.getInstance().saveResponse(adChainResponse, adRequestConfig);
            // This slot cache is only used by cacheAd when AdCacheManager holds none for the slot.
            slotCache = new SlotCache();
            slotCache.setSlotId(adRequestConfig.getSlotId());

            batches = adChainResponse.getChannelGroups();

            // In mode 4 a response that fails this check cannot be cached
            if (!Util.isValid(adChainResponse.getStrategy())) {
                if (adMode == 4) {
                    // Clearing the plan also makes the check below skip loading, so no request is
                    // started.
                    batches.clear();
                    callback.onFailed("\u65e0\u6cd5\u7f13\u5b58\u5e7f\u544a");
                }
            }

            // A null or empty plan starts nothing, and finishCache is not called from here.
            if (batches != null && batches.size() > 0) {
                batchIterator = batches.get(0).iterator();
                loadNextBatch();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public final void requestAllAds(final List<ChannelAd> selectTempList) {
        if (selectTempList == null || selectTempList.size() == 0 || context == null) {
            finishCache();
            return;
        }

        // Set to the full batch size before any request starts, so each channel's onAdResult,
        // including the one sent on an SDK init failure, counts down once.
        pendingCount = selectTempList.size();
        Log.logDebug("RewardVideoCacheAd requestAllAd: size " + pendingCount);

        for (int k = 0; k < selectTempList.size(); k++) {
            final ChannelAd mChannel = selectTempList.get(k);
            requestAd(mChannel);
        }

    }

    /**
     * finished is only ever set to true, so each instance reports onCacheFinished at most once,
     * whatever path gets here first.
     */
    public void finishCache() {
        if (finished) {
            return;
        }

        finished = true;
        if (requestManager != null) {
            requestManager.release();
        }

        if (cacheListener != null) {
            cacheListener.onCacheFinished(cacheCount);
        }
    }

    public final void requestAd(final ChannelAd mChannel) {
        // An uninitialized source is initialized first. If that fails, the channel is reported to
        // onAdResult as a failed request.
        if (mChannel.getAdSource().isInitialized()) {
            startCacheTask(mChannel);
        } else {
            AdSdkInitializer.getInstance().initSdk(context, mChannel, new InitCallback() {
                @Override
                public void onInitSuccess(ChannelAd channelAd) {
                    startCacheTask(channelAd);
                }

                @Override
                public void fail(int res, String message) {
                    onAdResult(null, 0, null, false, 0);
                }
            });
        }
    }

    @Override
    public void onAdShow(CAdInfo cAdInfo) {
    }

    @Override
    public void onAdClose() {
    }

    @Override
    public void onVideoCached() {
    }

    @Override
    public void onVideoComplete() {
    }

    @Override
    public void onAdClick(final String transId) {
    }

    @Override
    public void onAdFailed(final String ecpm) {

    }

    @Override
    public void onRewardVerify() {
    }

    @Override
    public void onAdReady(int ecpm) {
    }

    public void setAdMode(int adMode) {
        this.adMode = adMode;
    }

    public void init(AdRequestConfig adRequestConfig, CacheListener cacheListener) {
        this.adRequestConfig = adRequestConfig;
        this.cacheListener = cacheListener;

        if (requestInfos == null) {
            requestInfos = new ArrayList<>();
        }
        requestInfos.clear();

        if (requestManager == null) {
            requestManager = new AdLoader();
        }

        // The slot's currently cached ecpm and cache config go to the loader together with adMode.
        String cacheKey = adRequestConfig.getSlotId();
        float ecpm = AdCacheManager.getInstance().getCachedEcpm(cacheKey);
        JSONObject aecTemp = AdCacheManager.getInstance().getCacheConfig(cacheKey);
        requestManager.load(context, adRequestConfig, adMode, ecpm, aecTemp, this);

    }

    /**
     * Called after each stored entry. The first call made once nothing is pending drops the
     * current group and flattens the rest; any later call finishes.
     */
    public void nextBatch() {
        try {
            if (pendingCount > 0) {
                return;
            }

            if (!batchExhausted) {

                if (batches != null && batches.size() > 0) {
                    batches.remove(0);

                    if (batches.size() > 0) {
                        flattenBatches(batches);

                        Log.e("InterstialCacheAd 迭代器回归起点:----- " + batches.get(0).size());

                        if (batches.get(0).size() > 0) {
                            batchIterator = batches.get(0).iterator();
                            loadNextBatch();
                        } else {
                            finishCache();
                        }

                    } else {
                        finishCache();
                    }
                } else {
                    finishCache();
                }

                batchExhausted = true;
                return;
            }

            finishCache();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each channel's task shares requestInfos and reports back to this object; only the newest
     * task is kept in cacheTask.
     */
    public void startCacheTask(ChannelAd mChannel) {
        if (context == null) return;
        if (cacheTask != null) {
            cacheTask = null;
        }
        mChannel.setCacheMode(true);
        cacheTask = new CacheTask(context, this, this, adRequestConfig, mChannel, requestInfos);
        cacheTask.start();
    }

    /**
     * Suppose flattening left batches [12] and [15]. A null result for [12] still leaves a next
     * batch, so [15] is requested; a null result for [15] then finishes, because nothing remains.
     */
    @Override
    public void onAdResult(SlotCache.CacheEntry data, float ecpm, String adSource, boolean isHeadBidding, int adFormat) {
        if (batchIterator == null) {
            pendingCount--;
            return;
        }

        pendingCount--;

        if (data == null) {

            // Only the last outstanding result of a batch decides what comes next; earlier null
            // results just count down.
            if (pendingCount <= 0) {
                if (cacheCount == 0) {
                    loadNextBatch();
                } else {
                    if (batchExhausted && !batchIterator.hasNext()) {
                        finishCache();
                    } else {
                        loadNextBatch();
                    }
                }
            }
            return;
        }

        // A non-null entry goes to cacheAd however many results are still pending.
        cacheAd(data, ecpm);
    }

    public final void cacheAd(SlotCache.CacheEntry data, float ecpm) {
        try {

            // An entry whose response is not ready counts as a finished attempt and moves on
            // through nextBatch.
            if (data == null || !data.getResponse().isReady()) {
                nextBatch();
                return;
            }

            if (AdCacheManager.getInstance().slotCaches == null) {
                return;
            }

            // Modes 1 and 3 neither store the entry nor call nextBatch.
            if (adMode == 1 || adMode == 3) {
                return;
            }

            // A slot cache that AdCacheManager already holds gets the new entry; otherwise this
            // load's slot cache is registered.
            SlotCache localCache = AdCacheManager.getInstance().slotCaches.get(adRequestConfig.getSlotId());
            if (localCache == null) {
                localCache = slotCache;
                AdCacheManager.getInstance().slotCaches.put(adRequestConfig.getSlotId(), localCache);
            }

            if (localCache.getMaxEcpm() < ecpm) {
                localCache.setMaxEcpm(ecpm);
            }

            if (localCache.getEntries() == null) {
                localCache.setEntries(new ConcurrentHashMap<Float, List<SlotCache.CacheEntry>>());
            }

            // Entries that share an ecpm share one list: two entries at 10.0 end up in a single
            // two-item list under key 10.0.
            List<SlotCache.CacheEntry> matchList = localCache.getEntries().get(ecpm);
            if (matchList != null) {
                matchList.add(data);
            } else {
                List<SlotCache.CacheEntry> dataList = new ArrayList<>();
                dataList.add(data);
                localCache.getEntries().put(ecpm, dataList);
            }

            cacheCount++;
            Log.logDebug("RewardVideoCacheAd cacheSize: " + cacheCount);
            nextBatch();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Rebuilds the remaining groups as single-channel batches whose ecpm beats the best cached one
    public void flattenBatches(List<List<List<ChannelAd>>> batches) {
        List<List<ChannelAd>> tempBatches = new ArrayList<>();
        // May be null when nothing was cached for the slot; then every channel is kept.
        SlotCache localCache = AdCacheManager.getInstance().slotCaches.get(adRequestConfig.getSlotId());

        for (int i = 0; i < batches.size(); i++) {
            // A group is skipped when its first channel's ecpm is at or below the cached max, so a
            // max of 10 drops a group led by a 9 even if it holds a 12.
            if (batches.get(i) == null || batches.get(i).size() <= 0
                    || batches.get(i).get(0) == null
                    || batches.get(i).get(0).size() <= 0
                    || batches.get(i).get(0).get(0) == null
                    || localCache == null
                    || !(localCache.getMaxEcpm() >= batches.get(i).get(0).get(0).getEcpm())) {
                for (int j = 0; j < batches.get(i).size(); j++) {
                    for (int k = 0; k < batches.get(i).get(j).size(); k++) {
                        // Inside a kept group each channel above the max (every channel when nothing
                        // is cached) becomes its own batch.
                        // With a max of 10, channels at 8, 12 and 15 give batches [12] and [15].
                        if (localCache == null || localCache.getMaxEcpm() < batches.get(i).get(j).get(k).getEcpm()) {
                            List<ChannelAd> select = new ArrayList<>();
                            select.add(batches.get(i).get(j).get(k));
                            tempBatches.add(select);
                        }
                    }
                }
            }
        }

        // The caller's list is changed in place into exactly one group, which nextBatch then reads
        // at index 0; if that group is empty, caching ends.
        batches.clear();
        batches.add(tempBatches);
    }
}
