/*
 * Base screen for the app's activities, built on the skin library's activity and receiving
 * EasyPermissions callbacks. onCreate locks portrait, optionally makes the status bar translucent,
 * and registers two broadcast receivers that onDestroy unregisters. It also applies the saved
 * language, shifts the decor view below a screen notch on the default skin, and pins the font
 * scale to 1. A language broadcast makes open instances reapply the locale and rebuild themselves.
 * One progress dialog lives in a static field, so all instances share it, and stopping or
 * destroying any of them dismisses it.
 */
package com.valvanor.tiananyungu.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.umeng.analytics.MobclickAgent;
import com.valvanor.tiananyungu.CCApplicationDelegate;
import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.utils.BangsUtil;
import com.valvanor.tiananyungu.utils.CommonUtils;
import com.valvanor.tiananyungu.utils.DialogUtil;
import com.valvanor.tiananyungu.utils.PrefUtil;
import com.valvanor.tiananyungu.utils.StatusBarUtil;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Locale;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

import solid.ren.skinlibrary.SkinConfig;
import solid.ren.skinlibrary.base.SkinBaseActivity;

import timber.log.Timber;

public class BaseActivity extends SkinBaseActivity implements EasyPermissions.PermissionCallbacks {
    /**
     * Request codes passed with permission requests so the permission callbacks can tell the
     * requests apart; getRationaleMessage receives them.
     */
    public static final int SDCARD_RC = 191;
    public static final int CAMERA_RC = 192;
    public static final int LOCATION_RC = 193;
    public static final int CALLPHONE_RC = 194;
    protected static final int CONTACTS_RC = 195;
    public static final int PERMISSION_SUM = 196;

    protected boolean isNetWorkConnected;
    LanguageReceiver mLanguageReceiver;
    FinishSelfReceiver mFinishSelfReceiver;
    /**
     * Static, so one dialog is shared by all BaseActivity instances; it is bound to whichever
     * activity first calls showProgress and is cleared by dismissProgress.
     */
    protected static DialogUtil mDialog;
    /**
     * The same string is matched by LanguageReceiver; it is not final, so any reassignment has to
     * happen before register builds its filter.
     */
    protected static String CHANGE_LANGUAGE_ACTION = "change_language";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // android 8.0+ 锁定竖屏，可能抛异常，忽略
        if(android.os.Build.VERSION.SDK_INT >=android.os.Build.VERSION_CODES.O){

            try {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } catch (Exception e) {

            }

        }
        super.onCreate(savedInstanceState);

