/*
 * Shows activity rule text as HTML in a WebView. loadRule converts the text on the application
 * thread pool, then posts the HTML to a main-looper handler, which loads it with the asset folder
 * as base URL so relative references resolve to bundled assets. Rules passed before onCreateView,
 * or empty ones, are dropped, not queued.
 */
package com.valvanor.tiananyungu.ui.fragment;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.valvanor.tiananyungu.CCApplicationDelegate;
import com.valvanor.tiananyungu.Constants;
import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.utils.StringUtil;

public class ActivityRuleFragment extends BaseFragment {

    WebView webView;

    public static ActivityRuleFragment newInstance3() {
        return new ActivityRuleFragment();
    }

    /**
     * Tied to the main looper because WebView calls must run on the UI thread. The message's what
     * value is 1 and is not read here; obj carries the HTML.
     */
    Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            String ruleHtml = (String) msg.obj;
            webView.loadDataWithBaseURL("file:///android_asset/", ruleHtml, "text/html", "utf-8", null);
        }

    };

    public ActivityRuleFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ac_rule, container, false);
        webView = (WebView) view.findViewById(R.id.rule_webview);
        configureWebView(webView);
        return view;
    }

    public void loadRule(final String rule) {
        if (webView == null || TextUtils.isEmpty(rule)) {
            return;
        }
        CCApplicationDelegate.getInstance();
        CCApplicationDelegate.mThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                String notNull = StringUtil.nullToDefault(rule, "");
                String html = StringUtil.toHtml(notNull);
                mHandler.obtainMessage(1, html).sendToTarget();
            }
        });
    }

    /**
     * Turns on JavaScript, DOM storage, and database and geolocation storage in a private app
     * directory, plus an app cache and file access. On API 16 and above it keeps file-URL pages
     * from reading other files or origins. It appends the app tag to the default user agent, so
     * requests from this view carry it.
     */
    void configureWebView(WebView webView) {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        webSettings.setSaveFormData(false);
        webSettings.setSavePassword(false);
        String dbPath = CCApplicationDelegate.getAppContext().getDir("database", Context.MODE_PRIVATE).getPath();
        webSettings.setDatabaseEnabled(true);
        webSettings.setDatabasePath(dbPath);
        webSettings.setDomStorageEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setGeolocationDatabasePath(dbPath);

        String appCacheDbPath = CCApplicationDelegate.getAppContext().getApplicationContext().getDir("cache", Context.MODE_PRIVATE).getPath();
        // 5 * 1024 * 1024 = 5,242,880 bytes.
        webSettings.setAppCacheMaxSize(5 * 1024 * 1024);
        webSettings.setAppCachePath(appCacheDbPath);
        webSettings.setAppCacheEnabled(true);
        webSettings.setAllowFileAccess(true);
        // These two setters exist from API 16, so older versions keep the platform defaults.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webSettings.setAllowUniversalAccessFromFileURLs(false);// 禁止同源
            webSettings.setAllowFileAccessFromFileURLs(false);// 禁止同源
        }
        //以网络获取为主，缓存为辅
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        String userAgent = webSettings.getUserAgentString();
        userAgent += " " + Constants.appIdVersionTag;
        webSettings.setUserAgentString(userAgent);

    }
}
