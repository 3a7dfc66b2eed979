/*
 * Shows one URL from the intent in a WebView below a TitleBar, with JavaScript and DOM storage
 * turned on.
 */
package com.valvanor.tiananyungu.ui;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.widget.TitleBar;

/**
 * A plain web page: the title ("url_title") in the title bar and the page ("url_url") below it.
 * Back goes back in the page's history before it closes the screen.
 */
public class NormalWebActivity extends BaseActivity {

    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_normal_web);
        TitleBar titleBar = findViewById(R.id.titlebar);
        titleBar.setTitle(getIntent().getStringExtra("url_title"));
        mWebView = findViewById(R.id.normal_web_view);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        // With a WebViewClient set, links the page opens load inside this view rather than in an
        // outside browser.
        mWebView.setWebViewClient(new WebViewClient());
        String url = getIntent().getStringExtra("url_url");
        // Without url_url the view stays blank, but the title is still shown.
        if (url != null) {
            mWebView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Destroyed before super.onDestroy, so the WebView's resources are released together with
        // the screen.
        mWebView.destroy();
        super.onDestroy();
    }
}