        // Subclasses return false from getTransparentFlag to keep an opaque status bar, as
        // BaseListActivity does.
        if (getTransparentFlag()) {
            StatusBarUtil.setTranslucentStatus(this);
        }
        // Receivers are registered here and unregistered in onDestroy, once per instance.
        register();
        // Shown subclasses call super.onCreate before setContentView, so their layouts inflate
        // with the saved locale already applied.
        changeLanguage();
        // init network type
        CommonUtils.getNetworkType(this);
        // Notch margins are applied only with the default skin; with any other skin the decor view
        // is left unchanged.
        if (SkinConfig.isDefaultSkin(this)) {
            setScreenAdapter();
        }
        Resources res = getResources();
        Configuration config = res.getConfiguration();
        // This reuses the Configuration that changeLanguage already updated, so the chosen locale
        // and the fixed font scale end up in the resources together.
        config.fontScale=1;//1 rep that the font size don't change
        res.updateConfiguration( config, res.getDisplayMetrics() );
    }

    /**
     * Only on API levels above 23, replaces the current densityDpi with the display's initial
     * density from getDefaultDisplayDensity.
     */
    public static void setDefaultDisplay(Context context) {
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.M) {
            Configuration configuration = context.getResources().getConfiguration();
            configuration.densityDpi = getDefaultDisplayDensity();
            context.getResources().updateConfiguration(configuration, context.getResources().getDisplayMetrics());
        }
    }

    /**
     * Uses reflection to reach the window manager service and ask it for the initial density of
     * the default display. Any failure along the way is printed, and the method then returns -1.
     */
    public static int getDefaultDisplayDensity() {
        try {
            Class clazz = Class.forName("android.view.WindowManagerGlobal");
            Method method = clazz.getMethod("getWindowManagerService");
            method.setAccessible(true);
            // getWindowManagerService is looked up as a static method, so the receiver argument
            // passed to invoke is ignored.
            Object iwm = method.invoke(clazz);
            Method getInitialDisplayDensityMethod = iwm.getClass().getMethod("getInitialDisplayDensity", int.class);
            getInitialDisplayDensityMethod.setAccessible(true);
            return (Integer) getInitialDisplayDensityMethod.invoke(iwm, Display.DEFAULT_DISPLAY);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }
    /**
     * Pushes the decor view down by one third of the notch or status-bar height. Vendor-specific
     * notch checks are tried in order, with the generic display-cutout check as the fallback. Only
     * the first match applies, and a screen without a notch is left alone. The left, right and
     * bottom values come from the view's current padding. Example: a status bar of 72 px gives a
     * top margin of 24.
     */
    public void setScreenAdapter() {
        Window window = getWindow();
        View decorView = window.getDecorView();
        if (BangsUtil.hasHuaweiNotch(this)) {
            BangsUtil.addHuaweiNotchFlag(window);
            // Index 1 of the returned size is taken as the notch height, so the top margin is
            // size[1]/3.
            int[] size = BangsUtil.getHuaweiNotchSize(this);
            this.setMargins(decorView,
                    decorView.getPaddingLeft(),
                    size[1]/3,
                    decorView.getPaddingRight(),
                    decorView.getPaddingBottom());
            Log.e("screen","huawei"+size[1]/3);
        } else if (BangsUtil.hasOppoNotch(this)) {
            this.setMargins(decorView,
                    decorView.getPaddingLeft(),
                    BangsUtil.getActivityStatusBarHeight(this)/3,
                    decorView.getPaddingRight(),
                    decorView.getPaddingBottom());
            Log.e("screen","oppo"+ BangsUtil.getActivityStatusBarHeight(this));

        } else if (BangsUtil.hasVivoNotch(this)) {
            this.setMargins(decorView,
                    decorView.getPaddingLeft(),
                    BangsUtil.getActivityStatusBarHeight(this)/3,
                    decorView.getPaddingRight(),
                    decorView.getPaddingBottom());
            Log.e("screen","vivo"+ BangsUtil.getActivityStatusBarHeight(this));

        } else if (1 == BangsUtil.getXiaomiSystemProperty("", this)) {
            this.setMargins(decorView,
                    decorView.getPaddingLeft(),
                    BangsUtil.getActivityStatusBarHeight(this)/3,
                    decorView.getPaddingRight(),
                    decorView.getPaddingBottom());
            Log.e("screen","xiaomi"+ BangsUtil.getActivityStatusBarHeight(this));

        }else {
            if (BangsUtil.hasDisplayCutout(window)) {
                this.setMargins(decorView,
                        decorView.getPaddingLeft(),
                        BangsUtil.getActivityStatusBarHeight(this)/3,
                        decorView.getPaddingRight(),
                        decorView.getPaddingBottom());
                Log.e("screen","phone"+ BangsUtil.getActivityStatusBarHeight(this));

            }
        }
    }
    public void cancelScreenAdapter() {
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
    }

    /**
     * Does nothing when the view's layout params are not MarginLayoutParams. Otherwise it sets all
     * four margins and requests a new layout so they take effect.
     */
    public static void setMargins(View v, int l, int t, int r, int b) {

        if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {

            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();

            p.setMargins(l, t, r, b);
            v.requestLayout();
        }
    }

    /**
     * A saved code such as "en" becomes new Locale("en"). An empty or null code falls back to
     * Locale.getDefault(). Either way the locale is written into the resources' shared
     * configuration.
     */
    public void changeLanguage() {
        String language = PrefUtil.getLanguageCode();
        Locale myLocale;
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        if (!TextUtils.isEmpty(language)) {
            myLocale = new Locale(language);
            conf.locale = myLocale;
            res.updateConfiguration(conf, dm);
        } else {
            myLocale = Locale.getDefault();
            conf.locale = myLocale;
            res.updateConfiguration(conf, dm);
        }
    }


    /**
     * Each receiver gets its own single-action filter, and the references are kept so onDestroy
     * can unregister them.
     */
    private void register() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(CHANGE_LANGUAGE_ACTION);
        mLanguageReceiver = new LanguageReceiver();
        this.registerReceiver(mLanguageReceiver, filter);
        IntentFilter filter1 = new IntentFilter();
        filter1.addAction(CCApplicationDelegate.FINISH_ACTIVITY_ACTION);
        mFinishSelfReceiver = new FinishSelfReceiver();
        this.registerReceiver(mFinishSelfReceiver, filter1);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // These start and resume calls pair with the end and pause calls in onPause. They are
        // keyed by the simple class name, so each subclass is tracked as its own page.
        MobclickAgent.onPageStart(this.getClass().getSimpleName()); //统计页面
        MobclickAgent.onResume(this);          //统计时长


    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getSimpleName()); //统计页面
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Because the dialog is shared, a progress dialog shown by this or any other instance is
        // closed when this activity stops.
        dismissProgress();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The null checks cover an instance whose onCreate never reached register.
        if (mLanguageReceiver != null) {
            unregisterReceiver(mLanguageReceiver);
        }
        if (mFinishSelfReceiver != null) {
            unregisterReceiver(mFinishSelfReceiver);
        }
        dismissProgress();
    }

    /**
     * All three overloads first create the shared dialog bound to this activity if none exists.
     * They differ only in the message they pass: a string resource, a string, or a string with a
     * cancelable flag.
     */
    public void showProgress(int res) {
        if (mDialog == null) {
            mDialog = new DialogUtil(this);
        }
        mDialog.showProgressDialog(res);
    }

    public void showProgress(String msg) {
        if (mDialog == null) {
            mDialog = new DialogUtil(this);
        }
        mDialog.showProgressDialog(msg);
    }

    public void showProgress(String msg, boolean cancelable) {
        if (mDialog == null) {
            mDialog = new DialogUtil(this);
        }
        mDialog.showProgressDialogMessage(msg, cancelable);
    }

    /**
     * Nulling the field after dismissal makes the next showProgress create a fresh dialog tied to
     * the calling activity.
     */
    public void dismissProgress() {
        if (mDialog != null) {
            mDialog.dismissProgressDialog();
            mDialog = null;
        }
    }

    public String getClassName() {
        return this.getClass().getName();
    }

    /**
     * Returns the launching intent's data URI, or null when there is no intent or the intent
     * carries no data.
     */
    public Uri getImageData() {
        if (getIntent() != null && getIntent().getData() != null) {
            return getIntent().getData();
        }
        return null;
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    // EasyPermissions 连续申请权限
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions sorts the results and calls back onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {

        // The settings dialog appears only when at least one of the denied permissions was
        // permanently denied; a plain denial does nothing here.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog
                    .Builder(this)
                    .setTitle("应用权限")
                    .setRationale(getRationaleMessage(requestCode))
                    .build()
                    .show();
        }

    }

    /**
     * Every request code gets the same rationale text here; an override can vary the text by
     * requestCode.
     */
    protected String getRationaleMessage(int requestCode) {
        return getString(R.string.rationale_ask_again_cn);
    }

    /**
     * Every registered instance receives the broadcast, so each open screen reapplies the
     * language. LanguageActivity is skipped, and it is recognised by comparing class names.
     */
    class LanguageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (CHANGE_LANGUAGE_ACTION.equals(action)) {
                if (LanguageActivity.class.getName().equals(getClassName())) {
                    Timber.i("LanguageActivity 不进行设置");
                    return;
                }

                Timber.i("LanguageReceiver in " + getClassName() + ">changeLanguage()");
                changeLanguage();
                // recreate runs onCreate again, which calls changeLanguage and inflates the layout
                // anew. Below API 11 the screen is instead finished and restarted by class name,
                // with a new intent that carries none of the original extras.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    // 触发 actvity.onCreate
                    Timber.i("LanguageReceiver in " + getClassName() + ">recreate()");
                    recreate();
                } else {
                    // recreate() 不支持时，就先 finish() 再 start()
                    finish();
                    Intent intent1 = new Intent();
                    intent1.setClassName(CCApplicationDelegate.getAppContext().getPackageName(), getClassName());
                    startActivity(intent1);
                }
            }
        }
    }

    /**
     * Every BaseActivity registers this receiver, so one broadcast of the finish action closes all
     * open instances.
     */
    class FinishSelfReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (CCApplicationDelegate.FINISH_ACTIVITY_ACTION.equals(action)) {
                Timber.i("FinishSelfReceiver in " + getClassName() + ">finish()");
                finish();
            }
        }
    }

    /**
     * 是否在 onCreate 中设置透明状态栏
     */
    protected boolean getTransparentFlag() {
        return true;
    }

}
