/*
 * Broadcast receiver that, on each received intent, creates a WeChat API handle and registers the
 * app id with the WeChat SDK.
 */
package com.valvanor.tiananyungu.pay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class AppRegister extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		IWXAPI api = WXAPIFactory.createWXAPI(context, null);
		// Registration has to run before the handle is used for WeChat calls.
		api.registerApp("WECHAT_APP_ID");
	}
}
