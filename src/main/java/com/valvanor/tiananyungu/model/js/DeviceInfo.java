/*
 * Device details answered to the page. toJson(Context) fills them in just before serializing, so
 * calling toJson() alone leaves every field except platform null.
 */
package com.valvanor.tiananyungu.model.js;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.valvanor.tiananyungu.utils.DeviceIdUtil;

/**
 * 返回给页面的设备信息
 */
public class DeviceInfo extends JSResult {
	public String platform = "android";
	public String model;
	public String brand;
	public String systemVersion;
	public String appVersion;
	public String deviceId;

	public DeviceInfo(boolean status) {
		super(status);
	}

	public String toJson(Context context) {
		model = Build.MODEL;
		brand = Build.BRAND;
		systemVersion = Build.VERSION.RELEASE;
		deviceId = DeviceIdUtil.getDeviceIdFromPrefs(context);
		try {
			appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			appVersion = "";
		}
		return toJson();
	}
}
