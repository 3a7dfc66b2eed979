/*
 * Lets the user switch the active park by choosing from the current default park, a park found
 * near the device's location, a grid of often-used parks, or a full list grouped by initial letter
 * with a letter sidebar. Each choice goes to DataApi.enterPark, and a successful answer stores the
 * returned token, the selected park and a first-page flag, then posts a ParkRefreshEvent. It then
 * calls getUserPrivs, which fetches permission groups and then the index config, opens the
 * matching main screen and finishes this one. Park lists and sidebar data sit in static fields
 * shared by every instance of the screen, and the Baidu location client is started and stopped
 * with the activity's lifecycle.
 */
package com.valvanor.tiananyungu.ui.park;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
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
import com.valvanor.tiananyungu.model.OftenParkModel;
import com.valvanor.tiananyungu.model.ParkList;
import com.valvanor.tiananyungu.model.ParkListLocal;
import com.valvanor.tiananyungu.model.ParkRefreshEvent;
import com.valvanor.tiananyungu.model.SetParkModel;
import com.valvanor.tiananyungu.ui.BaseActivity;
import com.valvanor.tiananyungu.ui.MainActivity;
import com.valvanor.tiananyungu.ui.adapter.LazyBaseAdapter;
import com.valvanor.tiananyungu.uinew.MainFirstActivity;
import com.valvanor.tiananyungu.utils.CommonUtils;
import com.valvanor.tiananyungu.utils.DialogUtil;
import com.valvanor.tiananyungu.utils.HanziToPinyin;
import com.valvanor.tiananyungu.utils.LogCatUtil;
import com.valvanor.tiananyungu.utils.PrefUtil;
import com.valvanor.tiananyungu.utils.ToActivity;
import com.valvanor.tiananyungu.utils.ToastUtil;
import com.valvanor.tiananyungu.utils.UserPermissionGroupUtils;
import com.valvanor.tiananyungu.widget.DebouncingClickListener;
import com.valvanor.tiananyungu.widget.MultiSwipeRefreshLayout;
import com.valvanor.tiananyungu.widget.SidebarInExpand;
import com.valvanor.tiananyungu.widget.TitleBar;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

import timber.log.Timber;

/**
 * 园区选择
 */
