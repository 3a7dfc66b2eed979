/*
 * Handles push broadcasts by switching on the integer action extra. Action 10001 applies only to a
 * logged-in user: it logs the app, task and message ids, sends the feedback receipt with code
 * 90001, then decodes the payload as UTF-8 and parses it into a PushMsg1. Action 10002 stores the
 * reported client id in Constants.pendingPushClientId. The static setPushClientId uploads an id
 * through DataApi.registerPushClient and reads the result field of the JSON reply.
 */
package com.valvanor.tiananyungu.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.igexin.sdk.PushManager;
import com.valvanor.tiananyungu.Constants;
import com.valvanor.tiananyungu.api.DataApi;
import com.valvanor.tiananyungu.api.http.Callback;
import com.valvanor.tiananyungu.api.http.HttpError;
import com.valvanor.tiananyungu.model.PushMsg1;
import com.valvanor.tiananyungu.utils.GsonUtil;
import com.valvanor.tiananyungu.utils.LogCatUtil;
import com.valvanor.tiananyungu.utils.PrefUtil;

import java.io.UnsupportedEncodingException;

import okhttp3.Response;

import org.json.JSONObject;

import timber.log.Timber;

public class CPushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		// Bundle.getInt returns 0 when the key is absent, which matches no case and falls to
		// default.
		int status = bundle.getInt("action");

		switch (status) {
			// 推送消息
			case 10001:
				if (!PrefUtil.isLogin()) {
					Timber.d("GetuiSdk onReceive()  当前未登录 不继续执行Notify");
					return;
				}

				byte[] payload = bundle.getByteArray("payload");
				String appid = bundle.getString("appid");
				String taskid = bundle.getString("taskid");
				String messageid = bundle.getString("messageid");
				Timber.i("appid： " + appid + " taskid： " + taskid + " messageid： " + messageid);
				LogCatUtil.logMessage("透传参数=appid： " + appid + " taskid： " + taskid + " messageid： " + messageid);
				boolean ret = PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);
				Timber.d("第三方回执接口调用" + (ret ? "成功" : "失败"));
				if (payload != null) {
					String data;
					try {
						data = new String(payload, "UTF-8");
						Timber.i("GetuiSdk receiver payload : " + data);

						PushMsg1 model1 = GsonUtil.fromJson(data, PushMsg1.class);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
				break;
			// Execution falls through into default, which only breaks, so nothing else happens
			// after the id is stored.
			case 10002:
				// 获取ClientID(CID)
				String cid = bundle.getString("clientid");
				Timber.i("PushConsts.GET_CLIENTID: " + cid);
				Constants.pendingPushClientId = cid;
			default:
				break;
		}
	}

	/**
	 * 上传推送ClientId
	 */
	public static void setPushClientId(String pushClientId) {
		// Null or empty ids return before any request is made.
		if (TextUtils.isEmpty(pushClientId)) {
			return;
		}
		Timber.i("setPushClientId：" + pushClientId);
		DataApi.registerPushClient(pushClientId, new Callback<String>() {

			@Override
			public void success(String data, Response response) {
				LogCatUtil.logMessage("设置PushClientId返回： " + data);
				// A null body skips parsing; a malformed body or a missing or non-boolean result
				// throws inside the try and is only printed.
				if (data != null) {
					try {
						JSONObject jo = new JSONObject(data);
						jo.getBoolean("result");
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void failure(HttpError error) {
				Timber.i(error.getMessage());
			}
		});
	}

}
