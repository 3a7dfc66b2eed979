/*
 * Receives live-camera parameters from the JavaScript bridge, parses them into LiveCameraInfo, and
 * shows a toast when the server user name or password is empty. The response callback is kept so
 * that a later RESULT_OK activity result with request code CPLAY can pass its string extra back to
 * the page.
 */
package com.valvanor.tiananyungu.jsbridge.handlers;

import android.app.Activity;
import android.content.Intent;

import com.valvanor.tiananyungu.jsbridge.RequestHandler;
import com.valvanor.tiananyungu.jsbridge.WebViewJavaScriptBridgeBase;
import com.valvanor.tiananyungu.model.LiveCameraInfo;
import com.valvanor.tiananyungu.utils.GsonUtil;
import com.valvanor.tiananyungu.utils.ToastUtil;

import org.json.JSONObject;

import timber.log.Timber;

public class ViewCameraHandler extends RequestHandler {

    /**
     * Set on every handle call and read by onActivityResult, so a result always goes to the most
     * recent request.
     */
    private WebViewJavaScriptBridgeBase.WVJBResponseCallback mResponseCallback;
    private static final int CPLAY = 101;

    @Override
    public void handle(JSONObject jsonObject, WebViewJavaScriptBridgeBase.WVJBResponseCallback responseCallback) {
        try {
            mResponseCallback = responseCallback;
            Timber.i(jsonObject.toString());
            LiveCameraInfo liveCameraInfo = GsonUtil.fromJsonChecked(jsonObject.toString(), LiveCameraInfo.class);
            // Only empty strings trigger the toast; a null user name or password does not.
            if ("".equals(liveCameraInfo.serverUserName) || "".equals(liveCameraInfo.serverPassword)) {
                ToastUtil.showText("用户名或密码不能为空");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (Activity.RESULT_OK == resultCode && CPLAY == requestCode) {
            if (data != null) {
                String value = data.getStringExtra("serializable_key");
                if (mResponseCallback != null) {
                    Timber.e(value);
                    mResponseCallback.callback(value);
                }
            }
        }
    }
}
