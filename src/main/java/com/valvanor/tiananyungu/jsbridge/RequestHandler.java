/*
 * Base class of the bridge handlers. A subclass implements handle and answers through the callback
 * once, with a JSON string.
 */
package com.valvanor.tiananyungu.jsbridge;

import android.content.Context;
import android.content.Intent;

import org.json.JSONObject;

import timber.log.Timber;

/**
 * JS 桥的一个处理器：页面按名字调用，处理器通过 callback 应答
 */
public abstract class RequestHandler {
    protected Context mContext;
    protected BridgeInterface mBridgeInterface;
    private String mHandlerName;

    /**
     * registerHandler calls this before the handler is used. Until then mContext and
     * mBridgeInterface are null, and mBridgeInterface stays null when the activity is not a
     * BridgeInterface.
     */
    void attach(String handlerName, Context context, BridgeInterface bridgeInterface) {
        mHandlerName = handlerName;
        mContext = context;
        mBridgeInterface = bridgeInterface;
    }

    public String getHandlerName() {
        return mHandlerName;
    }

    public abstract void handle(JSONObject obj, WebViewJavaScriptBridgeBase.WVJBResponseCallback callback);

    /**
     * The three result hooks do nothing by default. A handler overrides only the hooks it waits
     * for, after registering through setActivityResultCallback.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onPayResult(String result, String errMsg) {
    }

    public void onShareResult(String type, boolean isOK, String msg) {
    }

    protected void log(String handlerName, String msg) {
        Timber.i(handlerName + ": " + msg);
    }
}
