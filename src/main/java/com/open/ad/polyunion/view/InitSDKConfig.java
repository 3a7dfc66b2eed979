/*
 * Holds the parameters initSDK reads to set up the aggregation SDK, with defaults in the field
 * initialisers. Builder wraps one config instance: each of its setters forwards to a static
 * setX(config, value) helper that assigns the public field and returns the stored value. build
 * returns that same instance rather than a copy, so Builder calls made after build still change
 * the config already handed out, and a second build returns the same object.
 */
package com.open.ad.polyunion.view;

import com.open.ad.cloooud.api.listener.COaidProvider;
import com.open.ad.polyunion.newedition.contract.DeniedUpDeviceInfo;

//输出模块，主要功能是传入SDK初始化参数，供完成聚合sdk初始化
public class InitSDKConfig {
    /**
     * App identity strings default to empty strings rather than null; initSDK fails init unless
     * Util.isNotEmpty accepts appId.
     */
    public String appId = "";
    public String appName = "";
    public String appKey = "";
    public String appSecret = "";
    public String appVersion = "";
    public String appSign = "";

    /**
     * clientId and channelId have no default and stay null unless set; initSDK passes them to
     * CAdView.preLoad as they are.
     */
    public String clientId;
    public String channelId;
    public String extraData = "";
    public int timeout = 0;
    /**
     * Array defaults hold a single value each; a setter replaces the whole array rather than
     * adding to it, so setAdTypes(1, 2) leaves {1, 2}, not {4, 1, 2}.
     */
    public int[] adTypes={4};
    public int requestMode = 1;
    public boolean logEnabled = false;
    public boolean debug = false;
    public int[] preferredSources = {1};
    /**
     * oaidProvider and deniedUpDeviceInfo default to null; initSDK copies deniedUpDeviceInfo into
     * AdView.deniedUpDeviceInfo even when null, replacing the default policy there.
     */
    public COaidProvider oaidProvider=null;
    public DeniedUpDeviceInfo deniedUpDeviceInfo;
    public boolean isLogEnabled() {
        return logEnabled;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getAppSign() {
        return appSign;
    }

    public int getTimeout() {
        return timeout;
    }

    public int[] getAdTypes() {
        return adTypes;
    }

    public int getRequestMode() {
        return requestMode;
    }

    public int[] getPreferredSources() {
        return preferredSources;
    }

    public COaidProvider getOaidProvider() {
        return oaidProvider;
    }

    public String getExtraData() {
        return extraData;
    }

    public DeniedUpDeviceInfo getDeniedUpDeviceInfo() {
        return deniedUpDeviceInfo;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppName() {
        return appName;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getClientId() {
        return clientId;
    }

    public static class Builder{
        /**
         * The single instance every setter writes into and build returns; it is public, so its
         * fields can also be changed directly.
         */
        public InitSDKConfig config=new InitSDKConfig();
        public Builder setOaidProvider(COaidProvider oaidProvider) {
            InitSDKConfig.setOaidProvider(config, oaidProvider);
            return this;
        }
        /**
         * Returns the live instance, not a snapshot, so later Builder calls still change it.
         */
        public InitSDKConfig build(){
            return config;
        }
        public Builder setDeniedUpDeviceInfo(DeniedUpDeviceInfo deniedUpDeviceInfo){
            InitSDKConfig.setDeniedUpDeviceInfo(config, deniedUpDeviceInfo);
            return this;
        }
        public Builder setLogEnabled(boolean logEnabled){
            InitSDKConfig.setLogEnabled(config, logEnabled);
            return this;
        }
        public Builder setDebug(boolean debug) {
            InitSDKConfig.setDebug(config, debug);
            return this;
        }
        /**
         * Varargs arrays are stored by reference: passing an existing int[] shares it, so later
         * edits to that array show up in the config.
         */
        public Builder setAdTypes(int... adTypes) {
            InitSDKConfig.setAdTypes(config, adTypes);
            return this;
        }
        public Builder setPreferredSources(int... preferredSources) {
            InitSDKConfig.setPreferredSources(config, preferredSources);
            return this;
        }
        public Builder setTimeout(int timeout) {
            InitSDKConfig.setTimeout(config, timeout);
            return this;
        }
        public Builder setRequestMode(int requestMode) {
            InitSDKConfig.setRequestMode(config, requestMode);
            return this;
        }
        public Builder setAppId(String appId){
            InitSDKConfig.setAppId(config,appId);
            return this;
        }
        public Builder setAppName(String appName) {
            InitSDKConfig.setAppName(config, appName);
            return this;
        }
        public Builder setAppKey(String appKey) {
            InitSDKConfig.setAppKey(config, appKey);
            return this;
        }
        public Builder setAppSecret(String appSecret) {
            InitSDKConfig.setAppSecret(config, appSecret);
            return this;
        }
        public Builder setAppVersion(String appVersion) {
            InitSDKConfig.setAppVersion(config, appVersion);
            return this;
        }
        public Builder setAppSign(String appSign) {
            InitSDKConfig.setAppSign(config,appSign);
            return this;
        }
        public Builder setClientId(String clientId){
            InitSDKConfig.setClientId(config, clientId);
            return this;
        }
        public Builder setChannelId(String channelId){
            InitSDKConfig.setChannelId(config, channelId);
            return this;
        }
        public Builder setExtraData(String extraData) {
            InitSDKConfig.setExtraData(config, extraData);
            return this;
        }


    }
    /**
     * Static helpers assign one field and return the value just stored; the Builder calls them,
     * and they can also change an already built config.
     */
    public static String setAppId(InitSDKConfig config, String appId) {
        config.appId = appId;
        return config.appId;
    }
    public static String setAppName(InitSDKConfig config, String appName) {
        config.appName = appName;
        return config.appName;
    }
    public static String setAppKey(InitSDKConfig config, String appKey) {
        config.appKey = appKey;
        return config.appKey;
    }
    public static String setAppSecret(InitSDKConfig config, String appSecret) {
        config.appSecret = appSecret;
        return config.appSecret;
    }
    public static String setAppVersion(InitSDKConfig config, String appVersion) {
         config.appVersion = appVersion;
        return config.appVersion;
    }
    public static String setAppSign(InitSDKConfig config, String appSign) {
        config.appSign = appSign;
        return config.appSign;
    }
    public static String setClientId(InitSDKConfig config, String clientId){
        config.clientId = clientId;
        return config.clientId;
    }
    public static String setChannelId(InitSDKConfig config, String channelId){
        config.channelId = channelId;
        return config.channelId;
    }
    public static String setExtraData(InitSDKConfig config, String extraData) {
        config.extraData = extraData;
        return config.extraData;
    }
    public static int setRequestMode(InitSDKConfig config, int requestMode) {
        config.requestMode = requestMode;
        return config.requestMode;
    }
    /**
     * No range check: timeout and requestMode are stored as given, negative values included.
     */
    public static int setTimeout(InitSDKConfig config, int timeout) {
        config.timeout = timeout;
        return config.timeout;
    }
    public static int[] setPreferredSources(InitSDKConfig config, int[] preferredSources) {
        config.preferredSources = preferredSources;
        return config.preferredSources;
    }
    public static int[] setAdTypes(InitSDKConfig config, int[] adTypes) {
        config.adTypes = adTypes;
        return config.adTypes;
    }
    public static boolean setDebug(InitSDKConfig config, boolean debug) {
        config.debug = debug;
        return config.debug;
    }
    public static boolean setLogEnabled(InitSDKConfig config, boolean logEnabled) {
        config.logEnabled = logEnabled;
        return config.logEnabled;
    }
    public static DeniedUpDeviceInfo setDeniedUpDeviceInfo(InitSDKConfig config, DeniedUpDeviceInfo deniedUpDeviceInfo) {
        config.deniedUpDeviceInfo = deniedUpDeviceInfo;
        return config.deniedUpDeviceInfo;
    }
    public boolean isDebug() {
        return debug;
    }

    public static COaidProvider setOaidProvider(InitSDKConfig config, COaidProvider oaidProvider) {
        config.oaidProvider = oaidProvider;
        return config.oaidProvider;
    }
    /**
     * Instance setter for the same field as the static setDeniedUpDeviceInfo helper; both
     * overwrite any earlier value, including with null.
     */
    public void setDeniedUpDeviceInfo(DeniedUpDeviceInfo deniedUpDeviceInfo) {
        this.deniedUpDeviceInfo = deniedUpDeviceInfo;
    }
}
