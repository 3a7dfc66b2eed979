/*
 * Starts the QR capture screen for a page and reports the scan. handle parses the request into
 * qrCodeReq, stores the callback and launches CaptureActivity for a result. onActivityResult uses
 * both once the capture screen returns. With needResult equal to 1 the scanned text goes back to
 * the page; otherwise the page gets a plain success and the text opens in ScanResultActivity.
 */
package com.valvanor.tiananyungu.jsbridge.handlers;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.valvanor.tiananyungu.jsbridge.RequestHandler;
import com.valvanor.tiananyungu.jsbridge.WebViewJavaScriptBridgeBase;
import com.valvanor.tiananyungu.model.js.JSResult;
import com.valvanor.tiananyungu.model.js.QRCodeReq;
import com.valvanor.tiananyungu.ui.qrcode.CaptureActivity;
import com.valvanor.tiananyungu.ui.qrcode.ScanResultActivity;
import com.valvanor.tiananyungu.utils.GsonUtil;

import org.json.JSONObject;

import timber.log.Timber;

public class ScanQRCodeHandler extends RequestHandler {
    /**
     * Holds the callback from the latest handle call, and qrCodeReq holds its request; both are
     * read later in onActivityResult, and a newer request replaces both.
     */
    private WebViewJavaScriptBridgeBase.WVJBResponseCallback mResponseCallback;

    @Override
    public void handle(JSONObject obj, WebViewJavaScriptBridgeBase.WVJBResponseCallback callback) {
        log(getHandlerName(), obj.toString());
        mResponseCallback = callback;
        qrCodeReq = GsonUtil.fromJson(obj.toString(),
                QRCodeReq.class);
        Intent intent = new Intent(mBridgeInterface.getActivity(),
                CaptureActivity.class);
        mBridgeInterface.startActivityForResult(this, intent, REQUEST_SCANQRCODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        Timber.e("onActivityResult in hanlder");
        // A cancelled scan or any other request code sends nothing back to the page.
        if (requestCode == REQUEST_SCANQRCODE && resultCode == Activity.RESULT_OK) {
            Bundle bundle = intent.getExtras();
            String result = bundle.getString("result");
            Timber.d(result);
            // A null qrCodeReq takes the display branch, the same as a needResult other than 1.
            if (qrCodeReq != null && 1 == qrCodeReq.needResult) {
                JSResult js = new JSResult(result);
                mResponseCallback.callback(js.toJson());
            } else {
                JSResult js = new JSResult(true);
                mResponseCallback.callback(js.toJson());
                Intent intent2 = new Intent(mContext, ScanResultActivity.class);
                intent2.putExtra("result", result);
                mContext.startActivity(intent2);
            }

        }
    }

    /**
     * Identifies the capture screen's result in onActivityResult.
     */
    private static final int REQUEST_SCANQRCODE = 182;
    private QRCodeReq qrCodeReq;
}
