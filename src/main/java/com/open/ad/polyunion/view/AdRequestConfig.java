/*
 * Holds the options for one ad request as public fields with defaults, read through getters. The
 * nested Builder fills them: each with* method writes straight into a single AdRequestConfig and
 * returns the builder for chaining. Four builder methods check ranges (the general timeout floor,
 * the source type, and the two per-network splash timeouts); the rest copy values unchecked. build
 * hands back that same instance without copying. Because the fields are public and some have
 * setters, values can also change after build, bypassing the builder checks.
 */
package com.open.ad.polyunion.view;

import android.widget.RelativeLayout;

import com.baidu.mobads.sdk.api.RequestParameters;
import com.open.ad.polyunion.bean.AdSource;
import com.open.ad.polyunion.util.Log;
import com.open.ad.polyunion.util.NativeInterstialAdType;
import com.open.ad.polyunion.util.Util;

public class AdRequestConfig {

    /**
     * The requested ad count; getValidCount raises anything below 1 to 1.
     */
    public int count = 1;

    public enum VideoAutoPlayPolicy {
        WIFI/* wifi环境才自动播放*/,
        ALWAYS/*强制自动播放，不论网络状态如何*/,
        NEVER/*不启用自动播放*/
    }

    public boolean useCache = false;

    public boolean showLogo = false;

    public int maxWidth = 0;

    public int maxHeight = 0;

    public int expressWidth = 0;

    public int expressHeight = 0;

    public int maxCount = 0;

    public VideoAutoPlayPolicy videoAutoPlay = VideoAutoPlayPolicy.ALWAYS;

    public String slotId = "";

    public String appKey = "";

    public String gdtPosId = null;

    public String toutiaoPosId = null;

    public AdSource adSource = null;

    public boolean videoVoiceOn = true;

    /**
     * The default equals the floor applied by Builder.withTimeoutMillis; setTimeoutMillis has no
     * such floor.
     */
    public long timeoutMillis = 10000;

    public boolean skipEnabled = true;

    public boolean preload = false;

    public boolean interactive = false;

    public boolean showProgress = true;

    public boolean landingPage = false;

    public boolean supportDeeplink = true;

    /**
     * The default comes from one of AdConfig's VERSION_STAMP constants, not from the AD_TYPE_ or
     * REQUEST_TYPE_ values.
     */
    public int adType = AdConfig.VERSION_STAMP_20151019;

    /**
     * Stays OPTION_OFF (0) unless withSourceType accepts a value from 30 to 120.
     */
    public int sourceType = AdConfig.OPTION_OFF;

    /**
     * Both per-network defaults lie inside the 3000 to 5000 range that the builder accepts.
     */
    public long gdtTimeoutMillis = 3600L;

    public long toutiaoTimeoutMillis = 3600L;

    public RelativeLayout container;

    //插屏展示形式
    public int displayMode = 1;

    /**
     * A plain int; withSplashDuration applies no range check to it.
     */
    public int splashDuration = 5;

    //全屏
    public boolean fullScreen = true;

    public boolean nativeOnly = false;

    public boolean nativeAd = true;
    //百度信息流的扩展参数
    public RequestParameters requestParameters;

    public AdRequestConfig() {
    }

    public boolean isUseCache() {
        return useCache;
    }

    public long getGdtTimeoutMillis() {
        return gdtTimeoutMillis;
    }

    /**
     * Narrows the stored long to an int, while getGdtTimeoutMillis returns the long unchanged.
     * Values set through the builder always fit in an int.
     */
    public int getToutiaoTimeoutMillis() {
        return (int)toutiaoTimeoutMillis;
    }

    public int getSourceType() {
        return sourceType;
    }
    public boolean isShowLogo() {
        return showLogo;
    }

    /**
     * Clamps the count to at least 1: 0 or -3 both give 1, and 5 gives 5.
     */
    public int getValidCount() {

        return count < 1 ? 1 : count;
    }

    public int getMaxWidth() {
        return maxWidth;
    }

