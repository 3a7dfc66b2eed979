/*
 * Shows a share dialog for a page's share request and reports the outcome later. handle parses the
 * request and answers a parse failure at once. For type weixin it registers this handler with the
 * bridge interface, then fills and shows a single dialog that is reused across requests.
 * onShareResult then answers the stored callback with the share status and message.
 */
package com.valvanor.tiananyungu.jsbridge.handlers;

import com.valvanor.tiananyungu.jsbridge.RequestHandler;
import com.valvanor.tiananyungu.jsbridge.WebViewJavaScriptBridgeBase;
import com.valvanor.tiananyungu.model.js.JSResult;
import com.valvanor.tiananyungu.model.js.ShareToModel;
import com.valvanor.tiananyungu.utils.GsonUtil;
import com.valvanor.tiananyungu.widget.ShareDialog;

import org.json.JSONObject;

import timber.log.Timber;

/**
 * 分享
 */
public class ShareToHandler extends RequestHandler {

	@Override
	public void handle(JSONObject obj, WebViewJavaScriptBridgeBase.WVJBResponseCallback callback) {
		mResponseCallback = callback;
		ShareToModel shareToModel = GsonUtil.fromJson(obj.toString(),
				ShareToModel.class);
		// A null parse result is sent straight back as an argument error.
		if (null == shareToModel) {
			JSResult result = new JSResult(false);
			result.setErrorMessage("传入参数解析错误");
			callback.callback(result.toJson());
			return;
		}
		Timber.i(shareToModel.toJson());
		// For any other type nothing is shown and no reply is sent.
		if ("weixin".equals(shareToModel.type)) {
			mBridgeInterface.setActivityResultCallback(this);
			// The dialog is built once; each request sets its own link, title, description and
			// thumbnail (none without imgUrl).
			if (null == mShareDialog) {
				mShareDialog = new ShareDialog(mBridgeInterface.getActivity());
			}
			mShareDialog.setWebpageUrl(shareToModel.link);
			mShareDialog.setTitle(shareToModel.decode(shareToModel.title));
			mShareDialog.setDescription(shareToModel.decode(shareToModel.desc));
			mShareDialog.setThumbnail(shareToModel.imgUrl);
			mShareDialog.show();
		}

	}

	/**
	 * Answers the callback from the most recent handle call; msg is set as the error message even
	 * when isOK is true.
	 */
	@Override
	public void onShareResult(String type, boolean isOK, String msg) {
		Timber.i("shareto:" + isOK + "  type:" + type +"  msg:"+msg);
		JSResult result = new JSResult(isOK);
		result.setErrorMessage(msg);
		mResponseCallback.callback(result.toJson());
	}

	private WebViewJavaScriptBridgeBase.WVJBResponseCallback mResponseCallback;
	private ShareDialog mShareDialog;

}
