/*
 * Starts PayActivity with the prePayId from the bridge request, then answers the page through the
 * callback saved in handle once the payment outcome arrives in onPayResult.
 */
package com.valvanor.tiananyungu.jsbridge.handlers;

import android.content.Intent;

import com.valvanor.tiananyungu.jsbridge.RequestHandler;
import com.valvanor.tiananyungu.jsbridge.WebViewJavaScriptBridgeBase;
import com.valvanor.tiananyungu.model.js.JSResult;
import com.valvanor.tiananyungu.pay.PayActivity;

import org.json.JSONObject;

public class WXPayHandler extends RequestHandler {

    private WebViewJavaScriptBridgeBase.WVJBResponseCallback mResponseCallback;
    private static final int WXPAY = 155;//微信支付


    @Override
    public void handle(JSONObject jsonObject, WebViewJavaScriptBridgeBase.WVJBResponseCallback responseCallback) {
        try {
            mResponseCallback = responseCallback;
            // A missing prePayId becomes an empty string, which is still passed on to PayActivity.
            String prePayId=jsonObject.optString("prePayId");
            Intent intent = new Intent(mContext, PayActivity.class);
            intent.putExtra("prePayId", prePayId);
            mBridgeInterface.startActivityForResult(this, intent, WXPAY);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPayResult(String result, String errMsg) {
        // Success holds only when result equals "success" exactly. mResponseCallback is set only
        // in handle, so this must follow a handle call.
        JSResult jsresult = new JSResult("success".equals(result));
        jsresult.errorMessage = errMsg;
        mResponseCallback.callback(jsresult.toJson());
    }

}
