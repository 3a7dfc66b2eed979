/*
 * Settings screen that routes every tap on its rows to navigation, cache clearing, logout,
 * switching between two home layouts, or an app update check. The update path runs checkAppUpdate,
 * then showUpdateDialog, then requestSDCardPerm, then mFileLoader, which finishes in
 * onLoadComplete. showUpdateDialog fills the shared fields updateEntity, updateDialog, progressBar
 * and progressText, and onCreateView creates mFileLoader; both must happen before a download can
 * start. Cache clearing runs on the application thread pool and posts its outcome back through
 * handler as what 1 or -1. The draft badge is filled on a background task through initData2.
 */
package com.valvanor.tiananyungu.ui.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.igexin.sdk.PushManager;
import com.fenlario.common.ui.customview.ActionManager;
import com.fenlario.common.utils.FileLoader;
import com.fenlario.common.utils.FileUtil;
import com.fenlario.common.utils.HttpFileLoader;
import com.valvanor.tiananyungu.CCApplicationDelegate;
import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.api.CCPlusAPI;
import com.valvanor.tiananyungu.api.DataApi;
import com.valvanor.tiananyungu.api.http.HttpError;
import com.valvanor.tiananyungu.model.AppUpdate;
import com.valvanor.tiananyungu.model.IndexConfig;
import com.valvanor.tiananyungu.publish.PublishTopicDB;
import com.valvanor.tiananyungu.push.CPushReceiver;
import com.valvanor.tiananyungu.ui.LanguageActivity;
import com.valvanor.tiananyungu.ui.MainActivity;
import com.valvanor.tiananyungu.ui.WebActivity;
import com.valvanor.tiananyungu.ui.account.LoginActivity;
import com.valvanor.tiananyungu.ui.mine.AccountCancellationActivity;
import com.valvanor.tiananyungu.ui.mine.MessageActivity;
import com.valvanor.tiananyungu.ui.topic.DraftsActivity;
import com.valvanor.tiananyungu.uinew.MainFirstActivity;
import com.valvanor.tiananyungu.utils.AsyncTask;
import com.valvanor.tiananyungu.utils.CacheUtils;
import com.valvanor.tiananyungu.utils.LogCatUtil;
import com.valvanor.tiananyungu.utils.PermissionHelper;
import com.valvanor.tiananyungu.utils.PrefUtil;
import com.valvanor.tiananyungu.utils.ToActivity;
import com.valvanor.tiananyungu.utils.ToastUtil;
import com.valvanor.tiananyungu.widget.DebouncingClickListener;
import com.valvanor.tiananyungu.widget.RedDotView;

import java.io.File;
import java.util.Calendar;
import java.util.List;

import okhttp3.Response;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

import solid.ren.skinlibrary.loader.SkinManager;

import timber.log.Timber;

/**
 * Implements FileLoader.OnLoadCompleteListener so the download started in requestSDCardPerm ends
 * in onLoadComplete. Implements PermissionCallbacks so EasyPermissions can report the storage
 * request result.
 */
