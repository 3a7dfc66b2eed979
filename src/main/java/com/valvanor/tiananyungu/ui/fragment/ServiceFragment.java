/*
 * Builds the home screen: a toolbar showing the park name, logo and shortcut buttons, above a
 * pull-to-refresh list in which every section is a footer view added in server order. A load
 * starts in loadData and goes to homeDataCallback, which caches the module data locally and then
 * always requests banners. bannerCallback then calls populateHomeContent with the cached module
 * data, whether the banner request succeeded or failed. populateHomeContent discards the previous
 * adapters and builds one view per recognised page entry; several of these views start their own
 * requests, whose callbacks fill adapter fields later. Park changes and a refresh string arrive
 * through sticky EventBus subscribers and trigger reloads, while lifecycle methods start and stop
 * banner auto-scroll and analytics page timing.
 */
package com.valvanor.tiananyungu.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.jalnotix.recyclermod.HeaderAndFooterRecyclerViewAdapter;
import com.fenlario.Global;
import com.umeng.analytics.MobclickAgent;
import com.valvanor.tiananyungu.Constants;
import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.api.CCPlusAPI;
import com.valvanor.tiananyungu.api.DataApi;
import com.valvanor.tiananyungu.api.http.Callback;
import com.valvanor.tiananyungu.api.http.HttpError;
import com.valvanor.tiananyungu.model.ActivityList;
import com.valvanor.tiananyungu.model.ChangeStyleEvent;
import com.valvanor.tiananyungu.model.HeaderEntity;
import com.valvanor.tiananyungu.model.PageMessageEvent;
import com.valvanor.tiananyungu.model.ParkList;
import com.valvanor.tiananyungu.model.ParkRefreshEvent;
import com.valvanor.tiananyungu.model.ServiceBanner;
import com.valvanor.tiananyungu.model.ServiceDataNew;
import com.valvanor.tiananyungu.model.ServiceTitle;
import com.valvanor.tiananyungu.model.ThirtybuyModel;
import com.valvanor.tiananyungu.ui.MainActivity;
import com.valvanor.tiananyungu.ui.adapter.ActivityListAdapter;
import com.valvanor.tiananyungu.ui.adapter.AdPageAdapter;
import com.valvanor.tiananyungu.ui.adapter.HomeServiceGridAdatper;
import com.valvanor.tiananyungu.ui.adapter.LazyBaseAdapter;
import com.valvanor.tiananyungu.ui.adapter.ServiceAdapter;
import com.valvanor.tiananyungu.ui.adapter.ServiceTop3Adatper;
import com.valvanor.tiananyungu.ui.adapternew.CenterHomeGridViewAdapter;
import com.valvanor.tiananyungu.ui.adapternew.CenterHomeScrollView2Adapter;
import com.valvanor.tiananyungu.ui.adapternew.HomeOfficeServiceGridAdatper;
import com.valvanor.tiananyungu.ui.adapternew.HomePsHorizontalAdapter;
import com.valvanor.tiananyungu.ui.adapternew.HomeServiceTabsAdapter;
import com.valvanor.tiananyungu.ui.adapternew.PsHomeHotAdapter;
import com.valvanor.tiananyungu.ui.mine.MessageActivity;
import com.valvanor.tiananyungu.ui.qrcode.CaptureActivity;
import com.valvanor.tiananyungu.ui.servicx.MoreServiceActivity;
import com.valvanor.tiananyungu.utils.ItemViewUtils;
import com.valvanor.tiananyungu.utils.LogCatUtil;
import com.valvanor.tiananyungu.utils.PrefUtil;
import com.valvanor.tiananyungu.utils.ToActivity;
import com.valvanor.tiananyungu.utils.ToastUtil;
import com.valvanor.tiananyungu.utils.UIUtil;
import com.valvanor.tiananyungu.utils.UserPermissionGroupUtils;
import com.valvanor.tiananyungu.utils.WeixinHelper;
import com.valvanor.tiananyungu.widget.AdapterEmptyView;
import com.valvanor.tiananyungu.widget.AutoSwitchTextV3;
import com.valvanor.tiananyungu.widget.CircleFlowIndicator;
import com.valvanor.tiananyungu.widget.DebouncingClickListener;
import com.valvanor.tiananyungu.widget.MultiSwipeRefreshLayout;
import com.valvanor.tiananyungu.widget.NoScrollGridView;
import com.valvanor.tiananyungu.widget.ScollLinearLayoutManager;
import com.valvanor.tiananyungu.widget.SpaceItemDecoration;
import com.valvanor.tiananyungu.widget.asviewpager.AutoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import solid.ren.skinlibrary.SkinLoaderListener;
import solid.ren.skinlibrary.loader.SkinManager;

import timber.log.Timber;

/**
 * desc: 服务主页
 */
