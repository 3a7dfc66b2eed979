/*
 * Lets the user pick a default park from parks found near their location, or hand off to a full
 * park list. Once location permission is held, a Baidu LocationClient reports a fix every five
 * seconds. The first fix, and later fixes that move both coordinates, trigger a nearby-park
 * request whose results fill a single-choice list after a two-second delay. Submitting the chosen
 * park calls enterPark; on success the park, token and flags go into prefs, then user permissions
 * and the index config are fetched in turn before the screen routes to the citizen or enterprise
 * home and finishes. lat and lon, shared by the listener and the request, hold zero until the
 * first fix.
 */
package com.valvanor.tiananyungu.ui.park;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.jalnotix.radaranim.RadarView;
import com.fenlario.Global;
import com.valvanor.tiananyungu.CCApplicationDelegate;
import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.api.CCPlusAPI;
import com.valvanor.tiananyungu.api.DataApi;
import com.valvanor.tiananyungu.api.http.Callback;
import com.valvanor.tiananyungu.api.http.HttpError;
import com.valvanor.tiananyungu.model.IndexConfig;
import com.valvanor.tiananyungu.model.ParkList;
import com.valvanor.tiananyungu.model.ParkListLocal;
import com.valvanor.tiananyungu.model.SetParkModel;
import com.valvanor.tiananyungu.ui.BaseActivity;
import com.valvanor.tiananyungu.ui.adapter.LazyBaseAdapter;
import com.valvanor.tiananyungu.utils.CommonUtils;
import com.valvanor.tiananyungu.utils.PrefUtil;
import com.valvanor.tiananyungu.utils.ToActivity;
import com.valvanor.tiananyungu.utils.ToastUtil;
import com.valvanor.tiananyungu.utils.UserPermissionGroupUtils;
import com.valvanor.tiananyungu.widget.DebouncingClickListener;
import com.valvanor.tiananyungu.widget.TitleBar;

import java.text.DecimalFormat;
import java.util.List;

import okhttp3.Response;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

import timber.log.Timber;

public class SetDefaultParkActivity extends BaseActivity {

    @BindView(R.id.titlebar)
    TitleBar mTitleBar;
    @BindView(R.id.content_listview)
    ListView mListView;
    @BindView(R.id.scan_wrapper)
    RadarView mRadarScanView;
    @BindView(R.id.data_wrapper)
    LinearLayout mDataWrapper;
    @BindView(R.id.selection_category_name)
    TextView mParkCountTv;

