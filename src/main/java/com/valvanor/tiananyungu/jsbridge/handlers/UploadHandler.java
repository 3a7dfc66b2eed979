package com.valvanor.tiananyungu.jsbridge.handlers;

import android.text.TextUtils;

import com.valvanor.tiananyungu.api.DataApi;
import com.valvanor.tiananyungu.api.http.Callback;
import com.valvanor.tiananyungu.api.http.HttpError;
import com.valvanor.tiananyungu.jsbridge.RequestHandler;
import com.valvanor.tiananyungu.jsbridge.WebViewJavaScriptBridgeBase;
import com.valvanor.tiananyungu.model.js.JSResult;
import com.valvanor.tiananyungu.model.js.UploadResult;
import com.valvanor.tiananyungu.utils.SafeAESTool;

import java.io.File;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class UploadHandler extends RequestHandler {

    @Override
    public void handle(JSONObject jsonObject, final WebViewJavaScriptBridgeBase.WVJBResponseCallback responseCallback) {
        try {
            log(getHandlerName(), jsonObject.toString());
            String localId = jsonObject.optString("localId");

            // optString returns an empty string for an absent key, so this one check covers both a
            // missing and an empty localId.
            if (TextUtils.isEmpty(localId)) {
                responseCallback.callback(new JSResult(false).setErrorMessage("localId 不能为空").toJson());
                return;
            }
            localId = localId.replace("ccplusfile://","");
            Timber.i("UploadHandler before:"+localId);
            // Exceptions from decrypt or from File land in the outer catch and are reported as a
            // failed upload.
            final File file = new File(SafeAESTool.decrypt(localId));
            Timber.i("UploadHandler:"+SafeAESTool.decrypt(localId));
            if (file.exists()) {
                log(getHandlerName(), "file  exists");
                // The upload is asynchronous: handle returns at once, and the callback is answered
                // later from success or failure.
                DataApi.uploadScaledImage(file, new Callback<String>() {
                    @Override
                    public void success(String s, Response response) {
                        log(getHandlerName(), s);
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            JSONArray array = jsonObject.optJSONArray("data");
                            // Only the first element of data is read; a missing or empty array
                            // counts as a failed upload.
                            if (array != null && array.length() > 0) {
                                JSONObject json = array.optJSONObject(0);
                                UploadResult result = new UploadResult(true);
                                // A missing storagePath leaves just FILE_SERVER_BASE_URL, since
                                // optString falls back to an empty string.
                                result.storagePath = DataApi.FILE_SERVER_BASE_URL + json.optString("storagePath");
                                result.scaleImageStoragePath = DataApi.FILE_SERVER_BASE_URL + json.optString("scaleImageStoragePath");
                                result.postfix = json.optString("postfix");
                                // optInt gives 0 when a size is missing or not numeric.
                                result.imageHight = json.optInt("imageHight");
                                result.imageWidth = json.optInt("imageWidth");
                                responseCallback.callback(result.toJson());
                            } else {
                                responseCallback.callback(new JSResult(false).setErrorMessage("上传失败").toJson());
                            }
                        } catch (JSONException e) {
                            responseCallback.callback(new JSResult(false).setErrorMessage("上传失败").toJson());
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void failure(HttpError error) {
                        // Network failures get their own message, distinct from the
                        // response-parsing failures above.
                        responseCallback.callback(new JSResult(false).setErrorMessage("网络错误，上传失败").toJson());
                    }
                });
            } else {
                log(getHandlerName(), "file !exists");
                responseCallback.callback(new JSResult(false).setErrorMessage("上传失败").toJson());
            }
        } catch (Exception e) {
            e.printStackTrace();
            responseCallback.callback(new JSResult(false).setErrorMessage("上传失败").toJson());
        }
    }
}
