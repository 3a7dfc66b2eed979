/*
 * Initializes one third-party ad SDK per call, chosen by the AdSource inside an AdBidInfo, and
 * reports the outcome through an InitCallback. initSdk switches on that source. Cloud, JD, Baidu,
 * Kuaishou and QM finish synchronously and report success at once. GDT, TOUTIAO, IFLY and TANX
 * hand the callback to a listener that reports once the SDK has started. Most privacy switches and
 * device ids the SDKs ask for are read from the shared AdView.deniedUpDeviceInfo object. The
 * static bidding helpers build request tokens for GDT and Kuaishou only.
 */
package com.open.ad.polyunion;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;

import com.alimm.tanx.core.TanxInitListener;
import com.alimm.tanx.core.config.SettingConfig;
import com.alimm.tanx.core.config.TanxConfig;
import com.alimm.tanx.ui.TanxSdk;
import com.baidu.mobads.sdk.api.BDAdConfig;
import com.baidu.mobads.sdk.api.MobadsPermissionSettings;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTCustomController;
import com.jd.ad.sdk.bl.initsdk.JADPrivateController;
import com.jd.ad.sdk.bl.initsdk.JADYunSdk;
import com.jd.ad.sdk.bl.initsdk.JADYunSdkConfig;
import com.jd.ad.sdk.dl.baseinfo.JADLocation;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsCustomController;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.SdkConfig;
import com.open.ad.polyunion.bean.AdSource;
import com.open.ad.polyunion.listener.InitCallback;
import com.open.ad.polyunion.view.AdView;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.managers.setting.GlobalSetting;
import com.qumeng.advlib.api.AiClkAdManager;
import com.qumeng.advlib.core.IQLocation;
import com.qumeng.advlib.core.QMConfig;
import com.qumeng.advlib.core.QMCustomControl;
import com.shu.priory.IFLYAdSDK;

import java.util.List;

import org.json.JSONObject;

public class AdSdkInitializer {

    /**
     * Lazily created by getInstance. It is public and static, so code can also read it directly,
     * and it stays null until getInstance runs.
     */
    public static AdSdkInitializer instance;

    /**
     * Double-checked creation. The outer null test skips locking once the instance exists. The
     * inner test stops two threads that both saw null from each building an instance.
     */
    public static AdSdkInitializer getInstance() {
        if (instance == null) {
            synchronized (AdSdkInitializer.class) {
                if (instance == null) {
                    instance = new AdSdkInitializer();
                }
            }
        }
        return instance;
    }


    /**
     * Returns true only for GDT and KUAISHOU, the same two sources for which buildBidToken can
     * produce a token. A null source throws NullPointerException from the enum switch.
     */
    public static boolean supportsBidding(AdSource source) {
        switch (source) {
            case GDT:
            case KUAISHOU:
                return true;
        }
        return false;
    }

    /**
     * Dispatches to the per-source token builder. It returns null for any other source, and also
     * when that builder fails.
     */
    public static JSONObject buildBidToken(AdSource source, String positionId) {
        switch (source) {
            case GDT:
                return buildGdtToken(positionId);
            case KUAISHOU:
                return buildKsToken(positionId);
        }
        return null;
    }

    /**
     * Packs the buyer id and the SDK info for this position into a JSON object under the keys
     * buyerId and sdkInfo. Any Throwable raised while building it is caught and turned into a null
     * result instead of propagating.
     */
    public static JSONObject buildGdtToken(String positionId) {
        try {
            JSONObject obj = new JSONObject();
            obj.put("buyerId", GDTAdSdk.getGDTAdManger().getBuyerId(null));
            obj.put("sdkInfo", GDTAdSdk.getGDTAdManger().getSDKInfo(positionId));
            return obj;
        } catch (Throwable th) {
            return null;
        }
    }

    /**
     * The position id must parse as a long. For example, "10001" builds a scene for 10001, while
     * null or "abc" throws NumberFormatException, which the catch turns into null. On success the
     * request token is returned under the key "token".
     */
    public static JSONObject buildKsToken(String positionId) {
        try {
            KsLoadManager manager = KsAdSDK.getLoadManager();
            KsScene scene = new KsScene.Builder(Long.parseLong(positionId)).build();
            String token = manager.getBidRequestToken(scene);
            JSONObject result = new JSONObject();
            result.put("token", token);
            return result;
        } catch (Throwable th) {
            return null;
        }
    }


