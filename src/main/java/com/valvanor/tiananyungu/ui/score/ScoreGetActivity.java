/*
 * Shows one way of earning points, built from a JSON row passed in the launching Intent under
 * "serializable_data". The row supplies the title, an optional action button, a header image and
 * the HTML rule text. The rule HTML is formatted on the app thread pool and handed back through a
 * main-looper Handler, which loads it into the WebView; the WebView is configured in onCreate
 * before any content can arrive. Tapping the button opens the row's link as a web page when
 * linkType is 1. Otherwise it places a phone call to linkAddress if CALL_PHONE is held, and asks
 * for that permission if it is not.
 */
package com.valvanor.tiananyungu.ui.score;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;

import androidx.core.app.ActivityCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.fenlario.Global;
import com.valvanor.tiananyungu.CCApplicationDelegate;
import com.valvanor.tiananyungu.Constants;
import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.model.ScoreGetWayModel;
import com.valvanor.tiananyungu.ui.BaseActivity;
import com.valvanor.tiananyungu.utils.GsonUtil;
import com.valvanor.tiananyungu.utils.StringUtil;
import com.valvanor.tiananyungu.utils.ToActivity;
import com.valvanor.tiananyungu.utils.ToastUtil;
import com.valvanor.tiananyungu.widget.TitleBar;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 功能: 获取积分页面
 */
public class ScoreGetActivity extends BaseActivity {

    /**
     * Tags the Message that carries the finished rule page; mHandler loads msg.obj without
     * checking what, so it is the only message type posted to it.
     */
    private final static int MSG_LOAD_RULE_HTML = 1;

