/*
 * Shows the title and HTML content of an activity's history page. start passes the activity id as
 * an extra. onCreate binds views, configures the WebView, then requests the history record. On
 * success the title goes to the toolbar. The content is wrapped into HTML on the app thread pool,
 * then passed through mHandler to the main thread, since a WebView must be driven from the UI
 * thread.
 */
package com.valvanor.tiananyungu.ui.activitx;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valvanor.tiananyungu.CCApplicationDelegate;
import com.valvanor.tiananyungu.Constants;
import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.api.CCPlusAPI;
import com.valvanor.tiananyungu.api.http.Callback;
import com.valvanor.tiananyungu.api.http.HttpError;
import com.valvanor.tiananyungu.model.HistroyActivityModel;
import com.valvanor.tiananyungu.utils.StringUtil;
import com.valvanor.tiananyungu.utils.ToastUtil;

import okhttp3.Response;

import timber.log.Timber;

/*
*
* 历史活动详情
*
* */
public class HisroryActivityInfo extends AppCompatActivity {

    @BindView(R.id.iv_left)
    ImageView ivLeft;
    @BindView(R.id.yg_toolsbar_title)
    TextView ygToolsbarTitle;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.rule_webview)
    WebView webView;


    /**
     * Activity id read from the launching intent; it is null if the extra is missing.
     */
    String id;

    /**
     * Opens the history (past edition) page of an activity.
     */
    public static void start(Context context, String activityId) {
        Intent intent = new Intent(context, HisroryActivityInfo.class);
        // This key must match the one onCreate reads.
        intent.putExtra("activity_id", activityId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hisrory_info);
        ButterKnife.bind(this);
        if (getIntent() != null) {
            id = getIntent().getStringExtra("activity_id");
        }

        // Settings are applied before getData, so they are in place before any content can be
        // loaded.
        configureWebView(webView);

        getData(id);
    }

    public void getData(String id) {
        CCPlusAPI.getInstance().getHistoryActivity(id, new Callback() {
            @Override
            public void success(Object parseResult, Response response) {
                HistroyActivityModel model = (HistroyActivityModel) parseResult;
                // A false result or missing data leaves the screen blank with no message. Only the
                // failure callback shows a toast.
                if (model.result) {
                    if (model.data != null) {
                        // A null or empty title becomes an empty string.
                        ygToolsbarTitle.setText(TextUtils.isEmpty(model.data.historyTitle) ? "" : model.data.historyTitle);
                        loadRule(model.data.historyContent);
                    }
                }
            }

            @Override
            public void failure(HttpError error) {
                Timber.i(error.getMessage());
                ToastUtil.show(R.string.net_error_tip);
            }
        });
    }

    /**
     * Does nothing when the view is gone or the content is empty. Otherwise the wrapping runs off
     * the main thread, and only the final load runs on it.
     */
    public void loadRule(final String rule) {
        if (webView == null || TextUtils.isEmpty(rule)) return;

        CCApplicationDelegate.getInstance().mThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                String result = StringUtil.wrapHtml(StringUtil.defaultIfNull(rule, ""));
                // mHandler does not check the what value 1. It treats every message's obj as the
                // HTML string.
                mHandler.obtainMessage(1, result).sendToTarget();
            }
        });
    }

    /**
     * Bound to the main looper, so loadDataWithBaseURL runs on the UI thread whichever thread
     * posts the message.
     */
    Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // The asset base URL lets relative paths in the HTML resolve against the app's assets.
            // Passing null leaves the history URL unset.
            webView.loadDataWithBaseURL("file:///android_asset/",
                    (String) msg.obj, "text/html",
                    "utf-8", null);
        }

    };

    @OnClick({R.id.iv_left, R.id.yg_toolsbar_title, R.id.tv_right})
    public void onViewClicked(View view) {
        // Only the back icon acts. Clicks on the title and the right text are bound but fall
        // through the switch.
        switch (view.getId()) {
            case R.id.iv_left:
                finish();
                break;
        }
    }

    void configureWebView(WebView webView) {
        WebSettings webSettings = webView.getSettings();

        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        // 关闭网页中的用户名和密码的保存
        webSettings.setSaveFormData(false);
        webSettings.setSavePassword(false);

        // One private app directory serves as both the web database path and the geolocation
        // database path.
        String cacheDatabasePath = CCApplicationDelegate.getAppContext().getDir("database", Context.MODE_PRIVATE).getPath();

        webSettings.setDatabaseEnabled(true);
        webSettings.setDatabasePath(cacheDatabasePath);
        webSettings.setDomStorageEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setGeolocationDatabasePath(cacheDatabasePath);
        // 5 * 1024 * 1024 is 5,242,880 bytes.
        webSettings.setAppCacheMaxSize(5 * 1024 * 1024); // 5M.
        String cacheDirPath = CCApplicationDelegate.getAppContext().getApplicationContext().getDir("cache", Context.MODE_PRIVATE).getPath();
        webSettings.setAppCachePath(cacheDirPath);
        webSettings.setAppCacheEnabled(true);

        // File access stays on. From Jelly Bean onward, pages loaded from file URLs may not read
        // other files or cross-origin content.
        webSettings.setAllowFileAccess(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webSettings.setAllowUniversalAccessFromFileURLs(false);
            webSettings.setAllowFileAccessFromFileURLs(false);
        }

        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        String userAgent = webSettings.getUserAgentString();
        // Appending keeps the stock user agent and adds the app's suffix after one space.
        webSettings.setUserAgentString(userAgent + " " + Constants.USER_AGENT_SUFFIX);
    }
}
