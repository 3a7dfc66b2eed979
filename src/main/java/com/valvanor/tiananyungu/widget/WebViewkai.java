/*
 * Drives a com.tencent.smtt WebView for a host Activity: it configures the view, routes
 * navigation, file choosing, progress, downloads and payment hand-offs, and exposes a JavaScript
 * object named smarti to pages. The constructor calls init, which wires every client, so the view
 * and progress bar are set before any URL is loaded. Navigation passes through
 * shouldOverrideUrlLoading, which sends phone, payment and unhandled schemes to other apps and
 * lets the Alipay SDK intercept web pages. File inputs and the contacts picker start activities on
 * the host, which must forward its results to onActivityResult here; the pending callbacks,
 * FILE_CHOOSER_VERSION and mCaptureFile carry state from the launch to that result. Payment calls
 * from the page store mWxPrePayId and mWxResultUrl, and loadWxPayResultPage later uses them to
 * build the result page URL.
 */
package com.valvanor.tiananyungu.widget;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;

import androidx.core.content.FileProvider;

import com.alipay.sdk.app.H5PayCallback;
import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.util.H5PayResultModel;
import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.valvanor.tiananyungu.Constants;
import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.api.CCPlusAPI;
import com.valvanor.tiananyungu.api.http.Callback;
import com.valvanor.tiananyungu.api.http.HttpError;
import com.valvanor.tiananyungu.jsbridge.WebViewJavaScriptBridge;
import com.valvanor.tiananyungu.model.LiveIscInfo;
import com.valvanor.tiananyungu.model.PayWxModel;
import com.valvanor.tiananyungu.model.ServiceDataNew;
import com.valvanor.tiananyungu.model.contacts.CompanyContactsModel;
import com.valvanor.tiananyungu.pay.PayActivity;
import com.valvanor.tiananyungu.ui.BaseActivity;
import com.valvanor.tiananyungu.ui.WebActivity;
import com.valvanor.tiananyungu.ui.hikvision.PlayActivity;
import com.valvanor.tiananyungu.ui.onerelease.ChoseGroupManActivity;
import com.valvanor.tiananyungu.utils.AESCipher;
import com.valvanor.tiananyungu.utils.BdbiUtil;
import com.valvanor.tiananyungu.utils.DialogUtil;
import com.valvanor.tiananyungu.utils.GsonUtil;
import com.valvanor.tiananyungu.utils.LogCatUtil;
import com.valvanor.tiananyungu.utils.PermissionHelper;
import com.valvanor.tiananyungu.utils.PhotoBitmapUtils;
import com.valvanor.tiananyungu.utils.StringUtil;
import com.valvanor.tiananyungu.utils.ToActivity;
import com.valvanor.tiananyungu.utils.ToastUtil;
import com.valvanor.tiananyungu.utils.WebViewUtil;
import com.valvanor.tiananyungu.utils.WeixinHelper;

import java.io.File;
import java.io.Serializable;
import java.text.MessageFormat;
import java.util.concurrent.FutureTask;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

import timber.log.Timber;

public class WebViewkai {
    /**
     * Used twice with value 100: as the Message.what that the handler below reacts to, and as the
     * request code of the contacts picker started by selectMailList.
     */
    final int RE_BACK_DATA = 100;
    private Activity mContext;
    private WebView mWebView;
    private String mLoadUrl;

    private ValueCallback<Uri> mUploadMessage;
    private ValueCallback<Uri[]> mFilePathCallback;
    ProgressBar mProgressBar;
    /**
     * Records which chooser flavour is waiting for a result: FILE_CHOOSER_RESULT_CODE (1) means
     * the single-Uri mUploadMessage, FILE_CHOOSER_RESULT_CODE_LOLIPOP (257) means the Uri[]
     * mFilePathCallback. onActivityResult branches on this value, not on the request code, and it
     * keeps its value after a result.
     */
    private int FILE_CHOOSER_VERSION;

    private static final int FILE_CHOOSER_RESULT_CODE = 1;
    private static final int FILE_CHOOSER_RESULT_CODE_LOLIPOP = 257;

    /**
     * Request codes passed to startActivityForResult for the camera (CAPTURE) and the gallery
     * picker (IMAGE); onActivityResult uses them to choose where the chosen Uri comes from.
     */
    private static final int CAPTURE = 289;
    private static final int IMAGE = 290;

    /**
     * Set by the page's pay calls and read back by loadWxPayResultPage; both stay null until a pay
     * call passes its empty checks.
     */
    String mWxResultUrl;
    String mWxPrePayId;

    /**
     * Target file of the most recent camera launch; EXTRA_OUTPUT points the camera at it, and
     * onActivityResult reads it back and hands it to the media scanner.
     */
    File mCaptureFile;

