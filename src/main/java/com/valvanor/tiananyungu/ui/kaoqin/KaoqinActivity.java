/*
 * Runs the attendance punch-in screen: a repeating location client feeds coordinates into a server
 * check of whether the device is inside an attendance area, and only a positive check enables the
 * punch button. Permission gating in onCreate leads to initTask, which starts locating. onResume
 * restarts the client, and onPause stops it and clears lat, lon, placeId and isFreetime, so each
 * return to the screen begins with a fresh area check. A punch sends those shared values, and
 * setDate shows the returned time and stores it in a local record that later punches consult.
 */
package com.valvanor.tiananyungu.ui.kaoqin;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.fenlario.common.httpapi.HttpParameters;
import com.fenlario.common.utils.StringFormatters;
import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.api.http.Callback;
import com.valvanor.tiananyungu.api.http.HttpError;
import com.valvanor.tiananyungu.model.KaoqinRecord;
import com.valvanor.tiananyungu.model.KqDayResp;
import com.valvanor.tiananyungu.model.KqPlace;
import com.valvanor.tiananyungu.model.KqPlaceResp;
import com.valvanor.tiananyungu.model.KqResp;
import com.valvanor.tiananyungu.ui.BaseActivity;
import com.valvanor.tiananyungu.utils.CommonUtils;
import com.valvanor.tiananyungu.utils.DeviceIdUtil;
import com.valvanor.tiananyungu.utils.PrefUtil;
import com.valvanor.tiananyungu.utils.ToastUtil;
import com.valvanor.tiananyungu.widget.DigitalClock;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import okhttp3.Response;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

import timber.log.Timber;

public class KaoqinActivity extends BaseActivity{
    /**
     * Used once per screen in onCreate with the default locale; the pattern yields a short weekday
     * followed by month and day.
     */
    public static final SimpleDateFormat DATE_FORMAT_OLDER = new SimpleDateFormat("E MMMd日");
    @BindView(R.id.cc_kq_clock_tv)
    DigitalClock mClock;
    @BindView(R.id.cc_kq_date_tv)
    TextView mDateTv;
    @BindView(R.id.cc_kq_location_tv)
    TextView mLocationTv;
    @BindView(R.id.cc_kq_refresh_tv)
    TextView mRefreshTv;
    @BindView(R.id.cc_kq_day_tv)
    TextView mDayTv;
    @BindView(R.id.cc_kq_night_tv)
    TextView mNightTv;
    @BindView(R.id.cc_kq_record_iv)
    ImageView mRecordIv;
    @BindView(R.id.day_check_wrapper)
    LinearLayout mDayCheckWrapper;
    /**
     * Created in onCreate, started by startLocating, stopped in onPause and dropped in onDestroy.
     */
    private LocationClient mLocationClient;

