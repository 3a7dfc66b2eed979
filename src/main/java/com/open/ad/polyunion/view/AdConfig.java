/*
 * Shared integer and string constants for the ad SDK: network types, ad and request types, load
 * status, retry, refresh and cache settings, option and channel values, error codes, and SDK file
 * and directory names. The class holds constants only and has no behaviour. AdRequestConfig takes
 * its default adType and sourceType from here.
 */
package com.open.ad.polyunion.view;

public class AdConfig {
    //网络类型
    public static final int NETWORK_TYPE_WIFI = 1;
    public static final int NETWORK_TYPE_2G = 3;
    public static final int NETWORK_TYPE_3G = 4;
    public static final int NETWORK_TYPE_4G = 5;

    public static final int AD_TYPE_SPLASH = 1;
    public static final int AD_TYPE_INTERSTITIAL = 2;
    public static final int AD_TYPE_NATIVE = 3;
    public static final int PLAY_WIFI = 1;
    public static final int PLAY_ALWAYS = 2;
    /**
     * The two directory names start with a slash and the config file name does not.
     */
    public static final String SDK_DIR = "/adkit.sdk";
    public static final String SPLASH_CACHE_DIR = "/.adkit.ota.splashad";
    public static final String CONFIG_FILE_NAME = "adkit.config";

    public static final int REQUEST_TYPE_SPLASH = 1;
    public static final int REQUEST_TYPE_BANNER = 2;
    public static final int REQUEST_TYPE_FEED = 3;
    public static final int REQUEST_TYPE_REWARD = 4;
    public static final int REQUEST_TYPE_FULLSCREEN = 5;
    public static final int REQUEST_TYPE_DRAW = 6;

    public static final int ERROR_UNKNOWN = -1;

    /**
     * The STATUS_ values run from 0 to 3: none, loading, loaded, failed.
     */
    public static final int STATUS_NONE = 0;
    public static final int STATUS_LOADING = 1;
    public static final int STATUS_LOADED = 2;
    public static final int STATUS_FAILED = 3;

    public static final int MAX_RETRY_COUNT = 10;
    public static final int RETRY_DELAY_CODE = 11;
    public static final int MIN_REFRESH_SECONDS = 30;
    public static final int LOAD_TIMEOUT_CODE = 31;

    public static final int CACHE_MODE_MEMORY = 32;
    public static final int CACHE_MODE_DISK = 33;
    public static final int CACHE_MODE_BOTH = 34;
    /**
     * Five consecutive stamp values; AdRequestConfig uses the second one as its default adType.
     */
    public static final int VERSION_STAMP_20151018 = 20151018;
    public static final int VERSION_STAMP_20151019 = 20151019;
    public static final int VERSION_STAMP_20151020 = 20151020;
    public static final int VERSION_STAMP_20151021 = 20151021;
    public static final int VERSION_STAMP_20151022 = 20151022;
    /**
     * Zero. AdRequestConfig uses it as the default sourceType, and withSourceType accepts it even
     * though it lies outside the 30 to 120 range.
     */
    public static final int OPTION_OFF = 0;
    public static final int CHANNEL_21 = 21;
    public static final int CHANNEL_22 = 22;


    public static final int ERROR_CODE_110 = 110;
    public static final int ERROR_CODE_113 = 113;
    public static final int ERROR_CODE_105 = 105;
    public static final int ERROR_CODE_100 = 100;
    public static final int ERROR_CODE_101 = 101;
    public static final int ERROR_CODE_102 = 102;
    public static final int ERROR_CODE_103 = 103;
    public static final int ERROR_CODE_104 = 104;
    /**
     * Has the same value as ERROR_CODE_104, so the two cannot both be case labels in one switch,
     * and a code of 104 cannot tell them apart.
     */
    public static final int ERROR_CODE_104_ALT = 104;

    /**
     * Begins with '&', so it only forms a valid parameter when appended to a URL that already has
     * a query string.
     */
    public static final String HC_QUERY_SUFFIX = "&ishc=1";
}