    /**
     * Index picked in the pickImg dialog, reset to -1 each time the dialog opens; the dismiss
     * listener uses it to tell a real choice (0 or 1) from cancelling.
     */
    int pos;

    /**
     * Bound to the looper of the thread that constructs this object. ccJumpWxMiniProgramPay posts
     * RE_BACK_DATA one second after a successful launch, and this branch then starts the main
     * launcher activity of the component named below as a new task.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == RE_BACK_DATA) {
                //启动微信主页面
                Intent intent = new Intent(Intent.ACTION_MAIN);
                ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setComponent(cmp);
                mContext.startActivity(intent);
            }
        }
    };

    /**
     * The host Activity can implement this to receive page titles, icons and page-finished events;
     * init picks it up with an instanceof check, so no separate registration call exists.
     */
    public interface OnActivityForReceiveListener extends Serializable {

        void onReceivedTitle(WebView view, String title);

        void onPageFinished(WebView webView, String url);

        void onReceivedIcon(WebView view, Bitmap icon);

    }

    public interface OnActivityForResultListener {
        void onActivityResult(int requestCode, int resultCode, Intent intent);
    }

    OnActivityForReceiveListener onActivityForReceiveListener;

    /**
     * The view and progress bar are assigned before init because initWebView configures mWebView
     * and onProgressChanged reads mProgressBar.
     */
    public WebViewkai(Activity context, WebView webView, ProgressBar progressBar) {
        this.mWebView = webView;
        this.mProgressBar = progressBar;
        init(context);
    }

    public WebView getWebView() {
        return mWebView;
    }

    void init(Activity context) {
        this.mContext = context;
        // If the Activity does not implement the listener, the field stays null and every
        // forwarding site below skips the call.
        if (mContext instanceof OnActivityForReceiveListener) {
            onActivityForReceiveListener = ((OnActivityForReceiveListener) mContext);
        }
        initWebView();
    }

    public void loadUrl(String url) {
        // A null URL or missing view is ignored and mLoadUrl keeps its previous value.
        if (url != null && mWebView != null) {
            this.mLoadUrl = url;
            if (!"".equals(mLoadUrl) && mLoadUrl.trim().toLowerCase().startsWith("file")) {
                mLoadUrl = "about:blank";
            }
            LogCatUtil.logMessage("H5加载地址=" + mLoadUrl);
            mWebView.loadUrl(mLoadUrl);
        }

    }

    public void refresh() {
        // Reloads only after loadUrl has stored a URL at least once; before that it does nothing.
        if (mLoadUrl != null && mWebView != null) {
            mWebView.reload();
        }
    }

    public boolean canBack() {
        if (mWebView != null && mWebView.canGoBack()) {
            return true;
        } else {
            return false;
        }
    }

    public void prev() {
        if (mWebView != null) {
            mWebView.goBack();

        }

    }

    private void next() {
        if (mWebView != null) {
            mWebView.goForward();
        }
    }

    private void home() {
        // Loads the stored URL again, which is the rewritten one when loadUrl replaced a file URL.
        if (mLoadUrl != null && mWebView != null) {
            mWebView.loadUrl(mLoadUrl);
        }
    }

    private String getWxResultUrl(String url, String prePayId, String result) {
        if (TextUtils.isEmpty(prePayId) || TextUtils.isEmpty(url) || TextUtils.isEmpty(result)) {
            LogCatUtil.logMessage("resultUrl:" + url + "  prePayId:" + prePayId + "  result:" + result);
            return null;
        }
        if (url.contains("?")) {
            url = url + "&chargePaidNo={0}&flag={1}";
        } else {
            url = url + "?chargePaidNo={0}&flag={1}";
        }
        return MessageFormat.format(url, prePayId, result);
    }

    /**
     * Called with the payment result after the pay flow; it only navigates when both stored values
     * and result are non-empty, otherwise it just logs and leaves the page unchanged.
     */
    public void loadWxPayResultPage(String result) {
        LogCatUtil.logMessage("微信支付回调result=" + result);
        String resultUrl = getWxResultUrl(mWxResultUrl, mWxPrePayId, result);
        if (!TextUtils.isEmpty(resultUrl)) {
            LogCatUtil.logMessage("微信支付回调url=" + resultUrl);
            mWebView.loadUrl(resultUrl);
        }
        Timber.i("url:" + resultUrl + "  result:" + result);
    }

    public void loadAliPayResultPage(String result) {
    }