    private String[] locationPermissions = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
    };

    private static final int REQUEST_CODE = 0x4001;

    /**
     * Area id from the last positive checkInPlace; it is null until then and again after onPause,
     * and is passed as-is to the punch request and to the list screen.
     */
    private String placeId;
    /**
     * Copied from the area reply. A value of 0, which is also the reset value in onPause, turns on
     * the day-record load, the local frequency limit in punchCard and the longer success message
     * in setDate; any other value hides the day check rows.
     */
    private int isFreetime;

    /**
     * Last coordinates seen by the listener. A 0 in either one means no usable fix yet, which is
     * how onPause and a failed area check make the next fix trigger checkInPlace.
     */
    double lat;
    double lon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kaoqin);
        ButterKnife.bind(this);
        // Punching stays disabled until checkInPlace confirms the device is inside an area.
        mRecordIv.setEnabled(false);

        String todayStr = DATE_FORMAT_OLDER.format(new Date());
        // If the weekday comes out in the short 周 form, for example 周三, it is shown as 星期三; any
        // other text is shown unchanged.
        if (todayStr.contains("周")) {
            todayStr = todayStr.replace("周", "星期");
            mDateTv.setText(todayStr);
        } else {
            mDateTv.setText(todayStr);
        }

        mLocationClient = new LocationClient(getApplicationContext());

        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("bd09ll");
        // Asks for a fix every 5 * 1000 = 5000 ms, so the listener below runs repeatedly while the
        // client is started.
        option.setScanSpan(5 * 1000);
        option.setIsNeedAddress(true);

        // 设置定位参数
        mLocationClient.setLocOption(option);
        // 注册位置监听器
        mLocationClient.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                if (location == null) {
                    return;
                }
                // A type code of 62 or a fix without a time is treated as unusable: the permission
                // dialog is shown and lat and lon keep their old values.
                if (62 == location.getLocType() || location.getTime() == null) {
                    CommonUtils.showLocationPermissionDialog(KaoqinActivity.this);
                    return;
                }
                // The summary is only logged; only the GPS and network branches add address
                // details.
                StringBuilder sb = new StringBuilder(256);
                sb.append("time : ");
                sb.append(location.getTime());
                sb.append("\nerror code : ");
                sb.append(location.getLocType());
                sb.append("\nlatitude : ");
                sb.append(location.getLatitude());
                sb.append("\nlontitude : ");
                sb.append(location.getLongitude());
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
                    sb.append("\noperationers : ");
                    sb.append(location.getOperators());
                }
                Timber.i("BaiduLocation loc:" + sb.toString());
                // The first usable fix, or the first after a reset to 0, is stored and checked at
                // once. Later fixes trigger a check only when both latitude and longitude changed.
                // From stored 30.1, 120.2, a fix at 30.1, 120.3 is stored without a server call,
                // while a fix at 30.2, 120.3 calls checkInPlace.
                if (lat == 0 || lon == 0) {
                    lat = location.getLatitude();
                    lon = location.getLongitude();
                    checkInPlace();
                } else {
                    if (location.getLatitude() != lat && location.getLongitude() != lon) {
                        checkInPlace();
                    }
                    lat = location.getLatitude();
                    lon = location.getLongitude();
                }
            }
        });

        // With every required permission granted, locating starts immediately. Otherwise the
        // branches below decide between going straight to initTask's request and explaining first
        // in a dialog.
        if (hasLocationPermission()) {
            initTask();
        } else {
            // From Android P on, the phone-state permission is left out of both the check and the
            // request; earlier versions need it too.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // If the system wants a rationale for any listed permission, initTask is called
                // directly and EasyPermissions requests the permissions. Otherwise the dialog's
                // only button leads to the same call.
                if (shouldShowPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    initTask();
                } else {
                    new AlertDialog.Builder(this)
                            .setTitle("权限申请")
                            .setMessage("考勤需要定位权限、电话权限(用于识别您的设备ID)、存储空间权限 才能正常使用，请允许")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    initTask();
                                }
                            })
                            .create().show();
                }
            } else if (shouldShowPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                initTask();
            } else {
                new AlertDialog.Builder(this)
                        .setTitle("权限申请")
                        .setMessage("考勤需要定位权限、电话权限(用于识别您的设备ID)、存储空间权限 才能正常使用，请允许")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                initTask();
                            }
                        })
                        .create().show();
            }
        }
    }

    /**
     * EasyPermissions calls this method again once every permission asked for under request code
     * 193 is granted, so that code and the one passed to requestPermissions must stay equal. With
     * permissions present, it starts the location client and runs DeviceIdUtil.init.
     */
    @AfterPermissionGranted(193)
    public void initTask() {
        if (hasLocationPermission()) {
            startLocating();
            DeviceIdUtil.init(this);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                EasyPermissions.requestPermissions(this, getString(R.string.kq_perm_tip),
                        193, Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE);
            } else {
                EasyPermissions.requestPermissions(this, getString(R.string.kq_perm_tip),
                        193, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        }
    }

    @Override
    protected String getRationaleMessage(int requestCode) {
        return getString(R.string.kq_perm_tip);
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        super.onPermissionsDenied(requestCode, perms);
    }

    /**
     * Fetches today's punch record, keyed by the current date formatted with dateCn. It is called
     * only from checkInPlace when isFreetime is 0; a failed request is ignored and the labels keep
     * their text.
     */
    private void loadDayRecord() {
        HttpParameters.queryDayRecord(StringFormatters.dateCn.format(new Date()), new Callback() {
            @Override
            public void failure(HttpError e) {

            }

            @Override
            public void success(Object json, Response response) {
                handleDayResp((KqDayResp) json, response);
            }

            public void handleDayResp(KqDayResp resp, Response response){
                if (resp != null) {
                    if (resp.isSuccess()) {
                        Timber.i("loadKqDayData: " + resp.toJson());
                        showDayRecord(resp.RealExcelModel);
                    }
                }
            }
        });
    }

    /**
     * The morning label shows the recorded time, or the not-punched text when morning is false; a
     * null data object changes nothing.
     */
    private void showDayRecord(KqDayResp.KqDayData data) {
        if (data != null) {
            if (data.morning) {
                mDayTv.setText(data.morningTime);
            } else {
                mDayTv.setText("未正常打卡");
            }

            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new Date());
            int AM_PM = calendar.get(Calendar.AM_PM);
            Timber.i("AM_PM: " + AM_PM);

            // Before noon the afternoon label is left untouched. At 10:30 AM_PM is AM and the
            // method returns; at 14:30 it goes on to fill the night label.
            if (AM_PM == Calendar.AM) {
                return;
            }

            if (data.afternoon) {
                mNightTv.setText(data.afternoonTime);
            } else {
                mNightTv.setText("未正常打卡");
            }
        }
    }

    /**
     * 检查是否进入考勤区域
     */
    private void checkInPlace() {
        // Sends the current lon and lat. Either reply closes the progress dialog that
        // startLocating opened.
        HttpParameters.isInPlace(lon, lat, new Callback() {
            @Override
            public void failure(HttpError e) {
                // Resetting to 0 makes the next location fix take the first-fix path and retry
                // this check.
                lat = 0;
                lon = 0;
                dismissProgress();
                Timber.e(e.getMessage());
                e.printStackTrace();
            }

            @Override
            public void success(Object json, Response response) {
                handlePlaceResp((KqPlaceResp) json, response);
            }

            public void handlePlaceResp(KqPlaceResp resp, Response response){
                dismissProgress();
                if (resp != null) {
                    Timber.i(resp.toJson());
                    // Only a successful reply with isInPlace true enables punching and records
                    // placeId and isFreetime. Any other reply leaves the button state and the
                    // stored area as they were.
                    if (resp.isSuccess() && resp.isInPlace) {
                        mRecordIv.setEnabled(true);
                        mLocationTv.setText("已经进入考勤区域");
                        mLocationTv.setTextColor(getResources().getColor(R.color.blue_cc));
                        placeId = resp.placeId;
                        isFreetime = resp.isFreetime;
                        // With isFreetime 0, today's morning and afternoon times are loaded;
                        // otherwise the rows that would show them are hidden.
                        if (isFreetime == 0) {
                            loadDayRecord();
                        } else {
                            mDayCheckWrapper.setVisibility(View.GONE);
                        }
                    } else {
                        mLocationTv.setTextColor(getResources().getColor(R.color.red));
                        mLocationTv.setText(R.string.attendance_not_in_location);
                    }
                }
            }
        });
    }

    /**
     * One handler serves three views, wired by the binding class. Refresh lists the configured
     * areas but does not rerun the area check. The bottom row opens the record list with the
     * current placeId, which is null before a positive check.
     */
    @OnClick({R.id.cc_kq_record_iv, R.id.cc_kq_refresh_tv, R.id.cc_kq_bottom_rl})
    void clicks(View view) {
        switch (view.getId()) {
            case R.id.cc_kq_record_iv:
                punchCard();
                break;
            case R.id.cc_kq_refresh_tv:
                getKqPlace();
                break;
            case R.id.cc_kq_bottom_rl:
                Intent intent = new Intent(this, KaoqinListActivity.class);
                intent.putExtra("placeId", placeId);
                intent.putExtra("isFreetime", isFreetime);
                startActivity(intent);
                break;
        }
    }

    /**
     * When isFreetime is 0, the locally saved record that setDate fills is checked first, and a
     * full record blocks the punch without any network call.
     */
    private void punchCard() {
        if (isFreetime == 0) {
            KaoqinRecord kaoqinRecord = PrefUtil.getKaoqinRecord();
            if (kaoqinRecord.isFill()){
                String tip = "您当日打卡次数过于频繁";
                showDialog("打卡失败", tip);
                return;
            }
        }
        /**
         *
         *  lon 经度
         *  lat 纬度
         *  placeId 当前区域ID
         *  deviceId 设备序列号
         */
        HttpParameters.checkAttendance(lon, lat, placeId, DeviceIdUtil.getDeviceIdFromPrefs(this), isFreetime, new Callback() {
            @Override
            public void failure(HttpError e) {
                ToastUtil.show(R.string.net_error_tip);
                Timber.e(e.getMessage());
                e.printStackTrace();
            }

            @Override
            public void success(Object json, Response response) {
                handlePunchResp((KqResp) json, response);
            }

            public void handlePunchResp(KqResp resp, Response response){
                if(resp != null){
                    Timber.i(resp.toJson());
                    if(resp.isSuccess()){
                        setDate(resp.date);
                    } else {
                        showDialog("打卡失败", resp.errorMsg);
                    }
                } else {
                    ToastUtil.showText("打卡失败");
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts the client after onPause stopped it; because lat and lon were reset to 0 there,
        // the first fix repeats the area check.
        if (hasLocationPermission()) {
            startLocating();
        }
    }

    private void startLocating(){
        // The isStarted guard keeps a second call, such as initTask and onResume running together,
        // from starting the client again and opening another progress dialog.
        if (mLocationClient != null && !mLocationClient.isStarted()) {
            mLocationClient.start();
            mLocationTv.setTextColor(getResources().getColor(R.color.blue_cc));
            mLocationTv.setText("获取位置中...");
            showProgress("正在获取您的当前位置...");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stopping the client also disables punching and clears all area state, so a result from
        // before the pause cannot be used after the screen returns.
        if (mLocationClient != null) {
            mLocationClient.stop();
            mRecordIv.setEnabled(false);
            lat = 0;
            lon = 0;
            placeId = null;
            isFreetime = 0;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mLocationClient != null) {
            mLocationClient = null;
        }
    }

    /**
     * Shows the success dialog first, then parses timeStr with dateTimeFormat. If parsing fails,
     * only the dialog appears and no label or local record changes.
     */
    public void setDate(String timeStr) {
        try {
            Timber.i("打卡时间:" + timeStr);

            if (isFreetime == 0) {
                showDialog("打卡成功", "当前打卡时间:  " + timeStr + "\n\n\n注: 只记录最早与最晚一次打卡\n     时间");
            } else {
                showDialog("打卡成功", "当前打卡时间:  " + timeStr);
            }

            Date strDate = StringFormatters.dateTimeFormat.parse(timeStr);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(strDate);
            int AM_PM = calendar.get(Calendar.AM_PM);
            Timber.i("AM_PM: " + AM_PM);

            // The parsed time picks the label: an AM time fills the day label and a PM time fills
            // the night label, both formatted with timeSecondFormat.
            if (Calendar.AM == AM_PM) {
                mDayTv.setText(StringFormatters.timeSecondFormat.format(strDate));
            } else if (Calendar.PM == AM_PM) {
                mNightTv.setText(StringFormatters.timeSecondFormat.format(strDate));
            }
            // Adds the time with its AM/PM half to the saved record and persists it. punchCard
            // reads this record through isFill to limit punches.
            KaoqinRecord kaoqinRecord = PrefUtil.getKaoqinRecord();
            kaoqinRecord.put(strDate, AM_PM);
            PrefUtil.saveKaoqinData(kaoqinRecord);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    private void showDialog(String title, String msg) {
        // Network replies can arrive after the user has left, and a dialog is not shown for an
        // activity that is finishing, since its window is going away.
        if (isFinishing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // A null or empty title, as getKqPlace passes, leaves the dialog without a title.
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        builder.setMessage(msg)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create().show();
    }

    /**
     * 获取用户考勤地点信息
     */
    public void getKqPlace() {
        // Both reply paths close the progress dialog opened here.
        showProgress(R.string.loading);
        HttpParameters.queryAttendancePlace(new Callback() {
            @Override
            public void failure(HttpError e) {
                dismissProgress();
                ToastUtil.show(R.string.net_error_tip);
            }

            @Override
            public void success(Object json, Response response) {
                handlePlaceList((KqPlace) json, response);
            }

            public void handlePlaceList(KqPlace resp, Response response) {
                dismissProgress();
                if (resp != null) {
                    if (resp.isSuccess()) {
                        // A missing or empty list shows the not-configured message. Otherwise the
                        // names are joined with ", " and no trailing separator, so areas A, B and
                        // C show as "A, B, C" followed by the note.
                        if (resp.list == null || resp.list.size() == 0) {
                            String tip = "您所在的公司并未设置考勤区域 \n          请联系公司管理员";
                            showDialog(null, tip);
                        } else {
                            if (resp.list.size() > 0) {
                                StringBuilder stringBuilder = new StringBuilder();
                                for (int i = 0; i < resp.list.size(); i++) {
                                    stringBuilder.append(resp.list.get(i).name);
                                    if (i < (resp.list.size() - 1)) {
                                        stringBuilder.append(", ");
                                    }
                                }
                                stringBuilder.append("\n\n\n注: 如有问题请联系公司管理员\n     进行设置或修改");
                                showDialog("您可以在以下考勤区域打卡", stringBuilder.toString());
                            }
                        }
                    } else {
                        ToastUtil.showText("请求出错");
                    }
                } else {
                    ToastUtil.showText("服务器错误");
                }
            }
        });
    }

    /**
     * True only when every listed permission is granted; from Android P the phone-state permission
     * is not required.
     */
    private boolean hasLocationPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return EasyPermissions.hasPermissions(this, Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
        } else {
            return EasyPermissions.hasPermissions(this, Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }

    /**
     * True as soon as any permission wants a rationale; once should is true, the || skips further
     * system calls. An empty list gives false.
     */
    private boolean shouldShowPermissionRationale(Activity activity, String... perms) {
        boolean should = false;
        for (String perm : perms) {
            should = should || ActivityCompat.shouldShowRequestPermissionRationale(
                    activity,
                    perm);
        }
        return should;
    }
}
