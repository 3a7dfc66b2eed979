package com.valvanor.tiananyungu.jsbridge.handlers;

import android.app.Activity;
import android.content.Intent;

import com.valvanor.tiananyungu.jsbridge.RequestHandler;
import com.valvanor.tiananyungu.jsbridge.WebViewJavaScriptBridgeBase;
import com.valvanor.tiananyungu.model.js.ImagesResult;
import com.valvanor.tiananyungu.model.js.JSResult;
import com.valvanor.tiananyungu.ui.image.ImageMutiPickActivity;
import com.valvanor.tiananyungu.utils.SafeAESTool;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import timber.log.Timber;

/**
 * 挑选图片
 */
public class ImageChooseHandler extends RequestHandler {
	/**
	 * Holds the callback from the latest handle call; a second request made before the first
	 * result arrives replaces it, so only the newest caller is answered.
	 */
	private WebViewJavaScriptBridgeBase.WVJBResponseCallback mResponseCallback;

	@Override
	public void handle(JSONObject obj, WebViewJavaScriptBridgeBase.WVJBResponseCallback callback) {
		log(getHandlerName(), obj.toString());
		mResponseCallback = callback;
		// An exception here, such as a ClassCastException when mContext is not an Activity, is
		// only printed, and the callback is never answered.
		try {
			mBridgeInterface.startActivityForResult(this,
					ImageMutiPickActivity.startSelcet((Activity) mContext, obj.optInt("count")), REQUEST_CODE_IMAGES);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onActivityResult(int requestCode, int result, Intent data) {
		// A cancelled pick or any other request code answers with a failed result.
		if (result == Activity.RESULT_OK && requestCode == REQUEST_CODE_IMAGES) {
			ImagesResult imagesResult = new ImagesResult(true);
			List<String> urlList = data
					.getStringArrayListExtra("paths");
			// A null or empty path list still yields a successful result, just without localIds.
			if (urlList != null && urlList.size() > 0) {
				List<String> localIds = new ArrayList<>();
				for (String url : urlList) {
					// 将路径转换为加密的 ccplusfile:// 地址
					Timber.i("url before:" + url);
					String ccifUrl = "ccplusfile://"
							+ SafeAESTool.encrypt(url);
					Timber.i("url after:" + ccifUrl);
					localIds.add(ccifUrl);
				}
				imagesResult.localIds = localIds;
			}
			mResponseCallback.callback(imagesResult.toJson());
		} else {
			mResponseCallback.callback(new JSResult(false).toJson());
		}
	}

	/**
	 * Matched in onActivityResult to recognise this handler's own picker result.
	 */
	private static final int REQUEST_CODE_IMAGES = 151;
}