    /**
     * Holds the nearby parks and which one is ticked; submit reads the selection from it.
     */
    MyAdapter adapter;
    /**
     * Latitude of the last fix; zero means no fix yet, which makes the next fix start a park
     * search.
     */
    double lat;
    double lon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_default_park);
        ButterKnife.bind(this);

        mTitleBar.getRightTv().setText("手动选择");

        adapter = new MyAdapter(this);
        mListView.setAdapter(adapter);

        mRadarScanView.setScaningBtnOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 已授权时清空列表并重新定位
                if (EasyPermissions.hasPermissions(SetDefaultParkActivity.this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                    if (mLocationClient != null) {
                        // Clears the old results and resets both coordinates to zero so the fresh
                        // fix counts as the first and reloads parks.
                        adapter.removeAll();
                        mDataWrapper.setVisibility(View.GONE);
                        lat = 0;
                        lon = 0;
                        // 开始定位
                        mLocationClient.start();
                    }
                }
            }
        });

        // Must come before initTask, which starts mLocationClient at once when permission is
        // already held.
        initLocationClient();
        initTask();
    }

    /**
     * EasyPermissions calls this again after the user grants request 193, so a grant from the
     * system dialog starts the scan without another tap.
     */
    @AfterPermissionGranted(193)
    public void initTask() {

        // 检查位置权限
        if (EasyPermissions.hasPermissions(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
            // 已经授权
            mRadarScanView.k(null);
            // 开始定位
            mLocationClient.start();

        } else {
            // 未拥有权限，去请求
            EasyPermissions.requestPermissions(this, getString(R.string.location_perm_tip), 193, Manifest.permission.ACCESS_FINE_LOCATION);
        }

    }

    @Override
    protected String getRationaleMessage(int requestCode) {
        // Returns the same text whatever the request code.
        return getString(R.string.location_rc);
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        super.onPermissionsDenied(requestCode, perms);
    }

    /**
     * The park goes into prefs as both default and current only once the server accepts it. A
     * failed or refused request leaves the stored parks as they were.
     */
    private void setDefaultPark(ParkListLocal.DataBean dataBean) {
        //保存该园区信息
        ParkList.ParkEntity entity = new ParkList.ParkEntity();
        // Copies the nearby-park fields into the ParkEntity shape that prefs store; city, id and
        // name carry over as they are.
        entity.city = dataBean.city;
        entity.id = dataBean.id;
        entity.name = dataBean.name;
        entity.parkLogo = dataBean.parkUrl + dataBean.parkLogoApp; //拼接了下，用Park的logo地址
        entity.district = dataBean.address;  // 用address替代区

        // Both callbacks dismiss this dialog, so it closes on success, refusal and network failure
        // alike.
        showProgress(R.string.dialog_loading);

        //设置园区，成功后获取token
        DataApi.enterPark(dataBean.id, new Callback<SetParkModel>() {
            @Override
            public void success(SetParkModel setParkModel, Response response) {
                handleSetPark(setParkModel, response);
            }

            private void handleSetPark(SetParkModel setParkModel, Response response) {
                dismissProgress();

                // A null body only closes the dialog; nothing is stored or shown.
                if (setParkModel != null) {
                    Timber.i(setParkModel.toJson());

                    if (setParkModel.result) {
                        PrefUtil.saveSelectedPark(entity);
                        PrefUtil.saveCurrentPark(entity);
                        //我要刷新token
                        ToastUtil.showText("设置成功");
                        // The token from the response replaces both the access token and the login
                        // access token.
                        com.fenlario.Global.saveAccessToken(CCApplicationDelegate.mApplication, setParkModel.data.token);
                        com.fenlario.Global.saveLoginAccessToken(CCApplicationDelegate.mApplication, setParkModel.data.token);

                        //置已设置标志
                        PrefUtil.setParkSelected(true);
                        //设置是否为二期
                        if (setParkModel.data.treeCode != null && "PAGE_TREE_APP2".equals(setParkModel.data.treeCode)) {
                            // The first-page flag is true only when treeCode equals
                            // "PAGE_TREE_APP2"; a null or any other code clears it.
                            PrefUtil.setFirstPage(true);
                        } else {
                            PrefUtil.setFirstPage(false);
                        }
                        // Starts the chain that ends this screen: permissions load, then
                        // onUserPrivsLoaded fetches the index config, which routes home and
                        // finishes.
                        getUserPrivs();
                    } else {
                        ToastUtil.showText(setParkModel.message);
                    }
                }
            }

            @Override
            public void failure(HttpError error) {
                dismissProgress();
                Timber.e(error.getMessage());
                error.printStackTrace();
                ToastUtil.show(R.string.net_error_tip);
            }
        });
    }

    /**
     * Only a response with result true saves the config and leaves the screen; a false result, a
     * null body or a failure keeps the user here with nothing shown.
     */
    void fetchConfigAndEnter() {
        CCPlusAPI.getInstance().getIndexConfig(new Callback<IndexConfig>() {
            @Override
            public void success(IndexConfig indexConfig, Response response) {
                handleIndexConfig(indexConfig, response);
            }

            private void handleIndexConfig(IndexConfig indexConfig, Response response) {
                if (indexConfig != null && indexConfig.result) {
                    // 保存配置
                    PrefUtil.saveIndexConfig(indexConfig);

                    //enter the ui dependent on user priv
                    if (PrefUtil.isCitizen()) {
                        // Which home opens depends on PrefUtil.isCitizen, read after the
                        // permissions fetch has completed.
                        ToActivity.toCitizenHome(SetDefaultParkActivity.this);
                    } else {
                        ToActivity.toEnterpriseHome(SetDefaultParkActivity.this);
                    }
                    finish();
                }

            }

            @Override
            public void failure(HttpError error) {

            }
        });
    }

    /**
     * The loaded permissions go to onUserPrivsLoaded, which ignores the list and moves on to the
     * config fetch.
     */
    void getUserPrivs() {
        UserPermissionGroupUtils.getInstance().fetchPermissions(privs -> SetDefaultParkActivity.this.onUserPrivsLoaded(privs));
    }

    private void onUserPrivsLoaded(List list) {
        fetchConfigAndEnter();
    }

    @OnClick({R.id.yg_toolsbar_right, R.id.yg_toolsbar_back, R.id.submit_btn})
    void OnBtnClick(View view) {
        // The right button opens AllParkActivity for result 160 with extras 160 and true, back
        // finishes, and submit needs a ticked row.
        switch (view.getId()) {
            case R.id.yg_toolsbar_right:
                Intent intent = new Intent(this, AllParkActivity.class);
                intent.putExtra("serializable_data", 160);//channelid ,for auth verify
                intent.putExtra("serializable_key", true);//fromset default for result
                startActivityForResult(intent, 160);
                break;
            case R.id.yg_toolsbar_back:
                finish();
                break;
            case R.id.submit_btn:
                // getSelectedItem is null while pos is -1, which holds before any tap and after
                // every new result list.
                if (adapter.getSelectedItem() != null) {
                    setDefaultPark(adapter.getSelectedItem());
                } else {
                    ToastUtil.showText("请先选择园区");
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // On a result from AllParkActivity, this path marks the park as set and routes home
        // without calling enterPark or saving a park here.
        if (resultCode == Activity.RESULT_OK && requestCode == 160) {
            //置已设置标志
            PrefUtil.setParkSelected(true);
            //enter the ui dependent on user priv
            if (PrefUtil.isCitizen()) {
                ToActivity.toCitizenHome(this);
            } else {
                ToActivity.toEnterpriseHome(this);
            }
            finish();
        }
    }

    /**
     * Created in initLocationClient and used by the radar button, initTask and onPause.
     */
    public LocationClient mLocationClient;
    public SetDefaultParkActivity.MyLocationListener mMyLocationListener;

    private void initLocationClient() {
        mLocationClient = new LocationClient(getApplicationContext());
        //声明LocationClient类
        mMyLocationListener = new SetDefaultParkActivity.MyLocationListener();
        mLocationClient.registerLocationListener(mMyLocationListener); //注册监听函数

        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式为高精度
        option.setCoorType("bd09ll");//设置返回的定位结果坐标系为bd09ll
        // With a repeating interval the listener gets a fix every five seconds while started, and
        // compares each with lat and lon to avoid needless reloads.
        option.setScanSpan(5000);//设置发起定位请求的间隔为5000ms
        option.setIsNeedAddress(true);//需要地址信息
        mLocationClient.setLocOption(option);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops location updates and the radar when the screen is left; the tip asks for a radar
        // tap, whose listener restarts the client.
        if (mRadarScanView != null) {
            mLocationClient.stop();
            mRadarScanView.stop();
            mRadarScanView.setEndTip("点击雷达,搜索附近园区");
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    /**
     * Receives fixes from mLocationClient; fixes judged failed show a tip, and the rest are logged
     * and may trigger a park search.
     */
    public class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location == null) {
                return;
            }

            // A criteria error or a fix without a time counts as failed, shows the tip and leaves
            // lat and lon unchanged.
            if (BDLocation.TypeCriteriaException == location.getLocType() || (location.getTime() == null)) {
                CommonUtils.showLocationFailedTip(SetDefaultParkActivity.this);
                return;
            }

            //Receive Location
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
                sb.append(location.getSpeed());// 单位：公里每小时
                sb.append("\nsatellite : ");
                sb.append(location.getSatelliteNumber());
                sb.append("\ndirection : ");
                sb.append("\naddr : ");
                sb.append(location.getAddrStr());
                sb.append(location.getDirection());
            } else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
                sb.append("\naddr : ");
                sb.append(location.getAddrStr());
                //运营商信息
                sb.append("\noperationers : ");
                sb.append(location.getOperators());
            }
            Timber.i("BaiduLocation loc:" + sb.toString());
            // Zero in either coordinate counts as no fix yet. Example: with lat 0, a fix at 31.2,
            // 121.4 stores both and loads; a later fix at 31.3, 121.5 loads again, while 31.3,
            // 121.4 only updates the stored values because one coordinate did not change.
            if (lat == 0 || lon == 0) {
                lat = location.getLatitude();
                lon = location.getLongitude();
                loadNearbyParks();
            } else {
                if (location.getLatitude() != lat && location.getLongitude() != lon) {
                    loadNearbyParks();
                }
                lat = location.getLatitude();
                lon = location.getLongitude();

            }

        }
    }

    void loadNearbyParks() {
        // Passes longitude before latitude. An empty list, a false result or a network failure
        // each stop the radar with its own tip.
        DataApi.loadNearbyParks(lon, lat, new Callback<ParkListLocal>() {
            @Override
            public void success(ParkListLocal resp, Response response) {
                handleNearbyParks(resp, response);
            }

            private void handleNearbyParks(ParkListLocal resp, Response response) {

                if (resp != null && resp.result) {
                    final ParkListLocal data = resp;
                    // A null list and an empty list both take the not-found branch.
                    if (data.data != null && data.data.size() > 0) {
                        // 延时2秒后显示结果
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mDataWrapper.setVisibility(View.VISIBLE);
                                mParkCountTv.setText("寻找到附近项目" + data.data.size() + "个");
                                mRadarScanView.stop();
                                mRadarScanView.setVisibility(View.GONE);
                                // Resets the selection before the new data arrives, so an old
                                // index cannot pick a park from the new list.
                                adapter.pos = -1;
                                adapter.replaceAll(data.data);
                            }
                        }, 2000);

                    } else {
                        mRadarScanView.setEndTip("抱歉,未能找到附近项目");
                        mRadarScanView.stop();
                    }

                } else {
                    mRadarScanView.setEndTip("未能探索到周边的项目，请稍后再试");
                    mRadarScanView.stop();
                }
            }

            @Override
            public void failure(HttpError error) {
                mRadarScanView.setEndTip("网络错误，请稍后再试");
                mRadarScanView.stop();
                error.printStackTrace();
            }
        });
    }


    /**
     * Single-choice list: pos is the index of the ticked row, -1 for none.
     */
    class MyAdapter extends LazyBaseAdapter<ParkListLocal.DataBean> {
        int pos = -1;
        DecimalFormat distanceFormat = new DecimalFormat("#.##");

        public MyAdapter(Context context) {
            super(context);
        }

        public ParkListLocal.DataBean getSelectedItem() {
            return pos != -1 ? getItem(pos) : null;
        }

        @Override
        public View bindViews(ViewHolder holder, final int position) {
            CheckBox iconView = holder.findView(R.id.icon);
            TextView name = holder.findView(R.id.name);
            TextView tv = holder.findView(R.id.title_sub_tv);

            ParkListLocal.DataBean dataBean = getItem(position);
            name.setText(dataBean.name);

            try {
                // Divides distance by 1000 and formats with up to two decimals, e.g. 1234 gives
                // "1.23km" and 2500 gives "2.5km".
                tv.setText(distanceFormat.format(dataBean.distance / 1000.0) + "km");
            } catch (Exception e) {
            }

            // The checkbox ignores taps so that only the row listener changes the selection;
            // setChecked mirrors pos.
            iconView.setClickable(false);
            iconView.setChecked(position == pos);
            holder.convertView.setOnClickListener(new DebouncingClickListener() {
                @Override
                public void doClick(View v) {
                    // Redrawing all rows unticks the row chosen before, so at most one is checked.
                    pos = position;
                    notifyDataSetChanged();
                }
            });

            return holder.convertView;
        }

        @Override
        public int getItemLayoutId() {
            return R.layout.item_select_park_list;
        }
    }

}
