/*
 * Connects page script to native handlers. BRIDGE_JS is injected when each page finishes loading
 * and defines WebViewJavascriptBridge, whose callHandler passes the handler name, the data as JSON
 * and a generated callback id to the JsEntry object exposed as ccbridge. JsEntry.send moves each
 * call to the main thread and, for pages the ToActivity check accepts, hands it to the base
 * class's dispatch. The handler's response comes back through respond, which runs the page's
 * _handleResponse with the same id. BridgeClient injects the script and passes every WebViewClient
 * callback to the delegate set by setWebViewDelegate.
 */
package com.valvanor.tiananyungu.jsbridge;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.valvanor.tiananyungu.jsbridge.handlers.DeviceInfoHandler;
import com.valvanor.tiananyungu.jsbridge.handlers.FreshDetailHandler;
import com.valvanor.tiananyungu.jsbridge.handlers.ImageChooseHandler;
import com.valvanor.tiananyungu.jsbridge.handlers.LocationHandler;
import com.valvanor.tiananyungu.jsbridge.handlers.NetWorkTypeHanlder;
import com.valvanor.tiananyungu.jsbridge.handlers.ScanQRCodeHandler;
import com.valvanor.tiananyungu.jsbridge.handlers.ShareToHandler;
import com.valvanor.tiananyungu.jsbridge.handlers.SpecialTopicHandler;
import com.valvanor.tiananyungu.jsbridge.handlers.TopicHandler;
import com.valvanor.tiananyungu.jsbridge.handlers.UploadHandler;
import com.valvanor.tiananyungu.jsbridge.handlers.ViewCameraHandler;
import com.valvanor.tiananyungu.jsbridge.handlers.WXPayHandler;
import com.valvanor.tiananyungu.utils.ToActivity;

import org.json.JSONObject;

/**
 * 页面与原生的桥：页面调用 WebViewJavascriptBridge.callHandler(name, data, callback)，
 * 经 JS 对象 ccbridge.send(name, json, callbackId) 到达这里，处理器的应答回到页面的 callback。
 * 页面加载完时注入 WebViewJavascriptBridge，其余 WebViewClient 回调交给 setWebViewDelegate 设置的 client。
 */
public class WebViewJavaScriptBridge extends WebViewJavaScriptBridgeBase {
    /**
     * BRIDGE_JS calls ccbridge.send by this name, so the script and the addJavascriptInterface
     * call break together if only one of them changes.
     */
    public static final String JS_OBJECT = "ccbridge";

    /**
     * Returns at once if WebViewJavascriptBridge already exists, so a second injection keeps the
     * pending callbacks. Ids count up as cb_1, cb_2 and so on, and a callback is stored only when
     * one is given. Missing data is sent as {}. _handleResponse deletes the callback before
     * calling it, so each id is answered once. It falls back to the raw string when JSON.parse
     * fails. The WebViewJavascriptBridgeReady event lets page code wait until the object exists.
     */
    static final String BRIDGE_JS = "(function(){if(window.WebViewJavascriptBridge)return;var cbs={},n=0;"
            + "window.WebViewJavascriptBridge={callHandler:function(name,data,cb){var id='cb_'+(++n);if(cb)cbs[id]=cb;"
            + "ccbridge.send(name,JSON.stringify(data||{}),id);},"
            + "_handleResponse:function(id,data){var cb=cbs[id];if(!cb)return;delete cbs[id];"
            + "try{data=JSON.parse(data);}catch(e){}cb(data);}};"
            + "document.dispatchEvent(new Event('WebViewJavascriptBridgeReady'));})();";

    private final WebView mWebView;
    /**
     * Bound to the main looper, so work posted here runs on the UI thread, whichever thread posts
     * it.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Starts as a plain WebViewClient, so callbacks before setWebViewDelegate get default
     * behaviour and never hit a null delegate.
     */
    private WebViewClient mDelegate = new WebViewClient();

    /**
     * Registers every handler before the interface and client are attached, so any call the page
     * can make already finds its name in the base class's table.
     */
    private WebViewJavaScriptBridge(Activity activity, WebView webView) {
        super(activity);
        mWebView = webView;
        registerHandler("getDeviceInfo", new DeviceInfoHandler());
        registerHandler("openFreshDetail", new FreshDetailHandler());
        registerHandler("chooseImage", new ImageChooseHandler());
        registerHandler("getLocation", new LocationHandler());
        registerHandler("getNetworkType", new NetWorkTypeHanlder());
        registerHandler("scanQRCode", new ScanQRCodeHandler());
        registerHandler("shareTo", new ShareToHandler());
        registerHandler("openSpecialTopic", new SpecialTopicHandler());
        registerHandler("openTopic", new TopicHandler());
        registerHandler("uploadImage", new UploadHandler());
        registerHandler("viewCamera", new ViewCameraHandler());
        registerHandler("wxPay", new WXPayHandler());
        webView.addJavascriptInterface(new JsEntry(), JS_OBJECT);
        // Replaces any client set on the WebView before. Callers must use setWebViewDelegate
        // afterwards, because a later setWebViewClient would drop the script injection.
        webView.setWebViewClient(new BridgeClient());
    }

    public static WebViewJavaScriptBridge bridgeForWebView(Activity activity, WebView webView) {
        return new WebViewJavaScriptBridge(activity, webView);
    }

    /**
     * Must not be null: every BridgeClient callback calls the delegate with no check.
     */
    public void setWebViewDelegate(WebViewClient delegate) {
        mDelegate = delegate;
    }

    /**
     * 把应答交给页面里 callbackId 对应的 callback
     */
    void respond(String callbackId, String data) {
        // JSONObject.quote turns each value into a quoted, escaped string literal. For example, id
        // cb_3 with data {"a":1} yields _handleResponse("cb_3","{\"a\":1}"), which the page then
        // parses back into an object.
        final String js = "WebViewJavascriptBridge._handleResponse(" + JSONObject.quote(callbackId) + ","
                + JSONObject.quote(data) + ")";
        // Responses may be produced off the UI thread, and WebView calls must run on the main
        // thread, so the script is posted through the main handler.
        mMainHandler.post(() -> mWebView.evaluateJavascript(js, null));
    }

    /**
     * 页面调用的 JS 对象 ccbridge；调用在主线程上执行，只执行应用自己服务器上的页面的调用
     */
    public class JsEntry {
        @android.webkit.JavascriptInterface
        public void send(final String handlerName, final String data, final String callbackId) {
            // Javascript interface methods are called on a background thread, so the check and the
            // dispatch are posted to the main thread, where getUrl may be read. The URL is read
            // when the post runs, not when the page called.
            mMainHandler.post(() -> {
                if (ToActivity.isOwnPage(mWebView.getUrl())) {
                    // The lambda captures this call's callbackId, so each response returns to the
                    // page callback that started it.
                    dispatch(handlerName, data, response -> respond(callbackId, response));
                }
            });
        }
    }

    private class BridgeClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            mDelegate.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Runs on every page finish; the script's own guard makes repeats harmless. It runs
            // before the delegate's onPageFinished, so the object exists once the delegate runs.
            view.evaluateJavascript(BRIDGE_JS, null);
            mDelegate.onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            mDelegate.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            mDelegate.onReceivedSslError(view, handler, error);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The delegate's return value decides whether the WebView loads the URL itself.
            return mDelegate.shouldOverrideUrlLoading(view, url);
        }
    }
}
