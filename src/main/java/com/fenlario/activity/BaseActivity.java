/*
 * Base screen that the app's activities extend. At creation it registers a broadcast receiver that
 * closes the screen when the application's finish action is broadcast, and it checks the network
 * type. While the screen is in the foreground it reports page start and end to the analytics agent
 * under the subclass's simple name. It keeps one lazily created progress dialog and sends runtime
 * permission results to EasyPermissions. When a permission is permanently denied, it shows the
 * app-settings dialog with a rationale that subclasses can override.
 */
package com.fenlario.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.umeng.analytics.MobclickAgent;
import com.valvanor.tiananyungu.CCApplicationDelegate;
import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.utils.CommonUtils;

import java.util.List;
import java.util.concurrent.Executor;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

import timber.log.Timber;

public class BaseActivity  extends AppCompatActivity implements EasyPermissions.PermissionCallbacks {
    /**
     * Read from the application delegate's static field when the activity is built, so each
     * instance holds whatever executor the delegate held at that moment.
     */
    public Executor mThreadPool;
    /**
     * Created lazily by getmProgressDialog or showProgressDialog and set back to null only by
     * dismissProgressDialog, and only when the dialog was showing.
     */
    private ProgressDialog progressDialog;

    /**
     * 关闭页面的广播接收器
     */

    FinishSelfReceiver finishSelfReceiver;

    /**
     * Inner class, so finish() closes the enclosing activity; registered in onCreate and
     * unregistered in onDestroy.
     */
    class FinishSelfReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            // The filter lists only this action, so the check just guards against any other intent
            // reaching the receiver.
            if (CCApplicationDelegate.FINISH_ACTIVITY_ACTION.equals(intent.getAction())) {
                Timber.i("FinishSelfReceiver in " + getClassName() + ">finish()");
                finish();// 退出

            }
        }

    }

    public BaseActivity() {
        // The delegate instance is requested first and its return value is discarded; the executor
        // then comes from the delegate's static field.
        CCApplicationDelegate.getInstance();
        mThreadPool = CCApplicationDelegate.mThreadPool;

    }

    /**
     * @see android.app.Activity#onCreate(Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerFinishReceiver();
        CommonUtils.getNetworkType(this);


    }

    /**
     * @param listView 覆盖系统空body效果
     */
    protected void setEmptyLoadingView(ListView listView) {
        // A null list is ignored, and no view is added.
        if (listView == null) {
            return;
        }
        ViewGroup parent = (ViewGroup) listView.getParent();
        // Inflating with a null root drops the layout's own root parameters, so full-size,
        // centered parameters are set by hand below.
        View mDataEmptyView = getLayoutInflater().inflate(R.layout.load_data_layout, null);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        mDataEmptyView.setLayoutParams(layoutParams);
        // Starts hidden; once set as the list's empty view, ListView shows it only while the
        // adapter has no items.
        mDataEmptyView.setVisibility(View.GONE);
        parent.addView(mDataEmptyView);
        listView.setEmptyView(mDataEmptyView);
    }


    /**
     * Builds the dialog with the default loading text if none exists, but does not show it.
     */
    public ProgressDialog getmProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCancelable(true);
            progressDialog.setMessage(getResources().getString(R.string.loading));
        }
        return progressDialog;
    }

    protected void showProgressDialog(int resId) {
        // The resId is used only when a new dialog is created; an existing dialog keeps the
        // message it already has.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCancelable(true);
            progressDialog.setMessage(getResources().getString(resId));
        }
        progressDialog.show();
    }

    protected void dismissProgressDialog() {
        // A dialog that exists but is not showing stays cached, so a later show reuses it.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }


    protected void openSystemSettings() {
        Intent intent;
        // Above API 10 the generic settings action is used; older releases address the settings
        // component directly.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
            intent = new Intent(Settings.ACTION_SETTINGS);
        } else {
            intent = new Intent();
            ComponentName comp = new ComponentName("com.android.settings","com.android.settings.Settings");
            intent.setComponent(comp);
            intent.setAction("android.intent.action.VIEW");
        }
        startActivity(intent);
        overridePendingTransition(R.anim.push_right_in,R.anim.push_left_out);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The page name is the runtime subclass's simple name, for example
        // "PluginInstallActivity"; onPause closes the same page with onPageEnd.
        MobclickAgent.onPageStart(getClass().getSimpleName());
        MobclickAgent.onResume(this);


    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        MobclickAgent.onPause(this);



    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null only if onCreate did not reach registration; unregistering here keeps the receiver
        // from outliving the activity.
        if (finishSelfReceiver != null) {
            unregisterReceiver(finishSelfReceiver);
        }
        dismissProgressDialog();
    }

    @Override
    public void onRequestPermissionsResult(int reqCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(reqCode, permissions, grantResults);
        // Lets EasyPermissions dispatch to onPermissionsGranted or onPermissionsDenied and to any
        // @AfterPermissionGranted method with the matching request code.
        EasyPermissions.onRequestPermissionsResult(reqCode, permissions, grantResults, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onPermissionsGranted(int reqCode, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int reqCode, List<String> perms) {

        // A normal denial does nothing; only a "don't ask again" denial sends the user to the app
        // settings screen.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this)
                    .setTitle("应用权限")
                    .setRationale(getRationaleMessage(reqCode))
                    .build()
                    .show();
        }
    }

    /**
     * Override point for a rationale tied to a request code; the default ignores reqCode.
     */
    protected String getRationaleMessage(int reqCode){
        return getString(R.string.rationale_ask_again_cn);
    }

    private void registerFinishReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(CCApplicationDelegate.FINISH_ACTIVITY_ACTION);
        finishSelfReceiver = new FinishSelfReceiver();
        registerReceiver(finishSelfReceiver, intentFilter);
    }

    public String getClassName() {
        return this.getClass().getName();
    }
}
