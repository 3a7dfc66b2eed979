/*
 * Opens the fresh-detail screen for the id sent from the page, and rejects a missing id with an
 * error result.
 */
package com.valvanor.tiananyungu.jsbridge.handlers;

import android.text.TextUtils;

import com.valvanor.tiananyungu.jsbridge.RequestHandler;
import com.valvanor.tiananyungu.jsbridge.WebViewJavaScriptBridgeBase;
import com.valvanor.tiananyungu.model.js.JSResult;
import com.valvanor.tiananyungu.ui.topic.FreshDetailActivity;

import org.json.JSONObject;

public class FreshDetailHandler extends RequestHandler {
	@Override
	public void handle(JSONObject obj, WebViewJavaScriptBridgeBase.WVJBResponseCallback callback) {
		String id = obj.optString("id");
		// optString yields an empty string when the key is absent, so a missing id and an empty id
		// both end here; on success the callback is never called.
		if (TextUtils.isEmpty(id)) {
			JSResult result = new JSResult(false);
			result.setErrorMessage("id 不能为空");
			callback.callback(result.toJson());
			return;
		}
		FreshDetailActivity.start(mContext, id);
	}
}