public class CCSettingFragment extends BaseDelayFragment
        implements
         FileLoader.OnLoadCompleteListener, EasyPermissions.PermissionCallbacks {
    @BindView(R.id.setting_message)
    TextView mMsgCtrl;
    @BindView(R.id.setting_about_cc_ll)
    LinearLayout mAboutCC;
    @BindView(R.id.setting_clear_cache)
    LinearLayout mClearCache;
    @BindView(R.id.setting_change_psw)
    TextView mChangePsw;
    @BindView(R.id.cc_loginout_btn)
    TextView mLoginOut;
    @BindView(R.id.setting_advice_cc)
    TextView mAdviceCC;
    @BindView(R.id.cache_size_tv)
    TextView mCacheSize;
    @BindView(R.id.setting_about_cc_version)
    TextView mCCVersionTv;
    @BindView(R.id.setting_draft_count)
    RedDotView mDraftBoxCount;
    @BindView(R.id.setting_draft_box)
    RelativeLayout mDraftLl;
    @BindView(R.id.tv_company)
    TextView tv_company;
    @BindView(R.id.setting_language_cc)
    TextView mLanguageTv;
    @BindView(R.id.setting_share_cc_ll)
    LinearLayout mShareCCTv;
    @BindView(R.id.change_new_old)
    TextView change_new_old;
    /**
     * Set to true when the draft box row is tapped, in the same step that turns the badge
     * background gray.
     */
    boolean draftBoxTapped;
    @BindView(R.id.image_update)
    ImageView image_update;

    @BindView(R.id.icp_tv)
    TextView icp_tv;

    @BindView(R.id.setting_push_message)
    TextView setting_push_message;


    @BindView(R.id.setting_account_cancellation)
    TextView mAccountCancellation;

    @BindView(R.id.userterm_tv)
    TextView userterm_tv;

    /**
     * Takes no arguments and puts nothing in a Bundle, so the fragment carries no start state.
     */
    public static CCSettingFragment newInstance10() {
        return new CCSettingFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_setting, container, false);
        // The @BindView fields stay null until this bind, so it must come before
        // bindClickListeners and before any view is touched.
        ButterKnife.bind(this, rootView);
        bindClickListeners();
        mDraftBoxCount.setBackgroundResource(R.drawable.cc_ic_unread_gray);
        // The cache size and version name share one try block. If either throws, the exception is
        // only printed, the affected labels keep their layout text, and the view is still
        // returned.
        try {
            mCacheSize.setText(CacheUtils.getTotalCacheSize());
            mCCVersionTv.setText(CCApplicationDelegate.getVersionName(getContext()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The loader is created and given this fragment as its listener before any update dialog
        // can exist. requestSDCardPerm calls it without a null check.
        mFileLoader = new HttpFileLoader();
        mFileLoader.setOnLoadCompleteListener(CCSettingFragment.this);
        // Passing false only reveals image_update when a newer version exists. The dialog appears
        // only from the share row, which passes true.
        checkAppUpdate(false);
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        tv_company.setText("星河示例集团 \n 版权所有 \u00A9" + " 2011-" + year);
        return rootView;
    }

    @Override
    public void initData2() {
        // The draft count loads here, in the delayed-init hook of BaseDelayFragment, and not in
        // onCreateView.
        loadDraftCount();
    }

    private void loadDraftCount() {
        // PublishTopicDB.countDrafts runs off the main thread on the shared application pool. The
        // init status is set to loading before the query and back to idle when the result reaches
        // the badge.
        new AsyncTask<Void, Void, Long>() {
            protected void onPreExecute() {
                super.onPreExecute();
                setInitStatus(InitStatus.loading);
            }

            @Override
            protected Long doInBackground(Void... params) {
                return loadCount(params);
            }

            protected Long loadCount(Void... params) {
                return PublishTopicDB.countDrafts();
            }

            @Override
            protected void onPostExecute(Long count) {
                onCountLoaded(count);
            }

            protected void onCountLoaded(Long count) {
                // onPostExecute hands off to this helper, so the super call is made here instead
                // of in the override.
                super.onPostExecute(count);
                mDraftBoxCount.setUnCheckNum(count);
                setInitStatus(InitStatus.idle);
            }
        }.executeOnExecutor(CCApplicationDelegate.getInstance().mThreadPool);
    }

    /**
     * Every clickable row shares the single debounced listener. A new row needs both a line here
     * and a matching case in doClick, or its taps do nothing.
     */
    private void bindClickListeners() {
        mMsgCtrl.setOnClickListener(clickListener);
        mAboutCC.setOnClickListener(clickListener);
        mClearCache.setOnClickListener(clickListener);
        mChangePsw.setOnClickListener(clickListener);
        mLoginOut.setOnClickListener(clickListener);
        mAdviceCC.setOnClickListener(clickListener);
        mDraftLl.setOnClickListener(clickListener);
        mLanguageTv.setOnClickListener(clickListener);
        mShareCCTv.setOnClickListener(clickListener);
        change_new_old.setOnClickListener(clickListener);
        userterm_tv.setOnClickListener(clickListener);
        icp_tv.setOnClickListener(clickListener);
        setting_push_message.setOnClickListener(clickListener);
        mAccountCancellation.setOnClickListener(clickListener);
    }

    /**
     * Check if the app is up to date, should popup the Dialog if have update
     */
    public void checkAppUpdate(final Boolean showDialog) {

        // The server answer arrives through the callback passed to DataApi.checkAppUpdate, with
        // the host activity as the last argument.
        DataApi.checkAppUpdate(new com.valvanor.tiananyungu.api.http.Callback<AppUpdate>() {
            @Override
            public void success(AppUpdate bean, Response response) {
                handleAppUpdate(bean, response);
            }

            private void handleAppUpdate(AppUpdate bean, Response response) {
                // When result is true, the whole bean is saved as JSON under "app_update_info",
                // even if no newer version turns out to be offered.
                if (bean != null && bean.result) {
                    PrefUtil.setString("app_update_info", bean.toJson());
                    if (bean.data != null && bean.data.entity != null) {
                        int curCode = CCApplicationDelegate.getVersionCode(CCApplicationDelegate.getAppContext());
                        // The server version string is read as an integer and compared with the
                        // installed version code. For example, installed 120 and server "125" show
                        // the dot (and the dialog when asked). Server "120" changes nothing.
                        int latestCode = Integer.valueOf(bean.data.entity.version);
                        if (latestCode > curCode) {
                            image_update.setVisibility(View.VISIBLE);
                            if (showDialog) {
                                showUpdateDialog(bean.data.entity, curCode);
                            }
                        }
                    }
                }
            }

            @Override
            public void failure(HttpError error) {
                // A failed check is only logged, with no toast or visual change.
                Timber.i("AppUpdate:error :  " + error.getMessage());
            }
        }, getActivity());
    }

    /**
     * Asks for confirmation first. Only the positive button clears anything, and it does the work
     * on the thread pool while a progress dialog shows.
     */
    private void clearCache() {
        final AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setTitle(R.string.clear_cache)
                .setMessage(R.string.sure_to_clear_cache)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showProgressDialog(R.string.loading);
                        CCApplicationDelegate.getInstance().mThreadPool.execute(new Runnable() {
                            @Override
                            public void run() {
                                // The message comes from handler, so the outcome is handled in
                                // handleMessage and not on the pool thread. what is 1 when
                                // clearCache returns normally and -1 when it throws.
                                Message m = handler.obtainMessage();
                                try {
                                    CacheUtils.clearCache(CCApplicationDelegate.getAppContext().getApplicationContext());
                                    m.what = 1;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    m.what = -1;
                                }
                                handler.sendMessage(m);
                            }
                        });
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();
        dialog.show();
    }

    /**
     * Created without an explicit Looper, so it attaches to the looper of the thread that
     * constructs the fragment and runs handleMessage there.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The progress dialog opened in clearCache is closed on both outcomes.
            dismissProgressDialog();
            if (msg.what == 1) {
                ToastUtil.show(R.string.success_clear);
                // After a successful clear, the skin manager is initialised again with the current
                // context. The size label is set to "0KB" directly rather than measured again.
                SkinManager.getInstance().init(getContext());
                mCacheSize.setText("0KB");
            } else {
                ToastUtil.show(R.string.failed_clear);
            }
        }
    };

    private void showLogoutDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setTitle(R.string.log_out)
                .setMessage(R.string.sure_to_log_out)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Push is switched off and the stored push client id is replaced before
                        // the application-level logout runs.
                        PushManager.getInstance().turnOffPush(getActivity());
                        CPushReceiver.setPushClientId("123456");
                        CCApplicationDelegate.getInstance().loginOut(null);
                        // The exit route depends on which home activity is alive. Without
                        // MainActivity, all activities and MainFirstActivity are finished and
                        // LoginActivity opens with isNewAppPage false. Otherwise MainActivity is
                        // finished and the intro screen opens. The host activity is finished in
                        // both cases.
                        if (MainActivity.getInstance() == null) {
                            dialog.dismiss();
                            CCApplicationDelegate.finishAllActivity();
                            MainFirstActivity.getInstance().finish();
                            Intent intent = new Intent(getActivity(), LoginActivity.class);
                            intent.putExtra("isNewAppPage", false);
                            startActivity(intent);
                        } else {
                            CCApplicationDelegate.finishAllActivity();
                            MainActivity.getInstance().finish();
                            ToActivity.openIntroActivity(getActivity());
                        }
                        getActivity().finish();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();
        dialog.show();
    }

    /**
     * Set by showUpdateDialog and read later by requestSDCardPerm and the dialog button handlers.
     * They hold the entity whose downloadUrl is fetched and the dialog to dismiss.
     */
    AppUpdate.DataBean.EntityBean updateEntity;
    Dialog updateDialog;


    /**
     * show the App Version Info dialog
     *
     * @param entityBean
     * @param curCode
     */
    void showUpdateDialog(final AppUpdate.DataBean.EntityBean entityBean, final int curCode) {
        // Uses a custom layout on a dialog that back presses and outside touches cannot close, so
        // only its buttons, a permission denial or onLoadComplete dismiss it.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.MyDialog_Permission_style);
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        updateEntity = entityBean;
        View view = inflater.inflate(R.layout.alert_dialog_update_app, null);
        TextView msgTitle = view.findViewById(R.id.title_text);
        TextView msgTv = view.findViewById(R.id.tv_update_info);
        TextView tipsTv = view.findViewById(R.id.tv_tips);
        // The progress views are kept in fields because the download starts later, possibly after
        // a permission round trip, and reports into them.
        progressText = view.findViewById(R.id.tv_progress);
        LinearLayout lines = view.findViewById(R.id.line_progress);
        // The version label comes from entity.code and the heading text from description. version
        // is used only for the numeric comparison in checkAppUpdate.
        msgTv.setText("V." + entityBean.code);
        msgTitle.setText(entityBean.description);
        Button sure = view.findViewById(R.id.dialog_btn_sure);
        Button cancel = view.findViewById(R.id.dialog_btn_cancel);
        Button ignore = view.findViewById(R.id.dialog_btn_ignore);
        cancel.setVisibility(View.VISIBLE);
        // Only the sure and cancel buttons are shown. The ignore button stays hidden in this
        // dialog.
        ignore.setVisibility(View.GONE);
        progressBar = view.findViewById(R.id.updateapp_progress_bar);
        updateDialog = builder.create();
        updateDialog.setCanceledOnTouchOutside(false);
        updateDialog.getWindow().setDimAmount(0.5f);
        updateDialog.setCancelable(false);
        updateDialog.show();
        // The custom view goes on the window after show(), replacing the content the builder would
        // otherwise display.
        updateDialog.getWindow().setContentView(view);
        sure.setOnClickListener(v -> {
            onUpdateConfirmed(lines, tipsTv, sure, cancel, ignore, v);
        });
        cancel.setOnClickListener(v -> onUpdateCancelled(v));
        ignore.setOnClickListener(v -> onUpdateIgnored(curCode, v));
    }

    /**
     * Hides every button and reveals the progress line and tips before asking for permission. From
     * then on only a denial or a finished download closes the dialog.
     */
    private void onUpdateConfirmed(LinearLayout lines, TextView tipsTv, Button sure, Button cancel, Button ignore, View v) {
        lines.setVisibility(View.VISIBLE);
        tipsTv.setVisibility(View.VISIBLE);
        sure.setVisibility(View.GONE);
        cancel.setVisibility(View.GONE);
        ignore.setVisibility(View.GONE);
        requestSDCardPerm();
    }

    private void onUpdateCancelled(View v) {
        updateDialog.dismiss();
        updateDialog.cancel();
    }

    private void onUpdateIgnored(int curCode, View v) {
        // Saves curCode, the installed version code passed into showUpdateDialog, as the ignored
        // version.
        PrefUtil.saveIgnoreVersionCode(curCode);
        updateDialog.dismiss();
        updateDialog.cancel();
    }

    /**
     * Public so other code can reach it. It is created once per onCreateView.
     */
    public HttpFileLoader mFileLoader;

    /**
     * EasyPermissions calls this method again after request code 191 is granted, so the same code
     * must be used in the request below and in both permission callbacks.
     */
    @AfterPermissionGranted(191)
    public void requestSDCardPerm() {
        if (PermissionHelper.hasStoragePermission(getActivity())) {
            //至少得到读取文件的权限，可以开始下载apk了
            if (updateEntity == null || progressBar == null || progressText == null) {
                return;
            }
            // Fetches the entity's downloadUrl and shows progress in the dialog's bar and text.
            // The end of the download comes through onLoadComplete.
            mFileLoader.loadWithTextView(updateEntity.downloadUrl, progressBar, progressText);
        } else {
            // Request one permission
            PermissionHelper.requestStoragePermission(getActivity(), 191);
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // A denial shows a toast and closes the update dialog, because its buttons are already
        // hidden and it cannot be cancelled any other way.
        if (requestCode == 191) {
            ToastUtil.showText(getString(R.string.sdcard_perm_tip) + ",请打开权限");
            if (updateDialog != null) {
                updateDialog.dismiss();
            }
        }
    }

    @Override
    public void onPermissionsGranted(int i, List<String> list) {
        // Restarts the download only when the update dialog's progress views exist.
        if (i == 191 && progressBar != null && progressText != null) {
            requestSDCardPerm();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Passing the raw result to EasyPermissions is what triggers onPermissionsGranted,
        // onPermissionsDenied and the @AfterPermissionGranted method.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onLoadComplete(ProgressBar pb) {
        // Expects the progress bar's tag to hold the saved file path as a String, and uses it to
        // find the downloaded file.
        String saveFileName = (String) pb.getTag();
        LogCatUtil.logMessage("saveFileName==" + saveFileName);
        final File saveFile = new File(saveFileName);
        if (saveFile.exists()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Uri uri;
                    uri = FileProvider.getUriForFile(getContext(), "com.valvanor.tiananyungu.fileProvider", saveFile);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.setDataAndType(uri, "application/vnd.android.package-archive");
                    startActivity(intent);
                    // The downloaded package is deleted 5 * 1000 = 5000 ms after the installer is
                    // launched, on a pool thread so the main thread is not blocked.
                    CCApplicationDelegate.getInstance().mThreadPool.execute(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(5 * 1000);
                                saveFile.delete();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (IllegalArgumentException e) {

                }
            } else {
                // Before N, installation is handed to FileUtil.installApk with the plain file.
                FileUtil.installApk(getContext(), saveFile);
            }
            if (updateDialog != null) {
                updateDialog.dismiss();
            }
        } else {
            // If the file is missing, load is called again with the same path and progress bar
            // instead of installing.
            mFileLoader.load(saveFileName, pb);
        }
    }

    TextView progressText;
    ProgressBar progressBar;

    /**
     * One debounced listener dispatches every settings row by view id.
     */
    private DebouncingClickListener clickListener = new DebouncingClickListener() {
        @Override
        public void doClick(View v) {
            switch (v.getId()) {
                case R.id.icp_tv: {
                    // Copies the fixed text to the clipboard, confirms with a toast, then opens
                    // WebActivity with the target page in the url_url extra.
                    ActionManager.copyText(getActivity(), "粤ICP备14058468号-11A");
                    ToastUtil.showText("已复制");
                    Intent intent = new Intent(getActivity(), WebActivity.class);
                    intent.putExtra("url_url", "https://beian.miit.gov.cn/#/recordQuery");
                    getActivity().startActivity(intent);
                    break;
                }
                // Switches between the two home layouts. The first-page flag is flipped before the
                // config request and flipped back in failure. For example, flag true becomes
                // false, the config is saved, MainActivity opens, and MainFirstActivity and the
                // host activity finish.
                case R.id.change_new_old:
                    LogCatUtil.logMessage("==========" + PrefUtil.isFirstPage());
                    if (PrefUtil.isFirstPage()) {
                        PrefUtil.setFirstPage(false);
                        //获取首页配置信息
                        CCPlusAPI.getInstance().getIndexConfig(new com.valvanor.tiananyungu.api.http.Callback<IndexConfig>() {
                            @Override
                            public void success(IndexConfig indexConfig, Response response) {
                                handleIndexConfig(indexConfig, response);
                            }

                            private void handleIndexConfig(IndexConfig indexConfig, Response response) {
                                // Navigation happens only when a non-null config arrives. The flag
                                // was already flipped before the request.
                                if (indexConfig != null) {
                                    PrefUtil.saveIndexConfig(indexConfig);
                                    Intent intent = new Intent(getActivity(), MainActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                    MainFirstActivity.getInstance().finish();
                                    getActivity().finish();
                                }
                            }

                            @Override
                            public void failure(HttpError error) {
                                PrefUtil.setFirstPage(true);
                            }
                        });

                    } else {
                        // Mirror of the branch above. The flag becomes true, MainFirstActivity
                        // opens on success, and MainActivity and the host activity finish. Failure
                        // restores the flag to false.
                        PrefUtil.setFirstPage(true);
                        //获取首页配置信息
                        CCPlusAPI.getInstance().getIndexConfig(new com.valvanor.tiananyungu.api.http.Callback<IndexConfig>() {
                            @Override
                            public void success(IndexConfig indexConfig, Response response) {
                                handleIndexConfig(indexConfig, response);
                            }

                            private void handleIndexConfig(IndexConfig indexConfig, Response response) {
                                if (indexConfig != null) {
                                    PrefUtil.saveIndexConfig(indexConfig);
                                    Intent intent = new Intent(getActivity(), MainFirstActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                   MainActivity.getInstance().finish();
                                    getActivity().finish();
                                }
                            }

                            @Override
                            public void failure(HttpError error) {
                                PrefUtil.setFirstPage(false);
                            }
                        });
                    }
                    break;
                case R.id.setting_about_cc_ll:
                    ToActivity.openAboutCc(getActivity());
                    break;

                case R.id.setting_share_cc_ll:
                    // The share row runs the update check with showDialog true, so a newer version
                    // opens the update dialog.
                    checkAppUpdate(true);
                    break;

                case R.id.setting_clear_cache:
                    clearCache();
                    break;

                case R.id.setting_change_psw:
                    ToActivity.openFindPassword(CCSettingFragment.this.getActivity());
                    break;

                case R.id.cc_loginout_btn:
                    showLogoutDialog();
                    break;

                case R.id.setting_advice_cc:
                    ToActivity.openFeedback(CCSettingFragment.this.getActivity());
                    break;

                case R.id.setting_account_cancellation:
                    startActivity(new Intent(getActivity(), AccountCancellationActivity.class));
                    break;

                case R.id.userterm_tv:
                    // The privacy page address is built by appending the page name to
                    // CCPlusAPI.BASE_URL.
                    ToActivity.openParkWebPage(getActivity(),"", CCPlusAPI.BASE_URL + "/AppPrivacy.html");
                    break;

                case R.id.setting_draft_box:
                    // The badge background changes from the unread gray set in onCreateView to
                    // gray_circle1 before the drafts screen opens.
                    draftBoxTapped = true;
                    mDraftBoxCount.setBackgroundResource(R.drawable.gray_circle1);
                    startActivity(new Intent(getActivity(), DraftsActivity.class));
                    break;

                case R.id.setting_language_cc:
                    startActivity(new Intent(getActivity(), LanguageActivity.class));
                    break;

                case R.id.setting_message: {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), MessageActivity.class);
                    // MessageActivity gets false under serializable_key and the screen title under
                    // serializable_name.
                    intent.putExtra("serializable_key", false);
                    intent.putExtra("serializable_name", "消息");
                    startActivity(intent);
                    break;
                }

                case R.id.setting_push_message:
                    //跳转到消息管控界面
                    ToActivity.openMessageControl("1", CCSettingFragment.this.getActivity());
                    break;
            }
        }
    };


}
