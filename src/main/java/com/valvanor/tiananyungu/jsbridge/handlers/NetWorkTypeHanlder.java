/*
 * Answers a page's network-type request at once. It reads the type from NetworkStauts with the
 * handler's context and returns a successful NetworkTypeResult; the request's fields are not read.
 */
package com.valvanor.tiananyungu.jsbridge.handlers;

import com.valvanor.tiananyungu.jsbridge.RequestHandler;
import com.valvanor.tiananyungu.jsbridge.WebViewJavaScriptBridgeBase;
import com.valvanor.tiananyungu.model.js.NetworkTypeResult;
import com.valvanor.tiananyungu.utils.NetworkStauts;

import org.json.JSONObject;

/**
 * 获取网络状态信息
 */
public class NetWorkTypeHanlder extends RequestHandler {

	@Override
	public void handle(JSONObject obj, WebViewJavaScriptBridgeBase.WVJBResponseCallback callback) {
		NetworkTypeResult result = new NetworkTypeResult(true);
		result.networkType = NetworkStauts.getNetworkType(mContext);
		callback.callback(result.toJson());
	}
}
