/*
 * Screen that offers a document viewer: its install button opens the store listing for the viewer
 * and closes the screen. The storage-permission-gated install() toggles a plugin download. The
 * first call starts and binds DownLoadPluginService, and once it connects the binder gets the
 * progress callback and starts. Progress values move the bar and go through a Handler to the
 * percentage text, while a "finish" result closes the screen. The second call cancels, resets and
 * finishes. onDestroy unbinds and stops the service only if the download was canceled.
 */
package com.fenlario.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenlario.common.ui.widget.TitleBar;
import com.fenlario.service.DownLoadPluginService;
import com.valvanor.tiananyungu.CCApplicationDelegate;
import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.utils.PermissionHelper;

import pub.devrel.easypermissions.AfterPermissionGranted;

public class PluginInstallActivity extends BaseActivity {

    public static interface ICallbackResult {
        void onResult(Object object);
    }

    private CCApplicationDelegate appDelegate;
    private TextView currentPosText;
    private ProgressBar mProgressBar;
    private View progressLayout;
    private TextView installView;

    /**
     * True means the next install() starts a download; false means the next call cancels it.
     */
    private boolean readyToInstall = true;

    private DownLoadPluginService.DownloadBinder downloadBinder;

    ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName component) {
            // Clearing the flag stops onDestroy from unbinding a connection that is already gone.
            bound = false;
        }

        @Override
        public void onServiceConnected(ComponentName component,
                                       IBinder binder) {
            downloadBinder = (DownLoadPluginService.DownloadBinder) binder;
            bound = true;
            // The callback is set before start() so that progress from the first step reaches this
            // screen.
            downloadBinder.setCallback(callbackResult);
            downloadBinder.start();
            progressLayout.setVisibility(View.VISIBLE);
        }
    };

    private ICallbackResult callbackResult = new ICallbackResult() {
        @Override
        public void onResult(final Object result) {
            // The result is either the string "finish" or an Integer percentage; any other type
            // would fail the cast below.
            if ("finish".equals(result)) {
                finish();
            } else {
                int pos = (Integer) result;
                mProgressBar.setProgress(pos);
                // The percentage travels as msg.what, for example 42 shows as "当前进度 ： 42%".
                mHandler.sendEmptyMessage(pos);
            }
        }
    };

    /**
     * The no-argument Handler uses the looper of the thread that builds the activity.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            currentPosText.setText("当前进度 ： " + msg.what + "%");
        }
    };

    private boolean bound;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.office_plugin_layout);

        appDelegate = CCApplicationDelegate.getInstance();
        currentPosText = (TextView) findViewById(R.id.currentPos);
        mProgressBar = (ProgressBar) findViewById(R.id.progressbar1);

        TitleBar topBar = (TitleBar) findViewById(R.id.bar);
        topBar.getLeftBtn().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView descirptionView = (TextView) findViewById(R.id.tv_description);
        TextView titleView = (TextView) findViewById(R.id.wps_name_view);
        titleView.setText("推荐安装WPS查看该文档");
        descirptionView.setText("安装WPS APP后，即可阅读各种格式的文档，并提供符合原文排版的阅读体验");
        progressLayout = findViewById(R.id.layout_progressbar);
        installView = (TextView) findViewById(R.id.wps_install_view);
        installView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent goToMarket = new Intent(Intent.ACTION_VIEW);
                // Opens the viewer's store page through a market URI, then closes this screen.
                goToMarket.setData(Uri.parse("market://details?id=cn.wps.moffice_eng"));
                startActivity(goToMarket);
                finish();
            }
        });
    }

    @Override
    protected String getRationaleMessage(int reqCode) {
        // Shown in the app-settings dialog when storage permission is permanently denied.
        return getString(R.string.sdcard_rc);
    }

    private static final int RC_SDCARD = 191;
    @AfterPermissionGranted(RC_SDCARD)
    public void install() {

        if (PermissionHelper.hasStoragePermission(this)) {
            if (readyToInstall) {
                Intent serviceIntent = new Intent(this,
                        DownLoadPluginService.class);
                appDelegate.setDownload(true);
                // Starting the service before binding keeps it running after unbindService, so the
                // download survives this screen.
                startService(serviceIntent);
                bindService(serviceIntent, serviceConnection,
                        Context.BIND_AUTO_CREATE);
                installView.setText(R.string.cancle);
                readyToInstall = false;
            } else {
                // Uses the binder stored by onServiceConnected to cancel and reset before closing.
                downloadBinder.cancel();
                downloadBinder.resetDownloadState();
                progressLayout.setVisibility(View.GONE);
                readyToInstall = true;
                finish();
            }
        }else{
            PermissionHelper.requestStoragePermission(this, RC_SDCARD);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (bound) {
            unbindService(serviceConnection);
        }
        // The service is stopped only when the download was canceled; otherwise it keeps running
        // after this screen is destroyed.
        if (downloadBinder != null && (downloadBinder.isCanceled())) {
            Intent serviceIntent = new Intent(this,
                    DownLoadPluginService.class);
            stopService(serviceIntent);
        }
    }

}
