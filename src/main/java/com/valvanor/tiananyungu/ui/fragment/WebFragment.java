/*
 * Shows either a remote page or locally cached HTML in a WebView under a toolbar, taking the URL,
 * title and options from the host activity's intent. onCreateView binds views, registers with
 * EventBus, wraps the WebView in WebViewkai and then calls initView, which either loads the URL or
 * fills the cached template and posts the result through a main-looper Handler. Pay and share
 * results arrive as sticky EventBus events and go either to a pending RequestHandler, stored
 * through the bridge methods, or to a WebViewkai result page. onDestroy destroys the WebView,
 * clears the shared StringUtil cache and drops the WebViewkai reference.
 */
package com.valvanor.tiananyungu.ui.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tencent.smtt.sdk.WebView;
import com.valvanor.tiananyungu.CCApplicationDelegate;
import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.jsbridge.BridgeInterface;
import com.valvanor.tiananyungu.jsbridge.RequestHandler;
import com.valvanor.tiananyungu.model.PayEvent;
import com.valvanor.tiananyungu.model.ShareEvent;
import com.valvanor.tiananyungu.utils.StringUtil;
import com.valvanor.tiananyungu.utils.UIUtil;
import com.valvanor.tiananyungu.widget.MultiSwipeRefreshLayout;
import com.valvanor.tiananyungu.widget.ShareDialog;
import com.valvanor.tiananyungu.widget.WebViewkai;

import java.util.concurrent.ExecutorService;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

public class WebFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, BridgeInterface, WebViewkai.OnActivityForReceiveListener {
    /**
     * 网页正文区域
     */
    WebView mWebView;
    /**
     * The WebView and progress bar are looked up with findViewById in onCreateView rather than
     * bound, so the binding class never sets or clears them.
     */
    ProgressBar mProgressBar;

    @BindView(R.id.yg_toolsbar_title)
    TextView mTitleTv;
    /**
     * web 解析
     */
    WebViewkai mWebViewUtil;
    @BindView(R.id.swipe_layout)
    MultiSwipeRefreshLayout swipe_layout;
    @BindView(R.id.yg_toolsbar_close)
    ImageView closeIv;
    @BindView(R.id.web_root_layout)
    LinearLayout mRoot;
    @BindView(R.id.yg_toolsbar_refresh)
    TextView mYgToolsbarRefresh;
    @BindView(R.id.yg_toolsbar_right)
    TextView mYgToolsbarRight;

