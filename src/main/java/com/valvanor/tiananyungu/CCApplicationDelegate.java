/*
 * Sets up process-wide state when the app starts and keeps it in static fields: the instance
 * itself, a thread pool, an HTTP client, and flags other screens read. Consent-dependent start-up
 * sits in init(), which onCreate runs only once the agreement is stored. An inner lifecycle
 * callback records which activities are started and which one is resumed, and this backs the
 * foreground and top-activity checks.
 */
package com.valvanor.tiananyungu;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.baidu.idl.face.platform.LivenessTypeEnum;
import com.fenlario.Global;
import com.fenlario.common.entity.ImageInfo;
import com.fenlario.common.httpapi.HttpApi;
import com.open.ad.polyunion.newedition.contract.DeniedUpDeviceInfo;
import com.open.ad.polyunion.newedition.contract.InitSDKListener;
import com.open.ad.polyunion.view.AdView;
import com.open.ad.polyunion.view.InitSDKConfig;
import com.fenlario.common.utils.PrefHelper;
import com.fenlario.common.utils.SmileyAtReplyParser;
import com.valvanor.tiananyungu.utils.PrefUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import org.greenrobot.eventbus.EventBus;
import timber.log.Timber;

/**
 * The application: shares one thread pool and one OkHttp client with the API classes, keeps the
 * session's static state (images picked for a post, address-book load state) and knows which
 * activities are running.
 */
public class CCApplicationDelegate extends Application {

    /**
     * Action of the broadcast sent by finishAllActivity.
     */
    public static final String FINISH_ACTIVITY_ACTION = "com.valvanor.tiananyungu.FINISH_ACTIVITY";

    /**
     * Set at the start of onCreate; getInstance and getAppContext return null before that.
     */
    public static CCApplicationDelegate mApplication;
    public static ExecutorService mThreadPool;
    public static OkHttpClient mHttpClient;

    /** Images picked for the post being written, by id; "_id" holds the "add more" cell. */
    public static LinkedHashMap<String, ImageInfo> mImageMap = new LinkedHashMap<>();
    /** How many images are picked. */
    public static int count = 0;
    /** State of the office address book load (2: must reload). */
    public static int mAddressLoadState = 0;
    /** Whether the ad SDK came up; the splash shows an ad only then. */
    public static boolean adInitIsSuccess = false;

    /** The face check's liveness actions for the current attempt. */
    public final List<LivenessTypeEnum> livenessList = new ArrayList<>();

    /**
     * Activities between onStart and onStop; non-empty means the app has a visible screen.
     */
    private final List<Activity> startedActivities = new ArrayList<>();
    /**
     * The activity between onResume and onPause, or null while none is.
     */
    private Activity resumedActivity;
    private boolean download;

    public static CCApplicationDelegate getInstance() {
        return mApplication;
    }

    public static Context getAppContext() {
        return mApplication;
    }

    public HttpApi getHttpApi() {
        return HttpApi.getInstance(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mApplication = this;
        // A cached pool creates threads on demand and reuses idle ones, with no upper bound on
        // their number.
        mThreadPool = Executors.newCachedThreadPool();
        // Connecting may take 15 seconds and each read or write 20 before a call fails.
        mHttpClient = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
                .build();
        // Registered before any activity can start, so the tracker sees every one.
        registerActivityLifecycleCallbacks(new ActivityTracker());
        Global.loadPreferences(this);
        SmileyAtReplyParser.init(this); // share and reply text draws its smileys with this context
        // The rest waits for the privacy agreement: the splash screen calls init() once it is
        // accepted.
        if (PrefUtil.isAgreement()) {
            init();
        }
    }

    /** Start-up that needs the user's consent. */
    public static void init() {
        // Planting only when no tree exists keeps repeated init() calls from logging every line
        // twice.
        if (Timber.treeCount() == 0) {
            Timber.plant(new Timber.DebugTree());
        }
        // The splash waits for the sticky "AD_INIT_TAG", sent whether the ad SDK starts or not.
        InitSDKConfig config = new InitSDKConfig.Builder()
                .setAppId("YOUR_AD_APP_ID")
                .setDeniedUpDeviceInfo(new DeniedUpDeviceInfo() {
                })
                .build();
        // Relies on mApplication, so init() must follow onCreate.
        AdView.initSDK(mApplication, config, new InitSDKListener() {
            @Override
            public void onInitSuccess() {
                adInitIsSuccess = true;
                // Sticky, so a subscriber that registers after the callback still receives it.
                EventBus.getDefault().postSticky("AD_INIT_TAG");
            }

            @Override
            public void onInitFailed() {
                // The same event follows failure, leaving adInitIsSuccess false.
                EventBus.getDefault().postSticky("AD_INIT_TAG");
            }
        });
    }

    /** Ends the session: the stored login, the tokens and the current user's data. */
    public void loginOut(Context context) {
        // A null context falls back to the application.
        Context ctx = context != null ? context : this;
        PrefUtil.clear();
        PrefHelper.clear(ctx);
        Global.clearCurrentData();
        // Preferences are loaded again only after every store is cleared, so Global starts from
        // the cleared values.
        Global.loadPreferences(ctx);
    }

    /** Every running screen finishes (BaseActivity listens for this broadcast). */
    public static void finishAllActivity() {
        Intent intent = new Intent(FINISH_ACTIVITY_ACTION);
        // Limiting the broadcast to this package keeps other apps from receiving it.
        intent.setPackage(mApplication.getPackageName());
        mApplication.sendBroadcast(intent);
    }

    /** Whether the screen in front is the activity of that class name. */
    public static boolean isTopActivity(Context context, String className) {
        // Compares the full class name of the resumed activity; with none resumed, e.g. between
        // screens, the answer is false.
        Activity top = mApplication.resumedActivity;
        return top != null && top.getClass().getName().equals(className);
    }

    public static boolean isAppRunningForeground(Context context) {
        return !mApplication.startedActivities.isEmpty();
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        // A failed lookup gives 0 here and an empty name below.
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? "" : info.versionName;
    }

    /** The id the version check asks the server about. */
    public static String getApplicationIdName(Context context) {
        return context.getPackageName();
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            Timber.e(e);
            return null;
        }
    }

    /** Set while the plug-in download service is fetching a package. */
    public void setDownload(boolean download) {
        this.download = download;
    }

    private class ActivityTracker implements ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
            // Added on start and removed on stop, so the list holds only visible activities.
            startedActivities.add(activity);
        }

        @Override
        public void onActivityResumed(Activity activity) {
            resumedActivity = activity;
        }

        @Override
        public void onActivityPaused(Activity activity) {
            // Clears only when the recorded activity pauses, so a pause of another activity cannot
            // wipe the one in front.
            if (resumedActivity == activity) {
                resumedActivity = null;
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            startedActivities.remove(activity);
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