public class LocationActivity extends BaseActivity
        implements SwipeRefreshLayout.OnRefreshListener, SidebarInExpand.SidbarDataLister {

    // 位置监听器
    public MyLocationListener mMyLocationListener;
    /**
     * Built by initLocationClient, which only runs once location permission is granted, so it
     * stays null until then; onResume, onStop and initTask check for null before using it.
     */
    public LocationClient mLocationClient;
    @BindView(R.id.expandable_listview)
    ExpandableListView mLv;
    @BindView(R.id.swipe_refresh_Layout)
    MultiSwipeRefreshLayout mSwipeRefreshLayout;


    // 当前默认园区
    @BindView(R.id.cc_default_park_tv)
    TextView mDefaultParkTv;

    @BindView(R.id.cc_set_default_park_tv)
    TextView mSetDefaultParkTv;

    @BindView(R.id.sidebar)
    SidebarInExpand mSidebarInExpand;


    // 当前 地址
    @BindView(R.id.cc_now_park_tv)
    TextView cc_now_park_tv;


    // 定位后回调得到的当前位置
    @BindView(R.id.cc_loc_park_tv)
    TextView mLocParkTv;
    // 纬度
    double lat;
    // 经度
    double lon;

    @BindView(R.id.content_listview)
    GridView mCommonParkGv;

    @BindView(R.id.llContent)
    View llContent;

    @BindView(R.id.llOpenLocation)
    View llOpenLocation;

    /**
     * Must exist before the loadParks callback runs, because buildAlphabetIndex calls
     * notifyDataSetChanged on it; onCreate therefore creates it before calling loadParks.
     */
    MyAdapter parkListAdapter;

    // 常用园区
    GridViewMyAdapter commonParkAdapter;

    List<ParkList.ParkEntity> parkEntities = new ArrayList<>();

    // 通过定位获取到的园区
    ParkList.ParkEntity locatedPark;

    // 定位中的旋转动画
    RotateAnimation locateAnimation;

    @BindView(R.id.fresh_image)
    ImageView fresh_image;

    @BindView(R.id.default_park_relative)
    RelativeLayout default_park_relative;

    @BindView(R.id.tv_default_park)
    TextView tv_default_park;
    @BindView(R.id.titlebar)
    TitleBar titlebar;

    // 常用园区 model数据
    static List<ParkList.ParkEntity> mData = new ArrayList<>();

    /**
     * hasPermissions with this array needs both coarse and fine access granted before location
     * starts, while onResume checks only fine access before restarting a client that already
     * exists.
     */
    String[] locationPermissions = new String[]{
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION};

    // 常用园区
    public static void setCommonData(List<ParkList.ParkEntity> mData) {
        // The shared static list is cleared first, so null or empty input leaves it empty rather
        // than keeping the previous parks; only non-empty input is added back.
        LocationActivity.mData.clear();
        if (mData == null || mData.size() <= 0) {
            return;
        }
        LocationActivity.mData.addAll(mData);
    }

    /**
     * Maps a sidebar letter to the index of the first group under that letter, as filled in by
     * buildAlphabetIndex; the static lists below are parallel, so groupNames.get(i) is the header
     * for groupedParks.get(i), while alphabetKeys only feeds the sidebar.
     */
    Map<String, Integer> sectionIndexMap = new HashMap<>();
    /*# is the hot park*/
    static List<String> alphabetKeys = new ArrayList<>();
    /*group name*/
    static List<String> groupNames = new ArrayList<>();
    /*parks list*/
    static List<List<ParkList.ParkEntity>> groupedParks = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_select_location);
        ButterKnife.bind(this);

        // A full turn around the view's centre (0.5 of its own width and height), repeated without
        // end at a linear rate; loadNearbyPark starts it on fresh_image while the nearby lookup
        // runs.
        locateAnimation =
                new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        LinearInterpolator lin = new LinearInterpolator();
        locateAnimation.setInterpolator(lin);
        locateAnimation.setDuration(1000);// 设置动画持续时间
        locateAnimation.setRepeatCount(Animation.INFINITE);// 设置重复次数
        locateAnimation.setFillAfter(true);
        locateAnimation.setStartOffset(10);// 执行前的等待时间

        // In tourist-home mode the default-park row and its label are hidden, so only the located,
        // often-used and full lists remain.
        if (PrefUtil.isTourisHome()) {
            default_park_relative.setVisibility(View.GONE);
            tv_default_park.setVisibility(View.GONE);
        }

        // initView creates commonParkAdapter, which must exist before loadData's callback calls
        // replaceAll on it.
        initView();

        // 加载 常用园区数据
        loadData();

        // 获取 园区
        parkListAdapter = new MyAdapter(this);
        // Created before loadParks so that the asynchronous result has an adapter to notify.
        mLv.setAdapter(parkListAdapter);

        // Pull-to-refresh calls onRefresh, which reloads the full park list through loadParks.
        mSwipeRefreshLayout.setColorSchemeResources(R.color.blue_main);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        // 获取所有 园区
        mSidebarInExpand.setSidbarDataLister(this);

        // The full list loads whether or not location permission is granted; only the located-park
        // area depends on the permission check below.
        loadParks();


        // 检查是否有 定位权限
        if (EasyPermissions.hasPermissions(this, locationPermissions)) {
            // With permission the content is shown and location starts at once; without it the
            // "open location" panel is shown and nothing starts until btn_open_location is tapped.
            llContent.setVisibility(View.VISIBLE);
            llOpenLocation.setVisibility(View.GONE);
            // 获取当前地址
            initTask();
        } else {
            llContent.setVisibility(View.GONE);
            llOpenLocation.setVisibility(View.VISIBLE);
        }
    }

    void loadParks() {
        // The progress dialog and the swipe spinner are cleared in both the success and the
        // failure branch, so neither stays on screen after a failed load.
        showProgress(getResources().getString(R.string.loading));

        DataApi.loadUserParksSecond(new com.valvanor.tiananyungu.api.http.Callback<ParkList>() {
            @Override
            public void success(ParkList parkList, Response response) {
                onParkListLoaded(parkList, response);
            }

            public void onParkListLoaded(ParkList parkList, Response response) {
                dismissProgress();
                mSwipeRefreshLayout.setRefreshing(false);
                // A null body or a false result flag leaves the current groups and list unchanged.
                if (parkList == null || !parkList.result) {
                    return;
                }
                Timber.e(parkList.toJson());
                // The data is a two-level map: the outer key is a sidebar letter and the inner map
                // goes from group name to that group's parks.
                Map<String, Map<String, List<ParkList.ParkEntity>>> allList = parkList.data.list;
                buildAlphabetIndex(allList);
            }

            @Override
            public void failure(HttpError error) {
                // On failure the list keeps whatever was loaded before and only a network-error
                // toast is shown.
                dismissProgress();
                mSwipeRefreshLayout.setRefreshing(false);
                Timber.e(error.getMessage());
                error.printStackTrace();
                ToastUtil.show(R.string.net_error_tip);
            }
        });
    }

    /**
     * 根据首字母索引分级
     *
     * @param allList
     */
    private void buildAlphabetIndex(Map<String, Map<String, List<ParkList.ParkEntity>>> allList) {
        // Null or empty input returns before the static lists are cleared, so the list shown
        // before stays in place.
        if (allList == null || allList.size() == 0) {
            return;
        }
        // 分组集
        alphabetKeys.clear();
        // The three lists are static and shared, so they are cleared before being rebuilt to avoid
        // appending duplicate groups on each refresh; sectionIndexMap is not cleared, and its keys
        // are only overwritten.
        groupNames.clear();
        groupedParks.clear();

        List<ParkList.ParkEntity> hotParks = null;

        // pos counts the groups added so far, so it is the index the next group will take; the "#"
        // group is held back and not counted here.
        int pos = 0;
        // 遍历索引表
        for (Map.Entry<String, Map<String, List<ParkList.ParkEntity>>> entry : allList.entrySet()) {
            // Every outer key, "#" included, gets the index of its first group. Example: outer "A"
            // with inner {"A"} then outer "B" with inner {"B1", "#"} gives A=0 and B=1, and
            // groupNames becomes [A, B1] with pos 2.
            sectionIndexMap.put(entry.getKey(), pos);
            if (!"#".equals(entry.getKey())) {
                alphabetKeys.add(entry.getKey());
            }
            // Groups follow the order in which each map's entrySet returns them, so the list order
            // depends on the map type the parser produced.
            for (Map.Entry<String, List<ParkList.ParkEntity>> entry2 : entry.getValue().entrySet()) {
                if (!"#".equals(entry2.getKey())) {
                    groupNames.add(entry2.getKey());
                    groupedParks.add(entry2.getValue());
                    pos++;
                } else {
                    // Only the last "#" inner list found is kept; an earlier one from another
                    // outer key is replaced, not merged.
                    hotParks = entry2.getValue();
                }
            }

        }
        // The hot-park group always goes last and "#" is pointed at it. With the example above,
        // alphabetKeys becomes [A, B, #], groupNames [A, B1, #], and "#" maps to 2, replacing any
        // value set inside the loop.
        if (hotParks != null) {
            alphabetKeys.add("#");
            groupNames.add("#");
            groupedParks.add(hotParks);
            sectionIndexMap.put("#", pos);
            pos++;
        }

        Timber.i("alphabetKeys: " + alphabetKeys.size());
        // 更新列表
        parkListAdapter.notifyDataSetChanged();
        // Every group is opened after the rebuild, so all parks show without the user tapping each
        // header.
        expandAllGroups(parkListAdapter);
    }

    /**
     * 检查定位权限，有权限则开始定位，否则提示去设置
     */
    @AfterPermissionGranted(193)
    public void initTask() {
        // Also reached from the line_location tap and, through the 193 annotation, after the
        // permission request succeeds, so it rechecks permission itself instead of trusting the
        // caller.
        if (EasyPermissions.hasPermissions(this, locationPermissions)) {
            llContent.setVisibility(View.VISIBLE);
            llOpenLocation.setVisibility(View.GONE);

            // 初始化定位
            initLocationClient();

            // 启动定位
            if (mLocationClient != null && !mLocationClient.isStarted()) {
                // start is skipped when the client is already running; initLocationClient has just
                // replaced mLocationClient, so this normally starts the new client.
                mLocationClient.start();
            }
        } else {

            // Without permission the user first sees an explanation dialog, and the system request
            // is only made from its confirm button; cancel does nothing, so the panel stays as it
            // is.
            DialogUtil.showDialogWithListener(this, "为了获取当前位置附近的园区，需要获取应用定位权限，请设置", "去设置", new DialogUtil.CumsDialogListener() {
                @Override
                public void sureClick() {
                    // Request code 193 matches the @AfterPermissionGranted value on initTask,
                    // which lets EasyPermissions call initTask again once every permission in the
                    // array is granted.
                    EasyPermissions.requestPermissions(LocationActivity.this,
                            getString(R.string.location_perm_tip),
                            193,
                            locationPermissions);
                }

                @Override
                public void cancelClick() {

                }
            });

        }
    }

    /**
     * Supplies the rationale text that the base activity shows for a permission request.
     */
    @Override
    protected String getRationaleMessage(int requestCode) {
        return getString(R.string.location_rc);
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        super.onPermissionsDenied(requestCode, perms);
    }

    private void initView() {
        // The default park and the selected park come from two separate PrefUtil calls; the "now"
        // label shows the selected park's name, and the default label the default park's name.
        ParkList.ParkEntity defaultPark = PrefUtil.getCurrentPark();

        // 当前登录园区
        ParkList.ParkEntity selectPark =
                PrefUtil.getSelectedPark();

        if (defaultPark != null && defaultPark.name != null) {
            cc_now_park_tv.setText(selectPark.name);
        }

        mDefaultParkTv.setText(defaultPark.name);

        // 设置 常用园区
        commonParkAdapter = new GridViewMyAdapter(this);
        mCommonParkGv.setAdapter(commonParkAdapter);

        PrefUtil.getSmartiInfo();
        // The title bar's right image is made visible and opens AddNewParkActivity; nothing here
        // waits for a result from it.
        titlebar.getRightImageView().setVisibility(View.VISIBLE);
        titlebar.getRightImageView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LocationActivity.this, AddNewParkActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Fills the often-used park grid; it runs in parallel with loadParks and does not show the
     * progress dialog.
     */
    private void loadData() {
        DataApi.loadOftenParks(new com.valvanor.tiananyungu.api.http.Callback<OftenParkModel>() {
            @Override
            public void success(OftenParkModel oftenParkModel, Response response) {
                onOftenParksLoaded(oftenParkModel, response);
            }

            public void onOftenParksLoaded(OftenParkModel model, Response response) {
                // Any missing level (body, result, data or parks) returns without touching mData,
                // so the grid keeps its previous contents.
                if (model == null || !model.result || model.data == null || model.data.parks == null) {
                    return;
                }
                // mData is static, so it is cleared before the copies are added to avoid stacking
                // the same parks on each load.
                mData.clear();

                List<ParkList.ParkEntity> parkEntityList = new ArrayList<>();
                // Each often-used park is turned into a new ParkEntity carrying only id, name,
                // city, parkLogo and district, so the grid and setPark work with the same entity
                // type as the full list.
                for (int i = 0; i < model.data.parks.size(); i++) {
                    ParkList.ParkEntity entity = new ParkList.ParkEntity();
                    entity.id = model.data.parks.get(i).id;
                    entity.name = model.data.parks.get(i).name;
                    entity.city = model.data.parks.get(i).city;
                    entity.parkLogo = model.data.parks.get(i).parkLogo;
                    entity.district = model.data.parks.get(i).district;
                    parkEntityList.add(entity);
                }
                mData.addAll(parkEntityList);

                // 追加 增加常用园区按钮
                ParkList.ParkEntity addNewParkButten = new ParkList.ParkEntity();
                // A placeholder entity flagged with setAddBtn(true) is always appended last;
                // bindViews styles it as a link and opens AllParkActivity with request code 161
                // instead of entering a park.
                addNewParkButten.name = "+添加";
                addNewParkButten.setAddBtn(true);
                LocationActivity.mData.add(addNewParkButten);

                // replaceAll is handed the static list itself, so the adapter and this class share
                // the same mData instance.
                commonParkAdapter.replaceAll(LocationActivity.mData);
            }

            @Override
            public void failure(HttpError error) {
                // Failure shows a toast but leaves the grid unchanged, and no add button is
                // appended in that case.
                ToastUtil.show(R.string.net_error_tip);
                error.printStackTrace();
                Timber.e(error.getMessage());
            }
        });

    }

    /**
     * One handler serves four views, with the branch chosen by view id; each branch either
     * requests permission, starts locating, or enters a park.
     */
    @OnClick({R.id.btn_open_location, R.id.cc_default_park_tv, R.id.cc_loc_park_tv, R.id.line_location})
    void twoBtn(View view) {
        ParkList.ParkEntity parkEntity = new ParkList.ParkEntity();
        switch (view.getId()) {
            // Goes directly to the system permission request without the explanation dialog that
            // initTask shows.
            case R.id.btn_open_location:
                // 开启 定位
                EasyPermissions.requestPermissions(this,
                        getString(R.string.location_perm_tip),
                        193,
                        locationPermissions);
                break;
            // initTask rebuilds the location client, so the next fix counts as a new reading and
            // may trigger loadNearbyPark again.
            case R.id.line_location:
                // 定位
                initTask();
                break;
            // Enters the park that PrefUtil reports as current; setPark ignores a null result.
            case R.id.cc_default_park_tv: {
                // 设置 默认园区
                ParkList.ParkEntity parkList = PrefUtil.getCurrentPark();
                setPark(parkList);

                break;
            }
            // locatedPark stays null until the nearby lookup's delayed runnable sets it, so a tap
            // before then does nothing.
            case R.id.cc_loc_park_tv: {
                // 定位后选择的园区

                setPark(locatedPark);

                break;
            }

        }

    }

    /**
     * Shared entry point for the default and located parks. A non-null park is sent to enterPark,
     * and a successful answer stores two tokens, the selected park and the first-page flag, then
     * posts a change event and goes on to getUserPrivs.
     */
    public void setPark(final ParkList.ParkEntity park) {

        // A null park makes no request and shows no message.
        if (park != null) {

            DataApi.enterPark(park.id,
                    new Callback<SetParkModel>() {
                        @Override
                        public void success(SetParkModel setParkModel, Response response) {
                            onSetParkResult(setParkModel, response);
                        }

                        public void onSetParkResult(final SetParkModel model, Response response) {
                            if (model != null) {
                                Timber.i("set park result: %s", model.result);

                                if (model.result) {
                                    ToastUtil.showText("设置成功");

                                    // The token returned for the new park is saved both as the
                                    // login token and as the access token before the refresh
                                    // event, so listeners of the event read the new token.
                                    Global.saveLoginAccessToken(CCApplicationDelegate.mApplication, model.data.token);
                                    Global.saveAccessToken(CCApplicationDelegate.mApplication, model.data.token);

                                    PrefUtil.saveSelectedPark(park);
                                    // The flag is true only for the tree code "PAGE_TREE_APP2"; a
                                    // null or any other code sets it false, and loadIndexConfig
                                    // later uses it to pick the main screen.
                                    if (model.data.treeCode != null && "PAGE_TREE_APP2".equals(model.data.treeCode)) {
                                        PrefUtil.setFirstPage(true);
                                    } else {
                                        PrefUtil.setFirstPage(false);
                                    }
                                    EventBus.getDefault().post(new ParkRefreshEvent(park, ParkRefreshEvent.Type.change));

                                    // Starts the chain getUserPrivs, onPermissionGroupsReady,
                                    // loadIndexConfig, which ends by opening a main screen and
                                    // finishing this activity.
                                    LocationActivity.this.getUserPrivs();
                                } else {
                                    ToastUtil.showText(model.message);
                                }
                            }
                        }

                        @Override
                        public void failure(HttpError error) {
                            Timber.e(error.getMessage());
                            error.printStackTrace();
                            ToastUtil.show(R.string.net_error_tip);
                        }
                    });

        }
    }

    // 查看所有园区
    @OnClick({R.id.cc_set_default_park_tv})
    void toViewAllPark(View view) {
        // Request code 160 is sent both as the extra and as the result code, and onActivityResult
        // refreshes the default-park label when it returns RESULT_OK.
        Intent intent = new Intent(this, AllParkActivity.class);
        intent.putExtra("serializable_data", 160);
        startActivityForResult(intent, 160);
    }

    public void getUserPrivs() {
        // The lambda runs once permissions are fetched; what the fetch does on failure is decided
        // inside UserPermissionGroupUtils.
        UserPermissionGroupUtils.getInstance().fetchPermissions(authority -> onPermissionGroupsReady(authority));
    }

    /**
     * The permission list is not read here; its arrival only starts the config load.
     */
    private void onPermissionGroupsReady(List<?> authority) {
        // 加载配置项
        loadIndexConfig();
    }

    // 加载配置信息
    void loadIndexConfig() {
        // Opens the main screen only after a successful config; if the call fails or returns
        // result false, this activity stays open.
        CCPlusAPI.getInstance().getIndexConfig(new Callback<IndexConfig>() {
            @Override
            public void success(IndexConfig indexConfig, Response response) {
                onIndexConfigLoaded(indexConfig, response);
            }

            public void onIndexConfigLoaded(IndexConfig model, Response response) {

                if (model != null && model.result) {
                    PrefUtil.saveIndexConfig(model);
                    // Only one of the two main screens is kept: the other one's running instance,
                    // if any, is finished before the one chosen by the first-page flag is opened.
                    if (PrefUtil.isFirstPage()) {
                        if (MainActivity.getInstance() != null) {
                            MainActivity.getInstance().finish();
                        }
                        ToActivity.openMainFirstActivity(LocationActivity.this);
                    } else {
                        if (MainFirstActivity.getInstance() != null) {
                            MainFirstActivity.getInstance().finish();
                        }
                        ToActivity.openMainActivity(LocationActivity.this);
                    }

                    // This activity closes only after the next screen is opened, and only on the
                    // success path.
                    finish();
                }
            }

            @Override
            public void failure(HttpError error) {
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK, or with codes other than 160 and 161, are ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // The default park may have been changed in AllParkActivity, so its name is read
                // again from PrefUtil.
                case 160: {
                    // 对默认 园区 进行重新设置
                    ParkList.ParkEntity entity = PrefUtil.getCurrentPark();
                    mDefaultParkTv.setText(entity.name);
                    break;
                }
                // mData is static and setCommonData can replace it from outside this instance;
                // whatever it holds now is shown, with the add entry appended again as the last
                // cell.
                case 161: {
                    // 增加常用园区按钮
                    ParkList.ParkEntity addNewParkButten = new ParkList.ParkEntity();
                    addNewParkButten.name = "+添加";
                    addNewParkButten.setAddBtn(true);
                    mData.add(addNewParkButten);

                    commonParkAdapter.replaceAll(mData);

                    break;
                }
            }
        }
    }

    /**
     * 初始化定位参数
     */
    private void initLocationClient() {
        // Stops any previous client before it is replaced, so repeated initTask calls do not leave
        // an older client running in the background.
        if (mLocationClient != null) {
            mLocationClient.stop();
        }
        // 声明LocationClient类
        mLocationClient = new LocationClient(getApplicationContext());
        // 注册监听函数
        mMyLocationListener = new MyLocationListener();
        // A new listener is registered on each fresh client; the old client keeps its own listener
        // but has already been stopped.
        mLocationClient.registerLocationListener(mMyLocationListener);

        // 配置定位SDK参数
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy); // 设置定位模式
        option.setCoorType("bd09ll"); // 返回的定位结果是百度经纬度
        // With a non-zero scan span the client keeps reporting, so onReceiveLocation runs again
        // and again while started, and the lat/lon checks decide when to reload.
        option.setScanSpan(5000);  // 设置发起定位请求的间隔时间为5000ms
        option.setIsNeedAddress(true); // 返回的定位结果包含地址信息

        mLocationClient.setLocOption(option);
    }

    /**
     * 实现定位回调监听
     */
    public class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // A null callback is dropped; lat and lon keep their last values.
            if (location == null) {
                return;
            }
            // A location type of 62 or a fix without a time is treated as unusable: the permission
            // dialog is shown and neither the stored coordinates nor the nearby list change.
            if ((62 == location.getLocType()) || (null == location.getTime())) {
                CommonUtils.showLocationPermissionDialog(LocationActivity.this);
                return;
            }

            // The builder only produces a log line; none of its content reaches the UI.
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
                //运营商信息
                sb.append("\noperationers : ");
                sb.append(location.getOperators());
            }
            Timber.i("BaiduLocation loc:" + sb.toString());
            // Zero in lat or lon is taken to mean no earlier fix, so the first good reading is
            // stored and the nearby parks load at once.
            if (lat == 0 || lon == 0) {
                lat = location.getLatitude();
                lon = location.getLongitude();

                // 加载附近园区数据
                loadNearbyPark();
            } else {
                // Later readings reload only when both latitude and longitude differ from the
                // stored ones; a move in just one coordinate updates the stored pair without a
                // reload. Example: lat 30.1 to 30.2 with lon unchanged stores 30.2 and makes no
                // request.
                if (location.getLatitude() != lat && location.getLongitude() != lon) {
                    // 加载附近园区数据
                    loadNearbyPark();
                }
                lat = location.getLatitude();
                lon = location.getLongitude();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts an existing client when returning to the screen, since onStop stops it; no
        // client is created here, so one exists only if initTask has already run.
        if (EasyPermissions.hasPermissions(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
            // 启动定位
            if (mLocationClient != null && !mLocationClient.isStarted()) {
                mLocationClient.start();
            }
        }
    }

    @Override
    protected void onStop() {
        // 停止定位
        if (mLocationClient != null) {
            // Stopping on onStop keeps location updates from running while the screen is not
            // visible.
            mLocationClient.stop();
        }
        super.onStop();
    }

    // 加载附近的园区数据
    void loadNearbyPark() {
        LogCatUtil.logTrace("" + lon + lat);
        // Starts the spinning refresh icon for the duration of the lookup; the success runnable or
        // the failure branch clears it.
        if (locateAnimation != null) {
            fresh_image.startAnimation(locateAnimation);
        } else {
            fresh_image.setAnimation(locateAnimation);
            fresh_image.startAnimation(locateAnimation);
        }
        // The label shows a locating message until the lookup answers; the answer replaces it with
        // a park name or a not-found message.
        mLocParkTv.setText("定位中...");
        DataApi.loadNearbyParks(lon, lat, new com.valvanor.tiananyungu.api.http.Callback<ParkListLocal>() {
            @Override
            public void success(ParkListLocal parkListLocal, Response response) {
                onNearbyParksLoaded(parkListLocal, response);
            }

            public void onNearbyParksLoaded(final ParkListLocal parkListLocal, Response response) {
                // A null body or a false result shows the "no nearby park found, try later" text,
                // and the located park is not changed.
                if (parkListLocal == null || !parkListLocal.result) {
                    mLocParkTv.setText("未能探索到周边的园区，请稍后再试");
                    return;
                } else {
                    if (parkListLocal.data != null && parkListLocal.data.size() > 0) {

                        // The first park's name and locatedPark are applied after 2000 ms on a new
                        // Handler, so the spinner runs for at least that long; tapping the label
                        // before then uses the previous locatedPark.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mLocParkTv.setText(parkListLocal.data.get(0).name);
                                // Only id, name and city are taken from the first entry of the
                                // answer, which is treated as the nearest park; setPark needs just
                                // the id.
                                locatedPark = new ParkList.ParkEntity(parkListLocal.data.get(0).id, parkListLocal.data.get(0).name);
                                locatedPark.city = parkListLocal.data.get(0).city;

                                fresh_image.clearAnimation();
                            }
                        }, 2000);

                    } else {
                        mLocParkTv.setText("抱歉,未能找到附近园区");
                    }
                }
            }

            @Override
            public void failure(HttpError error) {
                // On failure the spinner stops, but the label keeps the locating text and
                // locatedPark keeps its old value.
                fresh_image.clearAnimation();
                LogCatUtil.logTrace(error.getUrl() + "\n" + error.getMessage());
                error.printStackTrace();
            }
        });
    }

    @Override
    public String[] getSections() {
        // The sidebar draws these letters in list order, with "#" last whenever hot parks exist.
        return alphabetKeys.toArray(new String[alphabetKeys.size()]);
    }

    @Override
    public int getPositionForSection(String section) {
        // Returns -1 for a letter that has no group, so the sidebar can tell it apart from group
        // 0.
        return sectionIndexMap.get(section) != null ? sectionIndexMap.get(section) : -1;
    }

    @Override
    public void setSelection(int group) {
        // Moves the expandable list so that the given group index is selected.
        mLv.setSelectedGroup(group);
    }

    @Override
    public void onRefresh() {
        // Only the full grouped list reloads on pull; the often-used grid and the nearby park do
        // not.
        loadParks();
    }

    /**
     * 收起所有的分组
     */
    public void collapseListGroup(ExpandableListAdapter adapter) {
        // Collapses by index over the adapter's current group count, so groups added later are not
        // affected.
        for (int i = 0; i < adapter.getGroupCount(); i++)
            mLv.collapseGroup(i);
    }

    private void expandAllGroups(ExpandableListAdapter adapter) {
        // Runs after each rebuild; groups are indexed by position, as getGroupId returns.
        for (int i = 0; i < adapter.getGroupCount(); i++)
            mLv.expandGroup(i);
    }

    /**
     * 常用园区列表数据展示
     */
    class GridViewMyAdapter extends LazyBaseAdapter<ParkList.ParkEntity> {

        public GridViewMyAdapter(Context context, List<ParkList.ParkEntity> list) {
            super(context, list);
        }

        public GridViewMyAdapter(Context context) {
            super(context);
        }

        @Override
        public int getItemLayoutId() {
            return R.layout.item_common_parks_gv;
        }

        /**
         * The add-button cell uses the blue colour and the title size, while park cells use the
         * title colour and the item size; both sets are applied every time because holders are
         * reused.
         */
        @Override
        public View bindViews(ViewHolder holder, int pos) {
            TextView title = holder.findView(R.id.cc_common_parks_item);
            final ParkList.ParkEntity park = getItem(pos);
            title.setText(park.name);

            if (park.isAddBtn()) {
                title.setTextColor(mContext.getResources().getColor(R.color.blue_main));
                title.setTextSize(
                        TypedValue.COMPLEX_UNIT_PX,
                        mContext.getResources().getDimensionPixelSize(R.dimen.cc_select_park_title_size)
                );
            } else {
                title.setTextColor(mContext.getResources().getColor(R.color.cc_title));
                title.setTextSize(
                        TypedValue.COMPLEX_UNIT_PX,
                        mContext.getResources().getDimensionPixelSize(R.dimen.cc_select_park_item_size)
                );
            }

            // The click listener is rebuilt on each bind so that it captures the entity currently
            // at this position rather than one from a recycled view.
            holder.convertView.setOnClickListener(new DebouncingClickListener() {
                @Override
                public void doClick(View v) {
                    // Park cells enter the park in the same way as the list rows, and the add cell
                    // opens AllParkActivity for a result.
                    if (!park.isAddBtn()) {
                        DataApi.enterPark(park.id,
                                new Callback<SetParkModel>() {
                                    @Override
                                    public void success(SetParkModel setParkModel, Response response) {
                                        onSetParkResult(setParkModel, response);
                                    }

                                    public void onSetParkResult(final SetParkModel model, Response response) {
                                        if (model != null) {
                                            Timber.i("set park result: %s", model.result);

                                            if (model.result) {
                                                ToastUtil.showText("设置成功");
                                                // Like setPark and the list-row path, this path
                                                // stores the first-page flag from the tree code.
                                                // loadIndexConfig then opens whichever main screen
                                                // the flag names.
                                                Global.saveLoginAccessToken(CCApplicationDelegate.mApplication, model.data.token);
                                                Global.saveAccessToken(CCApplicationDelegate.mApplication, model.data.token);
                                                // Marks that a park has been chosen before saving
                                                // it.
                                                PrefUtil.setParkSelected(true);
                                                PrefUtil.saveSelectedPark(park);
                                                if (model.data.treeCode != null && "PAGE_TREE_APP2".equals(model.data.treeCode)) {
                                                    PrefUtil.setFirstPage(true);
                                                } else {
                                                    PrefUtil.setFirstPage(false);
                                                }

                                                EventBus.getDefault().post(new ParkRefreshEvent(park, ParkRefreshEvent.Type.change));

                                                LocationActivity.this.getUserPrivs();
                                            } else {
                                                ToastUtil.showText(model.message);
                                            }
                                        }
                                    }

                                    @Override
                                    public void failure(HttpError error) {
                                        Timber.e(error.getMessage());
                                        error.printStackTrace();
                                        ToastUtil.show(R.string.net_error_tip);
                                    }
                                }
                        );
                    } else {
                        // 增加常用园区
                        Intent intent = new Intent(mContext, AllParkActivity.class);
                        // Code 161 is sent as the extra and as the request code, so
                        // onActivityResult re-appends the add cell when the user comes back with
                        // RESULT_OK.
                        intent.putExtra("serializable_data", 161);
                        ((Activity) mContext).startActivityForResult(intent, 161);
                    }
                }
            });

            return holder.convertView;
        }
    }


    /**
     * One holder type serves both row kinds: group views fill only titleView, while child views
     * also fill checkBox and dividerView.
     */
    static class ViewHolder {
        public TextView titleView;
        public CheckBox checkBox;
        public View dividerView;
    }

    /**
     * Static switches read by getChildView; with commonMode true, a checkbox reflects isCommonPark
     * instead of comparing with selectedParkId.
     */
    static boolean commonMode = true;
    static boolean del = false;

    // 园区所有列表
    class MyAdapter extends BaseExpandableListAdapter {

        Context mContext;
        LayoutInflater mInflater;

        public MyAdapter(Context context) {
            mContext = context;
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getGroupCount() {
            // The group count and child lists are read straight from the static lists, so they
            // reflect the last buildAlphabetIndex run once the adapter has been notified.
            return groupNames.size();
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return getChildPark(groupPosition, childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // Child ids are the positions within the group, and group ids the group index;
            // together with hasStableIds these ids hold only while the list is not rebuilt.
            return childPosition;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return getGroupName(groupPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Indexes groupedParks with the same position as groupNames, relying on
            // buildAlphabetIndex adding to both lists together.
            return groupedParks.get(groupPosition).size();
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        public String getGroupName(int groupPosition) {
            return groupNames.get(groupPosition);
        }

        public ParkList.ParkEntity getChildPark(int groupPosition, int childPosition) {
            return groupedParks.get(groupPosition).get(childPosition);
        }

        @Override
        public View getGroupView(final int groupPosition, boolean isExpanded,
                                 View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A recycled view keeps its holder in its tag, so findViewById runs only when a row is
            // first inflated.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.item_allpark_lsit_group, parent, false);
                holder.titleView = (TextView) convertView.findViewById(R.id.title_main_tv);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.titleView.setText(getGroupName(groupPosition));
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Children are reported as not selectable; taps are handled by the listener set on the
            // row view itself.
            return false;
        }

        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
                                 View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.item_allpark_lsit_child, parent, false);
                holder.titleView = (TextView) convertView.findViewById(R.id.title_sub_tv);
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.item_park_select_status_cb);
                holder.dividerView = convertView.findViewById(R.id.child_divider);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The checkbox is always hidden, but its checked state is still set below and it still
            // carries the click listener.
            holder.checkBox.setVisibility(View.GONE);

            final ParkList.ParkEntity park = getChildPark(groupPosition, childPosition);
            holder.titleView.setText(park.name);

            // The divider is hidden only under the last child of a group that is not the final
            // group. Example: with three groups, the last child of group 0 hides it, while the
            // last child of group 2 shows it.
            if (!isLastChild || (groupPosition + 1) == getGroupCount()) {
                holder.dividerView.setVisibility(View.VISIBLE);
            } else {
                holder.dividerView.setVisibility(View.GONE);
            }

            // With commonMode false, a row is checked only when its id equals selectedParkId; a
            // null selectedParkId checks no row.
            if (commonMode) {
                holder.checkBox.setChecked(park.isCommonPark());
            } else {
                if (park.id.equals(selectedParkId)) {
                    holder.checkBox.setChecked(true);
                } else {
                    holder.checkBox.setChecked(false);
                }
            }

            View.OnClickListener clickListener;
            clickListener = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Tapping a row enters that park, with the same steps on success as the grid
                    // path, including setParkSelected and getUserPrivs.
                    DataApi.enterPark(park.id,
                            new Callback<SetParkModel>() {
                                @Override
                                public void success(SetParkModel setParkModel, Response response) {
                                    onSetParkResult(setParkModel, response);
                                }

                                public void onSetParkResult(final SetParkModel model, Response response) {
                                    if (model != null) {
                                        Timber.i("set park result: %s", model.result);

                                        if (model.result) {
                                            ToastUtil.showText("设置成功");

                                            Global.saveLoginAccessToken(CCApplicationDelegate.mApplication, model.data.token);
                                            Global.saveAccessToken(CCApplicationDelegate.mApplication, model.data.token);
                                            PrefUtil.setParkSelected(true);
                                            PrefUtil.saveSelectedPark(park);
                                            if (model.data.treeCode != null && "PAGE_TREE_APP2".equals(model.data.treeCode)) {
                                                PrefUtil.setFirstPage(true);
                                            } else {
                                                PrefUtil.setFirstPage(false);
                                            }
                                            EventBus.getDefault().post(new ParkRefreshEvent(park, ParkRefreshEvent.Type.change));

                                            LocationActivity.this.getUserPrivs();
                                        } else {
                                            ToastUtil.showText(model.message);
                                        }
                                    }
                                }

                                @Override
                                public void failure(HttpError error) {
                                    Timber.e(error.getMessage());
                                    error.printStackTrace();
                                    ToastUtil.show(R.string.net_error_tip);
                                }
                            }
                    );
                }
            };
            // The same listener goes on both the checkbox and the row, so a tap on either enters
            // the park.
            holder.checkBox.setOnClickListener(clickListener);
            convertView.setOnClickListener(clickListener);
            return convertView;
        }

        /**
         * Set and read only through the accessors below; getChildView consults selectedParkId when
         * commonMode is false.
         */
        private String selectedParkId;
        private ParkList.ParkEntity selectedPark;

        public void setSelectedParkId(String selectedParkId) {
            this.selectedParkId = selectedParkId;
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
     * Orders strings by the first letter of the pinyin of their first character, mapping empty
     * strings, a leading digit, or a non a–z initial to "#". Example: comparing "#" with "A"
     * returns a negative value, since '#' comes before 'A', so "#" sorts first.
     */
    static class PinyinComparator implements Comparator<String> {
        public int compare(String o1, String o2) {
            String first1 = "";
            String first2 = "";
            String letter1 = getInitialLetter(o1);
            String letter2 = getInitialLetter(o2);
            // Two empty initials are equal, and one empty initial sorts before any other;
            // getInitialLetter itself returns "#" rather than an empty string.
            if (isEmpty(letter1) && isEmpty(letter2)) {
                return 0;
            }
            if (isEmpty(letter1)) {
                return -1;
            }
            if (isEmpty(letter2)) {
                return 1;
            }
            // If taking the first character fails, the error is logged and the comparison uses the
            // empty strings set above.
            try {
                first1 = letter1.toUpperCase().substring(0, 1);
                first2 = letter2.toUpperCase().substring(0, 1);
            } catch (Exception e) {
                Timber.e("某个str为" + "\" \"" + " 空");
            }
            // Only the first letter is compared, so two strings with the same initial compare as
            // equal.
            return first1.compareTo(first2);
        }

        private boolean isEmpty(String str) {
            return "".equals(str.trim());
        }

        private String getInitialLetter(String str) {
            String res = "#";
            // Empty strings and strings that begin with a digit keep "#" without a pinyin lookup;
            // otherwise only the first character is converted.
            if (!TextUtils.isEmpty(str) && !Character.isDigit(str.charAt(0))) {
                HanziToPinyin.Token token = HanziToPinyin.getInstance().get(str.substring(0, 1)).get(0);
                res = token.target.substring(0, 1).toUpperCase();
                char tmp = res.toLowerCase().charAt(0);
                // The initial is lowered only for the range check; the returned value stays upper
                // case, or becomes "#" when it lies outside a–z.
                if (tmp < 'a' || tmp > 'z') {
                    res = "#";
                }
            }
            return res;
        }
    }
}
