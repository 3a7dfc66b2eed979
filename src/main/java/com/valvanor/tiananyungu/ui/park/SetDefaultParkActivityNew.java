/*
 * Lets the user bind to a park, picked from parks near the device, from an alphabetical list or
 * from a keyword search, and then opens the matching main screen. onCreate builds the views and a
 * location client. Each fix reaches MyLocationListener, which stores lat and lon and calls
 * loadNearbyParks. That request refills the static groupTitles and groupParks lists that MyAdapter
 * renders, nearby groups first and lettered groups after, while alphabetIndex and alphabetKeys
 * feed the sidebar. Without location the list can still be loaded, with lat and lon at 0.0 before
 * any fix. Every park tap, in the grouped list or in search results, goes through setDefaultPark;
 * only after the server accepts does it save the park and token, fetch the index config in
 * enterMainPage and switch screens.
 */
package com.valvanor.tiananyungu.ui.park;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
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
import android.widget.TextView.OnEditorActionListener;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.LocationClientOption.LocationMode;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.fenlario.Global;
import com.valvanor.tiananyungu.CCApplicationDelegate;
import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.api.CCPlusAPI;
import com.valvanor.tiananyungu.api.DataApi;
import com.valvanor.tiananyungu.api.http.Callback;
import com.valvanor.tiananyungu.api.http.HttpError;
import com.valvanor.tiananyungu.model.IndexConfig;
import com.valvanor.tiananyungu.model.ParkList;
import com.valvanor.tiananyungu.model.ParkList.ParkEntity;
import com.valvanor.tiananyungu.model.ParkListLocal;
import com.valvanor.tiananyungu.model.SearchPark;
import com.valvanor.tiananyungu.model.SetParkModel;
import com.valvanor.tiananyungu.ui.BaseActivity;
import com.valvanor.tiananyungu.ui.MainActivity;
import com.valvanor.tiananyungu.ui.adapter.LazyBaseAdapter;
import com.valvanor.tiananyungu.uinew.MainFirstActivity;
import com.valvanor.tiananyungu.utils.CommonUtils;
import com.valvanor.tiananyungu.utils.HanziToPinyin;
import com.valvanor.tiananyungu.utils.LogCatUtil;
import com.valvanor.tiananyungu.utils.PrefUtil;
import com.valvanor.tiananyungu.utils.ToActivity;
import com.valvanor.tiananyungu.utils.ToastUtil;
import com.valvanor.tiananyungu.utils.UserPermissionGroupUtils;
import com.valvanor.tiananyungu.utils.xxPermission.PermissionInterceptor;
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
import java.util.Map.Entry;

import okhttp3.Response;

import pub.devrel.easypermissions.EasyPermissions;

import timber.log.Timber;

public class SetDefaultParkActivityNew extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, SidebarInExpand.SidbarDataLister {