    /**
     * Entry point for all sources. The callback may be null, since every use of it in every
     * branch, including the listeners it is handed to, is null-checked. adBidInfo must be non-null
     * because its source is read unconditionally. Where setInitialized(true) is called differs per
     * branch, before or after the SDK confirms.
     */
    public void initSdk(Context context, AdBidInfo adBidInfo, InitCallback initCallback) {
        // Both the given context and its application context must exist. Otherwise nothing is
        // initialized and the failure is reported as code -1.
        if (context == null || context.getApplicationContext() == null) {
            if (initCallback != null) initCallback.fail(-1, "Context is null!");
            return;
        }
        // Most branches hand the SDK this application context rather than the caller's context.
        Context applicationContext = context.getApplicationContext();
        switch (adBidInfo.getAdSource()) {
            // Cloud needs no SDK. It stores its parameters in the static CloudConfig.cloudParam
            // for later readers, then flags the source and reports success synchronously.
            case CLOOOUD:
                CloudConfig.cloudParam = adBidInfo.getCloudParam();
                adBidInfo.getAdSource().setInitialized(true);
                if (initCallback != null) initCallback.onSuccess(adBidInfo);
                break;
            case JD:
                // The private controller's getters read deniedUpDeviceInfo when the JD SDK calls
                // them, not once at build time.
                JADYunSdkConfig config = new JADYunSdkConfig.Builder()
                        .setAppId2(adBidInfo.getAppId())
                        .setDebug(AppInfo.isDebug())
                        .setPrivateController(new JADPrivateController() {
                            @Override
                            public boolean isCanUseLocation() {
                                return AdView.deniedUpDeviceInfo.isCanUseLocation();
                            }

                            @Override
                            public JADLocation getLocation() {
                                return new JADLocation();
                            }

                            @Override
                            public boolean isCanUsePhoneState() {
                                return AdView.deniedUpDeviceInfo.isCanUsePhoneState();
                            }

                            @Override
                            public String getImei() {
                                return AdView.deniedUpDeviceInfo.getDevImei();
                            }

                            @Override
                            public boolean isCanUseNetwork() {
                                return AdView.deniedUpDeviceInfo.isCanUsePhoneState();
                            }

                            @Override
                            public String getIp() {
                                return "";
                            }

                            @Override
                            public String getOaid() {
                                return AdView.deniedUpDeviceInfo.getDevOaid();
                            }
                        })
                        .build();

                // JD success is reported as soon as init returns, and the flag is set right after
                // the callback.
                JADYunSdk.init(applicationContext, config);
                if(initCallback != null) initCallback.onSuccess(adBidInfo);
                adBidInfo.getAdSource().setInitialized(true);
                break;
            case BAIDU:
                // Synchronous. initBaidu's own null check cannot trigger here, because the context
                // was already verified.
                initBaidu(applicationContext, adBidInfo.getAppId());
                adBidInfo.getAdSource().setInitialized(true);
                if(initCallback != null) initCallback.onSuccess(adBidInfo);
                break;
            case TANX:
                // TANX flags the source and reports only from its own init listener, so this
                // branch sets nothing itself.
                initTanx(applicationContext, adBidInfo, initCallback);
                break;
            case GDT:
                // App-install collection is switched on or off from the appList flag before the
                // SDK is initialized.
                GlobalSetting.setEnableCollectAppInstallStatus(AdView.deniedUpDeviceInfo.appList());
                GDTAdSdk.initWithoutStart(applicationContext, adBidInfo.getAppId());
                // The flag is set after initWithoutStart but before start reports, so it stays
                // true even if start later fails. GdtStartListener then delivers the real outcome
                // to the callback.
                adBidInfo.getAdSource().setInitialized(true);
                GDTAdSdk.start(new GdtStartListener(this, initCallback, adBidInfo));
                break;
            case KUAISHOU:
                // The Kuaishou controller answers each permission and device-id query from
                // deniedUpDeviceInfo at the moment the SDK asks.
                KsAdSDK.init(applicationContext, new SdkConfig.Builder()
                        .appId(adBidInfo.getAppId())
                        .debug(AppInfo.isDebug())
                        .showNotification(true)
                        .customController(new KsCustomController() {
                            @Override
                            public boolean canReadInstalledPackages() {
                                return AdView.deniedUpDeviceInfo.appList();
                            }

                            @Override
                            public boolean canReadLocation() {
                                return AdView.deniedUpDeviceInfo.isCanUseLocation();
                            }

                            @Override
                            public boolean canUseMacAddress() {
                                return AdView.deniedUpDeviceInfo.isCanUsePhoneState();
                            }

                            @Override
                            public boolean canUseNetworkState() {
                                return AdView.deniedUpDeviceInfo.isCanUseWifiState();
                            }

                            @Override
                            public boolean canUseOaid() {
                                return AdView.deniedUpDeviceInfo.isCanUsePhoneState();
                            }

                            @Override
                            public boolean canUsePhoneState() {
                                return AdView.deniedUpDeviceInfo.isCanUsePhoneState();
                            }

                            @Override
                            public boolean canUseStoragePermission() {
                                return AdView.deniedUpDeviceInfo.isCanUseWriteExternal();
                            }

                            @Override
                            public String getAndroidId() {
                                return AdView.deniedUpDeviceInfo.getAndroidId();
                            }

                            @Override
                            public String getImei() {
                                return AdView.deniedUpDeviceInfo.getDevImei();
                            }

                            @Override
                            public String getMacAddress() {
                                return AdView.deniedUpDeviceInfo.getMacAddress();
                            }

                        }).build());

                // start is called only after init has been given the configuration. Success is
                // then reported synchronously, without waiting for any start result.
                KsAdSDK.start();
                adBidInfo.getAdSource().setInitialized(true);
                if(initCallback != null) initCallback.onSuccess(adBidInfo);
                break;
            case QM:
                // Unlike the other branches, QM builds its config with the caller's context. Its
                // getAppList, getDevImsi and getQLocation answer null.
                QMConfig qmConfig = new QMConfig.Builder().
                        customControl(new QMCustomControl() {
                            @Override
                            public boolean isCanUseAppList() {
                                return AdView.deniedUpDeviceInfo.appList();
                            }

                            @Override
                            public boolean isCanUsePhoneState() {
                                return AdView.deniedUpDeviceInfo.isCanUsePhoneState();
                            }

                            @Override
                            public List<PackageInfo> getAppList() {
                                return null;
                            }

                            @Override
                            public boolean isCanUseOaid() {
                                return AdView.deniedUpDeviceInfo.isCanUsePhoneState();
                            }

                            @Override
                            public String getAndroidId() {
                                return AdView.deniedUpDeviceInfo.getAndroidId();
                            }

                            @Override
                            public String getMacAddress() {
                                return AdView.deniedUpDeviceInfo.getMacAddress();
                            }

                            @Override
                            public String getOaid() {
                                return AdView.deniedUpDeviceInfo.getDevOaid();
                            }

                            @Override
                            public String getDevImei() {
                                return AdView.deniedUpDeviceInfo.getDevImei();
                            }

                            @Override
                            public boolean isCanUseAndroidId() {
                                return AdView.deniedUpDeviceInfo.isCanUsePhoneState();
                            }

                            @Override
                            public String getDevImsi() {
                                return null;
                            }

                            @Override
                            public IQLocation getQLocation() {
                                return null;
                            }
                        }).build(context);

                // The QM manager receives the built config, and then the source is flagged and
                // success reported synchronously.
                AiClkAdManager.getInstance().init(qmConfig);
                adBidInfo.getAdSource().setInitialized(true);
                if(initCallback != null) initCallback.onSuccess(adBidInfo);
                break;
            case TOUTIAO:
                // TOUTIAO is set up with mediation enabled and multi-process support off, and the
                // download network type and title bar theme come from AppInfo.
                TTAdSdk.init(applicationContext, new TTAdConfig.Builder()
                        .appId(adBidInfo.getAppId())
                        .debug(AppInfo.isDebug())
                        .useMediation(true)
                        .appName(AppInfo.getAppName())
                        .titleBarTheme(AppInfo.getTitleBarTheme())
                        .allowShowNotify(true)
                        .customController(new TTCustomController() {
                            @Override
                            public boolean alist() {
                                return AdView.deniedUpDeviceInfo.appList();
                            }

                            @Override
                            public boolean isCanUsePhoneState() {
                                return AdView.deniedUpDeviceInfo.isCanUsePhoneState();
                            }

                            @Override
                            public String getDevImei() {
                                return AdView.deniedUpDeviceInfo.getDevImei();
                            }

                            @Override
                            public String getAndroidId() {
                                return AdView.deniedUpDeviceInfo.getAndroidId();
                            }

                            @Override
                            public String getDevOaid() {
                                return AdView.deniedUpDeviceInfo.getDevOaid();
                            }

                            @Override
                            public boolean isCanUseWriteExternal() {
                                return AdView.deniedUpDeviceInfo.isCanUseWriteExternal();
                            }

                            @Override
                            public boolean isCanUseLocation() {
                                return AdView.deniedUpDeviceInfo.isCanUseLocation();
                            }

                            @Override
                            public boolean isCanUseAndroidId() {
                                return AdView.deniedUpDeviceInfo.isCanUsePhoneState();
                            }

                            @Override
                            public boolean isCanUsePermissionRecordAudio() {
                                return AdView.deniedUpDeviceInfo.isCanUsePermissionRecordAudio();
                            }

                            @Override
                            public boolean isCanUseWifiState() {
                                return AdView.deniedUpDeviceInfo.isCanUseWifiState();
                            }

                            @Override
                            public String getMacAddress() {
                                return AdView.deniedUpDeviceInfo.getMacAddress();
                            }
                        })
                        .directDownloadNetworkType(AppInfo.getDownloadNetworkType())
                        .supportMultiProcess(false).build()
                );
                // Flagged before start reports back. TouTiaoInitCallback later reposts either
                // success or failure to the main thread.
                adBidInfo.getAdSource().setInitialized(true);
                TTAdSdk.start(new TouTiaoInitCallback(this, initCallback, adBidInfo));
                break;
            case IFLY:
                // The IFLY outcome, including the initialized flag on success, is handled by
                // IflyStartListener.
                initIfly(applicationContext, adBidInfo, initCallback);
                break;
            default:
                // Any other source does no SDK work, fails with code -1 and stays unflagged.
                if (initCallback != null) initCallback.fail(-1, "");
        }
    }


