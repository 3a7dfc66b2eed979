/*
 * Lets the user pick a park to enter, from nearby parks, an alphabetical list of all parks or a
 * keyword search. When location permission is held, initTask starts a Baidu location client.
 * MyLocationListener stores the fix and calls loadNearbyParks, whose response rebuilds the shared
 * groupNames/groupParks lists, alphabetKeys and sectionPositions. MyAdapter and the sidebar
 * callbacks read those structures. Picking a park from any list goes through setDefaultPark; on
 * success getUserPrivs and refreshUserConfig open the main screen chosen by the saved first-page
 * flag and finish this activity.
 */
package com.valvanor.tiananyungu.ui.park;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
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
import com.valvanor.tiananyungu.model.ParkRefreshEvent;
import com.valvanor.tiananyungu.model.SearchPark;
import com.valvanor.tiananyungu.model.SetParkModel;
import com.valvanor.tiananyungu.ui.BaseActivity;
import com.valvanor.tiananyungu.ui.MainActivity;
import com.valvanor.tiananyungu.ui.adapter.LazyBaseAdapter;
import com.valvanor.tiananyungu.uinew.MainFirstActivity;
import com.valvanor.tiananyungu.utils.CommonUtils;
import com.valvanor.tiananyungu.utils.GsonUtil;
import com.valvanor.tiananyungu.utils.HanziToPinyin;
import com.valvanor.tiananyungu.utils.LogCatUtil;
import com.valvanor.tiananyungu.utils.PrefUtil;
import com.valvanor.tiananyungu.utils.ToActivity;
import com.valvanor.tiananyungu.utils.ToastUtil;
import com.valvanor.tiananyungu.utils.UserPermissionGroupUtils;
import com.valvanor.tiananyungu.widget.BanEmojiEditText;
import com.valvanor.tiananyungu.widget.DebouncingClickListener;
import com.valvanor.tiananyungu.widget.MultiSwipeRefreshLayout;
import com.valvanor.tiananyungu.widget.SidebarInExpand;
import com.valvanor.tiananyungu.widget.TitleBar;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

import timber.log.Timber;

/**
 * The sidebar is wired to this activity through getSections, getPositionForSection and
 * setSelection, and pull-to-refresh through onRefresh.
 */
public class AddNewParkActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, SidebarInExpand.SidbarDataLister {
    //搜索后的结果
    @BindView(R.id.cc_search_list)
    ListView cc_search_list;
    /**
     * Both coordinates start at 0.0, which MyLocationListener treats as "no fix yet";
     * loadNearbyParks sends them as they stand, even when no fix has arrived.
     */
    double lat;
    double lon;
    //定位图标旋转动画
    RotateAnimation rotateAnimation;
    /**
     * Shows search hits in cc_search_list, which replaces linear_park_list while results are
     * visible; initView hides it again once the query is blank.
     */
    MyListAdapter searchAdapter;
    @BindView(R.id.et_park_search)
    BanEmojiEditText editText;
    @BindView(R.id.titlebar)
    TitleBar titlebar;
    @BindView(R.id.swipe_refresh_Layout)
    MultiSwipeRefreshLayout mSwipeRefreshLayout;
    //重新获取定位
    @BindView(R.id.fresh_image)
    ImageView fresh_image;
    //附近容器
    @BindView(R.id.rl_park_list)
    RelativeLayout rl_park_list;
    //获取附近园区
    @BindView(R.id.linear_park_list)
    LinearLayout linear_park_list;
    //当前定位的园区
    @BindView(R.id.cc_loc_park_tv)
    TextView mLocParkTv;
    //侧边导航所有园区

