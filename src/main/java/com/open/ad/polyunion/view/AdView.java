/*
 * Acts as the public entry point of the aggregation SDK. Static methods apply process-wide
 * settings: personalised-ad switches for each installed ad source, bidding prices and the
 * device-info policy. They also start initialisation, while each AdView instance loads and
 * controls one ad of the type taken from its AdRequestConfig. initSDK stores the device-info
 * policy, runs setup through TaskRunner and registers an activity counter that reports when the
 * app goes to background. An instance starts loading once a listener is set: the listener setter
 * calls checkAndLoad, which checks the app id and activity and then lets loadAdByType build the
 * wrapper matching adType.
 */
package com.open.ad.polyunion.view;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.widget.RelativeLayout;

import com.baidu.mobads.sdk.api.MobadsPermissionSettings;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.kwad.sdk.api.KsAdSDK;
import com.open.ad.cloooud.api.CAdView;
import com.open.ad.polyunion.AdChainResponse;
import com.open.ad.polyunion.AdReporter;
import com.open.ad.polyunion.AppInfo2;
import com.open.ad.polyunion.BannerAdWrapper;
import com.open.ad.polyunion.BiddingPrice;
import com.open.ad.polyunion.CacheAdLoader;
import com.open.ad.polyunion.InterstitialAdWrapper;
import com.open.ad.polyunion.OaidFetcher;
import com.open.ad.polyunion.OaidHelper;
import com.open.ad.polyunion.RewardVideoAdWrapper;
import com.open.ad.polyunion.RewardVideoCacheAd;
import com.open.ad.polyunion.SplashAdWrapper;
import com.open.ad.polyunion.TaskRunner;
import com.open.ad.polyunion.bean.AdSource;
import com.open.ad.polyunion.listener.AdViewListener;
import com.open.ad.polyunion.listener.RewardVideoListener;
import com.open.ad.polyunion.newedition.contract.CacheListener;
import com.open.ad.polyunion.newedition.contract.DeniedUpDeviceInfo;
import com.open.ad.polyunion.newedition.contract.InitSDKListener;
import com.open.ad.polyunion.util.Log;
import com.open.ad.polyunion.util.Util;
import com.qq.e.comm.managers.setting.GlobalSetting;
import com.qumeng.advlib.api.AiClkAdManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 功能描述：广告view，提供给sdk外部调用
 */
public class AdView extends RelativeLayout {
    /**
     * requestId holds the app id read from AppInfo2 when the view is built, not a per-request id;
     * checkAndLoad refuses to load while it is empty. Only the wrapper field matching adType is
     * filled by loadAdByType, the others stay null.
     */
    public final String requestId;
    public Activity activity;
    public BannerAdWrapper bannerAd;
    public SplashAdWrapper splashAd;
    public InterstitialAdWrapper interstitialAd;
    public RewardVideoAdWrapper rewardVideoAd;
    public AdChainResponse.ChannelAd adSourceBean;
    public AdViewListener adViewListener;
    public RewardVideoListener rewardVideoListener;
    public boolean attachedToWindow = false;
    /**
     * pendingResume is consumed by onAttachedToWindow, which clears it and resumes the banner
     * once.
     */
    public boolean pendingResume = false;
    public final AdRequestConfig requestConfig;
    /**
     * Copied from requestConfig in the constructor and used by every switch below; later changes
     * to the config do not change it.
     */
    public int adType;