    private void initWebView() {
        WebViewUtil.configureWebView(this.mWebView);

        // The bridge is built before the clients below, and the WebViewClient is registered
        // through its setWebViewDelegate rather than set on the view directly.
        WebViewJavaScriptBridge bridgeForWebView = WebViewJavaScriptBridge.bridgeForWebView(mContext, mWebView);

        //H5与原生交互四：控制是否打开调试模式
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //web调试模式
            WebView.setWebContentsDebuggingEnabled(false);
        }
        // Page scripts reach the annotated methods of JavascriptInterface as properties of the
        // global object smarti.
        mWebView.addJavascriptInterface(new JavascriptInterface(), "smarti");

        bridgeForWebView.setWebViewDelegate(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(final WebView view, String url) {
                // The host is told first; the theme write below happens after it on every finished
                // page, including about:blank.
                if (onActivityForReceiveListener != null)
                    onActivityForReceiveListener.onPageFinished(view, url);

                // Copies the stored theme's displayType into the page's localStorage under
                // themeTemplate, only when the whole chain data.defaultThemeNode.displayType is
                // present.
                ServiceDataNew serviceDataNew = ServiceDataNew.fromLocal();
                if (serviceDataNew != null && serviceDataNew.data.defaultThemeNode != null && serviceDataNew.data.defaultThemeNode.displayType != null) {
                    String mThemeTemplate = serviceDataNew.data.defaultThemeNode.displayType;
                    String js1 = "window.localStorage.setItem('themeTemplate','" + mThemeTemplate + "');";
                    String js2 = "javascript:(function({ var localStorage = window.localStorage;localStorage.setItem('themeTemplate','" + mThemeTemplate + "')})()";
                    // From KitKat on the script runs in place with evaluateJavascript; older
                    // versions load it as a javascript: URL and then reload the page.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        view.evaluateJavascript(js1, null);
                    } else {
                        view.loadUrl(js2);
                        view.reload();
                    }
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Every certificate error cancels the load, so the page is not shown.
                handler.cancel();
            }

            /**
             * 拦截支付宝
             */
            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, final String urlOverride) {
                Timber.e("shouldOverrideUrlLoading: " +urlOverride);
                // Checks run in this order and the first match wins: tel, alipay schemes, http(s)
                // through the payment interceptor, the pay scheme, then the scheme-based cases.
                Uri uri = Uri.parse(urlOverride) ;
                //如果点击包含tel  直接调拨电話界面
                if (urlOverride.startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    mContext.startActivity(intent);
                    return true;
                }

                // The "alipay" prefix also covers "alipays:". When no app can take the Intent,
                // startActivity throws and a dialog offers to open the download page; true is
                // returned either way so the WebView does not load it.
                if (urlOverride.startsWith("alipays:") || urlOverride.startsWith("alipay")) {
                    try {
                        mContext.startActivity(new Intent(Intent.ACTION_VIEW, uri));
                    } catch (Exception e) {
                        new AlertDialog.Builder(mContext)
                                .setMessage("未检测到支付宝客户端，请安装后重试。")
                                .setPositiveButton("立即安装", new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Uri alipayUrl = Uri.parse("https://d.alipay.com");
                                        mContext.startActivity(new Intent(Intent.ACTION_VIEW, alipayUrl));
                                    }
                                }).setNegativeButton("取消", null).show();
                    }
                    return true;
                }

                // Every http or https link except those containing "//mail." is handed to the
                // Alipay SDK and true is returned, so the WebView never loads these itself; a mail
                // link falls through to the scheme check below and returns false.
                if ((urlOverride.startsWith("http") || urlOverride.startsWith("https")) && !urlOverride.contains("//mail.")) {
                    try {
                        PayTask task = new PayTask(mContext);
                        // With the second argument true, payInterceptorWithUrl returns whether it
                        // took the URL as a payment; when false the page is loaded explicitly
                        // below.
                        boolean b = task.payInterceptorWithUrl(urlOverride, true, new H5PayCallback() {
                            @Override
                            public void onPayResult(final H5PayResultModel result) {
                                // 支付宝返回的地址
                                final String url = result.getReturnUrl();

                                LogCatUtil.logMessage("支付结果返回地址==: " + result.getResultCode());

                                // The callback posts each load to the UI thread with
                                // runOnUiThread. Result code "6001" reloads mLoadUrl, a non-empty
                                // return URL is loaded next, and in the remaining case the
                                // original link is loaded again.
                                if ("6001".equals(result.getResultCode())) {
                                    mContext.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            view.loadUrl(mLoadUrl);
                                        }
                                    });
                                } else if (!TextUtils.isEmpty(url)) {
                                    mContext.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            view.loadUrl(url);
                                        }
                                    });
                                } else if (!"6001".equals(result.getResultCode()) || !"9000".equals(result.getResultCode())) {
                                    mContext.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            view.loadUrl(urlOverride);
                                        }
                                    });
                                }
                            }
                        });
                        // Not a payment page, so the link is loaded by hand; this is how ordinary
                        // http navigation reaches the view.
                        if (!b) {
                            view.loadUrl(urlOverride);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        new AlertDialog.Builder(mContext)
                                .setMessage("未检测到支付宝客户端，请安装后重试。")
                                .setPositiveButton("立即安装", new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Uri alipayUrl = Uri.parse("https://d.alipay.com");
                                        mContext.startActivity(new Intent(Intent.ACTION_VIEW, alipayUrl));
                                    }
                                }).setNegativeButton("取消", null).show();
                    }
                    return true;
                }

                // Only this exact prefix is sent to an outside app; the call is not guarded, so a
                // missing handler throws out of this method.
                if (urlOverride.startsWith("weixin://wap/pay?")) {
                    mContext.startActivity(new Intent(Intent.ACTION_VIEW, uri));
                    return true;
                }

                // For the remaining URLs, returning false lets the WebView load the URL itself;
                // the parking page name is rewritten to its New variant and loaded before that
                // return.
                if (uri.getScheme().startsWith("ios-log")) {
                    return false;
                } else if (urlOverride.contains("ygapp_mcard_parking.html")) {
                    view.loadUrl(urlOverride.replace("ygapp_mcard_parking.html", "ygapp_mcard_parkingNew.html"));
                    return false;
                } else if (uri.getScheme().startsWith("file")) {
                    view.loadUrl("about:blank");
                    return false;
                } else if (uri.getScheme().startsWith("http")) {
                    return false;
                } else if ("about:blank".equals(urlOverride)) {
                    return false;
                }
                else if (urlOverride.contains("ygapp_mcard_parking.html")) {
                    view.loadUrl(urlOverride.replace("ygapp_mcard_parking.html", "ygapp_mcard_parkingNew.html"));
                    return false;
                }
                else {
                    // Any other scheme is offered to outside apps; if none can handle it the
                    // exception is printed and the method still returns false.
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(urlOverride));
                        mContext.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return false;
                }

            }
        });

        mWebView.setWebChromeClient(new WebChromeClient() {
            // The older openFileChooser overloads all end here, ignoring acceptType and capture,
            // and use the single-Uri callback.
            public void openFileChooser(ValueCallback<Uri> valueCallback) {
                mUploadMessage = valueCallback;

                pickImg(FILE_CHOOSER_RESULT_CODE);
            }

            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType) {

                openFileChooser(valueCallback);
            }

            @Override
            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
                openFileChooser(valueCallback);
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // The callback is stored before any branch so that takePhoto, pickImg and
                // onActivityResult can answer it later.
                mFilePathCallback = filePathCallback;

                if (fileChooserParams.getAcceptTypes() != null) {
                    // Goes straight to the camera only when there are exactly six accept types,
                    // capture is enabled, and types 4 and 5 are "image/vnd.dwg" and
                    // "image/vnd.dxf"; anything else shows the choose dialog.
                    if (fileChooserParams.getAcceptTypes().length == 6 && fileChooserParams.isCaptureEnabled() && "image/vnd.dxf".equals(fileChooserParams.getAcceptTypes()[5])
                            && "image/vnd.dwg".equals(fileChooserParams.getAcceptTypes()[4])) {
                        //拍照
                        FILE_CHOOSER_VERSION = FILE_CHOOSER_RESULT_CODE_LOLIPOP;
                        takePhoto();
                        return true;
                    }
                }

                pickImg(FILE_CHOOSER_RESULT_CODE_LOLIPOP);

                // Returning true tells the view that the callback will be answered by this class.
                return true;
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (onActivityForReceiveListener != null) {
                    onActivityForReceiveListener.onReceivedTitle(view, title);
                }
            }

            /**
             * 加载h5的图片
             *
             * @param view
             * @param icon
             */
            @Override
            public void onReceivedIcon(WebView view, Bitmap icon) {
                super.onReceivedIcon(view, icon);
                if (onActivityForReceiveListener != null) {
                    onActivityForReceiveListener.onReceivedIcon(view, icon);
                }
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar is shown again for each new load and hidden once progress reaches 100.
                if (mProgressBar.getVisibility() == View.GONE)
                    mProgressBar.setVisibility(View.VISIBLE);

                mProgressBar.setProgress(newProgress);
                if (newProgress == 100) {
                    mProgressBar.setVisibility(View.GONE);
                }

                super.onProgressChanged(view, newProgress);
            }

            //这个方法好像不大对啊。。。不能因为这个定位就给人家直接同意了呀
            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissionsCallback callback) {
                // invoke(origin, true, false) grants location to the requesting origin without
                // retaining the grant, so each later request comes through here again.
                callback.invoke(origin, true, false);

                super.onGeolocationPermissionsShowPrompt(origin, callback);
                LogCatUtil.logMessage("onGeolocationPermissionsShowPrompt : " + origin);
            }
        });

        mWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {

                // No download happens in the app: the URL is handed to whichever app can view it,
                // in a new task.
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);

            }
        });

    }

    /**
     * Shows a three-item dialog: 0 takes a photo, 1 opens the gallery, 2 cancels. The caller's
     * flavour code is saved first so onActivityResult knows which callback to answer.
     */
    private void pickImg(int fileChooserVersion) {
        FILE_CHOOSER_VERSION = fileChooserVersion;

        ArrayAdapter arrayAdapter = new ArrayAdapter(mContext, R.layout.simple_list_item_x, new String[]{"拍照", "相册", "取消"});


        // Reset on every call so that an earlier choice cannot stop the dismiss listener from
        // cancelling.
        pos = -1;
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext).setTitle("选取图片").setSingleChoiceItems(arrayAdapter, -1
                , new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        pos = which;

                        switch (which) {
                            case 0:
                                // Without camera permission the Uri[] callback gets null at once,
                                // and confirming the prompt calls takePhoto, which then asks for
                                // the permission.
                                if (EasyPermissions.hasPermissions(mContext, Manifest.permission.CAMERA)) {
                                    takePhoto();
                                } else {
                                    /** 针对FilePathCallback进行判断 */
                                    if (mFilePathCallback != null) {
                                        mFilePathCallback.onReceiveValue(null);
                                    }
                                    DialogUtil.showDialogWithListener(mContext, mContext.getString(R.string.camera_sdcard_perm_tip), "去设置", new DialogUtil.CumsDialogListener() {
                                        @Override
                                        public void sureClick() {
                                            takePhoto();
                                        }

                                        @Override
                                        public void cancelClick() {

                                        }
                                    });
                                }
                                break;
                            case 1:
                                //读外部储存
                                if (PermissionHelper.hasStoragePermission(mContext)) {
                                    Intent choosePictureIntent = new Intent(Intent.ACTION_GET_CONTENT);
                                    choosePictureIntent.addCategory(Intent.CATEGORY_OPENABLE);
                                    choosePictureIntent.setType("image/*");

                                    mContext.startActivityForResult(Intent.createChooser(choosePictureIntent, "选取图片"), IMAGE);
                                } else {
                                    /** 针对FilePathCallback进行判断 */
                                    if (mFilePathCallback != null) {
                                        mFilePathCallback.onReceiveValue(null);
                                    }
                                    DialogUtil.showDialogWithListener(mContext, mContext.getString(R.string.choose_image_sdcard_perm_tip), "去设置", new DialogUtil.CumsDialogListener() {
                                        @Override
                                        public void sureClick() {
                                            PermissionHelper.requestStoragePermission(mContext, 100);
                                        }

                                        @Override
                                        public void cancelClick() {

                                        }
                                    });
                                }
                                break;
                            case 2:
                                break;
                            default:
                                break;
                        }
                        // Dismissing here triggers the listener below after pos has been set.
                        dialog.dismiss();


                    }
                });

        AlertDialog dialog = builder.create();
        // Back, touching outside or the cancel item all leave pos outside 0 and 1, so the pending
        // callbacks get null; after 0 or 1 they stay pending for onActivityResult.
        dialog.setOnDismissListener(dialog1 -> {
            if (pos != 0 && pos != 1) {
                cancelTakePhoto();
            }
        });

        dialog.show();
    }

    public void takePhoto() {

        // Without camera permission it only asks for it with request code 192 and launches
        // nothing, leaving any pending callback unanswered until another path answers it.
        if (EasyPermissions.hasPermissions(mContext, Manifest.permission.CAMERA)) {
            // When external storage is not mounted nothing is launched.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                try {
                    File tempFolder = null;
                    // From Android P the photo goes to Constants.imageDir, earlier to the public
                    // DCIM folder; the folder is created when missing.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
                        tempFolder = new File(Constants.imageDir);
                    else
                        tempFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath());

                    if (!tempFolder.exists()) {
                        tempFolder.mkdirs();
                    }
                    // A millisecond timestamp keeps each photo name distinct, e.g.
                    // ccplus_1700000000000.jpg.
                    mCaptureFile = new File(tempFolder, "ccplus_" + System.currentTimeMillis() + ".jpg");
                    final Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    Uri contentUri = null;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        //对目标应用临时授权该Uri所代表的文件
                        contentUri = FileProvider.getUriForFile(mContext, "com.valvanor.tiananyungu.fileProvider", mCaptureFile);
                        captureIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    } else {
                        contentUri = Uri.fromFile(mCaptureFile);
                    }
                    // EXTRA_OUTPUT makes the camera write the full image into mCaptureFile, which
                    // is why onActivityResult reads the file and not the returned Intent.
                    captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, contentUri);
                    mContext.startActivityForResult(captureIntent, CAPTURE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            // Ask for one permission
            EasyPermissions.requestPermissions(
                    mContext,
                    mContext.getString(R.string.camera_perm_tip),
                    192,
                    Manifest.permission.CAMERA);
        }
    }

    /**
     * The host Activity must forward its results here, since every launch in this class goes
     * through mContext.startActivityForResult. Only RESULT_OK and RESULT_CANCELED are handled, and
     * any exception is printed and swallowed.
     */
    public void onActivityResult(int requestCode, int resultCode, final Intent intent) {
        try {
            if (resultCode == Activity.RESULT_OK) {
                // The branch follows the flavour saved when the chooser opened; each returns early
                // when its callback is already gone.
                if (FILE_CHOOSER_VERSION == FILE_CHOOSER_RESULT_CODE) {
                    if (null == mUploadMessage)
                        return;
                    Uri result = null;

                    if (requestCode == CAPTURE) {
                        try {
                            // A photo with a non-zero EXIF rotation is replaced by the Uri that
                            // fixImageOrientation returns; otherwise the capture file is used as
                            // it is. On failure result stays null.
                            if (PhotoBitmapUtils.getExifRotation(mCaptureFile.getAbsolutePath()) != 0) {
                                result = Uri.parse(PhotoBitmapUtils.fixImageOrientation(mCaptureFile.getAbsolutePath(), mContext));
                            } else {
                                result = Uri.fromFile(mCaptureFile);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (requestCode == IMAGE) {
                        result = intent.getData();
                    }
                    // The callback is answered once and cleared so that cancelTakePhoto cannot
                    // answer it again.
                    mUploadMessage.onReceiveValue(result);
                    mUploadMessage = null;

                } else if (FILE_CHOOSER_VERSION == FILE_CHOOSER_RESULT_CODE_LOLIPOP) {

                    if (null == mFilePathCallback) {
                        return;
                    }
                    Uri result = null;

                    if (requestCode == CAPTURE) {
                        try {
                            if (PhotoBitmapUtils.getExifRotation(mCaptureFile.getAbsolutePath()) != 0) {
                                result = Uri.parse(PhotoBitmapUtils.fixImageOrientation(mCaptureFile.getAbsolutePath(), mContext));
                            } else {
                                result = Uri.fromFile(mCaptureFile);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (requestCode == IMAGE) {
                        result = intent.getData();
                    }
                    // The Uri[] flavour wraps a single result in a one-element array and passes
                    // null when no Uri was found.
                    if (result != null) {
                        mFilePathCallback.onReceiveValue(new Uri[]{result});
                    } else {
                        mFilePathCallback.onReceiveValue(null);
                    }
                    mFilePathCallback = null;
                }

                // Runs after any successful result once a capture file has been set, so the saved
                // photo is added to the media index; nothing is done when the scan completes.
                if (mCaptureFile != null)
                    MediaScannerConnection.scanFile(mContext,
                            new String[]{mCaptureFile.getAbsolutePath()}, new String[]{"image/*"}, new MediaScannerConnection.OnScanCompletedListener() {

                                @Override
                                public void onScanCompleted(String path, Uri uri) {
                                }
                            });

                // Reached only when the chooser branch above did not return early. The picker
                // returns its selection as JSON in the listData extra.
                if (requestCode == RE_BACK_DATA) {
                    String listData = intent.getStringExtra("listData");
                    if (listData != null) {
                        CompanyContactsModel companyContactsModel = GsonUtil.fromJson(listData, CompanyContactsModel.class);

                        JSONArray contacts = new JSONArray();
                        if (companyContactsModel != null) {
                            // Each contact becomes {"id","name","mobile","email"} under "people",
                            // and each company with isCheck set becomes
                            // {"companyId","companyName"} from parentId and parentName under
                            // "company". Two contacts and one checked company give
                            // {"people":[{...},{...}],"company":[{...}]}.
                            for (int i = 0; i < companyContactsModel.dataLists.size(); i++) {
                                JSONObject contact = new JSONObject();
                                contact.put("id", companyContactsModel.dataLists.get(i).id);
                                contact.put("name", companyContactsModel.dataLists.get(i).name);
                                contact.put("mobile", companyContactsModel.dataLists.get(i).mobile);
                                contact.put("email", companyContactsModel.dataLists.get(i).email);
                                contacts.put(i, contact);
                            }
                        }

                        JSONArray companys = new JSONArray();
                        if (companyContactsModel != null && companyContactsModel.dataCompanyLists != null) {
                            for (int i = 0; i < companyContactsModel.dataCompanyLists.size(); i++) {
                                if (companyContactsModel.dataCompanyLists.get(i).isCheck) {
                                    JSONObject company = new JSONObject();
                                    company.put("companyId", companyContactsModel.dataCompanyLists.get(i).parentId);
                                    company.put("companyName", companyContactsModel.dataCompanyLists.get(i).parentName);
                                    companys.put(company);
                                }
                            }
                        }

                        JSONObject result = new JSONObject();
                        result.put("people", contacts);
                        result.put("company", companys);

                        // The JSON text is passed to the page function getAppReturnData as one
                        // single-quoted string argument; before KitKat it is run as a javascript:
                        // URL and the page is reloaded.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            mWebView.evaluateJavascript("javascript:getAppReturnData('" + result.toString() + "')", new ValueCallback<String>() {
                                @Override
                                public void onReceiveValue(String value) {
                                }
                            });
                        } else {
                            mWebView.loadUrl("javascript:getAppReturnData('" + result.toString() + "')");
                            mWebView.reload();
                        }
                    }
                }

            } else if (resultCode == Activity.RESULT_CANCELED) {
                // A cancelled camera, gallery or picker answers the pending file callbacks with
                // null.
                cancelTakePhoto();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Answers whichever callbacks are pending with null and clears them, so each request is
     * answered at most once; a second call does nothing.
     */
    public void cancelTakePhoto() {
        try {
            if (null != mUploadMessage) {
                mUploadMessage.onReceiveValue(null);
                mUploadMessage = null;
            }
            if (null != mFilePathCallback) {
                mFilePathCallback.onReceiveValue(null);
                mFilePathCallback = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Public methods carrying the annotation are callable from page script as smarti.<name>; they
     * run off the main thread, which is why isOwnPage hands its WebView read to the UI thread.
     */
    class JavascriptInterface {

        public JavascriptInterface() {
        }

        /**
         * H5与原生交互一(常用)：Android对象映射
         * H5与原生交互二：shouldOverrideUrlLoading()拦截Url
         */
        // 触发自定义h5方法；令牌只交给应用自己服务器上的页面
        @android.webkit.JavascriptInterface
        public String getTokenInfo() {
            // Other pages receive an empty string. Otherwise the access token, a fresh nonce and
            // their signature are joined with underscores: token "t", nonce "n" and signature "s"
            // give "t_n_s".
            if (!isOwnPage()) {
                return "";
            }
            String nonce = StringUtil.createNonce();
            String authorization = StringUtil.getAccessToken();
            String release = StringUtil.sign(nonce, authorization);

            return authorization + "_" + nonce + "_" + release;
        }

        // 页面是否来自应用自己的服务器；地址在主线程读取（WebView 只许在主线程调用）
        private boolean isOwnPage() {
            // The read is posted to the UI thread as a FutureTask and get() blocks until it has
            // run; an interruption or failure counts as not own page.
            FutureTask<String> pageUrl = new FutureTask<>(mWebView::getUrl);
            mContext.runOnUiThread(pageUrl);
            try {
                return ToActivity.isOwnPage(pageUrl.get());
            } catch (Exception e) {
                return false;
            }
        }

        //android 唤起小程序
        @android.webkit.JavascriptInterface
        public void ccJumpWxMiniProgramPay(String url) {
            Timber.i("ccJumpWxMiniProgram: " + url);
            // Empty URLs are ignored, as is any URL that matches neither branch below.
            if (TextUtils.isEmpty(url)) {
                return;
            }

            if (url != null && url.contains("ccplus://wxminiprogram")) {
                WeixinHelper helper = WeixinHelper.getInstance(mContext);
                // The two parts parsed from the URL go to the helper; only when it reports success
                // is RE_BACK_DATA posted, one second later, to the handler at the top of the
                // class.
                Pair<String, String> pair = ToActivity.parseMiniProgramUrl(url);
                boolean result = helper.sendWXLaunchMiniProgram(pair.first, pair.second);
                if (result) {
                    //延时1秒
                    handler.sendEmptyMessageDelayed(RE_BACK_DATA, 1000);
                }
            } else if (url.startsWith("alipays:") || url.startsWith("alipay")) {
                // 支付宝
                try {
                    mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                    new AlertDialog.Builder(mContext)
                            .setMessage("未检测到支付宝客户端，请安装后重试。")
                            .setPositiveButton("立即安装", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Uri alipayUrl = Uri.parse("https://d.alipay.com");
                                    mContext.startActivity(new Intent(Intent.ACTION_VIEW, alipayUrl));
                                }
                            }).setNegativeButton("取消", null).show();
                }
            }
        }

        // 微信JsBridge支付
        @android.webkit.JavascriptInterface
        public void ccWeiXinPay(final String prePayId, final String resultUrl) {
            Timber.i("ccWeiXinPay: " + prePayId + "   /   " + resultUrl);
            // Both values are required; they are stored for loadWxPayResultPage before PayActivity
            // is started with prePayId.
            if (TextUtils.isEmpty(prePayId) || TextUtils.isEmpty(resultUrl)) {
                Timber.e("prePayId 为空值");
                return;
            }

            mWxPrePayId = prePayId;
            mWxResultUrl = resultUrl;

            Intent intent = new Intent(mContext, PayActivity.class);
            intent.putExtra("prePayId", prePayId);
            mContext.startActivity(intent);
        }

        // 微信JsBridge支付
        @android.webkit.JavascriptInterface
        public void ccYCGWeiXinPay(final String prePayId, final String resultUrl, final String source) {

            LogCatUtil.logMessage("prePayId=" + prePayId + "resultUrl=" + resultUrl + "source=" + source);
            try {
                // Decrypts source and, when it parses, overwrites the shared
                // Constants.wxPayPartnerId and wxPayPartnerKey used by later payments. Any failure
                // is printed and the payment still goes ahead with the values already there.
                String data = AESCipher.decrypt(source, "YOUR_PAY_AES_KEY");

                PayWxModel payInfo = GsonUtil.fromJson(data, PayWxModel.class);
                if (payInfo != null) {
                    Constants.wxPayPartnerId = payInfo.partner;
                    Constants.wxPayPartnerKey = payInfo.partnerkey;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // This check runs after the decryption, so the Constants values can change even when
            // the call returns here.
            if (TextUtils.isEmpty(prePayId) || TextUtils.isEmpty(resultUrl)) {
                LogCatUtil.logMessage("prePayId 为空值");
                return;
            }

            mWxPrePayId = prePayId;
            mWxResultUrl = resultUrl;

            Intent intent = new Intent(mContext, PayActivity.class);
            intent.putExtra("prePayId", prePayId);
            mContext.startActivity(intent);
        }


        // 微信分享
        @android.webkit.JavascriptInterface
        public void weChartShareUrl(String shareUrl) {
            Timber.i("ccWeiXinPay:" + "    /   " + shareUrl);
            // Uses the WebActivity instance when one exists; otherwise the call is ignored.
            if (WebActivity.getInstance() != null) {
                WebActivity.getInstance().share(shareUrl);
            }
        }

        //新邮件H5搜索通讯录
        @android.webkit.JavascriptInterface
        public void selectMailList() {
            // The picker is started for RE_BACK_DATA; its selection comes back through
            // onActivityResult and is handed to the page via getAppReturnData.
            Intent intent = new Intent();
            intent.setClass(mContext, ChoseGroupManActivity.class);
            intent.putExtra("from_Web", "from_Web");
            mContext.startActivityForResult(intent, RE_BACK_DATA);
        }

        //下载图片
        @android.webkit.JavascriptInterface
        public void ccGetImageUrl(final String imageUrl) {
            LogCatUtil.logMessage("filePath= " + imageUrl);
            // Download and storage of the image are left entirely to BdbiUtil.downloadImage.
            BdbiUtil.downloadImage(imageUrl, mContext);
        }


        @android.webkit.JavascriptInterface
        public void HikRealplayControl(final String channelId) {

            Log.e("login", "channelId=" + channelId);

            // A progress indicator is shown only when the host is a BaseActivity, and both
            // callbacks below dismiss it before doing anything else.
            if (mContext != null) {
                if (mContext instanceof BaseActivity) {
                    ((BaseActivity) mContext).showProgress("资源加载中。。。");
                }
                CCPlusAPI.getInstance().getLiveStream(new Callback<LiveIscInfo>() {
                    @Override
                    public void success(LiveIscInfo isc, Response response) {
                        if (mContext instanceof BaseActivity) {
                            ((BaseActivity) mContext).dismissProgress();
                        }
                        // A successful response with a preview URL opens PlayActivity with it; an
                        // empty preview shows the empty-data toast and an unsuccessful one shows
                        // the server's errorMsg.
                        if (isc.isSuccess) {
                            if (isc.data == null || TextUtils.isEmpty(isc.data.previewurl)) {
                                ToastUtil.showText("数据为空,不支持查看！");
                            } else {
                                Intent intent = new Intent(mContext, PlayActivity.class);
                                intent.putExtra("url", isc.data.previewurl);
                                mContext.startActivity(intent);
                            }
                        } else {
                            ToastUtil.showText(isc.errorMsg);
                        }


                    }

                    @Override
                    public void failure(HttpError error) {
                        if (mContext instanceof BaseActivity) {
                            ((BaseActivity) mContext).dismissProgress();
                        }
                        ToastUtil.show(R.string.net_error_tip);
                    }
                }, channelId);

            }
        }
    }
}