    @BindView(R.id.titlebar)
    TitleBar titleBar;
    @BindView(R.id.bt_score)
    Button bt_score;
    @BindView(R.id.score_detial_iamge)
    ImageView tv_score;
    @BindView(R.id.rule_webview)
    WebView webView;
    /**
     * Set once in onCreate; after that only its copied linkType and linkAddress are read, by the
     * click handler.
     */
    ScoreGetWayModel.Rows scoreRow;
    /**
     * A URL when linkType is 1, otherwise dialled as the number part of a tel: URI.
     */
    String linkAddress;
    /**
     * 1 selects the web page; any other value, including the default 0, selects the phone call.
     */
    int linkType;
    String imageUrl;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_score_get);
        ButterKnife.bind(this);

        // The settings are applied before loadRule, so the rule page renders with JavaScript, DOM
        // storage and the extended user agent.
        configureWebView(webView);

        // Without the extra the screen has nothing to show, so it toasts and closes; the return
        // keeps the rest of onCreate from reading scoreRow.
        String data = getIntent().getStringExtra("serializable_data");

        if (data != null) {
            scoreRow = GsonUtil.fromJson(data, ScoreGetWayModel.Rows.class);
        } else { //用户数据失效
            ToastUtil.showText("获取失败,请重试");
            finish();
            return;
        }
        // The button keeps its layout visibility unless buttonText is non-null and non-empty; for
        // example "" leaves it as laid out.
        if (scoreRow!=null&&scoreRow.buttonText!=null&&!"".equals(scoreRow.buttonText)) {
            bt_score.setVisibility(View.VISIBLE);
            bt_score.setText(scoreRow.buttonText);
        }
            linkType = scoreRow.linkType;
            linkAddress = scoreRow.linkAddress;
            imageUrl = scoreRow.headPic;


        titleBar.setTitle(scoreRow.title);
        // Returns at once; the WebView is filled later, on the main thread, by mHandler.
        loadRule(scoreRow.ruleContent);//设置规则
        loadHeadImage(imageUrl);
    }

    /**
     * Does nothing when html is null or empty, leaving the WebView blank. Rich-text formatting and
     * page wrapping run on a pool thread, and the result is posted to mHandler because WebView
     * methods must be called on the UI thread.
     */
    public void loadRule(final String html) {
        if(webView != null && !TextUtils.isEmpty(html)){

            CCApplicationDelegate.getInstance().mThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    String dataUrl= StringUtil.formatRichText(html, "");
                    String retUrl = StringUtil.wrapHtmlPage(dataUrl);
                    mHandler.obtainMessage(MSG_LOAD_RULE_HTML, retUrl).sendToTarget();
                }
            });

        }
    }
    Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {

            webView.loadDataWithBaseURL("file:///android_asset/", (String) msg.obj, "text/html", "utf-8", null);

        }
    };

    @OnClick({R.id.bt_score})
    void clicks(View view) {
        switch (view.getId()) {
            case R.id.bt_score:
                // For example, linkType 1 with a bare address goes through toWebUrl before being
                // opened; linkType 0 dials the same string instead.
                if (1==linkType) { //跳转浏览器
                        ToActivity.openWebPage(this, "", StringUtil.toWebUrl(linkAddress));
                } else {  //跳转打电话
                    // ACTION_CALL dials without user confirmation, so it is only built and started
                    // once CALL_PHONE is held; otherwise the request shows the call_phone_perm_tip
                    // rationale.
                    if(EasyPermissions.hasPermissions(this,Manifest.permission.CALL_PHONE)){
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + linkAddress));
                        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE)
                                != PackageManager.PERMISSION_GRANTED) {

                            return;
                        }
                        startActivity(intent);
                        overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
                    }else{
                        EasyPermissions.requestPermissions(this,getString(R.string.call_phone_perm_tip),
                                194,
                                Manifest.permission.CALL_PHONE);
                    }


                }
                break;
        }

    }
    /**
     * Returns the same call-permission rationale for every request code.
     */
    @Override
    protected String getRationaleMessage(int requestCode) {
        return getString(R.string.call_phone_rc);
    }
    /**
     * A null path leaves the image view as laid out. The relative path is prefixed with the file
     * server base, e.g. "img/top.png" becomes base + "img/top.png". Paths ending in "gif" or "GIF"
     * load as animated GIFs without a placeholder, but "a.Gif" takes the static path, which shows
     * score_detail_top while loading and on error.
     */
    void loadHeadImage(String headPic) {
        if(headPic == null){
            return;
        }
        if (!headPic.endsWith("gif")&&!headPic.endsWith("GIF")) {
            Glide.with(this)
                    .load(Global.getBaseFileServer() + headPic)
                    .placeholder(R.drawable.score_detail_top)
                    .error(R.drawable.score_detail_top)
                    .into(tv_score);
        } else {
            Glide.with(this).asGif()
                    .load(Global.getBaseFileServer() + headPic)
                    .into(tv_score);
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    // configure the WebView
    @SuppressLint("SetJavaScriptEnabled")
    void configureWebView(WebView webView) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            webView.setDrawingCacheEnabled(false);
            webView.setDrawingCacheBackgroundColor(getResources().getColor(R.color.white));
        }
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        settings.setSaveFormData(false);
        settings.setSavePassword(false);

        String dir = CCApplicationDelegate.getAppContext().getDir("database", Context.MODE_PRIVATE).getPath();
        // enable database
        settings.setDatabaseEnabled(true);
        settings.setDatabasePath(dir);

        // 自适应屏幕
        settings.setLoadWithOverviewMode(true);

        settings.setDomStorageEnabled(true);

        // enable geolocation
        settings.setGeolocationEnabled(true);
        settings.setGeolocationDatabasePath(dir);

        settings.setAppCacheMaxSize(1024 * 1024 * 5);// 5MB
        String appCachePath = CCApplicationDelegate.getAppContext().getApplicationContext().getDir("cache",
                Context.MODE_PRIVATE).getPath();
        settings.setAppCachePath(appCachePath);
        settings.setAppCacheEnabled(true);

        // enable file:// url
        settings.setAllowFileAccess(true);

        // disable file and content: url, and their cross-origin
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            settings.setAllowUniversalAccessFromFileURLs(false);
            settings.setAllowFileAccessFromFileURLs(false);
        }

        settings.setCacheMode(WebSettings.LOAD_DEFAULT);

        // Pages loaded here send the default agent followed by a space and appIdVersionTag.
        String userAgent = settings.getUserAgentString() + " " + Constants.appIdVersionTag;
        settings.setUserAgentString(userAgent);
    }
}