    /**
     * 设置个性化广告选项
     *
     * @param personalEnabled 是否开启个性化广告
     */
    public static void setPersonalAdsEnabled(boolean personalEnabled) {

        // Each ad source is configured only if installed, and each in its own try block, so a
        // missing or failing library does not stop the remaining sources from being updated.
        if (AdSource.TOUTIAO.isAdSourceInstalled()) {
            try {
                JSONArray dataArray = new JSONArray();

                // TTAdConfig takes these settings as a JSON array string of name/value pairs; with
                // personalEnabled true both entries carry "1", giving
                // [{"name":"personal_ads_type","value":"1"},{"name":"is_shake_ads","value":"1"}].
                JSONObject jsonObject1 = new JSONObject();
                jsonObject1.put("name", "personal_ads_type");
                jsonObject1.put("value", personalEnabled ? "1" : "0");

                JSONObject jsonObject2 = new JSONObject();
                jsonObject2.put("name", "is_shake_ads");
                jsonObject2.put("value", personalEnabled ? "1" : "0");

                dataArray.put(jsonObject1);
                dataArray.put(jsonObject2);

                TTAdConfig ttAdConfig = new TTAdConfig.Builder()
                        .data(dataArray.toString())
                        .build();

                TTAdSdk.updateAdConfig(ttAdConfig);
            } catch (Throwable t) {
                Log.logThrowable(t);
            }
        }

        if (AdSource.GDT.isAdSourceInstalled()) {
            try {
                GlobalSetting.setAgreePrivacyStrategy(personalEnabled);
                // GlobalSetting uses the opposite encoding for this call: enabled maps to state 0
                // and disabled to 1, while the shakable extra data below uses "1" for enabled.
                GlobalSetting.setPersonalizedState(personalEnabled ? 0 : 1);

                Map<String, String> extraData = new HashMap<>();
                extraData.put("shakable", personalEnabled ? "1" : "0");
                GlobalSetting.setExtraUserData(extraData);
            } catch (Throwable t) {
                Log.logThrowable(t);
            }
        }

        if (AdSource.KUAISHOU.isAdSourceInstalled()) {
            try {
                KsAdSDK.setPersonalRecommend(personalEnabled);
            } catch (Throwable t) {
                Log.logThrowable(t);
            }
        }

        if (AdSource.BAIDU.isAdSourceInstalled()) {
            try {
                MobadsPermissionSettings.setLimitPersonalAds(personalEnabled);
            } catch (Throwable t) {
                Log.logThrowable(t);
            }
        }

        if (AdSource.QM.isAdSourceInstalled()) {
            try {
                AiClkAdManager.getInstance().setPersonalRecommend(personalEnabled);
            } catch (Throwable t) {
                Log.logThrowable(t);
            }
        }

    }
    //deleteDatabase(String name) 方法允许应用删除指定的数据库。名称 name 是目标数据库的文件名称，不带路径。
    //对于SQLite数据库，这个名称通常是创建数据库文件时使用的名称，例如 "my_config.db"
    public static void deleteConfigDatabase(Context context) {
        // A null context is ignored; any failure of deleteDatabase is printed and swallowed, and
        // its boolean result is not used.
        if (context == null) {
            return;
        }
        try {
            context.deleteDatabase("config.db");
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
    /**
     * 设置bidding代码位出士价格
     * @param defaultPrice 出价
     */
    public static void setBiddingPrice(int defaultPrice){
        // Writes the static BiddingPrice field, so the value is process-wide and not tied to any
        // AdView instance.
        BiddingPrice.biddingPrice = defaultPrice;
    }
    public static void setKSBiddingPrice(int defaultPrice){
        // Same as setBiddingPrice but stores into the separate ksBiddingPrice field.
        BiddingPrice.ksBiddingPrice = defaultPrice;
    }

    /**
     * 初始化聚合SDK
     *
     * @param application  Application
     * @param config       初始化参数
     * @param initListener 初始化结果回调
     */
    public static void initSDK(final Application application, final InitSDKConfig config, final InitSDKListener initListener){
        Log.d("initPolySDK");
        try {
            // The device-info policy is stored synchronously before the background task starts and
            // replaces the default even with null; a null config throws here and lands in the
            // catch below, which reports onInitFailed.
            deniedUpDeviceInfo=config.getDeniedUpDeviceInfo();
            TaskRunner.execute(new Runnable() {
                @Override
                public void run() {

                    // AppInfo2, Log and AdReporter are initialised before the app id check, so
                    // they are set up even when init fails; both listener callbacks are invoked
                    // from inside this runnable, on whatever thread TaskRunner.execute uses.
                    AppInfo2.init(application,config);
                    Log.init(application);
                    AdReporter.init(application);
                    if (!Util.isNotEmpty(config.getAppId())) {
                        if(initListener != null){
                            initListener.onInitFailed();
                        }
                        Log.e("initSDK Failed_需要调用AppId()正确设置appid");//未调用AppId()正确设置appid
                    }else {
                        // CAdView is configured only for a non-empty app id; the network type
                        // comes from AppInfo2, which was filled from config just above.
                        CAdView.setAllowedNetworkType(AppInfo2.getAllowedNetworkType());
                        CAdView.preLoad(application,config.getClientId(),config.getChannelId(),config.getDeniedUpDeviceInfo(),config.getOaidProvider());
                        CAdView.setLogSwitch(config.isLogEnabled());
                        CAdView.setIsDebug(AppInfo2.isDebug());
                        // OAID lookup is best effort: a null result is only logged, a thrown error
                        // is swallowed, and init still reports success afterwards.
                        try {
                            OaidFetcher.init(application);
                            String oaid = OaidFetcher.getOaid(application);
                            if (oaid != null) {
                                // 成功获取到OAID
                                OaidHelper.setOaid(oaid);
                                Log.d("OAID: $oaid"+oaid);
                            } else {
                                Log.d("Failed to get OAID");
                            }
                        } catch (Throwable t) {
                        }

                        if (initListener != null) {
                            initListener.onInitSuccess();
                        }

                        AdReporter.getInstance().reportInit(config.getAppId());

                    }
                }
            });

            // One-element arrays act as mutable counters the anonymous callback can change, since
            // captured locals must be effectively final. Example: A starts (1), B starts (2), A
            // stops (1), B stops (0) so background is reported once; a new start resets appStopped
            // so the next drop to zero reports again.
            final int[] activityCount = {0};
            final boolean[] appStopped = {false};

            // Registered synchronously on every initSDK call, whether or not the app id check
            // later passes; each call adds another callback.
            application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {

                @Override
                public void onActivityStarted(Activity activity) {
                    activityCount[0]++;
                    appStopped[0] = false;
                }

                @Override
                public void onActivityStopped(Activity activity) {
                    activityCount[0]--;
                    if (activityCount[0] <= 0 && !appStopped[0]) {
                        appStopped[0] = true;
                        AdReporter.getInstance().reportBackground(config.getAppId());
                    }
                }

                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

                }

                @Override
                public void onActivityResumed(Activity activity) {

                }

                @Override
                public void onActivityPaused(Activity activity) {

                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

                }

                @Override
                public void onActivityDestroyed(Activity activity) {

                }
            });

        }catch (Exception e){
            // Only exceptions thrown synchronously reach this catch; failures inside the
            // TaskRunner task are not caught here.
            if(initListener != null){
                initListener.onInitFailed();
            }
            Log.error("initSDK error", e);
        }
    }
    public static String getSDKVersion(){
        return "5.80.8";
    }

