/*
 * Answers a page's device-info request at once: it logs the request, builds a DeviceInfo with its
 * flag set to true, serializes it with the handler's context and returns it through the callback.
 */
package com.valvanor.tiananyungu.jsbridge.handlers;

import com.valvanor.tiananyungu.jsbridge.RequestHandler;
import com.valvanor.tiananyungu.jsbridge.WebViewJavaScriptBridgeBase;
import com.valvanor.tiananyungu.model.js.DeviceInfo;

import org.json.JSONObject;

/**
 * 获取设备信息
 */
public class DeviceInfoHandler extends RequestHandler {

	@Override
	public void handle(JSONObject obj, WebViewJavaScriptBridgeBase.WVJBResponseCallback callback) {
		log(getHandlerName(), obj.toString());
		DeviceInfo deviceInfo = new DeviceInfo(true);
		callback.callback(deviceInfo.toJson(mContext));
	}
}