    /**
     * Enables the download_control parameter, initializes without starting, then starts.
     * IflyStartListener flags the source only when start succeeds.
     */
    public void initIfly(Context context, AdBidInfo adBidInfo, InitCallback initCallback) {
        IFLYAdSDK.setParameter("download_control", true);
        IFLYAdSDK.initWithoutStart(context);
        IFLYAdSDK.start(new IflyStartListener(this, adBidInfo, initCallback));
    }

    /**
     * The cast in TanxSdk.init requires the context to be an Application instance. initSdk passes
     * getApplicationContext() here. The IMEI comes from OaidHelper rather than from
     * deniedUpDeviceInfo.
     */
    public void initTanx(Context context, AdBidInfo adBidInfo, InitCallback initCallback) {
        TanxConfig tanxConfig = new TanxConfig.Builder()
                .appName(AppInfo.appName)
                .appId(adBidInfo.getTanxAppId())
                .appKey(adBidInfo.getAppKey())
                .idAllSwitch(true)
                .netDebug(AppInfo.isDebug())
                .debug(AppInfo.isDebug())
                .imageLoader(new TanxImageLoader())
                .dark(new SettingConfig().setNightConfig())
                .imei(OaidHelper.getImei())
                .build();
        // On succ the source is flagged and then success is reported. On error the SDK's code and
        // message go to the callback and the flag is left unset.
        TanxSdk.init((Application) context, tanxConfig, new TanxInitListener() {
            @Override
            public void succ() {
                adBidInfo.getAdSource().setInitialized(true);
                if (initCallback != null) {
                    initCallback.onSuccess(adBidInfo);
                }
            }

            @Override
            public void error(int errorCode, String msg) {
                if (initCallback != null) {
                    initCallback.fail(errorCode, msg);
                }
            }
        });
    }

