/*
 * Holds the app's fixed folders and tags, plus mutable static fields through which screens hand
 * values to each other while the app runs. ACTIVITY_SHARE_URL reads the saved API base only once,
 * when the class is first loaded, so a base saved later is not seen until the process starts
 * again. An activity link is that base, then "frontH5/index.html#/activity/detail-hd?id=", then
 * the id. TOPIC_PATTERN needs at least one character between two # signs: "#a#b" yields "#a#", and
 * "##" yields nothing.
 */
package com.valvanor.tiananyungu;

import android.os.Environment;

import com.valvanor.tiananyungu.utils.PrefUtil;

import java.io.File;
import java.util.regex.Pattern;

/**
 * App-wide constants (folders, the app tag sent as ccapp_id) and a few values the screens share
 * while the app runs.
 */
public class Constants {

    /** Sent as the ccapp_id header and parameter and appended to the web views' user agent. */
    public static final String appIdVersionTag = "ccplus_android";
    public static final String USER_AGENT_SUFFIX = appIdVersionTag;

    /**
     * Every folder below starts from this path, which ends with a separator. With storage at S,
     * this is S/ccplus/ and imageDir becomes S/ccplus/images.
     */
    public static final String downloadDir = Environment.getExternalStorageDirectory().getPath() + File.separator + "ccplus" + File.separator;
    public static final String imageDir = downloadDir + "images";
    /**
     * Only tempDir ends with a separator, so a file name can be appended to it directly; the other
     * folders need one added first.
     */
    public static final String tempDir = downloadDir + "temp" + File.separator;
    public static final String CAPTURE_DIR = downloadDir + "capture";
    public static final String MEDIA_DIR = downloadDir + "media";
    /** Folder of cropped images. */
    public static final String CROP_DIR = downloadDir + "crop";

    /** Intent extra: whether the picker opens straight on the camera. */
    public static final String REQUEST_CAMERA = "request_camera";

    /** Shared link of an activity: the activity's id is appended. */
    public static final String ACTIVITY_SHARE_URL = PrefUtil.getString(PrefUtil.baseSmartiApiKey, "https://api.example/")
            + "frontH5/index.html#/activity/detail-hd?id=";

    /** Push client id received before the home screen could register it. */
    public static String pendingPushClientId;
    /** A page the park business screen asks the business list to show (0: none). */
    public static int pendingBusinessTab;
    /** 1 once the service tabs have loaded. */
    public static int loadState;
    /** Order indexes of the home tabs' service pages, from the index configuration. */
    public static int modeZero;
    public static int modeOne;
    public static int modeTwo;
    public static int modeThree;
    public static int modeFour;
    /** WeChat Pay partner id and key handed over by the web page. */
    public static String wxPayPartnerId;
    /**
     * PayActivity reads both WeChat values when it builds and signs a payment request; they stay
     * null until the web page hands them over.
     */
    public static String wxPayPartnerKey;

    /**
     * True when a mobile number is on record; it is the negation of PrefUtil.isMobileMissing.
     */
    public static boolean hasUserMobile() {
        return !PrefUtil.isMobileMissing();
    }

    /** Topic names in a post: #name#. */
    public static final Pattern TOPIC_PATTERN = Pattern.compile("#[^#]+#");
}