    String url;
    String title;
    /**
     * One pending callback slot shared by pay results, share results and launched activities; each
     * consumer takes it and nulls it before calling, so a handler receives at most one result, and
     * a newer setActivityResultCallback replaces an older one.
     */
    private RequestHandler mRequestHandler;
    /**
     * Bound to the main looper, so the HTML load always runs on the UI thread whoever sends the
     * message; msg.obj must be the HTML String, and msg.what is not read.
     */
    Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            /**
             * 向WebView容器里面填充代码
             */
            WebView webview = mWebViewUtil.getWebView();
            if (null != webview){
                webview.loadDataWithBaseURL("file:///android_asset/", (String) msg.obj, "text/html", "utf-8", null);
            }
        }
    };
    /**
     * The share fields are set only by processExtra when the extra bundle has isActivity true;
     * otherwise they stay null.
     */
    String shareImageUrl;
    String shareUrl;

    public static WebFragment newInstance() {
        return new WebFragment();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_web_fragment, container, false);
        ButterKnife.bind(this, view);
        // Registering also delivers any sticky PayEvent or ShareEvent that was already posted.
        EventBus.getDefault().register(this);
        swipe_layout.setColorSchemeResources(R.color.cc_home_side_yellow);
        swipe_layout.setOnRefreshListener(this);
        // 硬件加速器的使用
        try {
            // Failures while setting the window's hardware acceleration flag are printed and
            // ignored, so view creation goes on.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                getActivity().getWindow().setFlags(
                        android.view.WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                        android.view.WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        } catch (Exception e) {
            e.printStackTrace();
        }

        mWebView = (WebView) view.findViewById(R.id.yg_common_webview);
        mProgressBar = (ProgressBar) view.findViewById(R.id.toolbar_progress_bar);
        mWebViewUtil = new WebViewkai(getActivity(),mWebView,mProgressBar);

        // The status bar height is added only when the top padding is still zero, so it is never
        // added twice; with padding 0 and a 24px status bar, the top padding becomes 24.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (mRoot.getPaddingTop() == 0) {
                mRoot.setPadding(mRoot.getPaddingLeft(),mRoot.getPaddingTop()+UIUtil.getStatusBarHeight(getActivity()),mRoot.getPaddingRight(),mRoot.getPaddingBottom());
            }

        }
        initView();


        return view;
    }

    /**
     * Must run after mWebViewUtil exists. When loadhtmldata is true, the title goes into the
     * template and is not put in the toolbar; onReceivedTitle may set it later.
     */
    private void initView() {
        Intent intent = getActivity().getIntent();
        title = intent.getStringExtra("url_title");
        url = intent.getStringExtra("url_url");
        boolean loadhtmldata = intent.getBooleanExtra("loadhtmldata", false);

        processExtra(intent);

        Timber.i(title + " : " + url);



        if (!loadhtmldata) {
            mTitleTv.setText(title);
            mWebViewUtil.loadUrl(url);
        } else {
            //加载本地数据
            loadHtml(title);
        }

        mYgToolsbarRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refresh();
            }
        });


    }

    /**
     * Options come from a nested "extra" bundle. Only isActivity true makes the refresh control
     * visible and turns the right toolbar text into a share button; a missing shareUrl becomes "",
     * and shareImage may stay null.
     */
    private void processExtra(Intent intent) {
        Bundle extra = intent.getBundleExtra("extra");
        if (extra == null) {
            return;
        }
        boolean isActivity = extra.getBoolean("isActivity", false);
        if (isActivity) {
            //分享选择器
            mYgToolsbarRefresh.setVisibility(View.VISIBLE);
            mYgToolsbarRight.setText("分享");
            shareUrl = extra.getString("shareUrl", "");
            shareImageUrl = extra.getString("shareImage");
            mYgToolsbarRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    share();
                }
            });
        }
    }

    @OnClick(R.id.yg_toolsbar_back)
    void backTo(View v) {
        // Steps back only within the WebView's history; on the first page the click does nothing.
        if (mWebViewUtil != null && mWebViewUtil.canBack()) {
            mWebViewUtil.prev();
        }

    }

    @OnClick(R.id.yg_toolsbar_close)
    void close() {

    }

    @Override
    public void onRefresh() {
    }

    void refresh() {
        if (mWebViewUtil != null) {
            mWebViewUtil.refresh();
        }

    }

    ShareDialog mShareDialog;
    /**
     * The dialog is built once, on first use, so the share URL and image read then are the ones it
     * keeps for later shows.
     */
    void share() {
        if (mShareDialog == null) {
            mShareDialog = new ShareDialog(getActivity());
            mShareDialog.setWebpageUrl(shareUrl);
            mShareDialog.setTitle("霸王餐");
            mShareDialog.setDescription("快来吃霸王餐~(≧▽≦)~啦啦啦");
            if (shareImageUrl != null) {
                mShareDialog.setThumbnail(shareImageUrl);
            }
        }
        mShareDialog.show();
    }

    /**
     * Reads the template under "html_data" from the shared StringUtil.cacheMap, fills it with the
     * title, runs processHtml and posts the HTML to mHandler; an absent or empty template loads
     * nothing.
     */
    public void loadHtml(String title) {

        String data = StringUtil.cacheMap.get("html_data");
        if (!TextUtils.isEmpty(data)) {
            String html = StringUtil.processHtml(StringUtil.fillTemplate(data, title));
            mHandler.obtainMessage(1, html).sendToTarget();
        }
    }

    @Override
    public void onDestroy() {
        // The WebView's children are removed and the view destroyed before super.onDestroy;
        // exceptions are printed, so teardown continues.
        if(null != mWebViewUtil && null != mWebViewUtil.getWebView()){
            try {
                mWebViewUtil.getWebView().removeAllViews();
                mWebViewUtil.getWebView().destroy();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        super.onDestroy();
        // Clears the whole shared cache, the "html_data" template included.
        StringUtil.cacheMap.clear();
        EventBus.getDefault().unregister(this);
        url = null;
        // With mWebViewUtil null, the back, refresh and pay paths stop here on their null checks.
        mWebViewUtil = null;
    }

    /**
     * "ali" always shows loadAliPayResultPage. "wx" goes to the pending handler when there is one,
     * consuming it, and otherwise to loadWxPayResultPage. Other types, or a call before
     * mWebViewUtil exists, are ignored.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PayEvent event) {
        if (event == null) {
            return;
        }

        if (mWebViewUtil == null) {
            return;
        }
        Timber.i(event.toJson());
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

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ShareEvent event) {
        if (event == null) {
            return;
        }

        Timber.i(event.toJson());
        // With no pending handler the share result is only logged and then dropped.
        if (mRequestHandler != null) {
            RequestHandler handler = mRequestHandler;
            mRequestHandler = null;
            handler.onShareResult(event.type, event.result, event.message);
        }

    }

    @Override
    public void onStart() {
        super.onStart();

    }


    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    public void onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Same history step as the toolbar back button, keyed on the back key only.
            if (mWebViewUtil != null && mWebViewUtil.canBack()) {
                mWebViewUtil.prev();
            }
        }
    }

    /**
     * 隐藏 方法
     *
     * @param hidden
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    /**
     * 当接收到标题时
     *
     * @param view
     * @param title
     */
    @Override
    public void onReceivedTitle(WebView view, String title) {
        Timber.i(title);
        /**
         * 设置标题
         */
        mTitleTv.setText(title);
    }





    @Override
    public void onReceivedIcon(WebView view, Bitmap bitmap) {

    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // The close icon shows only while the history allows going back, for example after
        // following a link from the first page, and is hidden on the first page or once
        // mWebViewUtil is null.
        if (mWebViewUtil != null && mWebViewUtil.canBack()) {

            if (closeIv.getVisibility() != View.VISIBLE) {
                closeIv.setVisibility(View.VISIBLE);
            }
        } else {
            closeIv.setVisibility(View.GONE);
        }
    }

    @Override
    public void startActivityForResult(RequestHandler requestHandler, Intent intent, int requestCode) {
        // The handler is stored before launching so it is in place when a result comes back; it
        // uses the same slot as pay and share results, replacing any that is pending.
        setActivityResultCallback(requestHandler);
        startActivityForResult(intent, requestCode);
    }


    @Override
    public void setActivityResultCallback(RequestHandler requestHandler) {

        this.mRequestHandler = requestHandler;
    }

    @Override
    public ExecutorService getThreadPool() {
        // Returns the application-wide pool held by CCApplicationDelegate, not one owned by this
        // fragment.
        return CCApplicationDelegate.getInstance().mThreadPool;
    }

}
