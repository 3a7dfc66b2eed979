/*
 * Shows a web page, or an HTML template filled with text, in a WebView, driven by intent extras
 * that onCreate reads through SDCardTask, init and initView. Markers in the URL choose extra
 * setup: "clearCache=true" wipes caches before loading and tears the view down in onDestroy, and
 * "bluetooth=true" attaches the map plugin. Activity results, pay events and share events go first
 * to a one-shot RequestHandler set by setActivityResultCallback, and fall back to the WebViewkai
 * helper when none is pending. Toolbar back, toolbar close and the back key all end in finish, so
 * navi_up can send the user to the parent screen. A static instance and processIsForeground expose
 * the last created screen and whether it is resumed.
 */
package com.valvanor.tiananyungu.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fenlario.common.utils.FileLoader;
import com.fenlario.common.utils.HttpFileLoader;
import com.tencent.smtt.sdk.WebView;
import com.valvanor.tiananyungu.CCApplicationDelegate;
import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.api.CCPlusAPI;
import com.valvanor.tiananyungu.api.DataApi;
import com.valvanor.tiananyungu.api.http.Callback;
import com.valvanor.tiananyungu.api.http.HttpError;
import com.valvanor.tiananyungu.jsbridge.BridgeInterface;
import com.valvanor.tiananyungu.jsbridge.RequestHandler;
import com.valvanor.tiananyungu.model.BaseResult;
import com.valvanor.tiananyungu.model.HistroyActivityModel;
import com.valvanor.tiananyungu.model.PayEvent;
import com.valvanor.tiananyungu.model.ShareEvent;
import com.valvanor.tiananyungu.utils.StatusBarUtil;
import com.valvanor.tiananyungu.utils.StringUtil;
import com.valvanor.tiananyungu.utils.ToActivity;
import com.valvanor.tiananyungu.utils.ToastUtil;
import com.valvanor.tiananyungu.utils.UIUtil;
import com.valvanor.tiananyungu.utils.WebViewUtil;
import com.valvanor.tiananyungu.utils.bluetoothHelper.BRTMapWebViewPlugin;
import com.valvanor.tiananyungu.widget.ShareDialog;
import com.valvanor.tiananyungu.widget.WebViewkai;

import java.util.List;
import java.util.concurrent.ExecutorService;

import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.AfterPermissionGranted;

import timber.log.Timber;

/**
 * Implements the listener interfaces so the file loader, JS bridge, map plugin and WebViewkai can
 * call back into this screen.
 */
