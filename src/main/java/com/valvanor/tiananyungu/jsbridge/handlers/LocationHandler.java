/*
 * Answers a page's location request with one reading from the Baidu location client, in gcj02 by
 * default or converted to wgs84 on request. handle records the callback and requested type. It
 * drops calls made while the app is not in the foreground or within one second of the last
 * accepted call. Otherwise getLocation builds a fresh client whose listener replies once and stops
 * it. The callback and type live in fields shared by handle and the listener, so the listener
 * reads them when the reading arrives, not when the request was made.
 */
package com.valvanor.tiananyungu.jsbridge.handlers;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.valvanor.tiananyungu.jsbridge.RequestHandler;
import com.valvanor.tiananyungu.jsbridge.WebViewJavaScriptBridgeBase;
import com.valvanor.tiananyungu.model.js.LocationResult;
import com.valvanor.tiananyungu.ui.WebActivity;
import com.valvanor.tiananyungu.utils.CommonUtils;
import com.valvanor.tiananyungu.utils.CoordinateTransformUtil;
import com.valvanor.tiananyungu.utils.LogCatUtil;

import org.json.JSONObject;

import timber.log.Timber;

/**
 * 获取地理位置信息
 */
public class LocationHandler extends RequestHandler {
	/**
	 * Overwritten by every handle call, even one that is dropped, so a pending listener answers
	 * whichever page call came last.
	 */
	private WebViewJavaScriptBridgeBase.WVJBResponseCallback mResponseCallback;

	@Override
	public void handle(JSONObject obj, WebViewJavaScriptBridgeBase.WVJBResponseCallback callback) {
		this.mResponseCallback = callback;
		// Defaults to gcj02 and is also passed to the location client as its coordinate type;
		// wgs84 is requested as gcj02 and converted afterwards.
		type = obj.optString("type", "gcj02");
		// Example: an accepted call at 10,000 ms sets lastLocationTime. A call at 10,800 ms is 800
		// ms later, at most 1000, so it returns with no reply; a call at 11,001 ms goes through.
		long now = System.currentTimeMillis();
		if (!WebActivity.processIsForeground || (now - lastLocationTime <= 1000L)) {
			return;
		} else {
			lastLocationTime = now;
		}
		getLocation();

		LogCatUtil.logMessage("location type  " + type);


	}

	/**
	 * Each call creates its own client; the listener reaches it through the final local, so it can
	 * stop that client after the first reading.
	 */
	private void getLocation() {
		final LocationClient mLocationClient;

		mLocationClient = new LocationClient(mContext.getApplicationContext()); // 声明LocationClient类
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
		option.setCoorType("wgs84".equals(type) ? "gcj02" : type); // 设置坐标类型,默认值gcj02
		// The client would repeat every 5000 ms, but each path in the listener stops it after its
		// first answer, so one reading is sent per request.
		option.setScanSpan(5000);// 设置发起定位请求的间隔时间为5000ms
		option.setIsNeedAddress(true);// 返回的定位结果包含地址信息
		mLocationClient.setLocOption(option);

		mLocationClient.registerLocationListener(new BDLocationListener() {

			@Override
			public void onReceiveLocation(BDLocation location) {
				LocationResult locationResult = new LocationResult(true);
				if (null == location) {
					locationResult.status = false;
					locationResult.setErrorMessage("获取位置失败");
					mResponseCallback.callback(locationResult.toJson());
					mLocationClient.stop();
					return;
				}
				// A reading without a time also counts as a failure; besides replying, this path
				// shows the location permission dialog on the bridge's activity.
				if (62 == location.getLocType()
						|| location.getTime() == null) {
					locationResult.status = false;
					locationResult.setErrorMessage("获取位置失败，请检查定位服务!");
					mResponseCallback.callback(locationResult.toJson());
					mLocationClient.stop();
					CommonUtils.showLocationPermissionDialog(mBridgeInterface
							.getActivity());
					return;
				}

				// The text built here is only logged; the reply carries just longitude and
				// latitude.
				StringBuilder sb = new StringBuilder(256);
				sb.append("time : ");
				sb.append(location.getTime());
				sb.append("\nerror code : ");
				sb.append(location.getLocType());
				sb.append("\nlatitude : ");
				sb.append(location.getLatitude());
				sb.append("\nlontitude : ");
				sb.append(location.getLongitude());
				sb.append("\ncoorType : ");
				sb.append(location.getCoorType());
				sb.append("\nradius : ");
				sb.append(location.getRadius());
				if (location.getLocType() == BDLocation.TypeGpsLocation) {
					sb.append("\nspeed : ");
					sb.append(location.getSpeed());
					sb.append("\nsatellite : ");
					sb.append(location.getSatelliteNumber());
					sb.append("\ndirection : ");
					sb.append("\naddr : ");
					sb.append(location.getAddrStr());
					sb.append(location.getDirection());
				} else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
					sb.append("\naddr : ");
					sb.append(location.getAddrStr());
					// 运营商信息
					sb.append("\noperationers : ");
					sb.append(location.getOperators());
				}

				Timber.i("BaiduLocation loc:" + sb.toString());
				// For wgs84 the client was asked for gcj02, and gcj02ToWgs84 takes longitude then
				// latitude and returns them in the same order in out[0] and out[1].
				if ("wgs84".equals(type)) {
					double[] out = CoordinateTransformUtil.gcj02ToWgs84(
							location.getLongitude(), location.getLatitude());
					locationResult.longitude = out[0];
					locationResult.latitude = out[1];
				} else {
					locationResult.longitude = location.getLongitude();
					locationResult.latitude = location.getLatitude();
				}
				LogCatUtil.logMessage(location.getLongitude() + "==" + location.getLatitude());
				mResponseCallback.callback(locationResult.toJson());

				mLocationClient.stop();
			}
		});
		mLocationClient.start();
	}

	/**
	 * Default coordinate type; handle overwrites it before the throttle check, so even a dropped
	 * call changes it.
	 */
	String type = "gcj02";
	double lat;
	double lon;
	/**
	 * Time in milliseconds of the last accepted request; starting at zero lets the first call pass
	 * the one-second check.
	 */
	long lastLocationTime = 0l;
}
