/*
 * Opens a full-screen page titled as a flow chart that shows a web page in a WebView. onCreate
 * closes with a toast when no URL is given. Otherwise it configures the WebView and loads the URL
 * after passing it through HttpApi.appendAuthParams. WebChromeClient hooks let video or other
 * custom content take over the screen through showCustomView and hideCustomView. Those two share
 * the customView, fullscreenHolder and customViewCallback state. The back key unwinds in order:
 * first the full-screen view, then the WebView history, then the page.
 */
package com.valvanor.tiananyungu.ui.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fenlario.common.httpapi.HttpApi;
import com.valvanor.tiananyungu.CCApplicationDelegate;
import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.utils.ToastUtil;

/**
 * 提示弹窗页面
 */
public class AlertDialogActivity extends AppCompatActivity {

    @BindView(R.id.iv_left)
    Button iv_left;
    @BindView(R.id.header_title)
    TextView header_title;
    @BindView(R.id.webview)
    WebView webview;

    /**
     * One shared, immutable fill-parent layout is reused for both the holder and the view placed
     * in it.
     */
    protected static final FrameLayout.LayoutParams fullscreenLayoutParams =
            new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
    /**
     * customView is non-null exactly while full-screen content is shown. showCustomView,
     * hideCustomView and onKeyDown all test it as that flag.
     */
    private View customView;
    private FrameLayout fullscreenHolder;
    private WebChromeClient.CustomViewCallback customViewCallback;


    /**
     * 在本页面中打开网页
     *
     * @param webUrl 网页地址
     */
    public static void start(String webUrl) {
        Intent intent = new Intent(CCApplicationDelegate.getAppContext(), AlertDialogActivity.class);
        intent.putExtra("webUrl", webUrl);
        // The application context is not an activity, so Android requires FLAG_ACTIVITY_NEW_TASK
        // to start an activity from it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        CCApplicationDelegate.getAppContext().startActivity(intent);
    }

    /**
     * 带标题和内容开启本页面
     */
    public void start2(Context context, String title, String content) {
        Intent intent = new Intent(context, AlertDialogActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("content", content);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature must be requested before setContentView adds content, or Android
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.alert_dialog_activity);
        ButterKnife.bind(this);
        header_title.setText("流程图");

        Intent intent = getIntent();
        String webUrl = intent.getStringExtra("webUrl");

        // Both null and "" count as missing. The return skips WebView setup for a page that is
        // already finishing.
        if (webUrl == null || "".equals(webUrl)) {
            ToastUtil.showText("此流程图请在PC端查看");
            finish();
            return;
        }
        intent.getStringExtra("content");
        initWebView();


        webview.loadUrl(HttpApi.appendAuthParams(webUrl));

    }


    public void initWebView() {

        WebChromeClient webChromeClient = new WebChromeClient();

        WebSettings webSettings = webview.getSettings();

        webSettings.setAllowContentAccess(true); // 是否可访问Content Provider的资源，默认值 true
        webSettings.setJavaScriptEnabled(true); //js脚本  应该开启
        webSettings.setSupportZoom(true);//支持缩放
        // A wide viewport with overview mode lays the page out at its full width and then scales
        // it to fit the screen. LOAD_NO_CACHE makes every load go to the network.
        webSettings.setUseWideViewPort(true);
        webSettings.setAllowFileAccess(true); // 允许访问文件
        webSettings.setLoadWithOverviewMode(true);//让网页自适应屏幕宽度
        webSettings.setBuiltInZoomControls(true); // 设置显示缩放按钮
        webSettings.setDisplayZoomControls(false); // 隐藏原生的缩放控件
        webSettings.setDomStorageEnabled(true); // 开启 DOM storage 功能
        webSettings.setDatabaseEnabled(true);   //开启 database storage 功能
        webSettings.setUseWideViewPort(true); //将图片调整到适合webview的大小
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE); //不使用缓存

        webview.setWebChromeClient(new WebChromeClient());
        webview.setWebViewClient(new WebViewClient());
        webview.setWebChromeClient(webChromeClient);

        // Every link is loaded in this same WebView and reported as handled, so navigation stays
        // in the page and builds the history the back key walks.
        WebViewClient client = new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                webview.loadUrl(url);
                return true;
            }

        };
        webview.setWebViewClient(client);

        // Only the last client set takes effect, so this one, with the full-screen hooks, replaces
        // those set above.
        webview.setWebChromeClient(new WebChromeClient() {

            @Override
            public View getVideoLoadingProgressView() {
                // An empty full-size frame serves as the placeholder view while a video is
                // loading.
                FrameLayout frameLayout = new FrameLayout(AlertDialogActivity.this);
                frameLayout.setLayoutParams(new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT));
                return frameLayout;
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                AlertDialogActivity.this.showCustomView(view, callback);
            }

            @Override
            public void onHideCustomView() {

                AlertDialogActivity.this.hideCustomView();

            }
        });


    }

    @OnClick({R.id.iv_left})
    public void onclicks(View v) {
        if (v.getId() == R.id.iv_left) {
            finish();
        }

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK://返回键
                // Back first leaves full screen, then steps back through page history, and only
                // closes when neither applies. Returning true stops the default back handling in
                // every case.
                if (customView != null) {
                    hideCustomView();
                } else if (webview.canGoBack()) {
                    webview.goBack();
                } else {
                    finish();
                }

                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }

    }

    private void showCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        // if a view already exists then immediately terminate the new one
        if (customView != null) {
            callback.onCustomViewHidden();
            return;
        }

        // The decor view is cast to FrameLayout so the holder can be laid over the whole window,
        // including the header.
        FrameLayout decor = (FrameLayout) getWindow().getDecorView();
        fullscreenHolder = new FullscreenHolder(this);
        fullscreenHolder.addView(view, fullscreenLayoutParams);
        decor.addView(fullscreenHolder, fullscreenLayoutParams);
        customView = view;
        // false here means enter full screen. The callback is kept so hideCustomView can tell the
        // WebView when the view is gone.
        setFullscreen(false);
        customViewCallback = callback;

    }

    private void hideCustomView() {
        // Without this guard, a second hide would call the stored callback again and remove a
        // holder that is already null.
        if (customView == null) {
            return;
        }
        setFullscreen(true);
        FrameLayout decor = (FrameLayout) getWindow().getDecorView();
        decor.removeView(fullscreenHolder);
        fullscreenHolder = null;
        customView = null;
        // State is cleared before the callback runs, so the WebView is told the view is hidden
        // only after this page no longer tracks it.
        customViewCallback.onCustomViewHidden();
        webview.setVisibility(View.VISIBLE);

    }

    // restore 为 true 时取消全屏，为 false 时进入全屏
    private void setFullscreen(boolean restore) {
        Window window = getWindow();
        // The mask limits the change to the fullscreen flag: a value of 0 clears it, and the flag
        // itself sets it. Other window flags are left untouched.
        window.setFlags(restore ? 0 : WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Each time the page stops, the WebView reloads, so on return the user sees a freshly
        // fetched copy.
        webview.reload();
    }

    /**
     * The holder has a black background behind the custom view. Its onTouchEvent returns true, so
     * touches the custom view does not handle are consumed and never reach the WebView beneath.
     */
    static class FullscreenHolder extends FrameLayout {

        public FullscreenHolder(Context ctx) {
            super(ctx);
            setBackgroundColor(ctx.getResources().getColor(android.R.color.black));
        }

        @Override
        public boolean onTouchEvent(MotionEvent evt) {
            return true;
        }
    }
}