public class WebActivity extends BaseActivity implements FileLoader.OnLoadCompleteListener, BridgeInterface,
        BRTMapWebViewPlugin.BRTWebViewPluginCallback, WebViewkai.OnActivityForReceiveListener {
    private static final long serialVersionUID = -8425604941600803634L;

    /**
     * Created in init with this activity as its listener, so onLoadComplete runs when a download
     * ends.
     */
    public HttpFileLoader mFileLoader;
    String title;
    String url;
    /**
     * Wraps mWebView and mProgressBar. onDestroy sets it to null, which is why every later use
     * checks for null.
     */
    WebViewkai mWebViewUtil;
    @BindView(R.id.yg_toolsbar_title)
    TextView mTitleTv;
    @BindView(R.id.yg_toolsbar_close)
    ImageView closeIv;
    @BindView(R.id.web_root_layout)
    RelativeLayout mRoot;
    @BindView(R.id.yg_toolsbar_refresh)
    TextView mYgToolsbarRefresh;
    @BindView(R.id.yg_toolsbar_right)
    TextView mYgToolsbarRight;
    @BindView(R.id.layoutFrame)
    FrameLayout layoutFrame;

    private BRTMapWebViewPlugin mapWebViewPlugin;
    /**
     * Taken from the navi_up extra. When true, the first finish goes to the parent screen instead
     * of just closing.
     */
    boolean naviUp = false;
    /**
     * One-shot receiver for the next activity, pay or share result. Each consumer clears it before
     * calling it, so a result reaches it only once.
     */
    private RequestHandler mRequestHandler;
    /**
     * Set in every onCreate and never cleared here, so it points at the most recently created
     * screen.
     */
    private static WebActivity instance;

    /**
     * True between onResume and onPause, and reset again in onDestroy.
     */
    public static boolean processIsForeground = false;

    public static WebActivity getInstance() {
        return instance;
    }

    WebView mWebView;
    ProgressBar mProgressBar;
    ShareDialog mShareDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            StatusBarUtil.setColor(this, R.color.toolbar_and_systembar_background);
        }

        // Requests hardware acceleration before the content view is set. A failure is only logged,
        // so the screen still opens.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                        WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        setContentView(R.layout.activity_web);
        // Views must be bound before init reads mRoot.
        ButterKnife.bind(this);
        // Pairs with the unregister in onDestroy. Because both subscribers are sticky, a pay or
        // share event posted earlier is delivered as soon as this runs.
        EventBus.getDefault().register(this);
        SDCardTask();
        cancelScreenAdapter();
    }

    /**
     * EasyPermissions calls this again when request code 191 is granted. The same code is the one
     * getRationaleMessage maps to the storage text.
     */
    @AfterPermissionGranted(191)
    public void SDCardTask() {
        init();
    }

    private void init() {
        mFileLoader = new HttpFileLoader();
        mFileLoader.setOnLoadCompleteListener(this);
        mWebView = (WebView) findViewById(R.id.yg_common_webview);
        mProgressBar = (ProgressBar) findViewById(R.id.toolbar_progress_bar);
        mWebViewUtil = new WebViewkai(this, mWebView, mProgressBar);
        // Adds the status bar height as top padding only when none is set yet, so a second init
        // call does not add it twice.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            if (mRoot.getPaddingTop() == 0)
                mRoot.setPadding(mRoot.getPaddingLeft(), mRoot.getPaddingTop() + UIUtil.getStatusBarHeight(this), mRoot.getPaddingRight(), mRoot.getPaddingBottom());
        }
        initView();
    }

    private void initView() {
        // With no intent, nothing is loaded and the title stays empty.
        Intent intent = getIntent();
        if (intent != null) {
            /**
             * webview 可以设置标题（简单加载后修改），也可以等加载完成后从html的head title标签中获取
             */
            title = intent.getStringExtra("url_title");
            url = intent.getStringExtra("url_url");
            naviUp = intent.getBooleanExtra("navi_up", false);
            boolean loadHtmldata = intent.getBooleanExtra("loadhtmldata", false);
            if (intent.getStringExtra("MSSSAGE_ID") != null) {
                // Marks the message read, and both callbacks ignore the outcome.
                DataApi.setMessageRead(null, intent.getStringExtra("MSSSAGE_ID"), new Callback<BaseResult>() {
                    @Override
                    public void success(BaseResult model, Response response) {
                        onMessageResult(model, response);
                    }

                    public void onMessageResult(BaseResult model, Response response) {
                    }

                    @Override
                    public void failure(HttpError error) {
                    }
                });
            }
            // Runs before any load, so the share image and the toolbar buttons are set up first.
            processExtra(intent);
            // The same marker is checked again in onDestroy. Here it clears cache, form data,
            // history, cookies and the helper's web cache before the first load.
            if(!TextUtils.isEmpty(url)&&url.contains("clearCache=true")) {
                mWebView.clearCache(true);
                mWebView.clearFormData();
                mWebView.clearHistory();
                mWebView.clearMatches();
                mWebView.clearSslPreferences();
                mWebView.getSettings().setCacheMode(2);
                WebViewUtil.clearWebCache();
                WebViewUtil.clearCookies(this);
            }

            if(!TextUtils.isEmpty(url)&&url.contains("bluetooth=true")){
                //蓝牙
                mapWebViewPlugin = new BRTMapWebViewPlugin(WebActivity.this, mWebView, layoutFrame);
                mapWebViewPlugin.setCallback(this);
            }

            // Either loads url with url_title shown, or, when loadhtmldata is set, passes the
            // url_title text to loadHtml as the template body.
            if (!loadHtmldata) {
                mTitleTv.setText(title);
                mWebViewUtil.loadUrl(url);
            } else {
                loadHtml(title);
            }
        }
    }

    /**
     * Only a bundle with isActivity true changes anything. It shows the refresh and share buttons,
     * fetches the history activity for shareUrl, and stores the share image.
     */
    private void processExtra(Intent intent) {
        final Bundle bundle = intent.getBundleExtra("extra");
        if (bundle == null)
            return;
        if (bundle.getBoolean("isActivity", false)) {
            mYgToolsbarRefresh.setVisibility(View.VISIBLE);
            mYgToolsbarRight.setText("分享");
            CCPlusAPI.getInstance().getHistoryActivity(bundle.getString("shareUrl", ""), new Callback<HistroyActivityModel>() {
                @Override
                public void success(HistroyActivityModel model, Response response) {
                    onHistoryResult(model, response);
                }

                public void onHistoryResult(HistroyActivityModel model, Response response) {
                    // On a good result, the title and body come from the response. shareUrl is
                    // assigned only here, after the response arrives.
                    if (model.result && model.data != null) {
                        mTitleTv.setText(TextUtils.isEmpty(model.data.historyTitle) ? "" : model.data.historyTitle);
                        loadHtml(model.data.historyContent);
                        shareUrl = bundle.getString("shareUrl", "");
                    }
                }

                @Override
                public void failure(HttpError error) {
                    // On failure the page stays empty; the error is logged and a network toast is
                    // shown.
                    Timber.i(error.getMessage());
                    ToastUtil.show(R.string.net_error_tip);
                }
            });
            shareImageUrl = bundle.getString("shareImage");
            mYgToolsbarRefresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    refresh();
                }
            });
            mYgToolsbarRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    share();
                }
            });
        }
    }

    @Override
    protected String getRationaleMessage(int permission) {
        switch (permission) {
            case 191:
                return getString(R.string.sdcard_rc);
            case 192:
                return getString(R.string.camera_rc);
        }
        return getString(R.string.sdcard_rc);
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        super.onPermissionsDenied(requestCode, perms);
        Timber.i("onPermissionsDenied");
        // A storage denial still runs init, so the page loads anyway.
        if (requestCode == 191) {
            Timber.i("sdcard Permissions Denied");
            init();
        }
        // A camera denial cancels the photo request pending in WebViewkai.
        if (requestCode == 192) {
            Timber.i("camera Permissions Denied");
            if (mWebViewUtil != null)
                mWebViewUtil.cancelTakePhoto();
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        super.onPermissionsGranted(requestCode, perms);
        // A camera grant resumes the photo capture. Storage grants come back through SDCardTask
        // instead.
        if (requestCode == 192) {
            if (mWebViewUtil != null)
                mWebViewUtil.takePhoto();
        }
    }

    @OnClick(R.id.yg_toolsbar_back)
    void backTo(View v) {
        // Steps back in web history when possible, otherwise closes through finish.
        if (mWebViewUtil != null && mWebViewUtil.canBack())
            mWebViewUtil.prev();
        else
            finish();
    }

    void refresh() {
        if (mWebViewUtil != null)
            mWebViewUtil.refresh();
    }

    String shareUrl;
    String shareImageUrl;

    /**
     * Builds the dialog on the first call only. Later calls, including share(String), reuse it
     * with the URL and thumbnail set at that time.
     */
    void share() {
        if (mShareDialog == null) {
            mShareDialog = new ShareDialog(this);
            mShareDialog.setWebpageUrl(shareUrl);
            mShareDialog.setTitle("分享");
            mShareDialog.setDescription("分享到");
            if (shareImageUrl != null)
                mShareDialog.setThumbnail(shareImageUrl);
        }
        mShareDialog.show();
    }

    /**
     * Same as share(), but the URL is passed in. It only takes effect when no dialog exists yet.
     */
    public void share(String url) {
        if (mShareDialog == null) {
            mShareDialog = new ShareDialog(this);
            mShareDialog.setWebpageUrl(url);
            mShareDialog.setTitle("分享");
            mShareDialog.setDescription("分享到");
            if (shareImageUrl != null)
                mShareDialog.setThumbnail(shareImageUrl);
        }
        mShareDialog.show();
    }

    @OnClick(R.id.yg_toolsbar_close)
    void close() {
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            recreate();
        }
    }

    /**
     * Fills the html_data template from StringUtil.cacheMap with text. When no template is cached,
     * nothing loads.
     */
    public void loadHtml(String text) {
        String data = StringUtil.cacheMap.get("html_data");
        if (!TextUtils.isEmpty(data)) {
            data = StringUtil.processHtml(StringUtil.fillTemplate(data, text));
            // Hands the page to mHandler, so the WebView is touched on the main thread whichever
            // thread calls loadHtml.
            mHandler.obtainMessage(1, data).sendToTarget();
        }
    }

    /**
     * Never checks msg.what, so any message loads msg.obj as HTML. The asset folder is the base
     * URL, so relative links resolve to bundled assets.
     */
    Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            WebView wv = mWebViewUtil.getWebView();
            if (wv != null)
                wv.loadDataWithBaseURL("file:///android_asset/", (String) msg.obj, "text/html", "utf-8", null);
        }
    };

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The pending handler is cleared before it is called, so it gets only this result. Without
        // one, WebViewkai handles the result, for example a photo pick.
        if (mRequestHandler != null) {
            RequestHandler handler = mRequestHandler;
            mRequestHandler = null;
            handler.onActivityResult(requestCode, resultCode, data);
        } else if (mWebViewUtil != null) {
            mWebViewUtil.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        // Destroys the helper's WebView. Exceptions are only logged so the rest of the teardown
        // still runs.
        if(mWebViewUtil != null && mWebViewUtil.getWebView() != null) {
            try {
                mWebViewUtil.getWebView().removeAllViews();
                mWebViewUtil.getWebView().destroy();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // For clearCache pages, mWebView is also blanked, its history cleared, and the view
        // destroyed.
        if(mWebView != null && !TextUtils.isEmpty(url)&&url.contains("clearCache=true")) {
            mWebView.loadUrl("about:blank");
            mWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            mWebView.clearHistory();
            mWebView.destroy();
            mWebView = null;
        }
        if (mapWebViewPlugin != null) {
            mapWebViewPlugin.onDestroy();
        }
        super.onDestroy();
        // Clearing cacheMap removes the html_data template, so loadHtml loads nothing until the
        // template is cached again.
        StringUtil.cacheMap.clear();
        EventBus.getDefault().unregister(this);
        // Setting these to null makes later callbacks fall through their null checks.
        url = null;
        mWebViewUtil = null;

        processIsForeground = false;
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PayEvent event) {
        if (event != null && mWebViewUtil != null) {
            if ("ali".equals(event.type)) {
                mWebViewUtil.loadAliPayResultPage(event.result);
            } else if ("wx".equals(event.type)) {
                if (mRequestHandler != null) {
                    RequestHandler handler = mRequestHandler;
                    mRequestHandler = null;
                    handler.onPayResult(event.result, event.message);
                } else {
                    mWebViewUtil.loadWxPayResultPage(event.result);
                }
            }
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ShareEvent event) {
        if (event != null) {
            Timber.i(event.toJson());
            if (mRequestHandler != null) {
                RequestHandler handler = mRequestHandler;
                mRequestHandler = null;
                handler.onShareResult(event.type, event.result, event.message);
            }
        }
    }


    @Override
    public void onLoadComplete(ProgressBar bar) {
        bar.setVisibility(View.GONE);
        dismissProgress();
        ToastUtil.showText("下载完成目录: " + bar.getTag());
    }

    @Override
    public void finish() {
        // Clearing the flag first means the finish call coming back from navigateToParent reaches
        // super.finish instead of looping.
        if (naviUp) {
            naviUp = false; // navigateToParent finishes this screen through this method
            ToActivity.navigateToParent(this);
        } else {
            super.finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mWebViewUtil != null && mWebViewUtil.canBack()) {
                mWebViewUtil.prev();
                return true;
            } else {
                finish();
                return true;
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onReceivedTitle(WebView webView, String title) {
        // A page title starting with "http" is replaced by url_title; for example "https page"
        // shows the intent title. Empty titles are shown as they are.
        if (!TextUtils.isEmpty(title) && title.startsWith("http")) {
            title = this.title;
        }
        mTitleTv.setText(title);
    }

    @Override
    public void onShare(String data) {

    }

    @Override
    public void onDetails(String data) {

    }

    @Override
    public void onReceivedIcon(WebView webView, Bitmap bitmap) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        processIsForeground = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        processIsForeground = false;
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        // The close button is visible only while there is web history to go back through, since
        // back then steps through pages.
        if (mWebViewUtil != null && mWebViewUtil.canBack()) {
            if (closeIv.getVisibility() != View.VISIBLE)
                closeIv.setVisibility(View.VISIBLE);
        } else {
            closeIv.setVisibility(View.GONE);
        }
    }

    @Override
    public ExecutorService getThreadPool() {
        // Bridge work runs on the application's shared thread pool.
        return CCApplicationDelegate.getInstance().mThreadPool;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void startActivityForResult(RequestHandler handler, Intent intent, int requestID) {
        // Registers the handler before starting, so onActivityResult routes this result to it.
        setActivityResultCallback(handler);
        startActivityForResult(intent, requestID);
    }

    /**
     * 为了照相相册用，所有对startActivityForResult的调用，都走这里
     * 生命周期中没有预留onActivityResult方法给其它派生Activity用，所以，依靠mRequestHandler来处理
     */
    @Override
    public void setActivityResultCallback(RequestHandler requestHandler) {
        // Overwrites any pending handler, so the earlier one never receives a result.
        mRequestHandler = requestHandler;
    }
}