    /**
     * AdView 构造方法
     *
     * @param activity      Activity Context
     * @param requestConfig 广告请求参数配置对象
     */
    public AdView(Activity activity, AdRequestConfig requestConfig) {
        // The Activity is the context given to every wrapper and loader; onDestroyAd clears it,
        // after which checkAndLoad and the cache setters refuse to run.
        super(activity);
        this.activity = activity;
        this.requestConfig = requestConfig;
        this.requestId=AppInfo2.getAppId();
        this.adType=requestConfig.getAdType();
    }

    public void notifySplashAd(){
        if(splashAd != null){
            splashAd.notifyAd();
        }
    }

    /**
     * 设置激励广告监听
     *
     * @param listener 监听事件实例化对象
     */
    public void setRewardVideoListener(RewardVideoListener listener) {
        // 20151021: 激励视频
        if(adType != 20151021){
            Log.e("setRewardVideoListener接口只适用于激励视频广告");
            return;
        }
        // Only the first non-null listener is accepted, so this method starts a load at most once;
        // a later call is ignored unless reportAppIdEmpty has cleared the field.
        if (listener == null || rewardVideoListener != null) {
            return;
        }
        rewardVideoListener = listener;
        checkAndLoad();
    }

    /**
     * 设置广告监听对象
     *
     * @param listener 监听事件实例化对象
     */
    public void setListener(AdViewListener listener) {
        // Reward-video views reject this listener and tell it directly, because loadAdByType hands
        // rewardVideoListener, not adViewListener, to the reward wrapper.
        if(adType == 20151021 ){
            Log.e("setListener接口不适用于激励视频广告");
            if (listener != null) {
                listener.onAdFailed("setListener接口不适用于激励视频广告");
            }
            return;
        }
        if (listener == null || adViewListener != null) {
            return;
        }
        // The listener is stored before the splash container check, so after that failure a
        // repeated setListener call returns early at the guard above; the container must be set
        // before the first call.
        adViewListener = listener;
        // 20151019: 开屏
        if(adType == 20151019 && requestConfig.getContainer() == null){
            adViewListener.onAdFailed("开屏广告需要先调用setAdContainer()设置容器");
            return;
        }
        checkAndLoad();
    }