public class ServiceFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Page name given to MobclickAgent.onPageStart and onPageEnd in onResume, onPause and
     * onHiddenChanged. Starts and ends are matched by this name, so all three places must use the
     * same constant.
     */
    private static final String PAGE_TITLE = "首页";

    /**
     * The ButterKnife-bound fields below are filled by ButterKnife.bind in onCreateView. They are
     * null before that call.
     */
    @BindView(R.id.tvClockDot)
    TextView tvClockDot;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.toolbar_add)
    ImageView toolbar_add;
    @BindView(R.id.cc_service_fix)
    ImageView cc_service_fix;
    @BindView(R.id.cc_clock_in)
    RelativeLayout cc_clock_in;
    @BindView(R.id.location_icon)
    ImageView mLogoIv;
    @BindView(R.id.park_name)
    TextView parkNameTv;
    @BindView(R.id.park_province)
    TextView parkProvinceTv;

    LinearLayoutManager layoutManager;

    /**
     * Id of the selected park. It is seeded from PrefUtil in onCreateView and replaced by
     * park-change events, which compare against it to decide whether to reload.
     */
    private String parkId;

    /**
     * Time between banner pages. It is passed to AutoScrollViewPager.setInterval in
     * createBannerItem.
     */
    private static final long BANNER_INTERVAL_MS = 3000;

    /**
     * Created in onCreateView before the first load, and set on the root of most section views.
     * Any section builder therefore needs onCreateView to have run first.
     */
    ViewGroup.LayoutParams itemLayoutParams;
    AdapterEmptyView emptyView;
    MultiSwipeRefreshLayout mSwipeRefreshLayout;
    RecyclerView mListView;
    /**
     * Recreated on every populateHomeContent over an empty list. All visible home content comes
     * from the footer views added to the wrapper.
     */
    ServiceAdapter serviceAdapter;
    HeaderAndFooterRecyclerViewAdapter headerFooterAdapter; //头部尾部添加布局类的Adapter

    ServiceTop3Adatper top3Adapter;
    ArrayList<View> headerViews = new ArrayList<>();
    /**
     * Records each section view that populateHomeContent adds as a footer, in the order they were
     * added. It is cleared at the start of each rebuild.
     */
    ArrayList<View> footerViews = new ArrayList<>();
    WeixinHelper weixinHelper;

    /**
     * Assigned only by createBannerItem. onResume, onPause and onHiddenChanged start or stop its
     * auto-scroll only when it is non-null.
     */
    AutoScrollViewPager adViewPager;
    AutoSwitchTextV3 noticeSwitcher;
    AdPageAdapter adPageAdapter;
    /**
     * The adapters below are replaced each time their section builder runs. The asynchronous
     * callbacks write into whatever instance the fields hold when the response arrives.
     */
    HomePsHorizontalAdapter psHorizontalAdapter;
    PsHomeHotAdapter hotAdapter;
    ActivityListAdapter activityAdapter;
    HomeOfficeServiceGridAdatper officeAdapter;
    NoScrollGridView iconGrid;

    /**
     * Set by createTwoColumnItem, so they refer to the images of the most recently built
     * two-column section.
     */
    ImageView iv_left,ivRightTop,ivRightBottom;
    float offsetX = 0, offsetY = 0;
    RecyclerView horizontalList;
    RecyclerView verticalList;
    /**
     * Quick-action popup state. popView and popAdapter are built once in initPopView. addPopup is
     * created lazily on the first tap of toolbar_add. popData is refilled by any "quick_r" page
     * entry.
     */
    View popView;
    PopupWindow addPopup;
    NoScrollGridView popGrid;
    MyAdapter popAdapter;
    List<ServiceDataNew.DataData> popData = new ArrayList<>();

    /**
     * Takes no arguments. The park id is read from PrefUtil when the view is created, not passed
     * in here.
     */
    public static ServiceFragment newInstance20() {
        return new ServiceFragment();
    }

    public String getParkId() {
        return parkId;
    }

    /**
     * Only stores the id; it does not trigger a reload. The park-change handler calls loadData
     * itself after setting it.
     */
    public void setParkId(String parkId) {
        this.parkId = parkId;
    }

    /**
     * Shared by the two header shortcuts and dispatched on view id. Any other id falls through
     * without action.
     */
    DebouncingClickListener headerClickListener = new DebouncingClickListener() {
        @Override
        public void doClick(View v) {
            switch (v.getId()) {
                case R.id.cc_service_fix:
                    ToActivity.openFeedback(getActivity());
                    break;
                case R.id.cc_clock_in:
                    ToActivity.openClockInSign(getActivity());
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because a fragment returns its root view and the container
        // attaches it itself.
        View view = inflater.inflate(R.layout.fragment_selection, container, false);

        // Must run before any bound view is used: tvClockDot, toolbar and the park header fields
        // are all read below.
        ButterKnife.bind(this, view);
        // Both subscribers are sticky, so EventBus can deliver the latest matching
        // ParkRefreshEvent or String synchronously during this call, on the main thread.
        EventBus.getDefault().register(this);
        // Built before the first load, because a "quick_r" entry in the data writes into popData
        // and notifies popAdapter.
        initPopView();
        // This single params object is shared by every section view built below.
        itemLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The stored park entity is dereferenced immediately for its id, so PrefUtil must return a
        // non-null entity here.
        ParkList.ParkEntity parkEntity = PrefUtil.getSelectedPark();
        parkId = parkEntity.id;
        updateParkHeader(parkEntity);

        mSwipeRefreshLayout = (MultiSwipeRefreshLayout) view.findViewById(R.id.swipe_layout);
        // Registers this fragment as the refresh listener, so a pull-down gesture calls onRefresh.
        setupRefreshLayout(mSwipeRefreshLayout);
        mListView = (RecyclerView) view.findViewById(R.id.content_listview);
        mListView.setHasFixedSize(true);
        cc_service_fix.setOnClickListener(headerClickListener);
        cc_clock_in.setOnClickListener(headerClickListener);

        // The empty view doubles as a retry button. loadData also drives its states, so it must be
        // looked up before the loadData call below.
        emptyView = (AdapterEmptyView) view.findViewById(android.R.id.empty);
        emptyView.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                loadData();
            }
        });

        loadData();
        // Uses the shared MainActivity instance rather than getActivity(). This call needs that
        // instance to exist once the view is created.
        MainActivity.getInstance().setSupportActionBar(toolbar);
        weixinHelper = WeixinHelper.getInstance(getContext());

        // Scales from 100% to 70% around the view's centre. With REVERSE and INFINITE repeat at
        // 800 ms per leg, one shrink-and-grow pulse takes 1600 ms and never stops.
        Animation scaleAnim = new ScaleAnimation(1, 0.7f, 1, 0.7f, Animation.RELATIVE_TO_SELF
                , 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnim.setRepeatCount(Animation.INFINITE);  //设置动画无限循环
        scaleAnim.setDuration(800);
        scaleAnim.setRepeatMode(Animation.REVERSE);
        scaleAnim.setInterpolator(new LinearInterpolator());

        tvClockDot.setAnimation(scaleAnim);

        return view;
    }

    /**
     * Inflated once with no parent. The same view is reused by the PopupWindow each time it is
     * shown. Tapping anywhere on the popup's root dismisses it when the popup exists.
     */
    private void initPopView() {
        popView = LayoutInflater.from(MainActivity.getInstance()).inflate(R.layout.pop_first_add, null);
        popGrid = (NoScrollGridView) popView.findViewById(R.id.cc_mine_app_grid);
        popAdapter = new MyAdapter(MainActivity.getInstance(), popData);
        popGrid.setAdapter(popAdapter);
        popView.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                if (addPopup != null) {
                    addPopup.dismiss();
                }
            }
        });
    }

    /**
     * ButterKnife wires all listed ids to this one method, which routes by view id.
     */
    @OnClick({R.id.select_park_iamge, R.id.location_icon, R.id.park_province
            , R.id.park_name, R.id.toolbar_add, R.id.toolbar_message, R.id.toolbar_scan})
    void clicks(View view) {
        final Context context = getContext();
        switch (view.getId()) {
            // All four park header views lead to the same location picker.
            case R.id.select_park_iamge:
            case R.id.location_icon:
            case R.id.park_province:
            case R.id.park_name:
                ToActivity.openLocation(MainActivity.getInstance());
                break;
            case R.id.toolbar_add:

                // The popup is created on the first tap and then reused. The background drawable,
                // together with outside-touchable and focusable, lets a tap outside the popup
                // dismiss it.
                if (addPopup == null) {
                    addPopup = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

                    addPopup.setBackgroundDrawable(new BitmapDrawable());
                    addPopup.setOutsideTouchable(true);
                    addPopup.setFocusable(true);
                    addPopup.setAnimationStyle(R.style.PopupFadeAnimation);
                    addPopup.update();

                    addPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {

                        }
                    });
                }
                // Anchored under the add button each time; the popup window itself is not rebuilt.
                addPopup.showAsDropDown(toolbar_add);
                break;
            case R.id.toolbar_message:
                Intent intent = new Intent();
                intent.setClass(getContext(), MessageActivity.class);
                // Extras read by MessageActivity: a false flag under "serializable_key" and the
                // screen title under "serializable_name".
                intent.putExtra("serializable_key", false);
                intent.putExtra("serializable_name", "消息");

                // Uses the context captured at the start of the method.
                context.startActivity(intent);
                break;
            case R.id.toolbar_scan:
                Intent intent2QrScan = new Intent();
                intent2QrScan.setClass(MainActivity.getInstance(), CaptureActivity.class);
                // Started from the activity, so the scan result and request code 182 are delivered
                // to MainActivity's result handling, not to this fragment.
                MainActivity.getInstance().startActivityForResult(intent2QrScan, 182);
                break;
        }
    }


    /**
     * For a change event with data, a null park id is treated as "1". Data and permissions reload
     * only when the id differs from the current one; the header is refreshed in either case. For
     * example, current "5" with incoming "5" only redraws the header, while current "5" with a
     * null id switches to "1" and reloads. A logo event only redraws the header, and a null data
     * value there returns early inside updateParkHeader.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ParkRefreshEvent event) {
        if (event == null)
            return;

        if (ParkRefreshEvent.Type.change == event.type && event.data != null) {

            Timber.i(event.data.id);

            String newPark = event.data.id != null ? event.data.id : "1";
            if (!getParkId().equals(newPark)) {
                setParkId(newPark);
                Timber.i("onEventMainThread: " + newPark);
                loadData();

                getUserPrivs();

            }
            updateParkHeader(event.data);
        } else if (ParkRefreshEvent.Type.logo == event.type) {
            updateParkHeader(event.data);
        }


    }


    /**
     * Any String posted on the bus reaches this handler. Only "refreshCustomService" triggers a
     * reload; empty or other strings are ignored.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String event) {
        if (TextUtils.isEmpty(event)) return;

        if ("refreshCustomService".equals(event)) {
            loadData();
        }

    }

    /**
     * A null entity leaves the header unchanged. The name falls back to a fixed label when empty.
     * A city containing the literal checked here is shown through a string resource, an empty city
     * falls back to a fixed city name, and any other city is shown as given.
     */
    public void updateParkHeader(ParkList.ParkEntity parkEntity) {
        if (parkEntity == null)
            return;

        parkNameTv.setText(!TextUtils.isEmpty(parkEntity.name) ? parkEntity.name : "智慧园区CC+");
        parkNameTv.getPaint().setFakeBoldText(true);

        if (!TextUtils.isEmpty(parkEntity.city) && parkEntity.city.contains("深圳")) {
            parkProvinceTv.setText(R.string.shenzhen);
        } else {
            parkProvinceTv.setText(!TextUtils.isEmpty(parkEntity.city) ? parkEntity.city : "深圳市");
        }

        // The logo URL is the file-server base with the park's logo path appended, so parkLogo is
        // expected to be a path relative to that server. The default logo is used as placeholder
        // and on error.
        if (!TextUtils.isEmpty(parkEntity.parkLogo)) {
            Glide.with(MainActivity.getInstance())
                    .load(Global.getBaseFileServer() + parkEntity.parkLogo)
                    .centerInside().placeholder(R.drawable.cc_ic_ccp_logo)
                    .error(R.drawable.cc_ic_ccp_logo).into(mLogoIv);
        } else {
            mLogoIv.setImageResource(R.drawable.cc_ic_ccp_logo);
        }
    }

    /**
     * Pull-to-refresh path. It reloads the page data and also refetches the user's permission
     * groups.
     */
    @Override
    public void onRefresh() {
        loadData();
        getUserPrivs();
    }

    /**
     * Puts the empty view into its loading state before the request. The spinner and final state
     * are settled by homeDataCallback, which then chains into the banner request.
     */
    public void loadData() {
        emptyView.show();
        emptyView.reset();
        DataApi.loadServiceData(Constants.modeOne, homeDataCallback);
    }

    public void getUserPrivs() {
        // The null argument means no callback is passed, so nothing here waits for the permission
        // result.
        UserPermissionGroupUtils.getInstance().fetchPermissions(null);
    }

    public void setupRefreshLayout(SwipeRefreshLayout refreshLayout) {
        refreshLayout.setColorSchemeResources(R.color.cc_home_side_yellow);
        refreshLayout.setOnRefreshListener(this);
    }

    /**
     * Both paths stop the refresh spinner and set the empty view, then request banners so the page
     * is rebuilt from the local cache either way. Only a successful result is cached, and
     * store2Local runs before the banner request so populateHomeContent reads the new data. A null
     * body counts as a network error; a body with result false shows the no-data state and keeps
     * the earlier cache.
     */
    Callback<ServiceDataNew> homeDataCallback = new Callback<ServiceDataNew>() {
        @Override
        public void success(ServiceDataNew o, Response response) {
            LogCatUtil.logMessage("首页数据返回==" + (o != null ? o.toJson() : null));
            if (mSwipeRefreshLayout != null)
                mSwipeRefreshLayout.setRefreshing(false);

            if (o != null) {
                if (o.result) {
                    emptyView.hidden();
                    o.store2Local();
                } else {
                    emptyView.noData();
                }
            } else {
                emptyView.netError();
            }
            DataApi.loadServiceBanners(bannerCallback);
        }

        @Override
        public void failure(HttpError e) {
            if (mSwipeRefreshLayout != null)
                mSwipeRefreshLayout.setRefreshing(false);
            emptyView.netError();
            DataApi.loadServiceBanners(bannerCallback);
            e.printStackTrace();
            ToastUtil.show(R.string.net_error_tip);
        }
    };

    /**
     * Fills the hot-news list created by the latest createVerticalHotItem. An empty or null list
     * leaves the adapter's previous items in place.
     */
    Callback<ServiceTitle> titleCallback = new Callback<ServiceTitle>() {
        @Override
        public void success(final ServiceTitle serviceTitle, Response response) {
            if (serviceTitle != null && serviceTitle.data != null) {
                if (serviceTitle.data.size() > 0)
                    hotAdapter.replaceAll(serviceTitle.data);
            }
        }

        @Override
        public void failure(HttpError httpError) {

        }
    };

    /**
     * The same list and preview URL go to both adapters. Each activity section wraps only one of
     * them, chosen by the orientation flag in createHorizontalActivityItem.
     */
    Callback<ActivityList> activityCallback = new Callback<ActivityList>() {
        @Override
        public void success(final ActivityList activityList, Response response) {
            if (activityList != null && activityList.activitylist != null) {
                psHorizontalAdapter.setFilePreviewUrl(activityList.filePreviewUrl);
                psHorizontalAdapter.replaceAll(activityList.activitylist);

                activityAdapter.setFilePreviewUrl(activityList.filePreviewUrl);
                activityAdapter.replaceAll(activityList.activitylist);
            }
        }

        @Override
        public void failure(HttpError httpError) {

        }
    };

    /**
     * On success the page is built from the cached module data and the fresh banners, which are
     * then cached. A null body does not rebuild the page. On failure both parts come from the
     * local cache.
     */
    Callback<ServiceBanner> bannerCallback = new Callback<ServiceBanner>() {
        @Override
        public void success(ServiceBanner data, Response response) {
            if (data != null) {
                populateHomeContent(ServiceDataNew.fromLocal(), data);
                data.storeLocal();
            }

        }

        @Override
        public void failure(HttpError httpError) {
            populateHomeContent(ServiceDataNew.fromLocal(), ServiceBanner.fromLocal());
            ToastUtil.showText("网络错误,下拉刷新重试");
        }
    };

    /**
     * 根据首页模块数据和横幅数据构建首页列表
     */
    void populateHomeContent(ServiceDataNew moduleData, ServiceBanner serviceBanner) {
        // Without module data nothing is rebuilt, not even the theme. The theme step runs before
        // the list-view check, so it applies even when the list cannot be built.
        if (moduleData == null || moduleData.data == null) return;

        // Stores the theme URL. The display type "classic" restores the default skin and announces
        // the change. Every other value, null included, loads the skin file through
        // switchSkinTheme.
        if (moduleData != null && moduleData.data != null && moduleData.data.defaultThemeNode!=null) {
            PrefUtil.setString("use_service_url", moduleData.data.defaultThemeNode.url);
            if (moduleData.data.defaultThemeNode.displayType != null && "classic".equals(moduleData.data.defaultThemeNode.displayType)) {
                SkinManager.getInstance().restoreDefaultTheme();//主题还原
                EventBus.getDefault().post(new ChangeStyleEvent(true));
            } else {
                switchSkinTheme();
            }
        }

        // Stops after the theme step when the activity instance or the list view is missing. All
        // views below are built with that activity instance.
        if (MainActivity.getInstance() == null || mListView == null) {
            return;
        }

        // A new adapter pair is built on each call, so sections from the previous build disappear
        // once the list view switches to the new wrapper.
        ArrayList<ServiceDataNew.PageData> pageData = new ArrayList<>();
        serviceAdapter = new ServiceAdapter(MainActivity.getInstance(), pageData);
        headerFooterAdapter = new HeaderAndFooterRecyclerViewAdapter(serviceAdapter);

        // The removal loops run against the wrapper created just above. The two lists are then
        // cleared so they track only the views added in this build.
        if (headerViews.size() > 0) {
            for (View v : headerViews) {
                headerFooterAdapter.removeHeaderView(v);
            }
        }
        headerViews.clear();

        if (footerViews.size() > 0) {
            for (View v : footerViews) {
                headerFooterAdapter.removeFooterView(v);
            }
        }

        footerViews.clear();
        // A new vertical layout manager is set before the adapter on every rebuild.
        layoutManager = new LinearLayoutManager(MainActivity.getInstance());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        layoutManager.setAutoMeasureEnabled(true);
        mListView.setLayoutManager(layoutManager);
        mListView.setAdapter(headerFooterAdapter);

        // Sections are added strictly in pageData order. Entries with a null type and types not
        // listed below add nothing.
        for(int i=0;i<moduleData.data.pageData.size();i++) {
            if (moduleData.data.pageData.get(i).type != null) {
                switch (moduleData.data.pageData.get(i).type) {
                    // Stores the banner request URL for later use, then builds the banner view
                    // from the banner data passed in. It is added only when a view comes back.
                    case "banner":
                        if (moduleData.data.pageData.get(i).prototypeEntity.url != null) {
                            PrefUtil.setString("get_banner_url", moduleData.data.pageData.get(i).prototypeEntity.url);
                        }
                        View adView = ItemViewUtils.createBannerView(serviceBanner, getActivity());
                        if (adView != null) {
                            footerViews.add(adView);
                            headerFooterAdapter.addFooterView(adView);
                        }
                        break;
                    case "icon":
                    case "icon_bg_blue":
                    case "icon_bg_white":
                    case "icon_n_5":
                        // Icon grids are built only for entries whose first tree type is
                        // "service". The grid has four columns, or five for "icon_n_5".
                        if ("service".equals(moduleData.data.pageData.get(i).prototypeEntity.treeType1)) {
                            int columnNum = 4;
                            if ("icon_n_5".equals(moduleData.data.pageData.get(i).type)) {
                                columnNum = 5;
                            }
                            View iconView = createIconGridItem(moduleData, moduleData.data.pageData.get(i).id, columnNum);
                            footerViews.add(iconView);
                            headerFooterAdapter.addFooterView(iconView);
                        }
                        break;
                    case "thirty_2_column":
                        if (moduleData.data.pageData.get(i).prototypeEntity.url != null) {
                            PrefUtil.setString("get_thirty_url", moduleData.data.pageData.get(i).prototypeEntity.url);
                        }
                        // The office-supplies grid starts empty and is filled asynchronously
                        // inside createOfficeGridItem.
                        View iconView = createOfficeGridItem(moduleData, moduleData.data.pageData.get(i).id);
                        if (iconView != null) {
                            footerViews.add(iconView);
                            headerFooterAdapter.addFooterView(iconView);
                        }
                        break;
                    case "hp_threecol_news": //三列等宽热门资讯图标
                        if (moduleData.data.pageData.get(i).prototypeEntity.url != null) {
                            PrefUtil.setString("get_hot_news", moduleData.data.pageData.get(i).prototypeEntity.url);
                        }
                        // The three-column news view is sized with the shared item layout params.
                        // The remark value is passed through to the builder.
                        View news = ItemViewUtils.createHotNewsView(moduleData.data.pageData.get(i).name, moduleData.data.pageData.get(i).prototypeEntity.remark, getContext(), itemLayoutParams);
                        if (news != null) {
                            footerViews.add(news);
                            headerFooterAdapter.addFooterView(news);
                        }
                        break;
                    case "hp_onecol_news": //一列铺满热门资讯
                        // Unlike the other news types, this one stores no URL and adds the
                        // returned view without a null check.
                        View news1 = ItemViewUtils.createTopNoticeView(moduleData.data.pageData.get(i).name, moduleData.data.pageData.get(i).prototypeEntity, MainActivity.getInstance());
                        footerViews.add(news1);
                        headerFooterAdapter.addFooterView(news1);
                        break;
                    case "hp_t_news":
                        if (moduleData.data.pageData.get(i).prototypeEntity.url != null) {
                            PrefUtil.setString("get_hot_news", moduleData.data.pageData.get(i).prototypeEntity.url);
                        }
                        View news2 = ItemViewUtils.createTopNoticeView(moduleData.data.pageData.get(i).name, moduleData.data.pageData.get(i).prototypeEntity, MainActivity.getInstance());
                        if (news2 != null) {
                            footerViews.add(news2);
                            headerFooterAdapter.addFooterView(news2);
                        }
                        break;
                    case "hp_l_news":
                        if (moduleData.data.pageData.get(i).prototypeEntity.url != null) {
                            PrefUtil.setString("get_hot_news", moduleData.data.pageData.get(i).prototypeEntity.url);
                        }
                        // Orientation 1 is LinearLayoutManager.VERTICAL, so this hot-news section
                        // is a vertical list.
                        View createHorizontalHotView = createVerticalHotItem(1, moduleData.data.pageData.get(i).name, moduleData.data.pageData.get(i).prototypeEntity.remark);
                        if (createHorizontalHotView != null) {
                            footerViews.add(createHorizontalHotView);
                            headerFooterAdapter.addFooterView(createHorizontalHotView);
                        }
                        break;
                    case "hp_l_activity": //热门活动
                        // The activity sections, this one and the three below, are skipped
                        // entirely when Constants.hasUserMobile() is true. In that case they add
                        // no view and store no URL.
                        if (Constants.hasUserMobile()) {
                            break;
                        }

                        if (moduleData.data.pageData.get(i).prototypeEntity.url != null) {
                            PrefUtil.setString("get_activity_url", moduleData.data.pageData.get(i).prototypeEntity.url);
                        }
                        // Flag 1 selects activityAdapter and a vertical list.
                        View activity = createHorizontalActivityItem(1, moduleData.data.pageData.get(i).name, moduleData.data.pageData.get(i).prototypeEntity.remark);
                        if (activity != null) {
                            footerViews.add(activity);
                            headerFooterAdapter.addFooterView(activity);
                        }
                        break;
                    case "hp_l_activityTwo":
                        if (Constants.hasUserMobile()) {
                            break;
                        }

                        if (moduleData.data.pageData.get(i).prototypeEntity.url != null) {
                            PrefUtil.setString("get_activity_url", moduleData.data.pageData.get(i).prototypeEntity.url);
                        }
                        // Both "Two" activity variants use the same builder with flag 1 and pass
                        // the entry's moreUrl.
                        View activity2 = ItemViewUtils.createHorizontalServiceView(1, moduleData.data.pageData.get(i).name, moduleData.data.pageData.get(i).prototypeEntity.remark, moduleData.data.pageData.get(i).prototypeEntity.moreUrl, itemLayoutParams);
                        if (activity2 != null) {
                            footerViews.add(activity2);
                            headerFooterAdapter.addFooterView(activity2);
                        }
                        break;
                    case "hp_t_activity": //热门活动
                        if (Constants.hasUserMobile()) {
                            break;
                        }

                        if (moduleData.data.pageData.get(i).prototypeEntity.url != null) {
                            PrefUtil.setString("get_activity_url", moduleData.data.pageData.get(i).prototypeEntity.url);
                        }
                        // Flag 0 selects psHorizontalAdapter and a horizontal list with a left
                        // margin.
                        View activity3 = createHorizontalActivityItem(0, moduleData.data.pageData.get(i).name, moduleData.data.pageData.get(i).prototypeEntity.remark);
                        if (activity3 != null) {
                            footerViews.add(activity3);
                            headerFooterAdapter.addFooterView(activity3);
                        }
                        break;
                    case "hp_t_activityTwo":
                        if (Constants.hasUserMobile()) {
                            break;
                        }

                        if (moduleData.data.pageData.get(i).prototypeEntity.url != null) {
                            PrefUtil.setString("get_activity_url", moduleData.data.pageData.get(i).prototypeEntity.url);
                        }
                        View activity5 = ItemViewUtils.createHorizontalServiceView(1, moduleData.data.pageData.get(i).name, moduleData.data.pageData.get(i).prototypeEntity.remark, moduleData.data.pageData.get(i).prototypeEntity.moreUrl, itemLayoutParams);
                        if (activity5 != null) {
                            footerViews.add(activity5);
                            headerFooterAdapter.addFooterView(activity5);
                        }
                        break;
                    // Adds no list section. It replaces the popup grid contents with this entry's
                    // data and notifies the adapter, so the popup reflects the latest load.
                    case "quick_r":
                        if (moduleData.data.pageData.get(i).type != null && "quick_r".equals(moduleData.data.pageData.get(i).type)) {
                            popData.clear();
                            popData.addAll(moduleData.data.pageData.get(i).data);
                            popAdapter.notifyDataSetChanged();
                        }
                        break;
                    case "tabs":
                        // Tabs are built only for entries whose first tree type is "service".
                        if ("service".equals(moduleData.data.pageData.get(i).prototypeEntity.treeType1)) {
                            if ("tabs".equals(moduleData.data.pageData.get(i).type)) {
                                View tabsView = createTabsItem(moduleData);
                                footerViews.add(tabsView);
                                headerFooterAdapter.addFooterView(tabsView);
                            }
                        }
                        break;
                    case "cascade_3_column":
                        // Built as an auto-scrolling strip whose items come from the matching
                        // entry's children.
                        View view = createThreeScrollItem(getActivity(), moduleData, moduleData.data.pageData.get(i).name, moduleData.data.pageData.get(i).prototypeEntity.remark, moduleData.data.pageData.get(i).id);
                        if (view != null) {
                            footerViews.add(view);
                            headerFooterAdapter.addFooterView(view);
                        }
                        break;

                    case "cascade_2_column":
                        View twoColumnView = createTwoColumnItem(moduleData, moduleData.data.pageData.get(i).name, moduleData.data.pageData.get(i).prototypeEntity.remark, moduleData.data.pageData.get(i).id);
                        if (twoColumnView != null) {
                            footerViews.add(twoColumnView);
                            headerFooterAdapter.addFooterView(twoColumnView);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
        // Returns to the top after each rebuild, since the adapter was replaced.
        mListView.scrollToPosition(0);
    }

    /**
     * Screen adaptation on MainActivity is cancelled before the skin file loads. Only a successful
     * load posts ChangeStyleEvent. A failed load re-initialises SkinManager and posts nothing, and
     * the progress callback only logs.
     */
    private void switchSkinTheme() {
        MainActivity.getInstance().cancelScreenAdapter();
        SkinManager.getInstance().loadSkin("styleTheme.skin", new SkinLoaderListener() {
            @Override
            public void onStart() {
                Log.e("login", "SkinLoaderListener正在切换中");
            }

            @Override
            public void onSuccess() {
                EventBus.getDefault().post(new ChangeStyleEvent(true));
                Log.e("login", "SkinLoaderListener切换成功");
            }

            @Override
            public void onFailed(String errMsg) {
                SkinManager.getInstance().init(getContext());
                Log.e("login", "SkinLoaderListener切换失败:" + errMsg);
            }

            @Override
            public void onProgress(int progress) {
                Log.i("SkinLoaderListener", "皮肤文件下载中:" + progress);
            }
        });
    }

    /**
     * Shared by createThreeColumnGridItem and createTwoColumnItem. Each clears and refills it.
     * Taps on the three two-column images read it at click time, so they resolve against
     * whatever the last builder put here.
     */
    List<ServiceDataNew.PageData> pageItems = new ArrayList<>();

    /**
     * Items of the scroll strip built by createThreeScrollItem. Its adapter holds this list and
     * taps on the strip read it.
     */
    List<ServiceDataNew.PageData> scrollItems = new ArrayList<>();

    /**
     * Children are collected only from entries whose first tree type is "catalog", whose type is
     * "cascade_3_column" and whose id matches. An entry without that tree type yields an empty
     * strip. scrollItems is cleared first, so a later strip replaces the items of an earlier one.
     */
    private View createThreeScrollItem(Context con, ServiceDataNew moduleData, String lableName, String isLabel, String id) {
        scrollItems.clear();
        View view = LayoutInflater.from(MainActivity.getInstance()).inflate(R.layout.item_service_three_scroll, null);
        view.setLayoutParams(itemLayoutParams);
        LinearLayout noLabel = (LinearLayout) view.findViewById(R.id.line_view);
        LinearLayout linearLabel = (LinearLayout) view.findViewById(R.id.ft_fm_horizon_title);
        TextView labelNameText = (TextView) view.findViewById(R.id.tv_activity_name);

        noLabel.setVisibility(View.GONE);

        for (int i = 0; i < moduleData.data.pageData.size(); i++) {
            if ("catalog".equals(moduleData.data.pageData.get(i).prototypeEntity.treeType1) && "cascade_3_column".equals(moduleData.data.pageData.get(i).type)) {
                if (id.equals(moduleData.data.pageData.get(i).id)) {
                    for (int idx = 0; idx < moduleData.data.pageData.get(i).children.size(); idx++) {
                        ServiceDataNew.PageData pageData = moduleData.data.pageData.get(i).children.get(idx);
                        scrollItems.add(pageData);
                    }
                }
            }
        }

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycleview);
        ScollLinearLayoutManager scollLinearLayoutManager = new ScollLinearLayoutManager(con);
        // The slowed layout manager turns the long smooth scroll below into a slow drift instead
        // of a fast jump.
        scollLinearLayoutManager.setSpeedSlow(18f);
        scollLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(scollLinearLayoutManager);
        recyclerView.setHasFixedSize(false);
        recyclerView.setAdapter(new CenterHomeScrollView2Adapter(con, scrollItems));
        // Scrolling toward Integer.MAX_VALUE - 1 keeps the strip moving for a very long time.
        // openServiceAt folds positions back onto scrollItems with a modulo.
        recyclerView.smoothScrollToPosition(Integer.MAX_VALUE - 1);
        // Taps are worked out in onScrollTouch from touch coordinates instead of per-item
        // listeners.
        recyclerView.setOnTouchListener((v, event) -> onScrollTouch(scollLinearLayoutManager, recyclerView, con, v, event));

        // The section title row is shown only when the remark flag is exactly "1".
        if (!"1".equals(isLabel)) {
            linearLabel.setVisibility(View.GONE);
        }

        labelNameText.setText(TextUtils.isEmpty(lableName) ? "" : lableName);
        return view;
    }

    /**
     * Coordinates of the last touch. These fields are shared by every strip this fragment builds.
     */
    private float startX = 0, startY = 0, endX = 0, endY = 0;

    /**
     * DOWN records the start point and returns false so the RecyclerView still handles dragging.
     * UP calls setScroll(true), restarts the drift and maps the touch x to an adapter position
     * using the first visible child's width, which assumes equal item widths. MOVE and other
     * actions return false. A movement under 10 px on both axes counts as a tap and opens the
     * item. Returning true consumes the UP.
     */
    private boolean onScrollTouch(ScollLinearLayoutManager scollLinearLayoutManager, RecyclerView recyclerView, Context con, View View, MotionEvent event) {
        View childView = null;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: /*手指触碰屏幕的一瞬间*/
                startX = event.getX();
                startY = event.getY();
                return false;
            case MotionEvent.ACTION_UP:
                scollLinearLayoutManager.setScroll(true);
                recyclerView.smoothScrollToPosition(Integer.MAX_VALUE - 1);
                int firstVisiblePosition = scollLinearLayoutManager.findFirstVisibleItemPosition();
                childView = scollLinearLayoutManager.findViewByPosition(firstVisiblePosition);
                if (childView == null) {
                    return false;
                }
                int width = childView.getWidth();
                int offset = childView.getLeft();
                // Distance in pixels from position 0 to the left of the viewport. For example,
                // width 200, first visible 3 and left -50 give 3*200 + 50 = 650; a tap at x = 120
                // gives (650 + 120) / 200 = 3.85, truncated to position 3.
                float val = firstVisiblePosition * width - offset;

                int position = 0;
                // With no items there is nothing to open, so the tap is not consumed and the end
                // point is not recorded.
                if (scrollItems.size() != 0) {
                    position = (int) (((Math.abs(val) + event.getX())) / width);
                } else {
                    return false;
                }

                endX = event.getX();
                endY = event.getY();
                if ((Math.abs(endX - startX) < 10) && (Math.abs(endY - startY) < 10)) {
                    openServiceAt(position, con);
                }
                return true;
        }

        return false;
    }

    /**
     * Folds a position of any size back into scrollItems with a modulo; for example, position 7
     * with 3 items opens index 1. A non-empty moreUrl opens a web page with an empty title.
     * Otherwise MoreServiceActivity receives the item's id and name.
     */
    private void openServiceAt(int position, Context con) {
        if (scrollItems.size() == 0) return;
        final ServiceDataNew.PageData data = scrollItems.get(position % scrollItems.size());
        if (data.prototypeEntity != null && data.prototypeEntity.moreUrl != null && !"".equals(data.prototypeEntity.moreUrl)) {
            ToActivity.openWebPage(con, "", data.prototypeEntity.moreUrl);
        } else {
            Intent intent = new Intent(con, MoreServiceActivity.class);
            intent.putExtra("serializable_data", data.id);
            intent.putExtra("url_title", data.name);
            con.startActivity(intent);
        }
    }

    /**
     * Uses the same child selection as the scroll strip but renders the children in a grid sized
     * from the screen's width and height. It refills the shared pageItems.
     */
    private View createThreeColumnGridItem(ServiceDataNew moduleData, String lableName, String isLabel, String id) {
        pageItems.clear();
        View view = LayoutInflater.from(MainActivity.getInstance()).inflate(R.layout.item_service_three_c, null);
        view.setLayoutParams(itemLayoutParams);
        LinearLayout noLabel = (LinearLayout) view.findViewById(R.id.line_view);
        LinearLayout titleLabel = (LinearLayout) view.findViewById(R.id.ft_fm_horizon_title);
        TextView labelNameText = (TextView) view.findViewById(R.id.tv_activity_name);

        noLabel.setVisibility(View.GONE);

        NoScrollGridView pageGrid = (NoScrollGridView) view.findViewById(R.id.gridView);
        pageGrid.setVisibility(View.VISIBLE);

        for (int i = 0; i < moduleData.data.pageData.size(); i++) {
            if ("catalog".equals(moduleData.data.pageData.get(i).prototypeEntity.treeType1) && "cascade_3_column".equals(moduleData.data.pageData.get(i).type)) {
                if (id.equals(moduleData.data.pageData.get(i).id)) {
                    for (int idx = 0; idx < moduleData.data.pageData.get(i).children.size(); idx++) {
                        ServiceDataNew.PageData pageData = moduleData.data.pageData.get(i).children.get(idx);
                        pageItems.add(pageData);
                    }
                }
            }
        }
        pageGrid.setAdapter(new CenterHomeGridViewAdapter(MainActivity.getInstance(), pageItems,
                MainActivity.getInstance().getWindowManager().getDefaultDisplay().getWidth(),
                MainActivity.getInstance().getWindowManager().getDefaultDisplay().getHeight()));

        if (!"1".equals(isLabel)) {
            titleLabel.setVisibility(View.GONE);
        }

        labelNameText.setText(TextUtils.isEmpty(lableName) ? "" : lableName);
        return view;
    }

    /**
     * Reuses the three-column layout with the grid hidden and the three-image row shown. Children
     * are taken from the "cascade_2_column" entry with the matching id, without a tree-type check.
     */
    private View createTwoColumnItem(ServiceDataNew moduleData, String lableName, String isLabel, String id) {
        View view = LayoutInflater.from(MainActivity.getInstance()).inflate(R.layout.item_service_three_c, null);
        NoScrollGridView pageGrid = (NoScrollGridView) view.findViewById(R.id.gridView);
        pageGrid.setVisibility(View.GONE);

        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.ft_fm_horizon_title);
        LinearLayout linearLayout2 = (LinearLayout) view.findViewById(R.id.line_view);
        TextView labelNameText = (TextView) view.findViewById(R.id.tv_activity_name);

        linearLayout2.setVisibility(View.VISIBLE);

        view.setLayoutParams(itemLayoutParams);
        iv_left = (ImageView) view.findViewById(R.id.iv_left);
        ivRightTop = (ImageView) view.findViewById(R.id.iv_right_top);
        ivRightBottom = (ImageView) view.findViewById(R.id.iv_right_bottom);

        pageItems.clear();
        for (int i = 0; i < moduleData.data.pageData.size(); i++) {
            if ("cascade_2_column".equals(moduleData.data.pageData.get(i).type)) {
                if (id.equals(moduleData.data.pageData.get(i).id)) {
                    for (int idx = 0; idx < moduleData.data.pageData.get(i).children.size(); idx++) {
                        ServiceDataNew.PageData pageData = moduleData.data.pageData.get(i).children.get(idx);
                        pageItems.add(pageData);
                    }
                }
            }
        }

        // At least three children are needed. Then indexes 0, 1 and 2 fill the left, top-right and
        // bottom-right images and any further children are ignored. With fewer than three, no
        // images load and no click listeners are attached.
        if (2 < pageItems.size()) {
            loadIconImage(iv_left, pageItems.get(0));
            loadIconImage(ivRightTop, pageItems.get(1));
            loadIconImage(ivRightBottom, pageItems.get(2));
            iv_left.setOnClickListener(threeItemClickListener);
            ivRightTop.setOnClickListener(threeItemClickListener);
            ivRightBottom.setOnClickListener(threeItemClickListener);
            view.setVisibility(View.VISIBLE);
        }

        if (!"1".equals(isLabel)) {
            linearLayout.setVisibility(View.GONE);
        }

        labelNameText.setText(TextUtils.isEmpty(lableName) ? "" : lableName);
        return view;
    }

    /**
     * The loader is chosen by suffix, and only a lowercase or uppercase "gif" ending uses the
     * animated loader; a mixed-case ending goes down the static path. icon is dereferenced, so it
     * must be non-null.
     */
    void loadIconImage(ImageView iv, ServiceDataNew.PageData data) {
        if (data.icon.endsWith("gif") || data.icon.endsWith("GIF")) {
            Glide.with(getContext()).asGif().load(data.icon).into(iv);
        } else {
            Glide.with(getContext()).load(data.icon).centerCrop()
                    .placeholder(R.drawable.cc_bg_default_topic_grid)
                    .error(R.drawable.cc_bg_default_topic_grid).into(iv);
        }
    }

    /**
     * Each image id maps to a fixed index, 0, 1 or 2. The routing rule is the same as in
     * openServiceAt: a non-empty moreUrl opens a web page, otherwise MoreServiceActivity opens
     * with the item's id and name.
     */
    DebouncingClickListener threeItemClickListener = new DebouncingClickListener() {
        @Override
        public void doClick(View v) {
            switch (v.getId()) {
                case R.id.iv_left:
                    if (pageItems.get(0).prototypeEntity != null && pageItems.get(0).prototypeEntity.moreUrl != null && !"".equals(pageItems.get(0).prototypeEntity.moreUrl)) {
                        ToActivity.openWebPage(getContext(), "", pageItems.get(0).prototypeEntity.moreUrl);
                    } else {
                        Intent intent = new Intent(getContext(), MoreServiceActivity.class);
                        intent.putExtra("serializable_data", pageItems.get(0).id);
                        intent.putExtra("url_title", pageItems.get(0).name);
                        getContext().startActivity(intent);
                    }
                    break;
                case R.id.iv_right_top:
                    if (pageItems.get(1).prototypeEntity != null && pageItems.get(1).prototypeEntity.moreUrl != null && !"".equals(pageItems.get(1).prototypeEntity.moreUrl)) {
                        ToActivity.openWebPage(getContext(), "", pageItems.get(1).prototypeEntity.moreUrl);
                    } else {
                        Intent intent = new Intent(getContext(), MoreServiceActivity.class);
                        intent.putExtra("serializable_data", pageItems.get(1).id);
                        intent.putExtra("url_title", pageItems.get(1).name);
                        getContext().startActivity(intent);
                    }
                    break;
                case R.id.iv_right_bottom:
                    if (pageItems.get(2).prototypeEntity != null && pageItems.get(2).prototypeEntity.moreUrl != null && !"".equals(pageItems.get(2).prototypeEntity.moreUrl)) {
                        ToActivity.openWebPage(getContext(), "", pageItems.get(2).prototypeEntity.moreUrl);
                    } else {
                        Intent intent = new Intent(getContext(), MoreServiceActivity.class);
                        intent.putExtra("serializable_data", pageItems.get(2).id);
                        intent.putExtra("url_title", pageItems.get(2).name);
                        getContext().startActivity(intent);
                    }
                    break;
            }
        }
    };

    /**
     * Both adapters are recreated and assigned to fields on every call. Flag 0 wraps
     * psHorizontalAdapter and flag 1 wraps activityAdapter. Each call also issues its own
     * activity-list request, answered in activityCallback.
     */
    private View createHorizontalActivityItem(int i, String lableName, String isLabel) {
        View view = LayoutInflater.from(MainActivity.getInstance()).inflate(R.layout.item_horizontal_service, null);
        view.setLayoutParams(itemLayoutParams);
        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.ft_fm_horizon_title);
        horizontalList = (RecyclerView) view.findViewById(R.id.recycler_horizontal_list);
        horizontalList.setNestedScrollingEnabled(false);
        psHorizontalAdapter = new HomePsHorizontalAdapter(MainActivity.getInstance());
        activityAdapter = new ActivityListAdapter(MainActivity.getInstance());
        HeaderAndFooterRecyclerViewAdapter headerAndFooterRecyclerViewAdapter;
        if (i == 0) {
            headerAndFooterRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(psHorizontalAdapter);
        } else {
            headerAndFooterRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(activityAdapter);
        }

        if (!"1".equals(isLabel)) {
            linearLayout.setVisibility(View.GONE);
        }

        horizontalList.setAdapter(headerAndFooterRecyclerViewAdapter);
        LinearLayoutManager ms = new LinearLayoutManager(MainActivity.getInstance());

        // Only the horizontal variant replaces the list's layout params, giving it a 30 px left
        // margin and wrap-content size.
        if (i == 0) {
            LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            linearLayoutParams.setMargins(30, 0, 0, 0);
            horizontalList.setLayoutParams(linearLayoutParams);
        }

        // The flag is passed directly as the orientation, relying on HORIZONTAL being 0 and
        // VERTICAL being 1.
        ms.setOrientation(i);
        horizontalList.addItemDecoration(new SpaceItemDecoration(6));
        horizontalList.setLayoutManager(ms);

        TextView textView = (TextView) view.findViewById(R.id.tv_activity_name);
        textView.setText(TextUtils.isEmpty(lableName) ? "" : lableName);
        textView.getPaint().setFakeBoldText(true);//增加粗体效果

        TextView textViewMore = (TextView) view.findViewById(R.id.tv_more_activity);
        // "More" posts PageMessageEvent(0), sets Constants.loadState to 1 and switches
        // MainActivity to its found tab.
        textViewMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new PageMessageEvent(0));
                Constants.loadState = 1;
                MainActivity.getInstance().changeTab(MainActivity.getInstance().mFoundTab, true);
            }
        });
        DataApi.loadActivityList(activityCallback);
        return view;
    }

    /**
     * Creates a new hotAdapter on every call and requests hot news into it through titleCallback.
     * "More" opens the notice page at the API base URL plus the notice path.
     */
    private View createVerticalHotItem(int i, String lableName, String isLabel) {
        View view = LayoutInflater.from(MainActivity.getInstance()).inflate(R.layout.item_vertical_service, null);
        view.setLayoutParams(itemLayoutParams);
        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.ft_fm_horizon_title);
        TextView textViewMore = (TextView) view.findViewById(R.id.tv_more_activity);
        textViewMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToActivity.openWebPage(getContext(), "园区热点", CCPlusAPI.getInstance().BASE_URL + DataApi.NOTICE_PAGE_PATH);
            }
        });

        TextView textView = (TextView) view.findViewById(R.id.tv_activity_name);
        textView.getPaint().setFakeBoldText(true);
        textView.setText(TextUtils.isEmpty(lableName) ? "" : lableName);
        if (!"1".equals(isLabel)) {
            linearLayout.setVisibility(View.GONE);
        }

        verticalList = (RecyclerView) view.findViewById(R.id.recycler_vetrtival_list);
        verticalList.setNestedScrollingEnabled(false);
        hotAdapter = new PsHomeHotAdapter(MainActivity.getInstance());
        verticalList.setAdapter(hotAdapter);
        LinearLayoutManager ms = new LinearLayoutManager(MainActivity.getInstance());

        // With flag 1 this is a vertical list; the SpaceItemDecoration value below is negative.
        ms.setOrientation(i);
        verticalList.addItemDecoration(new SpaceItemDecoration(-5));
        verticalList.setLayoutManager(ms);
        DataApi.loadHotNews(titleCallback);
        return view;
    }

    /**
     * Scans every "tabs" entry. If several exist, each one overwrites the title and the grid
     * adapter of this single view, so the last one determines the content. The title shows the
     * entry name when remark is "1" and is hidden otherwise.
     */
    private View createTabsItem(ServiceDataNew moduleData) {
        View view = LayoutInflater.from(MainActivity.getInstance()).inflate(R.layout.item_service_tabs, null);
        view.setLayoutParams(itemLayoutParams);
        TextView titleLabel = (TextView) view.findViewById(R.id.tv_name);
        NoScrollGridView appGrid = (NoScrollGridView) view.findViewById(R.id.service_app_grid);

        for (int i = 0; i < moduleData.data.pageData.size(); i++) {
            if ("tabs".equals(moduleData.data.pageData.get(i).type)) {
                //显示菜单名称
                if (moduleData.data.pageData.get(i).prototypeEntity.remark != null && "1".equals(moduleData.data.pageData.get(i).prototypeEntity.remark)) {
                    titleLabel.setText(moduleData.data.pageData.get(i).name);
                } else {
                    titleLabel.setVisibility(View.GONE);
                }
                appGrid.setAdapter(new HomeServiceTabsAdapter(MainActivity.getInstance(), moduleData.data.pageData.get(i).data));
            }
        }
        return view;
    }

    /**
     * The view is hidden and then shown again in the same call, so it ends up visible. The header
     * row is shown with the entry name only when remark is "1". Only "icon_bg_blue" entries
     * repaint the grid and the root background.
     */
    private View createIconGridItem(ServiceDataNew moduleData, String id, int columnNum) {
        View view = LayoutInflater.from(MainActivity.getInstance()).inflate(R.layout.item_service_grid, null);
        view.setVisibility(View.GONE);
        TextView textName = (TextView) view.findViewById(R.id.name);
        textName.setText(R.string.my_services);
        TextView textViewMore = (TextView) view.findViewById(R.id.view_more);

        iconGrid = (NoScrollGridView) view.findViewById(R.id.cc_service_app_grid);
        iconGrid.setNumColumns(columnNum);
        RelativeLayout relativeLayout = (RelativeLayout) view.findViewById(R.id.relate_layout);
        relativeLayout.setVisibility(View.GONE);
        view.setVisibility(View.VISIBLE);
        view.findViewById(R.id.llBg).setBackground(null);

        for (ServiceDataNew.PageData pageData : moduleData.data.pageData) {
            // The type check comes first, so pageData.id is dereferenced only for icon-type
            // entries. Those entries must have a non-null id.
            if (((pageData.type != null && "icon".equals(pageData.type)) || "icon_bg_blue".equals(pageData.type)
                    || "icon_bg_white".equals(pageData.type) || "icon_n_5".equals(pageData.type)) && pageData.id.equals(id)) {
                HomeServiceGridAdatper adatper = new HomeServiceGridAdatper(MainActivity.getInstance(), pageData.data);
                iconGrid.setAdapter(adatper);
                if ("1".equals(pageData.prototypeEntity.remark)) {
                    relativeLayout.setVisibility(View.VISIBLE);
                    textName.setText(pageData.name + "");
                }
                if ("icon_bg_blue".equals(pageData.type)) {
                    iconGrid.setBackgroundResource(R.color.icon_bg_blue);
                    view.setBackgroundResource(R.color.icon_bg_blue);
                }

            }
        }
        return view;
    }

    /**
     * Matches on id alone, whatever the entry's type. id is dereferenced for every entry, so each
     * must have a non-null id. The grid starts on an empty list and is filled when the request to
     * the entry's prototype URL answers.
     */
    private View createOfficeGridItem(ServiceDataNew moduleData, String id) {
        View view = LayoutInflater.from(MainActivity.getInstance()).inflate(R.layout.item_service_office_grid, null);
        view.setVisibility(View.GONE);
        TextView textName = (TextView) view.findViewById(R.id.name);
        TextView textViewMore = (TextView) view.findViewById(R.id.tv_more);

        NoScrollGridView iconGrid = (NoScrollGridView) view.findViewById(R.id.cc_service_app_grid);
        RelativeLayout relativeLayout = (RelativeLayout) view.findViewById(R.id.relate_layout);
        relativeLayout.setVisibility(View.VISIBLE);
        view.setVisibility(View.VISIBLE);
        textName.setText("办公用品");
        textName.getPaint().setFakeBoldText(true);

        for (ServiceDataNew.PageData pageData : moduleData.data.pageData) {
            if (pageData.id.equals(id)) {
                List<ThirtybuyModel.IndexRecommen> list = new ArrayList<>();
                officeAdapter = new HomeOfficeServiceGridAdatper(MainActivity.getInstance(), list);
                iconGrid.setAdapter(officeAdapter);

                if ("1".equals(pageData.prototypeEntity.remark)) {
                    relativeLayout.setVisibility(View.VISIBLE);
                    textName.setText(pageData.name + "");
                }
                if ("icon_bg_blue".equals(pageData.type)) {
                    iconGrid.setBackgroundResource(R.color.icon_bg_blue);
                    view.setBackgroundResource(R.color.icon_bg_blue);
                }

                textViewMore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The section name is the page title, and moreUrl is appended to the API
                        // base URL.
                        ToActivity.openWebPage(getContext(), pageData.name, CCPlusAPI.getInstance().BASE_URL + pageData.prototypeEntity.moreUrl);
                    }
                });
                DataApi.loadThirtybuy(new Callback<ThirtybuyModel>() {
                    @Override
                    public void success(ThirtybuyModel s, Response response) {
                        // Writes to the officeAdapter field as it stands when the response
                        // arrives. That is the adapter of the most recently built office section.
                        officeAdapter.replaceAll(s.indexRecommendList);
                    }

                    @Override
                    public void failure(HttpError httpError) {

                    }
                }, pageData.prototypeEntity.url);
            }
        }
        return view;
    }

    /**
     * The banner height is 43% of the screen width; for example, 1080 px gives (int) 464.4 = 464
     * px. Each banner entry is copied into a HeaderEntity. With no entries the whole header and
     * the pager wrapper are hidden.
     */
    private View createBannerItem(ServiceBanner serviceData) {
        View headerView = LayoutInflater.from(MainActivity.getInstance()).inflate(R.layout.header_sliding_notice, null);
        RelativeLayout adWrapper = (RelativeLayout) headerView.findViewById(R.id.ad_viewpager_wrapper);
        int width = UIUtil.getScreenWidth(MainActivity.getInstance());
        adWrapper.setLayoutParams(
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (width * 0.43f)));
        List<HeaderEntity> advs = new ArrayList<>();

        if (serviceData != null && serviceData.data != null && serviceData.data.size() > 0) {
            for (int i = 0; i < serviceData.data.size(); i++) {
                HeaderEntity adverse = new HeaderEntity();
                adverse.id = serviceData.data.get(i).id;
                adverse.title = serviceData.data.get(i).title;
                adverse.jumpUrl = serviceData.data.get(i).url;
                adverse.titlePicture = serviceData.data.get(i).titlePicture;
                advs.add(adverse);
            }
        } else {
            headerView.setVisibility(View.GONE);
        }

        if (advs.size() > 0) {
            adWrapper.setVisibility(View.VISIBLE);
            adViewPager = (AutoScrollViewPager) headerView.findViewById(R.id.ad_viewpager);
            CircleFlowIndicator indicator = (CircleFlowIndicator) headerView.findViewById(R.id.ad_indicator);
            // Auto-scroll pages every 3000 ms, with the scroll animation slowed by a duration
            // factor of 5. The adViewPager field set here is what the lifecycle methods later stop
            // and restart.
            adViewPager.setInterval(BANNER_INTERVAL_MS);
            adViewPager.setAutoScrollDurationFactor(5);
            adViewPager.setBoundaryCaching(true);
            adPageAdapter = new AdPageAdapter(MainActivity.getInstance(), advs);
            adViewPager.setAdapter(adPageAdapter);
            indicator.setViewPager(adViewPager);
            adViewPager.startAutoScroll();
            adPageAdapter.notifyDataSetChanged();
        } else {
            adWrapper.setVisibility(View.GONE);
        }

        return headerView;
    }

    /**
     * Ignored when the fragment is not resumed, because onResume and onPause handle that case.
     * Hiding ends the analytics page and stops the banner and notice rotation; showing restarts
     * them.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Timber.i("hidden:" + hidden); //hidden:false hidden:true 特性类似于显示和隐藏
        if (!isResumed())
            return;
        if (hidden) {
            MobclickAgent.onPageEnd(PAGE_TITLE);
            if (adViewPager != null) {
                adViewPager.stopAutoScroll();
            }
            if (noticeSwitcher != null) {
                noticeSwitcher.stopAutoSwitch();
            }
        } else {
            MobclickAgent.onPageStart(PAGE_TITLE);
            if (adViewPager != null) {
                adViewPager.startAutoScroll();
            }
            if (noticeSwitcher != null) {
                noticeSwitcher.startAutoSwitch();
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only logs visibility; nothing here depends on the hint.
        Timber.i("isVisibleToUser:" + isVisibleToUser);//isVisibleToUser:true isVisibleToUser:false 需要使用 setUserVisibleHint 方法来观测 Fragment 的可见性
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Pairs with the EventBus registration in onCreateView, so events keep arriving while the
        // view is destroyed but the fragment is still attached.
        EventBus.getDefault().unregister(this);
    }
    @Override
    public void onPause() {
        super.onPause();
        // Mirrors onResume: ends the analytics page and stops any running rotation.
        MobclickAgent.onPageEnd(PAGE_TITLE);
        if (adViewPager != null) {
            adViewPager.stopAutoScroll();
        }
        if (noticeSwitcher != null) {
            noticeSwitcher.stopAutoSwitch();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts the analytics page and resumes rotation for whichever views have already been
        // built.
        MobclickAgent.onPageStart(PAGE_TITLE);
        if (adViewPager != null) {
            adViewPager.startAutoScroll();
        }
        if (noticeSwitcher != null) {
            noticeSwitcher.startAutoSwitch();
        }
    }

    /**
     * Backs the quick-action popup grid over popData, one item_service_pop cell per entry.
     */
    class MyAdapter extends LazyBaseAdapter<ServiceDataNew.DataData> {
        public MyAdapter(Context c) {
            super(c);
        }

        public MyAdapter(Context c, List<ServiceDataNew.DataData> list) {
            super(c, list);
        }

        @Override
        public int getItemLayoutId() {
            return R.layout.item_service_pop;
        }

        @Override
        public View bindViews(ViewHolder holder, int pos) {
            final ServiceDataNew.DataData item = getItem(pos);
            ImageView icon = (ImageView) holder.findView(R.id.cc_mine_app_icon);
            // Shows the mobile image path, using the default service icon while loading and on
            // error.
            Glide.with(MainActivity.getInstance()).load(item.imagePathMb).centerInside().error(R.drawable.cc_ic_default_service).placeholder(R.drawable.cc_ic_default_service).into(icon);
            TextView name = (TextView) holder.findView(R.id.cc_mine_app_name);
            name.setText(item.name);
            // A new listener is set on every bind, so a recycled cell always opens the item
            // currently bound to it.
            holder.convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ToActivity.openServiceEntry(mContext, item);
                }
            });
            return holder.convertView;
        }
    }
}