    /**
     * A null context returns with nothing configured. Otherwise it builds and inits the config
     * first, then applies four permission switches taken from deniedUpDeviceInfo.
     */
    public final void initBaidu(Context context, String appId) {
        if (context == null) {
            return;
        }
        // HTTPS is enabled exactly when the build is not in debug mode.
        new BDAdConfig.Builder()
                .setHttps(!AppInfo.isDebug())
                .setDebug(AppInfo.isDebug())//正式时关闭debug
                .setAppsid(appId)
                .build(context)
                .init();
        // Device id reading follows the phone-state flag, and location, storage and app-list
        // reading follow their own flags.
        MobadsPermissionSettings.setPermissionReadDeviceID(AdView.deniedUpDeviceInfo.isCanUsePhoneState());
        MobadsPermissionSettings.setPermissionLocation(AdView.deniedUpDeviceInfo.isCanUseLocation());
        MobadsPermissionSettings.setPermissionStorage(AdView.deniedUpDeviceInfo.isCanUseWriteExternal());
        MobadsPermissionSettings.setPermissionAppList(AdView.deniedUpDeviceInfo.appList());
    }

    /**
     * Passes a callback whose methods do nothing, so callers can start an SDK without handling the
     * result. It goes through getInstance() rather than this object.
     */
    public void initQuietly(Context context, AdBidInfo adBidInfo) {
        getInstance().initSdk(context, adBidInfo, new InitCallback() {
            @Override
            public void onSuccess(AdBidInfo adBidInfo) {
            }

            @Override
            public void fail(int errorCode, String msg) {
            }
        });
    }

}