    /**
     * 获取广告来源 函数在广告加载到后才能调用
     *
     * @return {@link AdSource}
     */
    public AdSource getAdSource() {
        return adSourceBean == null ? null : adSourceBean.getAdSource();
    }

    /**
     * 获取开屏广告数据类型 函数在开屏广告加载完成才能使用
     *
     * @return 素材类型，未加载开屏广告时返回-1
     */
    public int getSplashAdMaterialType() {
        // -1 means no splash wrapper exists, either not loaded yet or already destroyed.
        if (splashAd != null) return splashAd.getMaterialType();
        return -1;
    }
    /**
     * 销毁广告view
     */
    public void onDestroyAd() {
                // Only the wrapper matching adType is destroyed, and type 20151022 shares the
                // interstitial branch; each destroyed field is nulled so the ready checks and show
                // calls below do nothing.
                switch (adType) {
                    case 20151018:
                        if (bannerAd != null) {
                            bannerAd.destroy();
                            bannerAd = null;
                        }
                        break;
                    case 20151019:
                        if (splashAd != null) {
                            splashAd.destroy();
                            splashAd = null;
                        }
                        break;
                    case 20151020:
                    case 20151022:
                        if (interstitialAd != null) {
                            interstitialAd.destroy();
                            interstitialAd = null;
                        }
                        break;
                    case 20151021:
                        if (rewardVideoAd != null) {
                            rewardVideoAd.destroy();
                            rewardVideoAd = null;
                        }
                        break;
                }
                // Clearing activity makes later checkAndLoad calls fail through reportAppIdEmpty
                // instead of loading.
                activity = null;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        attachedToWindow = true;
        // pendingResume is cleared before the banner resumes, so a repeated attach does not resume
        // again unless the flag is set anew.
        if (pendingResume) {
            pendingResume = false;
            if (bannerAd != null) {
                bannerAd.resume();
            }
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detaching pauses the banner but does not set pendingResume, so a reattach alone does not
        // resume it.
        if (bannerAd != null) {
            bannerAd.pause();
        }
    }

    public void resumeInterstitial(Activity activity) {
        if (interstitialAd != null) {
            interstitialAd.resume(activity);
        }
    }

    public void pauseInterstitial(Activity activity) {
        if (interstitialAd != null) {
            interstitialAd.pause(activity);
        }
    }

    public void refreshBannerNow() {
        if (bannerAd != null) {
            bannerAd.refresh();
        }
    }

    public boolean isInterstitialReady() {
        return interstitialAd != null && interstitialAd.isReady();
    }

    public void setInterstialCache(CacheListener cacheListener) {
        // Needs a live activity, so it does nothing after onDestroyAd.
        if (requestConfig == null || activity == null) {
            Log.warn("setRewardVideoCache The incoming parameter is null");
            return;
        }
        // 20151020: 插屏
        if (adType != 20151020) {
            Log.warn("setRewardVideoListener The interface is only suitable for motivational video ads");
            return;
        }
        // The timeout is raised to at least 10 seconds on the caller's config object itself: 3000
        // becomes 10000, 15000 is left as is.
        if (requestConfig.getTimeoutMillis() < 10000L) {
            requestConfig.setTimeoutMillis(10000L);
        }
        // No reference to the loader is kept by this view; its constructor receives the adjusted
        // config, the mode value 2 and cacheListener.
        new CacheAdLoader(activity, requestConfig,2,cacheListener);
    }

    public boolean isRewardVideoReady() {
        return rewardVideoAd != null && rewardVideoAd.isReady();
    }

    public void showRewardVideoAd(Activity activity) {
        if (rewardVideoAd != null) {
            rewardVideoAd.show(activity);
        }
    }

    public void setRewardVideoCache(CacheListener cacheListener) {
        if (requestConfig == null || activity == null) {
            Log.warn("setRewardVideoCache The incoming parameter is null");
            return;
        }
        if (adType != 20151021) {
            Log.warn("setRewardVideoListener The interface is only suitable for motivational video ads");
            return;
        }
        if (requestConfig.getTimeoutMillis() < 10000L) {
            requestConfig.setTimeoutMillis(10000L);
        }
        // Built on the application context rather than the activity; the mode is set before init,
        // which receives the adjusted config.
        RewardVideoCacheAd cacheAd = new RewardVideoCacheAd(activity.getApplicationContext());
        cacheAd.setAdMode(2);
        cacheAd.init(requestConfig, cacheListener);
    }

    public final void reportAppIdEmpty() {
        // The failure is posted through TaskRunner rather than called inline. The plain listener
        // wins if both are set, then both fields are cleared so neither gets later callbacks and
        // the listener setters can accept a new one.
        TaskRunner.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (adViewListener != null) {
                        adViewListener.onAdFailed("40003 error：The application ID is empty");
                    } else if (rewardVideoListener != null) {
                        rewardVideoListener.onAdFailed("40003 error：The application ID is empty");
                    }
                    adViewListener = null;
                    rewardVideoListener = null;
                } catch (Exception e) {
                    Log.logException(e);
                }
            }
        });
    }
    public final void checkAndLoad() {
        // A missing app id and a null activity are reported with the same app-id-empty message.
        if (!Util.isNotEmpty(requestId) || activity == null) {
            reportAppIdEmpty();
            return;
        }
        loadAdByType();
    }
    public final void loadAdByType() {
        try {
            switch (adType) {
                case 20151018:
                    bannerAd = new BannerAdWrapper(activity, adViewListener);
                    bannerAd.load(this, requestConfig);
                    break;
                case 20151019:
                    // The previous splash wrapper is destroyed before a new one replaces it.
                    if (splashAd != null) {
                        splashAd.destroy();
                    }
                    splashAd = new SplashAdWrapper(activity, adViewListener);
                    splashAd.load(this, requestConfig);
                    break;
                case 20151020:
                    interstitialAd = new InterstitialAdWrapper(activity, adViewListener);
                    interstitialAd.load(this, requestConfig);
                    break;
                case 20151021:
                    rewardVideoAd = new RewardVideoAdWrapper(activity, rewardVideoListener);
                    rewardVideoAd.load(this,requestConfig);
                    break;
                // Any other adType is reported through reportAppIdEmpty with its app-id message.
                default:
                    reportAppIdEmpty();
                    break;
            }
        } catch (Throwable e) {
            // Load errors are logged with code 50001, and the listener for this type is told.
            final String message = "50001:" + e.getMessage();
            Log.e(message);
            // The failure is posted and routed by type: reward views tell only
            // rewardVideoListener, all others only adViewListener. A null exception message gives
            // "50001:null".
            TaskRunner.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (adType == 20151021) {
                            if (rewardVideoListener != null) {
                                rewardVideoListener.onAdFailed(message);
                            }
                        } else if (adViewListener != null) {
                            adViewListener.onAdFailed(message);
                        }
                    } catch (Throwable t) {
                        Log.logThrowable(t);
                    }
                }
            });
        }
    }
    /**
     * Default device-info policy until initSDK replaces it with the config's value, which may be
     * null; every override returns the base class result, so it behaves as a plain
     * DeniedUpDeviceInfo.
     */
    public static DeniedUpDeviceInfo deniedUpDeviceInfo=new DeniedUpDeviceInfo(){

        @Override
        public String getMacAddress() {
            return super.getMacAddress();
        }

        @Override
        public String getDevImei() {
            return super.getDevImei();
        }

        @Override
        public String getAndroidId() {
            return super.getAndroidId();
        }


        @Override
        public String getDevOaid() {
            return super.getDevOaid();
        }



        @Override
        public boolean appList() {
            return super.appList();
        }

        @Override
        public boolean isCanUsePhoneState() {
            return super.isCanUsePhoneState();
        }

        @Override
        public boolean isCanUseAndroidId() {
            return super.isCanUseAndroidId();
        }

        @Override
        public boolean isCanUseLocation() {
            return super.isCanUseLocation();
        }

        @Override
        public boolean isCanUseWriteExternal() {
            return super.isCanUseWriteExternal();
        }

        @Override
        public boolean isCanUseWifiState() {
            return super.isCanUseWifiState();
        }

        @Override
        public boolean isCanUsePermissionRecordAudio() {
            return super.isCanUsePermissionRecordAudio();
        }
    };

}
