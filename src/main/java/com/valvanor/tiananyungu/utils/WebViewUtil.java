/*
 * Configures and clears the com.tencent.smtt SDK WebView. configureWebView enables JavaScript,
 * zoom, DOM storage, database storage and the app cache. It places the database and cache under
 * the app-private "database" and "cache" directories from getDir, and appends
 * Constants.appIdVersionTag to the user agent. clearWebCache deletes those same directories along
 * with the WebView database files, so the two methods must keep their paths in step. clearCookies
 * removes every cookie through the SDK's CookieManager and persists the removal.
 */
package com.valvanor.tiananyungu.utils;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebStorage;
import com.tencent.smtt.sdk.WebView;
import com.valvanor.tiananyungu.CCApplicationDelegate;
import com.valvanor.tiananyungu.Constants;

import java.io.File;

import timber.log.Timber;

/**
 * WebView初始化辅助类
 */

public class WebViewUtil {

    /**
     * Log tag used by deleteFile when it reports each path.
     */
    private final static String TAG = "WebViewUtil";


    /**
     * 初始化webview设置
     */

    public static void configureWebView(WebView mWebView) {
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true); //开启JavaScript对window.open()方法的支持
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);//设置默认缓存模式
        webSettings.setSaveFormData(false);              ///不保存表单数据
        webSettings.setSavePassword(false);  //不保存密码
        webSettings.setSupportZoom(true);        //支持缩放
        webSettings.setUseWideViewPort(true); //将图片调整到适合webView的大小
        webSettings.setBuiltInZoomControls(true); //支持缩放，是下面那个的前提。
        webSettings.setDisplayZoomControls(true); //显示内置的缩放控件
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(0);//如果HTTPS请求里面加载 HTTP资源、图片
        }

        // 请注意要使用Context.MODE_PRIVATE 模式
        String dir = CCApplicationDelegate.getAppContext().getDir("database", Context.MODE_PRIVATE).getPath();
        webSettings.setDatabaseEnabled(true);
        webSettings.setDatabasePath(dir);
        webSettings.setGeolocationDatabasePath(dir);  //地理相关的
        // 开启DOM storage API 功能, 开启localStorage功能
        webSettings.setDomStorageEnabled(true);
        //设置定位权限
        webSettings.setGeolocationEnabled(true);

        // Caps the app cache at 5 MB: 5 × 1024 × 1024 = 5,242,880 bytes.
        webSettings.setAppCacheMaxSize(5 * 1024 * 1024);

        // The same private "cache" directory that clearWebCache removes. It is distinct from
        // Context.getCacheDir.
        String cacheDirPath = CCApplicationDelegate.getAppContext().getApplicationContext().getDir("cache", Context.MODE_PRIVATE).getPath();
        webSettings.setAppCachePath(cacheDirPath);
        webSettings.setAppCacheEnabled(true);

        //允许访问文件
        webSettings.setAllowFileAccess(true);
        //禁止file URL中的JS访问其他来源
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setAllowFileAccessFromFileURLs(false);

        //浏览器标记
        webSettings.setUserAgentString(webSettings.getUserAgentString() + " " + Constants.appIdVersionTag);
        Timber.i(webSettings.getUserAgentString());
    }

    /**
     * 清除Cookie
     *
     * @param context 上下文
     */

    public static void clearCookies(Context context) {

        // The sync manager is created before any cookie changes so that the final sync() can
        // persist them.
        CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(context);

        CookieManager cookieManager = CookieManager.getInstance();

        cookieManager.setAcceptCookie(true);

        // Both the no-argument removals and the callback forms are called, and null means no
        // completion callback is wanted.
        cookieManager.removeSessionCookie();						//移除
        cookieManager.removeAllCookies(null);
        cookieManager.removeSessionCookies(null);
        cookieManager.removeAllCookie();

        // flush writes the in-memory cookie state to persistent storage before the sync manager's
        // own sync.
        cookieManager.flush();
        cookieSyncManager.sync();
    }


    /**
     * 清除WebView存储和删除数据库缓存数据
     */

    public static void clearWebCache() {
        try {
            // deleteDatabase returns false for a name that does not exist rather than throwing, so
            // absent databases do not stop the sequence.
            CCApplicationDelegate.getAppContext().deleteDatabase("webview.db");
            // The -shm and -wal names are the SQLite write-ahead-log companion files of the
            // database deleted just before.
            CCApplicationDelegate.getAppContext().deleteDatabase("webview.db-shm");
            CCApplicationDelegate.getAppContext().deleteDatabase("webview.db-wal");
            CCApplicationDelegate.getAppContext().deleteDatabase("webviewCache.db");
            CCApplicationDelegate.getAppContext().deleteDatabase("webviewCache.db-shm");
            CCApplicationDelegate.getAppContext().deleteDatabase("webviewCache.db-wal");
            WebStorage.getInstance().deleteAllData();

            // Also scans the fixed databases directory for exact file names, so only webview.db
            // and webviewCache.db are matched there and their -shm or -wal files are left.
            String packageDir = "/data/data/" + CCApplicationDelegate.getAppContext().getPackageName() + "/databases";
            File appDB = new File(packageDir);
            deleteNamedFile(appDB, "webview.db");
            deleteNamedFile(appDB, "webviewCache.db");


        } catch (Exception e) {
            e.printStackTrace();
        }

        String appCacheDir = CCApplicationDelegate.getAppContext().getDir("database", Context.MODE_PRIVATE).getPath();
        File webviewCacheDir = new File(appCacheDir);
        String cacheDirPath = CCApplicationDelegate.getAppContext().getApplicationContext().getDir("cache", Context.MODE_PRIVATE).getPath();
        File cacheDir = new File(cacheDirPath);
        // A third location, under Context.getCacheDir, separate from the getDir "cache" directory.
        File webviewCacheDir2 = new File(CCApplicationDelegate.getAppContext().getCacheDir().getAbsolutePath() + "/webviewCache");

        //删除webview 缓存目录
        deleteFile(webviewCacheDir);
        //删除webview 缓存 缓存目录
        deleteFile(cacheDir);

        deleteFile(webviewCacheDir2);

    }


    /**
     * 递归删除 文件/文件夹
     *
     * @param file
     */

    public static void deleteFile(File file) {
        // Deletes depth-first: children are removed before their directory, because File.delete
        // does not remove a non-empty directory.
        if (file == null) {
            return;
        }
        Log.i(TAG, "delete file path=" + file.getAbsolutePath());

        if (file.exists()) {
            if (file.isFile()) {
                file.delete();
            } else if (file.isDirectory()) {
                File files[] = file.listFiles();
                for (int i = 0; i < files.length; i++) {
                    deleteFile(files[i]);
                }
            }
            // For a directory this removes it once it is empty. For a plain file it is a second
            // delete that simply returns false.
            file.delete();
        } else {
            Log.e(TAG, "delete file no exists " + file.getAbsolutePath());
        }
    }

    /**
     * Deletes only the direct children. Nested directories that still hold files remain, because
     * File.delete does not recurse.
     */
    private static void clearDirectory(File dir) {
        if (dir == null || !dir.exists() || !dir.isDirectory()) {
            return;
        }
        File[] childFiles = dir.listFiles();
        for (File childFile : childFiles) {
            childFile.delete();
        }
    }

    /**
     * Compares the exact file name, so similarly named companion files in dir are not removed.
     */
    private static void deleteNamedFile(File dir, String deleteBaseName) {
        if (dir == null || !dir.exists() || !dir.isDirectory()) {
            return;
        }
        File[] childFiles = dir.listFiles();
        for (File childFile : childFiles) {
            String childBaseName = childFile.getName();
            if (childBaseName.equals(deleteBaseName))
                childFile.delete();
        }
    }
}
