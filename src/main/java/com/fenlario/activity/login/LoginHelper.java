/*
 * Logs the current user out. A local broadcast with the finish action first tells registered
 * screens to close. Then the saved login fields are removed from the private car_preferences
 * store, and Global's in-memory data is cleared.
 */
package com.fenlario.activity.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.fenlario.Global;

/**
 * 登录帮助方法
 */
public class LoginHelper {

	/**
	 * 注销方法
	 */
	public static void logout(Context context) {
		// 通知页面关闭
		Intent finishBroadcast = new Intent("com.android.car.intent.action.finish");
		LocalBroadcastManager.getInstance(context).sendBroadcast(finishBroadcast);
		SharedPreferences preferences = context.getSharedPreferences("car_preferences",
				Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.remove("userid");
		editor.remove("member_id");
		editor.remove("username");
		editor.remove("member_mobile");
		editor.remove("member_type");
		editor.remove("usertypeid");
		editor.remove("userpartments");
		editor.remove("member_departments");
		editor.remove("member_email");
		editor.remove("member_post");
		editor.remove("userfullname");
		editor.remove("disNum");
		// commit writes synchronously, so the keys are gone from storage before
		// Global.clearCurrentData runs.
		editor.commit();
		Global.clearCurrentData();// 清空数据
	}
}