    @BindView(R.id.expandable_listview)
    ExpandableListView mLv;
    // 定位相关
    public LocationClient mLocationClient;
    /**
     * Registered on mLocationClient in initLocationClient; each new client gets a new listener.
     */
    public MyLocationListener mMyLocationListener;
    @BindView(R.id.sidebar)
    SidebarInExpand mSidebarInExpand;
    /**
     * Sidebar letters in the order the response map yields them, with "#" appended last only when
     * an inner "#" group exists.
     */
    List<String> alphabetKeys = new ArrayList<>();// 用于保存排序后的键（拼音）   
    /**
     * Parallel to groupParks: index i names the group whose parks are groupParks.get(i), so both
     * lists must always grow and clear together.
     */
    List<String> groupNames = new ArrayList<>(); // 园区名称   
    List<List<ParkList.ParkEntity>> groupParks = new ArrayList<>(); //园区数据     
    /**
     * Maps a sidebar letter to the group index to jump to; nearby groups get no entry here.
     */
    Map<String, Integer> sectionPositions = new HashMap<>();// 根据拼音转换成下标   
    /**
     * While true, a child's checkbox state follows isCommonPark instead of selectedParkId.
     */
    boolean showCommonOnly = true;
    /**
     * Checked in onCreate to choose between the content panel and the open-location panel.
     */
    String[] locationPermissions = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
    };

    /**
     * Exactly one of rlContent and llOpenLocation is made visible in onCreate, depending on
     * whether location permission is held.
     */
    @BindView(R.id.rlContent)
    View rlContent;
    @BindView(R.id.llOpenLocation)
    View llOpenLocation;
    /**
     * Reads the activity's group lists directly rather than holding its own copy, so it needs
     * notifyDataSetChanged after each rebuild.
     */
    MyAdapter expandAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_select_location_new);
        ButterKnife.bind(this);
        // Spins the refresh icon about its centre once per second, repeating until a park-list
        // response or failure clears it.
        rotateAnimation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, .5f,
                Animation.RELATIVE_TO_SELF, .5f);//向右旋转360°
        LinearInterpolator lin = new LinearInterpolator();  //设置匀速旋转
        rotateAnimation.setInterpolator(lin);
        rotateAnimation.setDuration(1000);//设置动画持续时间
        rotateAnimation.setRepeatCount(Animation.INFINITE);//设置重复次数
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setStartOffset(10);//执行前的等待时间

        // Sets up the search list and editor listeners before the expandable adapter is attached.
        initView();
        expandAdapter = new MyAdapter(this);
        mLv.setAdapter(expandAdapter);

        mSwipeRefreshLayout.setColorSchemeResources(R.color.blue_main);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSidebarInExpand.setSidbarDataLister(this);
        // Without permission no location request is made here, and the open-location panel stays
        // up; after a grant through request 193, @AfterPermissionGranted runs initTask again.
        if (EasyPermissions.hasPermissions(this, locationPermissions)) {
            rlContent.setVisibility(View.VISIBLE);
            llOpenLocation.setVisibility(View.GONE);
            initTask();
        } else {
            rlContent.setVisibility(View.GONE);
            llOpenLocation.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Starts the spinner, shows the "locating" label and a progress dialog, then asks for parks
     * around the current lon/lat; the response decides what the lists hold next.
     */
    void loadNearbyParks() {
        LogCatUtil.logTrace(lon + "" + lat);
        // rotateAnimation is built in onCreate before any caller of this method can run, so the
        // first branch is the one taken.
        if (rotateAnimation != null) {
            fresh_image.startAnimation(rotateAnimation);
        } else {
            fresh_image.setAnimation(rotateAnimation);
            fresh_image.startAnimation(rotateAnimation);
        }
        mLocParkTv.setText("定位中...");
        showProgress(getResources().getString(R.string.loading));
        DataApi.loadCityParks(lon, lat, new Callback() {
            @Override
            public void success(Object o, Response response) {
                handleParkList((ParkList) o, response);
            }

            // The progress dialog, spinner and refresh indicator are cleared whatever the response
            // holds; when result is false the previous lists stay on screen.
            public void handleParkList(ParkList parkList, Response response) {
                dismissProgress();
                fresh_image.clearAnimation();
                mSwipeRefreshLayout.setRefreshing(false);
                if (parkList != null && parkList.result) {
                    Timber.e(parkList.toJson());
                    // All four shared structures are emptied before rebuilding, so repeated
                    // refreshes do not stack duplicate groups.
                    groupNames.clear();
                    groupParks.clear();
                    alphabetKeys.clear();
                    sectionPositions.clear();
                    Map<String, List<ParkList.ParkEntity>> dataMap = new HashMap<>();
                    // The label shows the first key the local map's iterator yields, replacing the
                    // "locating" text.
                    if (parkList.data.local != null) {
                        //当前定位的园区
                        for (String localPark:parkList.data.local.keySet()) {
                            mLocParkTv.setText(localPark);
                            break;
                        }
                        //附近的园区
                        for (Map.Entry<String, List<ParkList.ParkEntity>> entry : parkList.data.local.entrySet()) {
                            // Entries with iscommonpark == 1 are removed from the response lists
                            // in place, while null entries are kept.
                            Iterator<ParkList.ParkEntity> it = entry.getValue().iterator();
                            while (it.hasNext()) {
                                ParkList.ParkEntity park = it.next();
                                if (park != null) {
                                    if (1 == park.iscommonpark) {
                                        it.remove();
                                    }
                                }
                            }
                            // Nearby groups come before the letter sections and get no
                            // sectionPositions entry; a "#" key or a group left empty after
                            // filtering is skipped.
                            if (!"#".equals(entry.getKey()) && (entry.getValue() != null) && (entry.getValue().size() != 0)) {
                                groupNames.add(entry.getKey());
                                groupParks.add(entry.getValue());
                            }
                        }
                    }

                    //重组数据 部分
                    updateParkSections(parkList.data.list);

                }
            }

            @Override
            public void failure(HttpError error) {
                fresh_image.clearAnimation();
                dismissProgress();
                mSwipeRefreshLayout.setRefreshing(false);
                error.printStackTrace();
                ToastUtil.show(R.string.net_error_tip);
            }
        }
        );
    }

    /**
     * Rebuilds the alphabet sections from the "list" part of the response and appends them after
     * any nearby groups already added. On null or empty input it adds no section, but still
     * notifies the adapter and expands the groups, so the nearby groups just rebuilt are shown.
     */
    private void updateParkSections(Map<String, Map<String, List<ParkList.ParkEntity>>> allParks) {
        if (allParks == null || allParks.size() == 0) {
            expandAdapter.notifyDataSetChanged();
            expandAllGroups(expandAdapter);
            return;
        }
        Log.e("TAG", GsonUtil.toJson(allParks));
        // Holds the inner "#" group back so it can be added after every letter group; if several
        // sections contain one, the last seen wins.
        List<ParkList.ParkEntity> topParks = null;
        // Counts the groups in the list so far, the nearby groups included. Each section key maps to
        // that count when its entry is reached; for example, with one nearby group, if "A" adds two
        // non-empty groups, "A" maps to 1 and "B" to 3.
        int section = groupNames.size();
        for (Map.Entry<String, Map<String, List<ParkList.ParkEntity>>> sectionEntry : allParks.entrySet()) {
            // Records the index where this key's first group will land. An outer "#" key is also
            // recorded here and is overwritten at the end only if topParks was found.
            sectionPositions.put(sectionEntry.getKey(), section);
            // An outer "#" key never becomes a sidebar letter here; "#" is added below only with
            // its group.
            if (!"#".equals(sectionEntry.getKey())) {
                alphabetKeys.add(sectionEntry.getKey()); // 存储字母索引
            }
            for (Map.Entry<String, List<ParkList.ParkEntity>> parkEntry : sectionEntry.getValue().entrySet()) {
                //如果是#号的数组，先不加入数据
                if (!"#".equals(parkEntry.getKey())) {
                    Iterator<ParkList.ParkEntity> it = parkEntry.getValue().iterator();
                    while (it.hasNext()) {
                        ParkList.ParkEntity park = it.next();
                        if (park != null) {
                            if (1 == park.iscommonpark) {
                                it.remove();
                            }
                        }
                    }
                    // An empty group does not advance section, so a key with no remaining groups
                    // points at the next key's first group; for example, starting from 0 with "A"
                    // empty and "B" non-empty, both map to 0.
                    if ((parkEntry.getValue() != null) && (parkEntry.getValue().size() != 0)) {
                        groupNames.add(parkEntry.getKey());
                        groupParks.add(parkEntry.getValue());
                        section++;
                    }
                } else {
                    topParks = parkEntry.getValue();
                }
            }
        }
        // The "#" group is appended last, at the current count; for example, with three groups
        // already listed, "#" maps to 3, its own index.
        if (topParks != null) {
            alphabetKeys.add("#");  //关键字
            groupNames.add("#"); //园区名字符串
            groupParks.add(topParks); //关键字对应的园区
            sectionPositions.put("#", section);
        }
        Timber.i("alphabetKeys: " + alphabetKeys.size());
        expandAdapter.notifyDataSetChanged();
        expandAllGroups(expandAdapter);
    }

    @AfterPermissionGranted(193)
    public void initTask() {

        String[] perms = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};

        if (EasyPermissions.hasPermissions(this, perms)) {
            initLocationClient();
            if (mLocationClient != null && !mLocationClient.isStarted()) {
                mLocationClient.start();
            }
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.location_perm_tip), 193, perms);
        }
    }

    @Override
    protected String getRationaleMessage(int requestCode) {
        return getString(R.string.location_rc);
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        super.onPermissionsDenied(requestCode, perms);
        // Even when location is refused, parks are still loaded with whatever lat/lon hold, 0.0 if
        // no fix ever arrived, so the list is not left empty.
        if (requestCode == 193) {
            loadNearbyParks();
        }
    }

    private void initView() {
        searchAdapter = new MyListAdapter(AddNewParkActivity.this);
        cc_search_list.setAdapter(searchAdapter);
        // A blank query, checked both before and during each change, swaps back to the park list;
        // typing alone never shows results until search runs.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                if (s.toString().trim().equals("")) {
                    cc_search_list.setVisibility(View.GONE);
                    linear_park_list.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().trim().equals("")) {
                    cc_search_list.setVisibility(View.GONE);
                    linear_park_list.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action triggers a search; returning false leaves the
                // event to the editor's default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                }
                return false;
            }
        });
    }

    @OnClick(R.id.search)
    void toSearch() {
        search();
    }

    /**
     * Runs after a park is entered successfully; refreshUserConfig then decides which main screen
     * to open.
     */
    public void getUserPrivs() {
        UserPermissionGroupUtils.getInstance().fetchPermissions(null);
        refreshUserConfig();
    }

    /**
     * 刷新用户权限配置
     **/
    void refreshUserConfig() {
        // With a successful result, the config is saved and PrefUtil.isFirstPage, set from
        // treeCode in setDefaultPark, picks the main screen. The other main activity is finished
        // if alive, and this activity closes. A false result or a failure leaves the user here
        // with no message.
        CCPlusAPI.getInstance().getIndexConfig(new Callback() {
            @Override
            public void success(Object o, Response response) {
                handleIndexConfig((IndexConfig) o, response);
            }

            public void handleIndexConfig(IndexConfig indexConfig, Response response) {
                if (indexConfig != null && indexConfig.result) {
                    PrefUtil.saveIndexConfig(indexConfig);
                    if (PrefUtil.isFirstPage()) {
                        if (MainActivity.getInstance() != null) {
                            MainActivity.getInstance().finish();
                        }
                        ToActivity.openMainFirstActivity(AddNewParkActivity.this);
                    } else {
                        if (MainFirstActivity.getInstance() != null) {
                            MainFirstActivity.getInstance().finish();
                        }
                        ToActivity.openMainActivity(AddNewParkActivity.this);
                    }
                    finish();
                }
            }

            @Override
            public void failure(HttpError error) {
            }
        });
    }

    @SuppressLint("WrongConstant")
    private void initLocationClient() {
        // Built on the application context; a single fix per start follows from the scan span of
        // 0.
        mLocationClient = new LocationClient(getApplicationContext());
        mMyLocationListener = new MyLocationListener();
        mLocationClient.registerLocationListener(mMyLocationListener);
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 高精度定位
        option.setCoorType("bd09ll"); //百度经纬度坐标系
        option.setScanSpan(0);// 不要轮询定位
        option.setIsNeedAddress(true); //返回当前地址信息
        mLocationClient.setLocOption(option);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (EasyPermissions.hasPermissions(this, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)) {
            if (mLocationClient != null && !mLocationClient.isStarted()) {
                mLocationClient.start();
            }
        }
    }

    @Override
    protected void onStop() {
        if (mLocationClient != null) {
            mLocationClient.stop();
        }
        super.onStop();
    }

    /**
     * 侧边导航
     */
    @Override
    public String[] getSections() {
        // Empty until the first park list is processed; the sidebar then gets the letters in list
        // order.
        return alphabetKeys.toArray(new String[alphabetKeys.size()]);
    }

    @Override
    public int getPositionForSection(String s) {
        // Returns -1 for a letter with no recorded group.
        return sectionPositions.get(s) != null ? sectionPositions.get(s) : -1;
    }

    @Override
    public void setSelection(int position) {
        // Receives a group index taken from sectionPositions and scrolls the expandable list to
        // that group.
        mLv.setSelectedGroup(position);
    }

    @Override
    public void onRefresh() {
        loadNearbyParks();
    }

    public class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location == null)
                return;

            // Location type 62 or a missing time is treated as a failed fix: the permission dialog
            // is shown and lat/lon stay as they were, so nothing reloads.
            if (62 == location.getLocType() || location.getTime() == null) {
                CommonUtils.showLocationPermissionDialog(AddNewParkActivity.this);
                return;
            }

            // The text built here is only logged.
            StringBuilder sb = new StringBuilder(256);
            sb.append("time : ");
            sb.append(location.getTime());
            sb.append("\nerror code : ");
            sb.append(location.getLocType());
            sb.append("\nlatitude : ");
            sb.append(location.getLatitude());// 纬度
            sb.append("\nlontitude : ");
            sb.append(location.getLongitude()); // 经度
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
            // The first usable fix, when either stored coordinate is 0, always loads. Later fixes
            // reload only if latitude and longitude both differ; a fix that changes only latitude
            // is stored without reloading.
            if (((lat != 0) && (lon != 0))) {
                if (location.getLatitude() != lat && location.getLongitude() != lon) {//如果定位坐标发生了变化
                    loadNearbyParks();
                }
                lat = location.getLatitude();
                lon = location.getLongitude();
            } else {
                lat = location.getLatitude();
                lon = location.getLongitude();
                loadNearbyParks();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * 全部折叠
     */
    public void collapseListGroup(ExpandableListAdapter la) {
        // Collapses every group from 0 to the adapter's current count minus one.
        for (int x = 0; x < la.getGroupCount(); x++) {
            mLv.collapseGroup(x);
        }
    }

    /**
     * 展开所有组
     */
    private void expandAllGroups(ExpandableListAdapter la) {
        // Called after each rebuild so every park is visible; group rows consume their own clicks,
        // so they stay expanded.
        for (int i = 0; i < la.getGroupCount(); i++) {
            mLv.expandGroup(i);
        }
    }

    /**
     * The park is saved locally only once the server accepts it, so a failed or refused request
     * keeps the stored selection, which still matches the stored token and config.
     */
    public void setDefaultPark(ParkListLocal.DataBean bean) {
        showProgress(R.string.dialog_loading);
        // Built before the request so the success callback can save and broadcast it. parkLogo
        // joins parkUrl and parkLogoApp; search rows pass an empty parkUrl, so their logo is used
        // as it is.
        final ParkList.ParkEntity park = new ParkList.ParkEntity();
        park.city = bean.city;
        park.id = bean.id;
        park.name = bean.name;
        park.parkLogo = bean.parkUrl + bean.parkLogoApp;
        park.district = bean.address;

        DataApi.enterPark(bean.id, new Callback() {
            @Override
            public void success(Object o, Response response) {
                handleSetPark((SetParkModel) o, response);
            }

            public void handleSetPark(SetParkModel setPark, Response response) {
                dismissProgress();
                // A null body only dismisses the progress dialog; nothing is saved or shown.
                if (setPark != null) {
                    Timber.i(setPark.toJson());

                    if (setPark.result) {
                        PrefUtil.saveSelectedPark(park);
                        ToastUtil.showText("设置成功");
                        // The same token returned by the server is stored as both the login token
                        // and the access token.
                        Global.saveLoginAccessToken(CCApplicationDelegate.mApplication, setPark.data.token);
                        Global.saveAccessToken(CCApplicationDelegate.mApplication, setPark.data.token);

                        //设置园区配置信息
                        PrefUtil.setParkSelected(true);
                        // Only treeCode "PAGE_TREE_APP2" sets the first-page flag; null or any
                        // other value clears it, and refreshUserConfig reads it to pick the main
                        // screen.
                        if (setPark.data.treeCode == null) {
                            PrefUtil.setFirstPage(false);
                        } else {
                            if ("PAGE_TREE_APP2".equals(setPark.data.treeCode)) {
                                PrefUtil.setFirstPage(true);
                            } else {
                                PrefUtil.setFirstPage(false);
                            }
                        }
                        // The change event is posted before the user config is refreshed, so
                        // listeners see the new park while this screen may still be open.
                        EventBus.getDefault().post(new ParkRefreshEvent(park, ParkRefreshEvent.Type.change));
                        getUserPrivs();
                    } else {

                        // A refused request only shows the server's message; the stored park,
                        // token and flags are left untouched.
                        ToastUtil.showText(setPark.message);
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

    public void search() {
        // A query that is blank after trimming is rejected with a toast, and no request is sent.
        if (editText.getText().toString().trim() == null || "".equals(editText.getText().toString().trim())) {
            ToastUtil.showText("搜索内容不能为空");
            return;
        }
        DataApi.searchParks(editText.getText().toString().trim(), new Callback() {
            @Override
            public void success(Object data, Response response) {
                handleSearchResult((SearchPark) data, response);
            }

            public void handleSearchResult(SearchPark searchPark, Response response) {
                // Hits replace the search adapter's contents and swap the visible list. No hits,
                // or a false result, only shows a toast and leaves the current view as it was.
                if (searchPark.result) {
                    if ((searchPark.data != null && searchPark.data.page != null
                            && searchPark.data.page.rows != null) && (searchPark.data.page.rows.size() != 0)) {  //找到园区
                        cc_search_list.setVisibility(View.VISIBLE);
                        linear_park_list.setVisibility(View.GONE);
                        searchAdapter.replaceAll(searchPark.data.page.rows);
                    } else {  //没找到园区
                        ToastUtil.show(R.string.no_search_park);
                    }
                } else {  //没找到园区
                    ToastUtil.show(R.string.no_search_park);
                }
            }

            @Override
            public void failure(HttpError error) {
                ToastUtil.show(R.string.get_failed_please_check);
            }
        });

        // The keyboard is hidden right after the request is sent, without waiting for the
        // response.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        //获取当前焦点所在位置的view，并强制关闭和该view相关的输入法
        View view = getWindow().peekDecorView();
        if (view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Binds search hits; the distance field is hidden because these rows carry no distance.
     */
    public class MyListAdapter extends LazyBaseAdapter<SearchPark.Rows> {
        public MyListAdapter(Context context) {
            super(context);
        }

        @Override
        public View bindViews(LazyBaseAdapter.ViewHolder holder, int position) {
            TextView tv = (TextView) holder.findView(R.id.cc_common_parks_item);
            TextView distance_tv = (TextView) holder.findView(R.id.tv_park_distance);
            distance_tv.setVisibility(View.GONE);
            final SearchPark.Rows row = getItem(position);
            tv.setText(row.name);
            tv.setTextColor(mContext.getResources().getColor(R.color.cc_title));
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.cc_select_park_item_size));
            holder.convertView.setOnClickListener(new DebouncingClickListener() {
                @Override
                public void doClick(View v) {
                    // Maps the hit onto a DataBean with an empty parkUrl, so setDefaultPark stores
                    // the row's logo path as given.
                    ParkListLocal.DataBean bean = new ParkListLocal.DataBean();
                    bean.city = row.city;
                    bean.id = row.id;
                    bean.name = row.name;
                    bean.parkUrl = "";
                    bean.parkLogoApp = row.parkLogo;
                    bean.address = row.address;
                    setDefaultPark(bean);
                }
            });
            return holder.convertView;
        }

        @Override
        public int getItemLayoutId() {
            return R.layout.item_gridview_parks_gc;
        }

    }

    /**
     * Binds DataBean items with a distance in kilometres, and a tap enters the park through
     * setDefaultPark.
     */
    class GridViewMyAdapter extends LazyBaseAdapter<ParkListLocal.DataBean> {
        DecimalFormat distanceFormat = new DecimalFormat("#.##");

        public GridViewMyAdapter(Context context) {
            super(context);
        }

        public GridViewMyAdapter(Context context, List<ParkListLocal.DataBean> data) {
            super(context, data);

        }

        @Override
        public View bindViews(LazyBaseAdapter.ViewHolder holder, int position) {
            TextView tv = (TextView) holder.findView(R.id.cc_common_parks_item);
            final TextView distance_tv = (TextView) holder.findView(R.id.tv_park_distance);
            final ParkListLocal.DataBean park = getItem(position);
            tv.setText(park.name);
            tv.setTextColor(mContext.getResources().getColor(R.color.cc_title));
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.cc_select_park_item_size));
            try {
                // The distance in metres is divided by 1000 and formatted with at most two
                // decimals: 1234 gives "1.23km" and 2000 gives "2km". Any exception leaves the
                // text unchanged.
                distance_tv.setText(distanceFormat.format(park.distance / 1000.0) + "km");
            } catch (Exception e) {
            }
            holder.convertView.setOnClickListener(new DebouncingClickListener() {
                @Override
                public void doClick(View v) {
                    setDefaultPark(park);

                }
            });
            return holder.convertView;
        }

        @Override
        public int getItemLayoutId() {
            return R.layout.item_gridview_parks_gc;
        }

    }

    /**
     * Group rows fill only titleText; child rows fill all three fields.
     */
    static class ViewHolder {
        public TextView titleText;
        public CheckBox checkBox;
        public View divider;
    }

    /**
     * Presents groupNames as group headers and groupParks as their children, reading the
     * activity's lists on every call.
     */
    class MyAdapter extends BaseExpandableListAdapter {
        Context mContext; // 上下文
        LayoutInflater mInflater;
        private String selectedParkId;
        private ParkList.ParkEntity selectedPark;

        public MyAdapter(Context context) {
            mContext = context;
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getGroupCount() {
            return groupNames.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // groupPosition must be a valid index into groupParks; it is kept in step with
            // groupNames by the rebuild code.
            return groupParks.get(groupPosition).size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return getGroupName(groupPosition);
        }

        public String getGroupName(int groupPosition) {
            return groupNames.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return getChildPark(groupPosition, childPosition);
        }

        public ParkList.ParkEntity getChildPark(int groupPosition, int childPosition) {
            return groupParks.get(groupPosition).get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public View getGroupView(final int groupPosition, boolean isExpanded,
                                 View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView != null) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                holder = new ViewHolder();
                convertView = mInflater.inflate(
                        R.layout.item_allpark_lsit_group, parent, false);
                holder.titleText = (TextView) convertView
                        .findViewById(R.id.title_main_tv);
                convertView.setTag(holder);
            }
            holder.titleText.setText(getGroupName(groupPosition));
            // A click listener that does nothing consumes taps on the header, so the list does not
            // toggle the group and it stays as expandAllGroups left it.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, final int childPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView != null) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                holder = new ViewHolder();
                convertView = mInflater.inflate(
                        R.layout.item_allpark_lsit_child, parent, false);
                holder.titleText = (TextView) convertView
                        .findViewById(R.id.title_sub_tv);
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.item_park_select_status_cb);
                holder.divider = convertView.findViewById(R.id.child_divider);
                convertView.setTag(holder);
            }
            // The checkbox is always hidden, yet its checked state is still set below.
            holder.checkBox.setVisibility(View.GONE);
            final ParkList.ParkEntity entity = getChildPark(groupPosition, childPosition);
            holder.titleText.setText(entity.name);
            // The divider is hidden under the last child of each group except the final group,
            // whose last row keeps it.
            if (isLastChild && groupPosition + 1 != getGroupCount()) {
                holder.divider.setVisibility(View.GONE);
            } else {
                holder.divider.setVisibility(View.VISIBLE);
            }
            if (showCommonOnly) {
                holder.checkBox.setChecked(entity.isCommonPark());
            } else if (entity.id.equals(selectedParkId)) {
                holder.checkBox.setChecked(true);
            } else {
                holder.checkBox.setChecked(false);
            }

            // One listener serves both the row and the checkbox. The bean it passes carries only
            // id, name and city, so no logo parts are set.
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ParkListLocal.DataBean bean = new ParkListLocal.DataBean();
                    bean.id = entity.id;
                    bean.name = entity.name;
                    bean.city = entity.city;
                    AddNewParkActivity.this.setDefaultPark(bean);
                }
            };
            holder.checkBox.setOnClickListener(onClickListener);
            convertView.setOnClickListener(onClickListener);

            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Returning false keeps the list's own child-click handling out; taps are handled by
            // the row listener set above.
            return false;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        /**
         * Consulted only when showCommonOnly is false.
         */
        public void setSelectedParkId(String parkId) {
            this.selectedParkId = parkId;
        }

        public String getSelectedParkId() {
            return selectedParkId;
        }

        public void setSelectedPark(ParkList.ParkEntity selectedPark) {
            this.selectedPark = selectedPark;
        }

        public ParkList.ParkEntity getSelectedPark() {
            return selectedPark;
        }
    }

    /**
     * Orders strings by section letter only: a first character that is a digit, an empty string or
     * a non-letter initial all become "#", which sorts before "A", and two names with the same
     * initial compare equal.
     */
    static class PinyinComparator implements Comparator<String> {
        @Override
        public int compare(String o1, String o2) {
            String letter1 = toSectionLetter(o1);
            String letter2 = toSectionLetter(o2);

            if (isEmpty(letter1) && isEmpty(letter2)) {
                return 0;
            } else if (isEmpty(letter1)) {
                return -1;
            } else if (isEmpty(letter2)) {
                return 1;
            }

            String first1 = "";
            String first2 = "";
            try {
                first1 = letter1.toUpperCase().substring(0, 1);
                first2 = letter2.toUpperCase().substring(0, 1);
            } catch (Exception e) {
                Timber.e("某个str为\" \" 空");
            }


            return first1.compareTo(first2);

        }

        /**
         * Expects a non-null string; a value that is only spaces counts as empty.
         */
        private boolean isEmpty(String str) {
            return "".equals(str.trim());
        }

        private String toSectionLetter(String s) {
            if (TextUtils.isEmpty(s) || Character.isDigit(s.charAt(0))) {
                return "#";
            }

            String first = s.substring(0, 1);
            ArrayList<HanziToPinyin.Token> tokens = HanziToPinyin.getInstance().getTokens(first);
            // Uses the first token of the first character only, so it relies on HanziToPinyin
            // returning at least one token with a non-empty pinyin.
            HanziToPinyin.Token token = tokens.get(0);
            String sectionLetter = token.pinyin.substring(0, 1).toUpperCase();
            char p = sectionLetter.toLowerCase().charAt(0);
            if (p < 'a' || p > 'z') { // 判断不是字母的情况
                sectionLetter = "#";
            }

            return sectionLetter;
        }
    }
}
