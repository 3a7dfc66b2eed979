/*
 * Keeps a map from names to handlers and routes each page call to the handler named in it. Every
 * failure is answered as a failed JSResult rather than thrown.
 */
package com.valvanor.tiananyungu.jsbridge;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.valvanor.tiananyungu.model.js.JSResult;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JS 桥：按名字登记处理器，把页面的调用交给对应的处理器
 */
public class WebViewJavaScriptBridgeBase {

    /**
     * 处理器给页面的应答（JSON 字符串）
     */
    public interface WVJBResponseCallback {
        void callback(String data);
    }

    protected final Context mContext;
    protected final BridgeInterface mBridgeInterface;
    private final Map<String, RequestHandler> mHandlers = new HashMap<>();

    public WebViewJavaScriptBridgeBase(Activity activity) {
        mContext = activity;
        // When the activity is not a BridgeInterface, every handler gets null and cannot start
        // screens or use the pool.
        mBridgeInterface = activity instanceof BridgeInterface ? (BridgeInterface) activity : null;
    }

    /**
     * A repeated name replaces the earlier handler in the map.
     */
    public void registerHandler(String handlerName, RequestHandler handler) {
        handler.attach(handlerName, mContext, mBridgeInterface);
        mHandlers.put(handlerName, handler);
    }

    /**
     * 执行页面的一次调用；没有这个处理器或参数不是 JSON 时应答失败
     */
    public void dispatch(String handlerName, String data, WVJBResponseCallback callback) {
        // The name is checked before the data, so an unknown name is reported even when the data
        // is not JSON.
        RequestHandler handler = mHandlers.get(handlerName);
        if (handler == null) {
            callback.callback(new JSResult(false).setErrorMessage("不支持的方法: " + handlerName).toJson());
            return;
        }
        JSONObject obj;
        try {
            // Null or empty data becomes an empty object, so a handler always gets a non-null
            // JSONObject.
            obj = TextUtils.isEmpty(data) ? new JSONObject() : new JSONObject(data);
        } catch (JSONException e) {
            callback.callback(new JSResult(false).setErrorMessage("传入参数解析错误").toJson());
            return;
        }
        handler.handle(obj, callback);
    }
}