    static List<ParkList.ParkEntity> mData = new ArrayList<>();
    /**
     * Sidebar letters in the order buildAlphabetIndex meets them, with "#" appended only after
     * every other letter; getSections hands them to the sidebar.
     */
    static List<String> alphabetKeys = new ArrayList<>();
    /**
     * Static, so these lists belong to the class rather than to one screen instance; handleParks
     * clears them before refilling. groupTitles and groupParks are parallel: the title at position
     * n names the parks at position n.
     */
    static List<String> groupTitles = new ArrayList<>();
    static List<List<ParkList.ParkEntity>> groupParks = new ArrayList<>();
    /**
     * When true, getChildView ticks each child's checkbox from isCommonPark rather than comparing
     * with the adapter's selectedParkId; the checkbox is hidden in both cases.
     */
    static boolean showCommonParks = true;
    @BindView(R.id.btn_no_open_location)
    AppCompatTextView btn_no_open_location;
    @BindView(R.id.cc_search_list)
    ListView cc_search_list;
    /**
     * Spins fresh_image while a park request is in flight; loadNearbyParks starts it and both
     * request callbacks clear it.
     */
    RotateAnimation locateAnimation;
    MyAdapter groupAdapter;
    MyListAdapter searchAdapter;
    ParkList.ParkEntity currentPark;
    @BindView(R.id.et_park_search)
    BanEmojiEditText editText;
    @BindView(R.id.fresh_image)
    ImageView fresh_image;
    /**
     * lat and lon start at 0.0 and are filled by MyLocationListener; loadNearbyParks sends them as
     * they stand, so a request made before any fix carries 0.0 for both.
     */
    double lat;
    @BindView(R.id.linear_park_list)
    LinearLayout linear_park_list;
    @BindView(R.id.llOpenLocation)
    LinearLayout llOpenLocation;
    double lon;
    @BindView(R.id.cc_loc_park_tv)
    TextView mLocParkTv;
    public LocationClient mLocationClient;
    @BindView(R.id.expandable_listview)
    ExpandableListView mLv;
    public MyLocationListener mMyLocationListener;
    @BindView(R.id.sidebar)
    SidebarInExpand mSidebarInExpand;
    @BindView(R.id.swipe_refresh_Layout)
    MultiSwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.rlContent)
    RelativeLayout rlContent;
    @BindView(R.id.rl_park_list)
    RelativeLayout rl_park_list;
    @BindView(R.id.titlebar)
    TitleBar titleBar;
    /**
     * Maps each top-level letter to the group position where its groups begin, for
     * getPositionForSection. handleParks does not clear it, so a reload overwrites letters that
     * come back and keeps the others.
     */
    Map<String, Integer> alphabetIndex = new HashMap();
    /**
     * Both coarse and fine location; the XXPermissions checks in initView and
     * startLocationIfGranted pass this array.
     */
    String[] locationPermissions = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The window pans so the focused field is not covered by the keyboard; the layout is not
        // resized.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_select_location_new);
        ButterKnife.bind(this);
        // Full turn around the view's own centre (mode 1, RELATIVE_TO_SELF, at 0.5 and 0.5),
        // linear so the speed stays even, repeating without end (-1) until clearAnimation is
        // called.
        this.locateAnimation = new RotateAnimation(0.0f, 360.0f, 1, 0.5f, 1, 0.5f);
        LinearInterpolator linearInterpolator = new LinearInterpolator();
        this.locateAnimation.setInterpolator(linearInterpolator);
        this.locateAnimation.setDuration(1000L);
        this.locateAnimation.setRepeatCount(-1);
        this.locateAnimation.setFillAfter(true);
        this.locateAnimation.setStartOffset(10L);
        this.titleBar.setTitle("园区绑定");

        // initView runs before initLocationClient, so the client is still null inside initView;
        // when permission is already held, the client is started from onResume instead.
        initView();
        initLocationClient();

        // The adapter reads the static lists directly, so after they are refilled only
        // notifyDataSetChanged is needed.
        this.groupAdapter = new MyAdapter(this);
        this.mLv.setAdapter(this.groupAdapter);

        this.mSwipeRefreshLayout.setColorSchemeResources(R.color.blue_main);
        this.mSwipeRefreshLayout.setOnRefreshListener(this);
        // The sidebar calls back into getSections, getPositionForSection and setSelection.
        this.mSidebarInExpand.setSidbarDataLister(this);

    }

    /**
     * Requests parks for the current lon and lat and rebuilds the grouped list from the reply.
     * Both the success and failure paths first clear the loading dialog, the spinner and the
     * pull-to-refresh indicator. Every caller (pull-to-refresh, location fixes, permission denial
     * and the skip button) therefore gets the same cleanup.
     */
    void loadNearbyParks() {
        LogCatUtil.logMessage("" + this.lon + this.lat);
        if (this.locateAnimation != null) {
            this.fresh_image.startAnimation(this.locateAnimation);
        } else {
            this.fresh_image.setAnimation(this.locateAnimation);
            this.fresh_image.startAnimation(this.locateAnimation);
        }

        // Shown until handleParks writes the first nearby group title; if the reply has no local
        // groups, is refused or fails, this text stays.
        this.mLocParkTv.setText("定位中...");
        showProgress(getResources().getString(R.string.loading));
        // loadCityParks takes longitude first, then latitude.
        DataApi.loadCityParks(this.lon, this.lat, new Callback<ParkList>() {
            public void success(ParkList park, Response response) {
                handleParks(park, response);
            }

            public void handleParks(ParkList park, Response response) {
                dismissProgress();
                fresh_image.clearAnimation();
                mSwipeRefreshLayout.setRefreshing(false);
                // A null reply or result false leaves the previous groups in place and only stops
                // the indicators.
                if (park != null && park.result) {
                    Timber.e(park.toJson());
                    // Cleared first so that nearby groups start at position 0 and
                    // buildAlphabetIndex can take groupTitles.size() as the first lettered
                    // position.
                    groupTitles.clear();
                    groupParks.clear();
                    alphabetKeys.clear();
                    Map hashMap = new HashMap();
                    if (park.data.local != null) {
                        Iterator it = park.data.local.keySet().iterator();
                        // The first key of the local map becomes the located-park text; which key
                        // comes first depends on that map's iteration order.
                        if (it.hasNext()) {
                            mLocParkTv.setText((String) it.next());
                        }
                        for (Entry entry : park.data.local.entrySet()) {
                            groupTitles.add((String) entry.getKey());
                            groupParks.add((List) entry.getValue());
                        }
                    }

                    // Lettered groups follow the nearby ones; without a list map, the sidebar
                    // letters stay empty after the clear above.
                    if (park.data.list != null) {
                        Map<String, Map<String, List<ParkList.ParkEntity>>> parkMap = park.data.list;
                        buildAlphabetIndex(parkMap);
                    }
                    // Also runs when only the local map is present, so nearby groups still render.
                    groupAdapter.notifyDataSetChanged();
                }


            }

            public void failure(HttpError e) {
                fresh_image.clearAnimation();
                dismissProgress();
                mSwipeRefreshLayout.setRefreshing(false);
                e.printStackTrace();
                ToastUtil.show(R.string.net_error_tip);
            }
        });
    }


    /**
     * Appends the alphabetic groups after the nearby groups that handleParks already added. index
     * starts at the number of groups already present and counts each group added, and
     * alphabetIndex stores that position for each letter. For example, with no nearby groups,
     * {A: {Anting: [p]}, B: {Beicai: [q], "#": [x, y]}} adds titles Anting, Beicai and #, with
     * A→0, B→1 and # at 2.
     */
    private void buildAlphabetIndex(Map<String, Map<String, List<ParkList.ParkEntity>>> parkMap) {
        int index = groupTitles.size();
        if (parkMap != null && parkMap.size() != 0) {
            // Only one "#" sublist is kept: if several letters carry one, the last one met
            // replaces the earlier ones, and it is added once, after every letter.
            List<ParkList.ParkEntity> poundIndexList = null;
            for (Entry<String, Map<String, List<ParkList.ParkEntity>>> indexEntry : parkMap.entrySet()) {
                // Records the position of this letter's first group before its groups are added. A
                // top-level "#" key is recorded here too, but a "#" sublist replaces that value at
                // the end.
                alphabetIndex.put(indexEntry.getKey(), index);
                if (!"#".equals(indexEntry.getKey())) {
                    alphabetKeys.add(indexEntry.getKey());
                }
                for (Entry<String, List<ParkList.ParkEntity>> parkEntry : indexEntry.getValue().entrySet()) {
                    if ("#".equals(parkEntry.getKey())) {
                        poundIndexList = parkEntry.getValue();
                    } else {
                        groupTitles.add(parkEntry.getKey());
                        groupParks.add(parkEntry.getValue());
                        index += 1;
                    }
                }
            }
            if (poundIndexList != null) {
                alphabetKeys.add("#");
                groupTitles.add("#");
                groupParks.add(poundIndexList);
                alphabetIndex.put("#", index);
                index += 1;
            }

            Timber.i("alphabetKeys: " + alphabetKeys.size());
            this.groupAdapter.notifyDataSetChanged();
            // After the rebuild, every group, nearby and lettered, is expanded so its children
            // show.
            expandAllGroups(this.groupAdapter);
        }
    }

    /**
     * Asks for both location permissions, with PermissionInterceptor showing the given explanation
     * text. On grant, the content is shown and the client started, and its first fix triggers the
     * load. On denial, the list loads at once with the current lat and lon.
     */
    public void requestLocPermissions() {
        XXPermissions.with(this).permission(Manifest.permission.ACCESS_FINE_LOCATION).permission(Manifest.permission.ACCESS_COARSE_LOCATION)
                .interceptor(new PermissionInterceptor("为了获取当前位置附近的园区，需要获取应用定位权限，请设置。"))
                .request(new OnPermissionCallback() {
                    public void onGranted(List<String> permissions, boolean all) {
                        rlContent.setVisibility(View.VISIBLE);
                        llOpenLocation.setVisibility(View.GONE);
                        // The isStarted check keeps start from being called on a client that is
                        // already running.
                        if (mLocationClient != null && !mLocationClient.isStarted()) {
                            mLocationClient.start();
                        }
                    }

                    public void onDenied(List<String> permissions, boolean never) {
                        loadNearbyParks();
                    }
                });
    }

    /**
     * Handles the open-location button. With the permissions already granted it only starts the
     * client. needRequestLocationPermissions is true only when both are denied (-1 is
     * PackageManager.PERMISSION_DENIED). In that case, if the system would show a rationale for
     * either permission, the list loads without location; in every other case the permission
     * request is made.
     */
    private void startLocationIfGranted() {
        boolean hasLocPermissions = XXPermissions.isGranted(this, locationPermissions);

        boolean needRequestLocationPermissions = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == -1
                && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == -1;

        if (hasLocPermissions) {
            if (this.mLocationClient != null && !this.mLocationClient.isStarted()) {
                this.mLocationClient.start();
            }
        } else if (needRequestLocationPermissions && (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION) || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_COARSE_LOCATION))) {
            loadNearbyParks();
        } else {
            requestLocPermissions();
        }

    }

    /**
     * Chooses the starting panel: the park content when location is granted, otherwise the prompt
     * panel with its open and skip buttons.
     */
    private void initView() {
        this.btn_no_open_location.setVisibility(View.VISIBLE);

        boolean hasLocPermissions = XXPermissions.isGranted(this, locationPermissions);
        if (hasLocPermissions) {
            rlContent.setVisibility(View.VISIBLE);
            llOpenLocation.setVisibility(View.GONE);
            if (this.mLocationClient != null && !this.mLocationClient.isStarted()) {
                this.mLocationClient.start();
            }
        } else {
            rlContent.setVisibility(View.GONE);
            llOpenLocation.setVisibility(View.VISIBLE);
        }

        searchAdapter = new MyListAdapter(this);
        cc_search_list.setAdapter(this.searchAdapter);
        // Emptying the field brings the grouped park list back in place of search results; results
        // appear only after a successful search.
        editText.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                if (charSequence.toString().trim().equals("")) {
                    cc_search_list.setVisibility(View.GONE);
                    linear_park_list.setVisibility(View.VISIBLE);
                }
            }

            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                if (charSequence.toString().trim().equals("")) {
                    cc_search_list.setVisibility(View.GONE);
                    linear_park_list.setVisibility(View.VISIBLE);
                }
            }

            public void afterTextChanged(Editable editable) {
            }
        });

        editText.setOnEditorActionListener(new OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Editor action id 3 runs the search; returning false leaves the event unconsumed.
                if (i == 3) {
                    search();
                    return false;
                }
                return false;
            }
        });
    }

    @OnClick({R.id.image_search, R.id.btn_no_open_location, R.id.btn_open_location})
    void toSearch(View view) {
        switch (view.getId()) {
            // Skips location: the content is shown and the list loaded with lat and lon as they
            // stand, 0.0 before any fix.
            case R.id.btn_no_open_location:
                rlContent.setVisibility(View.VISIBLE);
                llOpenLocation.setVisibility(View.GONE);
                loadNearbyParks();
                return;
            case R.id.btn_open_location:
                startLocationIfGranted();
                return;
            case R.id.image_search:
                search();
                return;
            default:
                return;
        }
    }

    /**
     * enterMainPage is called straight after the permission fetch is started, not from a callback
     * of it.
     */
    public void getUserPrivs() {
        UserPermissionGroupUtils.getInstance().fetchPermissions(null);
        enterMainPage();
    }

    /**
     * Loads the index config and, on success, saves it. It then opens the main screen chosen by
     * the first-page flag that setDefaultPark stored, finishing any existing instance of that
     * screen first, and then finishes this screen. On failure or a refused config nothing happens,
     * so the user stays here.
     */
    void enterMainPage() {
        CCPlusAPI.getInstance().getIndexConfig(new Callback<IndexConfig>() {
            public void success(IndexConfig indexConfig, Response response) {
                handleConfig(indexConfig, response);
            }

            public void handleConfig(IndexConfig indexConfig, Response response) {
                if (indexConfig != null && indexConfig.result) {
                    PrefUtil.saveIndexConfig(indexConfig);
                    if (!PrefUtil.isFirstPage()) {
                        if (MainActivity.getInstance() != null) {
                            MainActivity.getInstance().finish();
                        }
                        ToActivity.openMainActivity(SetDefaultParkActivityNew.this);
                    } else {
                        if (MainFirstActivity.getInstance() != null) {
                            MainFirstActivity.getInstance().finish();
                        }
                        ToActivity.openMainFirstActivity(SetDefaultParkActivityNew.this);
                    }
                    finish();
                }
            }

            public void failure(HttpError httpError) {
            }
        });
    }

    /**
     * Sets up high-accuracy fixes in bd09ll coordinates with address lookup, repeating every 5000
     * ms once started. Each fix reaches MyLocationListener, which decides whether to reload. The
     * client is stopped in onStop and restarted in onResume when both permissions are held.
     */
    private void initLocationClient() {
        this.mLocationClient = new LocationClient(getApplicationContext());
        this.mMyLocationListener = new MyLocationListener();
        this.mLocationClient.registerLocationListener(this.mMyLocationListener);
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationMode.Hight_Accuracy);
        option.setCoorType("bd09ll");
        option.setScanSpan(5000);
        option.setIsNeedAddress(true);
        this.mLocationClient.setLocOption(option);
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
    }

    /**
     * Restarts location after onStop, but only when both permissions are held; isStarted prevents
     * a second start.
     */
    protected void onResume() {
        super.onResume();
        if (EasyPermissions.hasPermissions(this, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)) {
            if (this.mLocationClient != null && !this.mLocationClient.isStarted()) {
                this.mLocationClient.start();
            }
        }

    }

    protected void onStop() {
        if (this.mLocationClient != null) {
            // Stopping here pauses the repeating fixes while the screen is not visible.
            this.mLocationClient.stop();
        }
        super.onStop();
    }

    /**
     * Sidebar callback; the letters come in the order built by buildAlphabetIndex.
     */
    public String[] getSections() {
        return alphabetKeys.toArray(new String[alphabetKeys.size()]);
    }

    /**
     * Returns -1 for a letter missing from alphabetIndex, for example before any list has been
     * loaded.
     */
    public int getPositionForSection(String letter) {
        return this.alphabetIndex.get(letter) != null ? this.alphabetIndex.get(letter).intValue() : -1;
    }

    /**
     * Moves the list to the group position that getPositionForSection returned for the touched
     * letter.
     */
    public void setSelection(int groupPosition) {
        this.mLv.setSelectedGroup(groupPosition);
    }

    /**
     * Pull-to-refresh reuses the same request; its indicator is cleared in that request's
     * callbacks.
     */
    public void onRefresh() {
        loadNearbyParks();
    }

    /**
     * Collapses groups 0 to getGroupCount()-1 of mLv; the adapter passed in only supplies the
     * count.
     */
    public void collapseListGroup(ExpandableListAdapter adapter) {
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            this.mLv.collapseGroup(i);
        }
    }

    private void expandAllGroups(ExpandableListAdapter adapter) {
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            this.mLv.expandGroup(i);
        }
    }

    /**
     * Saves the park locally as both current and default only once the server accepts it, so a
     * failed or refused request leaves these preferences as they were. If parkUrl or parkLogoApp
     * is null, Java string concatenation puts the text "null" in its place.
     */
    public void setDefaultPark(final ParkListLocal.DataBean data) {
        showProgress(R.string.dialog_loading);
        // The entity saved to preferences is built before the request from whatever the caller
        // filled. A search row gives an empty parkUrl plus the row logo, while a tapped list child
        // sets only id, name and city.
        ParkEntity park = new ParkEntity();
        park.city = data.city;
        park.id = data.id;
        park.name = data.name;
        park.parkLogo = data.parkUrl + data.parkLogoApp;
        park.district=data.address;

        DataApi.enterPark(data.id, new Callback<SetParkModel>() {
            public void success(SetParkModel setParkModel, Response response) {
                handleSetPark(setParkModel, response);
            }

            public void handleSetPark(SetParkModel setParkModel, Response response) {
                dismissProgress();
                if (setParkModel != null) {
                    Timber.i(setParkModel.toJson());
                }
                // A null reply stops silently, and a refused one shows the server's message; in
                // both cases nothing is saved.
                if (setParkModel == null || !setParkModel.result) {
                    if (setParkModel != null) {
                        ToastUtil.showText(setParkModel.message);
                        return;
                    }
                    return;
                }
                PrefUtil.saveCurrentPark(park);
                PrefUtil.saveSelectedPark(park);
                ToastUtil.showText("设置成功");
                // The new token is stored as both the login token and the access token.
                Global.saveLoginAccessToken(CCApplicationDelegate.mApplication, setParkModel.data.token);
                Global.saveAccessToken(CCApplicationDelegate.mApplication, setParkModel.data.token);
                PrefUtil.setParkSelected(true);

                // Only treeCode PAGE_TREE_APP2 sets the first-page flag, and with it enterMainPage
                // opens MainFirstActivity; a null or any other code leads to MainActivity.
                if (setParkModel.data.treeCode == null || !"PAGE_TREE_APP2".equals(setParkModel.data.treeCode)) {
                    PrefUtil.setFirstPage(false);
                } else {
                    PrefUtil.setFirstPage(true);
                }

                getUserPrivs();
            }

            public void failure(HttpError httpError) {
                dismissProgress();
                Timber.e(httpError.getMessage());
                httpError.printStackTrace();
                ToastUtil.show(R.string.net_error_tip);
            }
        });
    }

    /**
     * Searches by the trimmed text; blank input shows a toast and sends nothing.
     */
    public void search() {
        if (this.editText.getText().toString().trim() == null || "".equals(this.editText.getText().toString().trim())) {
            ToastUtil.showText("搜索内容不能为空");
            return;
        }

        DataApi.searchParks(this.editText.getText().toString().trim(), new Callback<SearchPark>() {
            public void success(SearchPark searchPark, Response response) {
                handleSearchResult(searchPark, response);
            }

            public void handleSearchResult(SearchPark searchPark, Response response) {
                // A refused reply and an empty page both give the same no-result toast and leave
                // the current panel showing.
                if (!searchPark.result) {
                    ToastUtil.show(R.string.no_search_park);
                } else if (searchPark.data == null || searchPark.data.page == null || searchPark.data.page.rows == null || searchPark.data.page.rows.size() == 0) {
                    ToastUtil.show(R.string.no_search_park);
                } else {
                    cc_search_list.setVisibility(View.VISIBLE);
                    linear_park_list.setVisibility(View.GONE);
                    // Results replace the whole search list, and the grouped park list stays
                    // hidden until the search field is emptied.
                    searchAdapter.replaceAll(searchPark.data.page.rows);
                }
            }

            public void failure(HttpError httpError) {
                ToastUtil.show(R.string.get_failed_please_check);
            }
        });
        // The keyboard is hidden as soon as the request starts, without waiting for the reply.
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View peekDecorView = getWindow().peekDecorView();
        if (peekDecorView != null) {
            inputMethodManager.hideSoftInputFromWindow(peekDecorView.getWindowToken(), 0);
        }
    }

    /**
     * Rows of search results; tapping one binds that park through setDefaultPark, and the distance
     * view is hidden for these rows.
     */
    public class MyListAdapter extends LazyBaseAdapter<SearchPark.Rows> {

        public MyListAdapter(Context context) {
            super(context);
        }

        public int getItemLayoutId() {
            return R.layout.item_gridview_parks_gc;
        }

        public View bindViews(LazyBaseAdapter.ViewHolder viewHolder, int i) {
            TextView textView = (TextView) viewHolder.findView(R.id.cc_common_parks_item);
            ((TextView) viewHolder.findView(R.id.tv_park_distance)).setVisibility(View.GONE);
            final SearchPark.Rows rows = getItem(i);
            textView.setText(rows.name);
            textView.setTextColor(this.mContext.getResources().getColor(R.color.cc_title));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) this.mContext.getResources().getDimensionPixelSize(R.dimen.cc_select_park_item_size));
            viewHolder.convertView.setOnClickListener(new DebouncingClickListener() {
                public void doClick(View view) {
                    ParkListLocal.DataBean data = new ParkListLocal.DataBean();
                    data.city = rows.city;
                    data.id = rows.id;
                    data.name = rows.name;
                    // With parkUrl empty, the logo that setDefaultPark joins is rows.parkLogo
                    // alone.
                    data.parkUrl = "";
                    data.parkLogoApp = rows.parkLogo;
                    data.address=rows.address;
                    setDefaultPark(data);
                }
            });
            return viewHolder.convertView;
        }
    }

    /**
     * Rows for ParkListLocal parks that show a distance; a tap binds the park directly.
     */
    class GridViewMyAdapter extends LazyBaseAdapter<ParkListLocal.DataBean> {
        DecimalFormat distanceFormat = new DecimalFormat("#.##");

        public int getItemLayoutId() {
            return R.layout.item_gridview_parks_gc;
        }

        public GridViewMyAdapter(Context context) {
            super(context);
        }

        public GridViewMyAdapter(Context context, List<ParkListLocal.DataBean> list) {
            super(context, list);
        }

        public View bindViews(LazyBaseAdapter.ViewHolder viewHolder, int i) {
            TextView textView = (TextView) viewHolder.findView(R.id.cc_common_parks_item);
            TextView textView2 = (TextView) viewHolder.findView(R.id.tv_park_distance);
            final ParkListLocal.DataBean userComParkVO = getItem(i);
            textView.setText(userComParkVO.name);
            textView.setTextColor(this.mContext.getResources().getColor(R.color.cc_title));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) this.mContext.getResources().getDimensionPixelSize(R.dimen.cc_select_park_item_size));
            // distance is divided by 1000 and printed with at most two decimals, e.g. 1234 gives
            // "1.23km" and 2000 gives "2km"; if formatting throws, the text is left unchanged.
            try {
                textView2.setText(distanceFormat.format(userComParkVO.distance / 1000.0d) + "km");
            } catch (Exception unused) {
            }
            viewHolder.convertView.setOnClickListener(new DebouncingClickListener() {
                public void doClick(View view) {
                    setDefaultPark(userComParkVO);
                }
            });
            return viewHolder.convertView;
        }
    }

    /**
     * Holder shared by group and child rows; group rows fill only titleView.
     */
    static class ViewHolder {
        public CheckBox checkBox;
        public View dividerView;
        public TextView titleView;
    }

    /**
     * Expandable list over the static groupTitles and groupParks, where group n is titled
     * groupTitles[n] and holds groupParks[n]. Group and child ids are their positions.
     */
    class MyAdapter extends BaseExpandableListAdapter {
        Context mContext;
        LayoutInflater mInflater;
        private ParkList.ParkEntity selectedPark;
        private String selectedParkId;

        public Object getChild(int groupPosition, int childPosition) {
            return getChildPark(groupPosition, childPosition);
        }

        public Object getGroup(int groupPosition) {
            return getGroupName(groupPosition);
        }

        public MyAdapter(Context context) {
            this.mContext = context;
            this.mInflater = LayoutInflater.from(this.mContext);
        }

        public int getGroupCount() {
            return groupTitles.size();
        }

        public int getChildrenCount(int groupPosition) {
            return groupParks.get(groupPosition).size();
        }

        public String getGroupName(int groupPosition) {
            return groupTitles.get(groupPosition);
        }

        public ParkEntity getChildPark(int groupPosition, int childPosition) {
            return groupParks.get(groupPosition).get(childPosition);
        }

        public long getChildId(int groupPosition, int childPosition) {
            return (long) childPosition;
        }

        public long getGroupId(int groupPosition) {
            return (long) groupPosition;
        }

        public boolean hasStableIds() {
            return true;
        }

        public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            if (view != null) {
                viewHolder = (ViewHolder) view.getTag();
            } else {
                viewHolder = new ViewHolder();
                view = this.mInflater.inflate(R.layout.item_allpark_lsit_group, viewGroup, false);
                viewHolder.titleView = (TextView) view.findViewById(R.id.title_main_tv);
                view.setTag(viewHolder);
            }
            viewHolder.titleView.setText(getGroupName(groupPosition));
            view.setOnClickListener(new OnClickListener() {
                public void onClick(View view) {
                }
            });
            return view;
        }

        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            if (view != null) {
                viewHolder = (ViewHolder) view.getTag();
            } else {
                viewHolder = new ViewHolder();
                view = this.mInflater.inflate(R.layout.item_allpark_lsit_child, viewGroup, false);
                viewHolder.titleView = (TextView) view.findViewById(R.id.title_sub_tv);
                viewHolder.checkBox = (CheckBox) view.findViewById(R.id.item_park_select_status_cb);
                viewHolder.dividerView = view.findViewById(R.id.child_divider);
                view.setTag(viewHolder);
            }
            // The checkbox is always hidden, though its checked state and click listener are still
            // set below.
            viewHolder.checkBox.setVisibility(View.GONE);
            final ParkEntity childPark = getChildPark(groupPosition, childPosition);

            viewHolder.titleView.setText(childPark.name);
            // A divider shows under every child except the last child of a group that is not the
            // final group. With 3 groups, for example, the last child of group 0 has none and the
            // last child of group 2 has one.
            if (!isLastChild || groupPosition + 1 == getGroupCount()) {
                viewHolder.dividerView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.dividerView.setVisibility(View.GONE);
            }
            if (SetDefaultParkActivityNew.showCommonParks) {
                viewHolder.checkBox.setChecked(childPark.isCommonPark());
            } else if (childPark.id.equals(this.selectedParkId)) {
                viewHolder.checkBox.setChecked(true);
            } else {
                viewHolder.checkBox.setChecked(false);
            }
            // The row and its checkbox share one listener that binds the park. It passes only id,
            // name and city, so this path does not set parkUrl or parkLogoApp.
            OnClickListener clickListener = new OnClickListener() {
                public void onClick(View view) {
                    ParkListLocal.DataBean data = new ParkListLocal.DataBean();
                    data.id = childPark.id;
                    data.name = childPark.name;
                    data.city = childPark.city;
                    setDefaultPark(data);
                }
            };
            viewHolder.checkBox.setOnClickListener(clickListener);
            view.setOnClickListener(clickListener);
            return view;
        }

        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Children are not selectable, so the list does not dispatch child clicks; the
            // listeners set in getChildView handle taps.
            return false;
        }

        /**
         * selectedParkId is compared in getChildView only when showCommonParks is false.
         */
        public void setSelectedParkId(String parkId) {
            this.selectedParkId = parkId;
        }

        public String getSelectedParkId() {
            return this.selectedParkId;
        }

        public void setSelectedPark(ParkEntity parkEntity) {
            this.selectedPark = parkEntity;
        }

        public ParkEntity getSelectedPark() {
            return this.selectedPark;
        }
    }

    /**
     * Orders strings by the first letter of their pinyin only, so names sharing that letter
     * compare equal. A name that is empty, starts with a digit, or has a first pinyin letter
     * outside a to z maps to "#". Because "#" comes before "A" in character order, those names
     * sort first.
     */
    static class PinyinComparator implements Comparator<String> {
        public int compare(String first, String second) {
            String secondLetter = "";
            String sortLetter = toSortLetter(first);
            String sortLetter2 = toSortLetter(second);
            if (isEmpty(sortLetter) && isEmpty(sortLetter2)) {
                return 0;
            }
            if (isEmpty(sortLetter)) {
                return -1;
            }
            if (isEmpty(sortLetter2)) {
                return 1;
            }
            String firstLetter = "";
            try {
                firstLetter = sortLetter.toUpperCase().substring(0, 1);
                secondLetter = sortLetter2.toUpperCase().substring(0, 1);
            } catch (Exception e) {
                Timber.e("某个str为\" \" 空");
            }
            return firstLetter.compareTo(secondLetter);
        }

        private boolean isEmpty(String str) {
            return "".equals(str.trim());
        }

        /**
         * Takes the first character and, unless it is a digit, converts it with HanziToPinyin,
         * keeping the upper-cased first pinyin letter when it is a to z.
         */
        private String toSortLetter(String text) {
            String defaultLetter = "#";
            if (TextUtils.isEmpty(text)) {
                return defaultLetter;
            }
            char charAt = text.charAt(0);
            boolean isDigit = Character.isDigit(charAt);
            if (!isDigit) {
                String upperCase = HanziToPinyin.getInstance().getTokens(text.substring(0, 1)).get(0).pinyin.substring(0, 1).toUpperCase();
                char charAt2 = upperCase.toLowerCase().charAt(0);
                if (charAt2 >= 'a' && charAt2 <= 'z') {
                    return upperCase;
                }
            }
            return defaultLetter;
        }
    }

    public class MyLocationListener implements BDLocationListener {
        public MyLocationListener() {
        }

        public void onReceiveLocation(BDLocation bDLocation) {
            if (bDLocation != null) {
                // A fix with loc type 62 or without a time goes to
                // CommonUtils.handleLocationFailure, and nothing else is done with it.
                if (62 == bDLocation.getLocType() || bDLocation.getTime() == null) {
                    CommonUtils.handleLocationFailure(SetDefaultParkActivityNew.this);
                    return;
                }
                // Builds a log line only; the extra fields added for types 61 and 161 do not
                // affect what follows.
                StringBuilder stringBuilder = new StringBuilder(256);
                stringBuilder.append("time : ");
                stringBuilder.append(bDLocation.getTime());
                stringBuilder.append("\nerror code : ");
                stringBuilder.append(bDLocation.getLocType());
                stringBuilder.append("\nlatitude : ");
                stringBuilder.append(bDLocation.getLatitude());
                stringBuilder.append("\nlontitude : ");
                stringBuilder.append(bDLocation.getLongitude());
                stringBuilder.append("\nradius : ");
                stringBuilder.append(bDLocation.getRadius());
                if (bDLocation.getLocType() == 61) {
                    stringBuilder.append("\nspeed : ");
                    stringBuilder.append(bDLocation.getSpeed());
                    stringBuilder.append("\nsatellite : ");
                    stringBuilder.append(bDLocation.getSatelliteNumber());
                    stringBuilder.append("\ndirection : ");
                    stringBuilder.append("\naddr : ");
                    stringBuilder.append(bDLocation.getAddrStr());
                    stringBuilder.append(bDLocation.getDirection());
                } else if (bDLocation.getLocType() == 161) {
                    stringBuilder.append("\naddr : ");
                    stringBuilder.append(bDLocation.getAddrStr());
                    stringBuilder.append("\noperationers : ");
                    stringBuilder.append(bDLocation.getOperators());
                }
                Timber.i("BaiduLocation loc:" + stringBuilder.toString());
                // The first fix, recognised by lat or lon still being 0.0, is stored and loads the
                // list at once.
                if (lat == 0.0d || lon == 0.0d) {
                    lat = bDLocation.getLatitude();
                    lon = bDLocation.getLongitude();
                    loadNearbyParks();
                    return;
                }
                // Later fixes reload only when both latitude and longitude differ from the stored
                // ones. For example, with (31.20, 121.40) stored, a fix at (31.20, 121.45) does
                // not reload, yet lon still becomes 121.45 below.
                if (bDLocation.getLatitude() != lat) {
                    if (bDLocation.getLongitude() != lon) {
                        loadNearbyParks();
                    }
                }
                // The latest fix is stored whether or not it caused a reload, so the next fix is
                // compared against it.
                lat = bDLocation.getLatitude();
                lon = bDLocation.getLongitude();
            }
        }
    }
}