    public int getMaxHeight() {
        return maxHeight;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public VideoAutoPlayPolicy getVideoAutoPlay() {
        return videoAutoPlay;
    }


    public String getAppKey() {
        return appKey;
    }


    public String getGdtPosId() {
        return gdtPosId;
    }

    public String getToutiaoPosId() {
        return toutiaoPosId;
    }

    public AdSource getAdSource() {
        return adSource;
    }

    public long getTimeoutMillis() {
        return timeoutMillis;
    }

    public boolean isSupportDeeplink() {
        return supportDeeplink;
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    public boolean isLandingPage() {
        return landingPage;
    }

    public RequestParameters getRequestParameters() {
        return requestParameters;
    }

    public boolean isNativeOnly() {
        return nativeOnly;
    }

    public boolean isSkipEnabled() {
        return skipEnabled;
    }

    public int getExpressWidth() {
        return expressWidth;
    }

    public int getExpressHeight() {
        return expressHeight;
    }

    public boolean isInteractive() {
        return interactive;
    }

    public boolean isPreload() {
        return preload;
    }

    public boolean isShowProgress() {
        return showProgress;
    }
    public int getSplashDuration() {
        return splashDuration;
    }
    public int getDisplayMode() {
        return displayMode;
    }

    /**
     * Both position ids must be non-empty, and adSource must be set and installed. The null check
     * runs first, so isAdSourceInstalled is never called on null.
     */
    public boolean isAdSourceReady() {
        return Util.isNotEmpty(gdtPosId)
                && Util.isNotEmpty(toutiaoPosId)
                && adSource != null
                && adSource.isAdSourceInstalled();
    }

    /**
     * Writes the field directly, bypassing the builder's 10000 ms floor, so a value such as 500 is
     * kept.
     */
    public  void setTimeoutMillis(final long timeoutMills) {
        this.timeoutMillis = timeoutMills;
    }

    public void setNativeAd(boolean nativeAd) {
        this.nativeAd = nativeAd;
    }

    public void setSkipEnabled(boolean skipEnabled) {
        this.skipEnabled = skipEnabled;
    }

    public void setShowProgress(boolean showProgress) {
        this.showProgress = showProgress;
    }

    public int getAdType() {
        return adType;
    }

    public String getSlotId() {
        return slotId;
    }

    public boolean isNativeAd() {
        return nativeAd;
    }

    public boolean isVideoVoiceOn() {
        return videoVoiceOn;
    }

    public  void setSlotId(String slotId) {
        this.slotId = slotId;
    }

    public RelativeLayout getContainer() {
        return container;
    }

    public static class Builder {

        /**
         * Public and shared: build returns this same object, so later with* calls on the builder
         * still change a config that has already been handed out.
         */
        public AdRequestConfig config;

        public Builder() {
            config = new AdRequestConfig();
        }

        public Builder withNativeOnly(boolean nativeOnly) {
            config.nativeOnly = nativeOnly;
            return this;
        }

        /**
         * Values below 10000 are raised to 10000, so 3000 becomes 10000; larger values are kept.
         */
        public Builder withTimeoutMillis(long timeoutMills) {
            if(timeoutMills<10000) timeoutMills = 10000;
            config.timeoutMillis = timeoutMills;
            return this;
        }

        public Builder withRequestParameters(RequestParameters parameters) {
            config.requestParameters = parameters;
            return this;
        }

        public Builder withLandingPage(boolean landing) {
            config.landingPage = landing;
            return this;
        }
        public Builder withNativeAd(boolean nativeAd) {
            config.nativeAd = nativeAd;
            return this;
        }

        public Builder withVideoVoiceOn(boolean videoVoiceOn) {
            config.videoVoiceOn = videoVoiceOn;
            return this;
        }

        public Builder withSupportDeeplink(boolean supportDeeplink) {
            config.supportDeeplink = supportDeeplink;
            return this;
        }

        public Builder withShowLogo(boolean showLogo) {
            config.showLogo = showLogo;
            return this;
        }

        public Builder withUseCache(boolean useCache) {
            config.useCache = useCache;
            return this;
        }

        public Builder withFullScreen(boolean fullScreen) {
            config.fullScreen = fullScreen;
            return this;
        }

        public Builder withInteractive(boolean interactive) {
            config.interactive = interactive;
            return this;
        }

        public Builder withSkipEnabled(boolean skipEnabled) {
            config.skipEnabled = skipEnabled;
            return this;
        }

        public Builder withPreload(boolean preload) {
            config.preload = preload;
            return this;
        }

        public Builder withCount(int count) {
            config.count = count;
            return this;
        }

        public Builder withMaxWidth(int maxWidth) {
            config.maxWidth = maxWidth;
            return this;
        }

        public Builder withMaxHeight(int maxHeight) {
            config.maxHeight = maxHeight;
            return this;
        }

        public Builder withExpressWidth(int expressWidth) {
            config.expressWidth = expressWidth;
            return this;
        }

        public Builder withExpressHeight(int expressHeight) {
            config.expressHeight = expressHeight;
            return this;
        }

        public Builder withSourceType(int sourceType) {
            // OPTION_OFF is always accepted. Any other value outside 30 to 120 inclusive is
            // ignored without logging and the previous sourceType stays, so 25 is dropped and 60
            // is stored.
            if(sourceType!=AdConfig.OPTION_OFF) {
                if (sourceType < 30 || sourceType > 120) return this;
            }
            config.sourceType = sourceType;
            return this;
        }

        public Builder withGdtTimeoutMillis(int gdtTimeoutMillis) {
            // Accepts 3000 to 5000 inclusive. Other values are logged and ignored, so the field
            // keeps its previous value (3600 by default).
            if(gdtTimeoutMillis<3000||gdtTimeoutMillis>5000) {
                Log.e("gdtSplashTimeoutMillis只接受3000~5000");
                return this;
            }
            config.gdtTimeoutMillis = (long)gdtTimeoutMillis;
            return this;
        }

        public Builder withToutiaoTimeoutMillis(int toutiaoTimeoutMillis) {
            // Follows the same 3000 to 5000 rule and logging as withGdtTimeoutMillis.
            if(toutiaoTimeoutMillis<3000||toutiaoTimeoutMillis>5000) {
                Log.e("toutiaoSplashTimeoutMillis只接受3000~5000");
                return this;
            }
            config.toutiaoTimeoutMillis = (long)toutiaoTimeoutMillis;
            return this;
        }

        public Builder withAdType(int adType) {
            config.adType = adType;
            return this;
        }

        public Builder withSplashDuration(int splashDuration) {
            config.splashDuration = splashDuration;
            return this;
        }

        //展示的类型
        public Builder withInterstitialType(NativeInterstialAdType type){
            // A null type throws NullPointerException here, because getValue is called on it.
            config.displayMode=(type.getValue());
            return this;
        }

        public Builder withMaxCount(int maxCount) {
            config.maxCount = maxCount;
            return this;
        }
        public  Builder withVideoAutoPlay(VideoAutoPlayPolicy videoAutoPlay) {
            config.videoAutoPlay = videoAutoPlay;
            return this;
        }

        public  Builder withAppKey(String appKey) {
            config.appKey = appKey;
            return this;
        }

        public  Builder withSlotId(String slotId) {
            config.slotId = slotId;
            return this;
        }

        public Builder withContainer(RelativeLayout container){
            config.container=container;
            return this;
        }

        /**
         * Returns the builder's own config rather than a copy, with no further validation.
         */
        public AdRequestConfig build() {
            return config;
        }

    }

}
