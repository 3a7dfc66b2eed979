/*
 * Builds a scrollable service home page whose sections are chosen at run time from a page-layout
 * response. A load starts with the service-data request, and its callback always follows with a
 * banner request. Only a successful banner reply rebuilds the page, from the locally stored
 * service data, turning each recognised pageData entry into one footer view of a single vertical
 * list, in response order. Several sections start their own requests to fill activity, hot-news,
 * recently-used or favorites lists. Pull-to-refresh, EventBus events and the toolbar items drive
 * reloads and navigation.
 */
package com.valvanor.tiananyungu.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.jalnotix.recyclermod.HeaderAndFooterRecyclerViewAdapter;
import com.jalnotix.recyclermod.RecyclerViewUtils;
import com.valvanor.tiananyungu.CCApplicationDelegate;
import com.valvanor.tiananyungu.Constants;
import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.api.CCPlusAPI;
import com.valvanor.tiananyungu.api.DataApi;
import com.valvanor.tiananyungu.api.http.Callback;
import com.valvanor.tiananyungu.api.http.HttpError;
import com.valvanor.tiananyungu.model.ActivityList;
import com.valvanor.tiananyungu.model.ChangeStyleEvent;
import com.valvanor.tiananyungu.model.PageMessageEvent;
import com.valvanor.tiananyungu.model.ParkRefreshEvent;
import com.valvanor.tiananyungu.model.ServiceBanner;
import com.valvanor.tiananyungu.model.ServiceDataNew;
import com.valvanor.tiananyungu.model.ServiceTitle;
import com.valvanor.tiananyungu.model.UseServiceChange;
import com.valvanor.tiananyungu.model.UseServiceModel;
import com.valvanor.tiananyungu.ui.adapter.ActivityListAdapter;
import com.valvanor.tiananyungu.ui.adapter.HomeServiceGridAdatper;
import com.valvanor.tiananyungu.ui.adapter.ServiceCustomAdapterPs;
import com.valvanor.tiananyungu.ui.adapternew.CenterHomeGridViewAdapter;
import com.valvanor.tiananyungu.ui.adapternew.HomePsHorizontalAdapter;
import com.valvanor.tiananyungu.ui.adapternew.HomeServiceTabsAdapter;
import com.valvanor.tiananyungu.ui.adapternew.PsHomeHotAdapter;
import com.valvanor.tiananyungu.ui.servicx.MoreServiceActivity;
import com.valvanor.tiananyungu.ui.servicx.MyUseServiceActivity;
import com.valvanor.tiananyungu.ui.servicx.RecentylyServiceActivity;
import com.valvanor.tiananyungu.ui.servicx.SearchServiceActivity;
import com.valvanor.tiananyungu.utils.PrefUtil;
import com.valvanor.tiananyungu.utils.PutDataService;
import com.valvanor.tiananyungu.utils.ToActivity;
import com.valvanor.tiananyungu.utils.ToastUtil;
import com.valvanor.tiananyungu.utils.UIUtil;
import com.valvanor.tiananyungu.widget.ContentViewPager;
import com.valvanor.tiananyungu.widget.CustomIndicatorView;
import com.valvanor.tiananyungu.widget.DebouncingClickListener;
import com.valvanor.tiananyungu.widget.MultiSwipeRefreshLayout;
import com.valvanor.tiananyungu.widget.NoScrollGridView;
import com.valvanor.tiananyungu.widget.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements the swipe layout's refresh listener itself, so a pull gesture calls onRefresh, which
 * restarts the whole load chain.
 */
public class AllServiceFragment extends BaseDelayFragment implements
        SwipeRefreshLayout.OnRefreshListener {

    /**
     * Posted as a plain String event from onDetach, so it reaches subscribers whose event type is
     * String.
     */
    public static final String REFRESH_CUSTOMS_ERVICE = "refreshCustomService";
    /**
     * Static, so one value is shared by every instance; newInstance4 writes it and onCreateView
     * reads it to decide on the back item and the root background.
     */
    public static Boolean showBackButton = false;
    @BindView(R.id.cc_swipe_layout)
    MultiSwipeRefreshLayout swipeLayout;
    @BindView(R.id.cc_service_fix)
    ImageView cc_service_fix;
    @BindView(R.id.yg_toolsbar_back)
    TextView yg_toolsbar_back;
    @BindView(R.id.cc_search_frame)
    TextView mSv;
    @BindView(R.id.content_listview_data)
    RecyclerView mListView;
    NoScrollGridView folderGrid;
    /**
     * Set by createClassifyView. After its two loops it holds the children of the last url-type
     * icon entry if there is one, otherwise those of the last catalog cascade entry.
     */
    List<ServiceDataNew.PageData> listData = null;
    ServiceCustomAdapterPs customAdapter;
    HeaderAndFooterRecyclerViewAdapter headerFooterAdapter;
    LinearLayoutManager layoutManager;
    /**
     * Read by scrollListener when deciding whether pull-to-refresh may be enabled.
     */
    int scrollOffsetX, scrollOffsetY;
    /**
     * Full width and content height. It is created in onCreateView before getData, so every
     * section builder can apply it, and the same instance is set on several section views.
     */
    ViewGroup.LayoutParams matchWrapParams;
    ArrayList<View> headerViews = new ArrayList<>();
    /**
     * Collects the section views added to the current headerFooterAdapter during buildPages.
     */
    ArrayList<View> footerViews = new ArrayList<>();
    RecyclerView horizontalList;
    //横向活动适配器
    HomePsHorizontalAdapter horizontalAdapter;
    ActivityListAdapter activityAdapter;
    RecyclerView verticalList;
    PsHomeHotAdapter hotAdapter;
    //最近使用
    NoScrollGridView recentGrid;
    HomeServiceGridAdatper recentAdapter;
    List<ServiceDataNew.DataData> recentData = new ArrayList<>();
    //我的应用
    NoScrollGridView useServiceGrid;
    HomeServiceGridAdatper useServiceAdapter;
    List<ServiceDataNew.DataData> useServiceData = new ArrayList<>();
    //像你推荐的横向适配器
    RecyclerView recommendList;
    /**
     * The row holders of this adapter resolve click positions through recommendList, so the two
     * fields belong together.
     */
    HorizontalAdapter recommendAdapter;
    /**
     * URL of the favorites section, kept by createCollectionView so that a UseServiceChange event
     * can reload favorites. It stays null until that section has been built.
     */
    public String useServiceUrl;

    ImageView iv_left;
    ImageView topRightIcon;
    ImageView bottomRightIcon;
    /**
     * Children of all cascade_2_column entries. cardClickListener reads indices 0, 1 and 2 for the
     * left, top-right and bottom-right cards.
     */
    List<ServiceDataNew.PageData> threeColumnItems = new ArrayList<>();
    ContentViewPager classifyPager;

    /**
     * Each card maps to one index in threeColumnItems: iv_left to 0, iv_right_top to 1,
     * iv_right_bottom to 2. The listener is attached only when that list has at least three items,
     * so those indices exist when a card is clicked.
     */
    DebouncingClickListener cardClickListener = new DebouncingClickListener() {
        @Override
        public void doClick(View view) {
            switch (view.getId()) {
                case R.id.iv_left:
                    // A child with a non-empty moreUrl opens that URL as a web page with an empty
                    // title. Otherwise MoreServiceActivity starts with the child's id as
                    // serializable_data and its name as url_title. For example, a child with id
                    // "42", a name and a null prototypeEntity takes the second path.
                    if (threeColumnItems.get(0).prototypeEntity != null && threeColumnItems.get(0).prototypeEntity.moreUrl != null && !"".equals(threeColumnItems.get(0).prototypeEntity.moreUrl)) {
                        ToActivity.openWebPage(getContext(), "", threeColumnItems.get(0).prototypeEntity.moreUrl);
                    } else {
                        Intent leftIntent = new Intent(getContext(), MoreServiceActivity.class);
                        leftIntent.putExtra("serializable_data", threeColumnItems.get(0).id);
                        leftIntent.putExtra("url_title", threeColumnItems.get(0).name);
                        getContext().startActivity(leftIntent);
                    }
                    break;
                case R.id.iv_right_top:
                    if (threeColumnItems.get(1).prototypeEntity != null && threeColumnItems.get(1).prototypeEntity.moreUrl != null && !"".equals(threeColumnItems.get(1).prototypeEntity.moreUrl)) {
                        ToActivity.openWebPage(getContext(), "", threeColumnItems.get(1).prototypeEntity.moreUrl);
                    } else {
                        Intent rightTopIntent = new Intent(getContext(), MoreServiceActivity.class);
                        rightTopIntent.putExtra("serializable_data", threeColumnItems.get(1).id);
                        rightTopIntent.putExtra("url_title", threeColumnItems.get(1).name);
                        getContext().startActivity(rightTopIntent);
                    }

                    break;
                case R.id.iv_right_bottom:
                    if (threeColumnItems.get(2).prototypeEntity != null && threeColumnItems.get(2).prototypeEntity.moreUrl != null && !"".equals(threeColumnItems.get(2).prototypeEntity.moreUrl)) {
                        ToActivity.openWebPage(getContext(), "", threeColumnItems.get(2).prototypeEntity.moreUrl);
                    } else {
                        Intent rightBoIntent = new Intent(getContext(), MoreServiceActivity.class);
                        rightBoIntent.putExtra("serializable_data", threeColumnItems.get(2).id);
                        rightBoIntent.putExtra("url_title", threeColumnItems.get(2).name);
                        getContext().startActivity(rightBoIntent);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Writes the flag into the static showBackButton before constructing, so onCreateView of this
     * and any later instance sees it. The flag is not put into the fragment's arguments.
     */
    public static AllServiceFragment newInstance4(Boolean showBackBut) {
        showBackButton = showBackBut;
        return new AllServiceFragment();
    }

    @Override
    public void initData2() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View v = inflater.inflate(R.layout.fragment_all_service, container, false);
        // Views must be bound before the listeners below are set on them.
        ButterKnife.bind(this, v);
        // The guard prevents a second registration when the view is created again, because
        // unregistering happens only in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        matchWrapParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        swipeLayout.setColorSchemeResources(R.color.cc_home_side_yellow);
        swipeLayout.setOnRefreshListener(this);
        cc_service_fix.setOnClickListener(toolbarClickListener);
        yg_toolsbar_back.setOnClickListener(toolbarClickListener);
        mSv.setOnClickListener(toolbarClickListener);
        // Nested scrolling starts off; scrollListener turns it on only when the first item is
        // fully visible.
        mListView.setNestedScrollingEnabled(false);
        mListView.addOnScrollListener(scrollListener);
        mListView.setHasFixedSize(true);
        // Starts the asynchronous load chain. The sections are built later in bannerCallback, so
        // matchWrapParams and the listeners above must already be in place.
        getData();
        View view = v.findViewById(R.id.parantView);
        // With the back item shown, the root gets a solid #F7F7F7 background; otherwise it stays
        // transparent.
        if (showBackButton) {
            yg_toolsbar_back.setVisibility(View.VISIBLE);
            view.setBackgroundColor(Color.parseColor("#F7F7F7"));
        } else {
            yg_toolsbar_back.setVisibility(View.GONE);
            view.setBackgroundColor(Color.TRANSPARENT);
        }
        return v;
    }

    /**
     * Shows the progress dialog and requests service data with Constants.modeTwo. serviceCallback
     * then requests banners, and bannerCallback dismisses the dialog on both success and failure.
     */
    void getData() {
        showProgressDialog(getResources().getString(R.string.loading));
        DataApi.loadServiceData(Constants.modeTwo, serviceCallback);
    }

    /**
     * Replaces the list's adapter and layout manager with fresh ones and appends one footer view
     * per recognised pageData entry, in response order. Entries with a null type or a type not
     * listed below add nothing.
     */
    void buildPages(ServiceDataNew sdn, ServiceBanner banner) {
        customAdapter = new ServiceCustomAdapterPs(getActivity());
        headerFooterAdapter = new HeaderAndFooterRecyclerViewAdapter(customAdapter);
        if (headerViews.size() > 0) {
            for (View view : headerViews) {
                headerFooterAdapter.removeHeaderView(view);
            }
        }
        // From here on, footerViews records only the sections added during the current build.
        headerViews.clear();
        if (footerViews.size() > 0) {
            for (View view : footerViews) {
                headerFooterAdapter.removeFooterView(view);
            }
        }
        footerViews.clear();
        // This new layout manager is stored in the field that scrollListener queries for the first
        // fully visible position.
        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        layoutManager.setAutoMeasureEnabled(true);
        mListView.setLayoutManager(layoutManager);
        mListView.setAdapter(headerFooterAdapter);

        // Without page data the list stays empty, and the progress dialog is left for
        // bannerCallback to dismiss.
        if (sdn != null && sdn.data != null && sdn.data.pageData != null) {
            for (int j = 0; j < sdn.data.pageData.size(); j++) {
                if (sdn.data.pageData.get(j).type != null) {
                    switch (sdn.data.pageData.get(j).type) {
                        case "cascade":
                            // cascade adds the classify pager only for catalog entries; other tree
                            // types are skipped.
                            if ("catalog".equals(sdn.data.pageData.get(j).prototypeEntity.treeType1)) {
                                View clv = createClassifyView(sdn);
                                footerViews.add(clv);
                                headerFooterAdapter.addFooterView(clv);
                            }
                            break;
                        case "icon":
                            // For url icon entries the moreUrl picks the section: the
                            // recently-used scheme builds the recent list and the collection
                            // scheme builds favorites, both given the entry's id and url. Any
                            // other moreUrl adds nothing.
                            if ("url".equals(sdn.data.pageData.get(j).prototypeEntity.treeType1)) {
                                if ("ccplus://recentylyService".equals(sdn.data.pageData.get(j).prototypeEntity.moreUrl)) {
                                    View ruv = createRecentUseView(sdn, sdn.data.pageData.get(j).id, sdn.data.pageData.get(j).prototypeEntity.url);
                                    footerViews.add(ruv);
                                    headerFooterAdapter.addFooterView(ruv);
                                } else if ("ccplus://collectionService".equals(sdn.data.pageData.get(j).prototypeEntity.moreUrl)) {
                                    View cruv = createCollectionView(sdn, sdn.data.pageData.get(j).id, sdn.data.pageData.get(j).prototypeEntity.url);
                                    footerViews.add(cruv);
                                    headerFooterAdapter.addFooterView(cruv);
                                }
                            } else if ("service".equals(sdn.data.pageData.get(j).prototypeEntity.treeType1)) {
                                View grv = createGridView(sdn, sdn.data.pageData.get(j).id);
                                footerViews.add(grv);
                                headerFooterAdapter.addFooterView(grv);
                            }
                            break;
                        // cascade_2_column sections are built by createThreeColumnView (cards), which
                        // collects the children of cascade_2_column entries. cascade_3_column
                        // sections are built by createTwoColumnView (grid) from their own children.
                        case "cascade_2_column":
                            View ctv = createThreeColumnView(sdn, sdn.data.pageData.get(j).name, sdn.data.pageData.get(j).prototypeEntity.remark);
                            if (ctv != null) {
                                footerViews.add(ctv);
                                headerFooterAdapter.addFooterView(ctv);
                            }
                            break;
                        case "hp_t_activity":
                            if (sdn.data.pageData.get(j).prototypeEntity.url != null) {
                                // The entry's url is saved under get_activity_url before the
                                // section is built. hp_l_activity writes the same key, so the last
                                // such entry in the response wins.
                                PrefUtil.setString("get_activity_url", sdn.data.pageData.get(j).prototypeEntity.url);
                            }
                            // hp_t_activity and hp_l_activity differ only in orientation:
                            // HORIZONTAL attaches the horizontal adapter and VERTICAL attaches the
                            // activity list adapter.
                            View ha = createHorizontalActivityView(LinearLayoutManager.HORIZONTAL, sdn.data.pageData.get(j).name);
                            if (ha != null) {
                                footerViews.add(ha);
                                headerFooterAdapter.addFooterView(ha);
                            }
                            break;
                        case "hp_t_news":
                            if (sdn.data.pageData.get(j).prototypeEntity.url != null) {
                                // get_hot_news is shared with hp_l_news in the same way, so the
                                // last news entry's url is the one kept.
                                PrefUtil.setString("get_hot_news", sdn.data.pageData.get(j).prototypeEntity.url);
                            }
                            View vv = createVerticalHotView(LinearLayoutManager.HORIZONTAL, sdn.data.pageData.get(j).name);
                            if (vv != null) {
                                footerViews.add(vv);
                                headerFooterAdapter.addFooterView(vv);
                            }
                            break;
                        case "hp_l_activity":
                            if (sdn.data.pageData.get(j).prototypeEntity.url != null) {
                                PrefUtil.setString("get_activity_url", sdn.data.pageData.get(j).prototypeEntity.url);
                            }
                            View ha2 = createHorizontalActivityView(LinearLayoutManager.VERTICAL, sdn.data.pageData.get(j).name);
                            if (ha2 != null) {
                                footerViews.add(ha2);
                                headerFooterAdapter.addFooterView(ha2);
                            }
                            break;
                        case "hp_l_news":
                            if (sdn.data.pageData.get(j).prototypeEntity.url != null) {
                                PrefUtil.setString("get_hot_news", sdn.data.pageData.get(j).prototypeEntity.url);
                            }
                            View vv2 = createVerticalHotView(LinearLayoutManager.VERTICAL, sdn.data.pageData.get(j).name);
                            if (vv2 != null) {
                                footerViews.add(vv2);
                                headerFooterAdapter.addFooterView(vv2);
                            }
                            break;
                        case "icon_border":
                            // icon_border builds a grid without the service tree-type check that
                            // the blue and white icon types apply.
                            View rv = createGridView(sdn, sdn.data.pageData.get(j).id);
                            footerViews.add(rv);
                            headerFooterAdapter.addFooterView(rv);
                            break;
                        case "icon_bg_blue":
                            if ("service".equals(sdn.data.pageData.get(j).prototypeEntity.treeType1)) {
                                View bluegrid = createGridView(sdn, sdn.data.pageData.get(j).id);
                                footerViews.add(bluegrid);
                                headerFooterAdapter.addFooterView(bluegrid);
                            }
                            break;
                        case "icon_bg_white":
                            if ("service".equals(sdn.data.pageData.get(j).prototypeEntity.treeType1)) {
                                View whitegrid = createGridView(sdn, sdn.data.pageData.get(j).id);
                                footerViews.add(whitegrid);
                                headerFooterAdapter.addFooterView(whitegrid);
                            }
                            break;
                        case "folder_3_column":
                            if ("service".equals(sdn.data.pageData.get(j).prototypeEntity.treeType1)) {
                                // createFolderGridView receives the whole response, not this
                                // entry, and shows the first service folder entry it finds.
                                // folder_3_column and folder_4_column sections therefore both
                                // display that first entry.
                                View folgri = createFolderGridView(sdn);
                                if (folgri != null) {
                                    footerViews.add(folgri);
                                    headerFooterAdapter.addFooterView(folgri);
                                }
                            }
                            break;
                        case "folder_4_column":
                            if ("service".equals(sdn.data.pageData.get(j).prototypeEntity.treeType1)) {
                                View folgri = createFolderGridView(sdn);
                                if (folgri != null) {
                                    footerViews.add(folgri);
                                    headerFooterAdapter.addFooterView(folgri);
                                }
                            }
                            break;
                        case "tabs":
                            if ("service".equals(sdn.data.pageData.get(j).prototypeEntity.treeType1)) {
                                // createTabsView also scans the whole response rather than this
                                // entry.
                                View ltv = createTabsView(sdn);
                                footerViews.add(ltv);
                                headerFooterAdapter.addFooterView(ltv);
                            }
                            break;
                        case "cascade_3_column":
                            View ttv = createTwoColumnView(sdn, sdn.data.pageData.get(j).name, sdn.data.pageData.get(j).prototypeEntity.remark);
                            if (ttv != null) {
                                footerViews.add(ttv);
                                headerFooterAdapter.addFooterView(ttv);
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
            dismissProgressDialog();
        }
    }

    /**
     * Builds a titled activity list whose orientation is given by tag, attaches one of two newly
     * created adapters, and starts loadActivityList to fill both. The adapters are kept in fields
     * that the callback reads when it runs, so with two activity sections the reply fills the
     * adapters of the latest call.
     */
    private View createHorizontalActivityView(int tag, String name) {
        View activityView = LayoutInflater.from(getActivity()).
                inflate(R.layout.item_horizontal_service, null);
        activityView.setLayoutParams(matchWrapParams);
        horizontalList = (RecyclerView) activityView.findViewById(R.id.recycler_horizontal_list);
        horizontalList.setNestedScrollingEnabled(false);
        horizontalAdapter = new HomePsHorizontalAdapter(getActivity());
        activityAdapter = new ActivityListAdapter(getActivity());
        HeaderAndFooterRecyclerViewAdapter hadapter;
        if (tag == LinearLayoutManager.HORIZONTAL) {
            hadapter = new HeaderAndFooterRecyclerViewAdapter(horizontalAdapter);
        } else {
            hadapter = new HeaderAndFooterRecyclerViewAdapter(activityAdapter);
        }
        horizontalList.setAdapter(hadapter);
        LinearLayoutManager lm = new LinearLayoutManager(getActivity());
        lm.setOrientation(tag);
        horizontalList.addItemDecoration(new SpaceItemDecoration(6));
        horizontalList.setLayoutManager(lm);
        TextView tvTitle = (TextView) activityView.findViewById(R.id.tv_activity_name);
        tvTitle.setText(TextUtils.isEmpty(name) ? "" : name);
        TextView tvmore = (TextView) activityView.findViewById(R.id.tv_more_activity);
        tvmore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new PageMessageEvent(0));
                Constants.loadState = 1;
            }
        });
        DataApi.loadActivityList(new Callback() {
            @Override
            public void success(Object o, Response response) {
                handleActivityList((ActivityList) o, response);
            }

            @Override
            public void failure(HttpError error) {

            }

            public void handleActivityList(ActivityList activityList, Response response) {
                // A null reply or a null activitylist leaves both adapters as they were; a failed
                // request is ignored in the same way.
                if (activityList != null) {
                    if (activityList.activitylist != null) {
                        horizontalAdapter.setFilePreviewUrl(activityList.filePreviewUrl);
                        horizontalAdapter.replaceAll(activityList.activitylist);
                        activityAdapter.setFilePreviewUrl(activityList.filePreviewUrl);
                        activityAdapter.replaceAll(activityList.activitylist);
                    }
                }
            }
        });
        return activityView;
    }

    //热点
    private View createVerticalHotView(int orientationFlag, String name) {
        View verticalHotView = LayoutInflater.from(getActivity()).
                inflate(R.layout.item_vertical_service, null);
        verticalHotView.setLayoutParams(matchWrapParams);
        TextView tvmore = (TextView) verticalHotView.findViewById(R.id.tv_more_activity);
        tvmore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToActivity.openWebPage(getContext(), "园区热点", CCPlusAPI.getInstance().BASE_URL + DataApi.NOTICE_PAGE_PATH);
            }
        });
        TextView tvTitle = (TextView) verticalHotView.findViewById(R.id.tv_activity_name);
        tvTitle.setText(TextUtils.isEmpty(name)?"":name);
        verticalList = (RecyclerView) verticalHotView.findViewById(R.id.recycler_vetrtival_list);
        verticalList.setNestedScrollingEnabled(false);
        hotAdapter = new PsHomeHotAdapter(getActivity());
        verticalList.setAdapter(hotAdapter);
        LinearLayoutManager llManage = new LinearLayoutManager(getActivity());
        llManage.setOrientation(orientationFlag);
        verticalList.addItemDecoration(new SpaceItemDecoration(-5));
        verticalList.setLayoutManager(llManage);
        // hotAdapter is read when the reply arrives, so with two news sections the reply fills the
        // adapter of the latest call.
        DataApi.loadHotNews(new Callback() {
            @Override
            public void success(Object o, Response response) {
                handleTitles((ServiceTitle) o, response);
            }

            @Override
            public void failure(HttpError error) {
            }

            public void handleTitles(ServiceTitle title, Response response) {
                if (title != null) {
                    // Empty or missing data keeps whatever the adapter already holds.
                    if (title.data != null && title.data.size() > 0) {
                        hotAdapter.replaceAll(title.data);
                    }
                }
            }
        });

        return verticalHotView;
    }

    /**
     * 最近使用
     */
    private View createRecentUseView(ServiceDataNew sdn, String pageId, String url) {
        LinearLayout.LayoutParams linearLayoutParams =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_use_service, null);
        linearLayoutParams.leftMargin = UIUtil.dip2px(getContext(), 16);
        linearLayoutParams.rightMargin = UIUtil.dip2px(getContext(), 16);
        linearLayoutParams.topMargin = UIUtil.dip2px(getContext(), 5);
        linearLayoutParams.bottomMargin = UIUtil.dip2px(getContext(), 5);
        view.setLayoutParams(linearLayoutParams);
        TextView tv = (TextView) view.findViewById(R.id.tv_lately_use);
        tv.getPaint().setFakeBoldText(true);
        TextView tvmore = (TextView) view.findViewById(R.id.tv_more_use);
        LinearLayout relateLayout = (LinearLayout) view.findViewById(R.id.relate_item_title);
        View divid = view.findViewById(R.id.view_dividing_line);
        divid.setVisibility(View.VISIBLE);
        for (int i = 0; i < sdn.data.pageData.size(); i++) {
            // Only the url icon entry with this id sets up the header: remark "1" shows the title
            // row with the entry's name, and any other remark hides it.
            if (sdn.data.pageData.get(i).id.equals(pageId)
                    && "url".equals(sdn.data.pageData.get(i).prototypeEntity.treeType1)
                    && "icon".equals(sdn.data.pageData.get(i).type)) {
                // The more label's text changes only for the recently-used scheme, while the click
                // listener below is set in every case.
                if ("ccplus://recentylyService".equals(sdn.data.pageData.get(i).prototypeEntity.moreUrl)) {
                    tvmore.setText("更多");
                }
                if ("1".equals(sdn.data.pageData.get(i).prototypeEntity.remark)) {
                    tv.setText("" + sdn.data.pageData.get(i).name);
                    relateLayout.setVisibility(View.VISIBLE);
                } else {
                    relateLayout.setVisibility(View.GONE);
                }
            }
        }
        tvmore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), RecentylyServiceActivity.class));
            }
        });
        recentGrid = (NoScrollGridView) view.findViewById(R.id.gv_lately_use_grid);
        recentAdapter = new HomeServiceGridAdatper(getActivity(), recentData);
        recentGrid.setAdapter(recentAdapter);
        CCPlusAPI.getInstance().getRecentlyService(useServiceCallback, url);
        return view;
    }

    /**
     * 我的应用
     */
    private View createCollectionView(ServiceDataNew sdn, String pageId, String url) {
        LinearLayout.LayoutParams params =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = UIUtil.dip2px(getContext(), 16);
        params.rightMargin = UIUtil.dip2px(getContext(), 16);
        params.topMargin = UIUtil.dip2px(getContext(), 5);
        params.bottomMargin = UIUtil.dip2px(getContext(), 5);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_use_service_new, null);
        view.setLayoutParams(params);
        TextView tv = (TextView) view.findViewById(R.id.tv_lately_use);
        tv.getPaint().setFakeBoldText(true);
        TextView editButton = (TextView) view.findViewById(R.id.tvEdit);
        for (int i = 0; i < sdn.data.pageData.size(); i++) {
            if (sdn.data.pageData.get(i).id.equals(pageId)
                    && "url".equals(sdn.data.pageData.get(i).prototypeEntity.treeType1)
                    && "icon".equals(sdn.data.pageData.get(i).type)) {
                // Remark "1" sets the title to the entry's name; otherwise the layout's own text
                // stays.
                if ("1".equals(sdn.data.pageData.get(i).prototypeEntity.remark)) {
                    tv.setText("" + sdn.data.pageData.get(i).name);
                }
            }
        }
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), MyUseServiceActivity.class));
            }
        });
        useServiceGrid = (NoScrollGridView) view.findViewById(R.id.gv_lately_use_grid);
        useServiceAdapter = new HomeServiceGridAdatper(getActivity(), useServiceData);
        useServiceAdapter.setShowBadge(false);
        useServiceGrid.setAdapter(useServiceAdapter);
        useServiceUrl = url;
        loadUseServices(url);
        return view;
    }

    /**
     * Requests favorites from url. A successful result with a list refills useServiceData in
     * place, the list handed to the adapter at construction, and then notifies. A successful
     * result without a list replaces the adapter content with an empty list. An unsuccessful
     * result or a failure leaves the grid unchanged.
     */
    public void loadUseServices(String url) {
        CCPlusAPI.getInstance().getFavoriteService(new Callback() {
            @Override
            public void success(Object o, Response response) {
                handleUseServices((UseServiceModel) o, response);
            }

            @Override
            public void failure(HttpError error) {

            }

            public void handleUseServices(UseServiceModel result, Response response) {
                if (result.result) {
                    if (result.data != null && result.data.list != null) {
                        useServiceData.clear();
                        useServiceData.addAll(result.data.list);
                        useServiceAdapter.notifyDataSetChanged();
                    } else {
                        useServiceAdapter.replaceAll(new ArrayList<>());
                    }
                }

            }
        }, url);
    }

    /**
     * Returns on the first service entry of type folder_3_column or folder_4_column, setting 3 or
     * 4 columns and an adapter over that entry's data. For example, with a folder_4_column entry
     * at index 2 and a folder_3_column entry at index 5, the grid gets 4 columns. If nothing
     * matches, the view is returned with no adapter.
     */
    private View createFolderGridView(ServiceDataNew sdn) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_use_service, null);
        TextView tv = (TextView) view.findViewById(R.id.tv_lately_use);
        NoScrollGridView folderGrid = (NoScrollGridView) view.findViewById(R.id.gv_lately_use_grid);
        for (int i = 0; i < sdn.data.pageData.size(); i++) {
            if ("service".equals(sdn.data.pageData.get(i).prototypeEntity.treeType1)
                    && "folder_3_column".equals(sdn.data.pageData.get(i).type)) {
                folderGrid.setNumColumns(3);
                folderGrid.setAdapter(new HomeServiceGridAdatper(getActivity(), sdn.data.pageData.get(i).data));
                return view;
            } else if ("service".equals(sdn.data.pageData.get(i).prototypeEntity.treeType1)
                    && "folder_4_column".equals(sdn.data.pageData.get(i).type)) {
                folderGrid.setNumColumns(4);
                folderGrid.setAdapter(new HomeServiceGridAdatper(getActivity(), sdn.data.pageData.get(i).data));
                return view;
            }
            // Only entries visited before the match reach this check, so the title comes from the
            // last earlier entry whose remark is "1".
            if ("1".equals(sdn.data.pageData.get(i).prototypeEntity.remark)) {
                tv.setText(sdn.data.pageData.get(i).name);
            }
            if ("icon_bg_blue".equals(sdn.data.pageData.get(i).type)) {
                this.folderGrid.setBackgroundResource(R.color.icon_bg_blue);
                view.setBackgroundResource(R.color.icon_bg_blue);
            }
        }
        return view;
    }

    /**
     * Builds a horizontal recommendation row backed by HorizontalAdapter and stores its list in
     * recommendList for click handling. Each service icon_border entry replaces the data in turn,
     * so the last one remains. The title shows for remark "1"; otherwise both header texts are
     * hidden.
     */
    private View createRecommendView(ServiceDataNew sdn) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_recommend_toyou, null);
        TextView tv = (TextView) view.findViewById(R.id.tv_recommend_toyou);
        TextView tv2 = (TextView) view.findViewById(R.id.tv_two);
        recommendList = (RecyclerView) view.findViewById(R.id.gv_recommend_recycl);
        LinearLayoutManager headerLayoutManager = new LinearLayoutManager(getActivity());
        headerLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        recommendList.setNestedScrollingEnabled(true);
        recommendList.setLayoutManager(headerLayoutManager);

        recommendList.addItemDecoration(new SpaceItemDecoration(-12));

        recommendAdapter = new HorizontalAdapter(getActivity());
        recommendList.setAdapter(recommendAdapter);
        for (int i = 0; i < sdn.data.pageData.size(); i++) {
            if ("service".equals(sdn.data.pageData.get(i).prototypeEntity.treeType1)
                    && "icon_border".equals(sdn.data.pageData.get(i).type)) {
                recommendAdapter.replaceAll(sdn.data.pageData.get(i).data);
                recommendAdapter.notifyDataSetChanged();
                if ("1".equals(sdn.data.pageData.get(i).prototypeEntity.remark)) {
                    tv.setText(sdn.data.pageData.get(i).name);
                } else {
                    tv.setVisibility(View.GONE);
                    tv2.setVisibility(View.GONE);
                }
            }
        }
        return view;
    }

    /**
     * Builds a category pager whose pages are ServiceListFragments. Each page comes from one
     * cascade_more child of a catalog cascade entry and receives the entry's index j and the
     * child's id. With an unsuccessful response the pager is left without an adapter.
     */
    private View createClassifyView(ServiceDataNew sdn) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_service_classify, null);
        classifyPager = (ContentViewPager) view.findViewById(R.id.viewPager);
        classifyPager.setCanScroll(false);
        CustomIndicatorView customIV= (CustomIndicatorView) view.findViewById(R.id.customIndicatorView);
        if (sdn.result) {
            for (int i = 0; i < sdn.data.pageData.size(); i++) {
                if ("cascade".equals(sdn.data.pageData.get(i).type)
                        && "catalog".equals(sdn.data.pageData.get(i).prototypeEntity.treeType1)) {
                    listData = sdn.data.pageData.get(i).children;
                }
            }
            // The whole response is saved as JSON under ServiceDataNew_ALL_SERVICE.
            PrefUtil.setString("ServiceDataNew_ALL_SERVICE", sdn.toJson());
            MyPagerAdapter pagerAdapter = new MyPagerAdapter(getChildFragmentManager());
            List<String> indicators = new ArrayList<>();
            for (int j = 0; j < sdn.data.pageData.size(); j++) {
                if ("url".equals(sdn.data.pageData.get(j).prototypeEntity.treeType1)
                        && "icon".equals(sdn.data.pageData.get(j).type)) {
                    listData = sdn.data.pageData.get(j).children;
                }
                if ("catalog".equals(sdn.data.pageData.get(j).prototypeEntity.treeType1)
                        && "cascade".equals(sdn.data.pageData.get(j).type)) {
                    // For example, a catalog cascade entry at index 3 whose children have the
                    // types cascade_more, other and cascade_more adds two pages, both created with
                    // index 3, and two indicator labels in the same order.
                    for (int i = 0; i < sdn.data.pageData.get(j).children.size(); i++) {
                        if ("cascade_more".equals(sdn.data.pageData.get(j).children.get(i).type)) {
                            pagerAdapter.addFragment(ServiceListFragment.newInstanceWithServiceId(j, sdn.data.pageData.get(j).children.get(i).id),
                                    sdn.data.pageData.get(j).children.get(i).name
                            );
                            indicators.add(sdn.data.pageData.get(j).children.get(i).name);
                        }
                    }
                }
            }

            // The indicator receives the labels in page order, so label i names page i. All pages
            // are added before the adapter is set, because addFragment does not notify.
            customIV.setup(indicators,classifyPager);
            // The ViewPager keeps up to two pages on each side of the current one alive.
            classifyPager.setOffscreenPageLimit(2);
            classifyPager.setAdapter(pagerAdapter);
            classifyPager.setOnPageChangeListener(onPageChangeListener);
        }


        return view;
    }

    /**
     * Builds a titled service grid for the entry with id pageId, using that entry's data, its name
     * in bold and the remark rule for the title row. icon_bg_blue entries get a blue background on
     * both the grid and the view. The grid is stored in folderGrid, so that field points to the
     * most recently built grid.
     */
    private View createGridView(ServiceDataNew sdn, String pageId) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_service_grid, null);
        view.setLayoutParams(matchWrapParams);
        TextView tv = (TextView) view.findViewById(R.id.name);
        TextView tvmore = (TextView) view.findViewById(R.id.view_more);
        folderGrid = (NoScrollGridView) view.findViewById(R.id.cc_service_app_grid);
        RelativeLayout relateLayout = (RelativeLayout) view.findViewById(R.id.relate_layout);
        // The title row starts visible, so it stays shown when no entry matches pageId.
        relateLayout.setVisibility(View.VISIBLE);
        for (ServiceDataNew.PageData pageData : sdn.data.pageData) {
            if (pageData.id.equals(pageId)) {
                List<String> urlItems = new ArrayList<String>();
                HomeServiceGridAdatper serviceAdatper = new HomeServiceGridAdatper(getActivity(), pageData.data);
                folderGrid.setAdapter(serviceAdatper);
                tv.setText("" + pageData.name);
                tv.getPaint().setFakeBoldText(true);
                if ("1".equals(pageData.prototypeEntity.remark)) {
                    relateLayout.setVisibility(View.VISIBLE);
                } else {
                    relateLayout.setVisibility(View.GONE);
                }
                if ("icon_bg_blue".equals(pageData.type)) {
                    folderGrid.setBackgroundResource(R.color.icon_bg_blue);
                    view.setBackgroundResource(R.color.icon_bg_blue);
                }
            }
        }
        return view;
    }

    /**
     * Uses HomeServiceTabsAdapter instead of the grid adapter. Title and adapter are overwritten
     * for each tabs entry, so when several exist, every tabs view shows the last one in pageData.
     */
    private View createTabsView(ServiceDataNew sdn) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_service_tabs, null);
        view.setLayoutParams(matchWrapParams);
        TextView tv = (TextView) view.findViewById(R.id.tv_name);
        NoScrollGridView serviceAppGrid = (NoScrollGridView) view.findViewById(R.id.service_app_grid);
        for (int i = 0; i < sdn.data.pageData.size(); i++) {
            if ("tabs".equals(sdn.data.pageData.get(i).type)) {
                tv.setText(sdn.data.pageData.get(i).name);
                HomeServiceTabsAdapter serviceAdatper = new HomeServiceTabsAdapter(getActivity(), sdn.data.pageData.get(i).data);
                serviceAppGrid.setAdapter(serviceAdatper);
            }
        }
        return view;
    }

    /**
     * Card view: one left card and two stacked right cards, filled from the children of every
     * cascade_2_column entry.
     */
    private View createThreeColumnView(ServiceDataNew sdn, String name, String remark) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_service_three_c, null);
        NoScrollGridView gridView = (NoScrollGridView) view.findViewById(R.id.gridView);
        // The grid in this shared layout is hidden here; createTwoColumnView shows the grid and
        // hides line_view instead.
        gridView.setVisibility(View.GONE);
        LinearLayout relateLayout = (LinearLayout) view.findViewById(R.id.ft_fm_horizon_title);
        LinearLayout lineView = (LinearLayout) view.findViewById(R.id.line_view);
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_activity_name);
        lineView.setVisibility(View.VISIBLE);
        view.setLayoutParams(matchWrapParams);
        iv_left = (ImageView) view.findViewById(R.id.iv_left);
        topRightIcon = (ImageView) view.findViewById(R.id.iv_right_top);
        bottomRightIcon = (ImageView) view.findViewById(R.id.iv_right_bottom);
        // Shared with cardClickListener. Clearing it means the list holds
        // only this call's children afterwards.
        threeColumnItems.clear();
        for (int i = 0; i < sdn.data.pageData.size(); i++) {
            if ("cascade_2_column".equals(sdn.data.pageData.get(i).type)) {
                for (int j = 0; j < sdn.data.pageData.get(i).children.size(); j++) {
                    ServiceDataNew.PageData child = sdn.data.pageData.get(i).children.get(j);
                    threeColumnItems.add(child);
                }
            }
        }
        // At least three children are needed. With fewer, the cards get no image and no listener,
        // so cardClickListener never reads missing indices. Children past index 2 are not shown.
        if (threeColumnItems.size() > 2) {
            loadIcon(iv_left, threeColumnItems.get(0));
            loadIcon(topRightIcon, threeColumnItems.get(1));
            loadIcon(bottomRightIcon, threeColumnItems.get(2));

            iv_left.setOnClickListener(cardClickListener);
            topRightIcon.setOnClickListener(cardClickListener);
            bottomRightIcon.setOnClickListener(cardClickListener);

            view.setVisibility(View.VISIBLE);
        }

        // The title row stays only when remark is "1"; the name is set either way.
        if (!"1".equals(remark)) {
            relateLayout.setVisibility(View.GONE);
        }
        tvTitle.setText(TextUtils.isEmpty(name) ? "" : name);
        return view;
    }

    /**
     * Icons ending in lowercase or uppercase gif load with a 600 ms cross-fade and no placeholder.
     * All other icons are center-cropped, with the default topic image as placeholder and error
     * image. For example, a.GIF takes the first branch while a.Gif takes the second.
     */
    void loadIcon(ImageView iv, ServiceDataNew.PageData pd) {
        if (pd.icon.endsWith("gif") || pd.icon.endsWith("GIF")) {
            Glide.with(getContext()).load(pd.icon).transition(DrawableTransitionOptions.withCrossFade(600)).into(iv);
        } else {
            Glide.with(getContext()).load(pd.icon)
                    .centerCrop()
                    .placeholder(R.drawable.cc_bg_default_topic_grid)
                    .error(R.drawable.cc_bg_default_topic_grid)
                    .into(iv);
        }
    }

    /**
     * Grid form of the same layout file. It collects the children of catalog cascade_3_column
     * entries into a list of its own.
     */
    private View createTwoColumnView(ServiceDataNew sdn, String name, String remark) {
        // A local list, unlike threeColumnItems, so each grid view keeps its own items.
        List<ServiceDataNew.PageData> twoColumnItems = new ArrayList<>();
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_service_three_c, null);
        view.setLayoutParams(matchWrapParams);
        LinearLayout ll = (LinearLayout) view.findViewById(R.id.line_view);
        LinearLayout relateLayout = (LinearLayout) view.findViewById(R.id.ft_fm_horizon_title);
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_activity_name);
        ll.setVisibility(View.GONE);
        NoScrollGridView gridView = (NoScrollGridView) view.findViewById(R.id.gridView);
        gridView.setVisibility(View.VISIBLE);
        for (int i = 0; i < sdn.data.pageData.size(); i++) {
            if ("catalog".equals(sdn.data.pageData.get(i).prototypeEntity.treeType1)
                    && "cascade_3_column".equals(sdn.data.pageData.get(i).type)) {
                for (int j = 0; j < sdn.data.pageData.get(i).children.size(); j++) {
                    ServiceDataNew.PageData child = sdn.data.pageData.get(i).children.get(j);
                    twoColumnItems.add(child);
                }
            }
        }
        // The adapter is given the default display's width and height in pixels.
        gridView.setAdapter(new CenterHomeGridViewAdapter(getActivity(), twoColumnItems,
                getActivity().getWindowManager().getDefaultDisplay().getWidth(),
                getActivity().getWindowManager().getDefaultDisplay().getHeight()));
        if (!"1".equals(remark)) {
            relateLayout.setVisibility(View.GONE);
        }
        tvTitle.setText(TextUtils.isEmpty(name) ? "" : name);
        return view;
    }

    /**
     * Shared by the feedback icon, the search box and the back item, which are told apart by view
     * id.
     */
    DebouncingClickListener toolbarClickListener = new DebouncingClickListener() {
        @Override
        public void doClick(View view) {
            switch (view.getId()) {
                case R.id.cc_service_fix:
                    ToActivity.openFeedback(getActivity());
                    break;
                case R.id.cc_search_frame:
                    Intent intent = new Intent(getActivity(), SearchServiceActivity.class);
                    startActivity(intent);
                    // The transition must be set right after startActivity to apply to that
                    // launch.
                    getActivity().overridePendingTransition(R.anim.animation_2, R.anim.animation_1);
                    break;
                case R.id.yg_toolsbar_back:
                    // The fragment may already be detached, so the host activity is checked before
                    // finishing it.
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                    break;
            }
        }
    };

    ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * Keeps fragments and titles as parallel lists; addFragment appends to both, so index i of one
     * matches index i of the other. addFragment does not notify, so pages must be added before the
     * adapter is set on the pager, as createClassifyView does.
     */
    private static class MyPagerAdapter extends FragmentStatePagerAdapter {

        private ArrayList<Fragment> fragments = new ArrayList<>();
        private ArrayList<String> titles = new ArrayList<>();

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public void clear() {
            fragments.clear();
            titles.clear();
            notifyDataSetChanged();
        }

        /**
         * Keeps only the page at index, which becomes page 0, and then notifies; with three pages,
         * clear(1) leaves only the middle one. An empty adapter is left untouched, and a non-empty
         * one with an index out of range throws.
         */
        public void clear(int index) {
            if (fragments.size() > 0) {
                Fragment f = fragments.get(index);
                String title = titles.get(index);
                fragments.clear();
                titles.clear();
                fragments.add(f);
                titles.add(title);
                notifyDataSetChanged();
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        public void addFragment(Fragment item, String title) {
            fragments.add(item);
            titles.add(title);
        }

        /**
         * Null until the pager first calls setPrimaryItem.
         */
        public Fragment getCurrentFragment() {
            return mCurrentFragment;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        private Fragment mCurrentFragment;

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
            // The pager passes the object returned for that page, which is one of the fragments
            // from getItem, so the cast holds.
            mCurrentFragment = (Fragment) object;
        }
    }

    /**
     * Toggles pull-to-refresh and nested scrolling of the main list as scrolling changes state. It
     * relies on layoutManager, which buildPages sets together with the list's adapter.
     */
    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Refresh is enabled only when the list is idle, scrollOffsetX is 0 and scrollOffsetY
            // is not negative; dragging, settling or any other offset disables it.
            if (newState == RecyclerView.SCROLL_STATE_IDLE &&
                    scrollOffsetX == 0 && scrollOffsetY >= 0) {
                swipeLayout.setEnabled(true);
            } else {
                swipeLayout.setEnabled(false);
            }

            if (newState == RecyclerView.SCROLL_STATE_IDLE) {

                int firsteCompletelyVisibleItem = layoutManager.findFirstCompletelyVisibleItemPosition();

                // Nested scrolling is turned on only when position 0 is fully visible. A result of
                // -1, when no item is fully visible, turns it off as well.
                if (firsteCompletelyVisibleItem == 0) {
                    mListView.setNestedScrollingEnabled(true);
                } else {
                    mListView.setNestedScrollingEnabled(false);
                }
            }
        }
    };


    @Override
    public void onDestroy() {
        // Unregistering here pairs with the guarded register in onCreateView.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The string constant itself is the event, so subscribers typed on String receive it each
        // time this fragment detaches.
        EventBus.getDefault().post(REFRESH_CUSTOMS_ERVICE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Sticky, so the latest ParkRefreshEvent already posted is delivered at registration in
     * onCreateView as well as on later posts. isAdded stops a reload from starting while the
     * fragment is not attached.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ParkRefreshEvent event) {
        if (event != null) {
            if (isAdded()) {
                getData();
            }
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ChangeStyleEvent changeStyleEvent) {
        if (changeStyleEvent != null) {
            if (changeStyleEvent.isFreash) {
                getData();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainUseServiceChange(UseServiceChange useServiceChange) {
        if (useServiceChange != null) {
            if (useServiceChange.isFreash) {
                if (useServiceUrl != null && !"".equals(useServiceUrl)) {
                    loadUseServices(useServiceUrl);
                }
            }
        }
    }

    /**
     * A pull restarts the full chain; the spinner is stopped in bannerCallback or
     * useServiceCallback.
     */
    @Override
    public void onRefresh() {
        getData();
    }

    /**
     * The banner request follows in every case: a good result, a bad result, a null reply or a
     * failure. The rebuild in bannerCallback therefore does not depend on this reply succeeding.
     */
    Callback<ServiceDataNew> serviceCallback = new Callback<ServiceDataNew>() {

        @Override
        public void success(ServiceDataNew sdn, Response response) {
            handleServiceData(sdn, response);
        }

        public void handleServiceData(ServiceDataNew sdn, Response response) {
            if (sdn != null) {
                if (sdn.result) {
                    // A good result is stored locally, and buildPages later reads it back through
                    // ServiceDataNew.fromLocalService rather than receiving sdn directly.
                    sdn.storeServiceLocal();
                } else {
                    ToastUtil.showText("错误:" + sdn.message);
                }
            }
            DataApi.loadServiceBanners(bannerCallback);
        }

        @Override
        public void failure(HttpError error) {
            error.printStackTrace();
            ToastUtil.show(R.string.net_error_tip);
            DataApi.loadServiceBanners(bannerCallback);
        }
    };

    /**
     * Ends the load chain. On a non-null banner it rebuilds the page from the stored service data
     * and then stores the banner. On both success and failure it dismisses the dialog and stops
     * the refresh spinner; after a failure the sections from the previous load stay in place.
     */
    Callback<ServiceBanner> bannerCallback = new Callback<ServiceBanner>() {

        @Override
        public void success(ServiceBanner sb, Response response) {
            handleBanner(sb, response);
        }

        @Override
        public void failure(HttpError error) {
            dismissProgressDialog();
            swipeLayout.setRefreshing(false);
            ToastUtil.show(R.string.get_failed_please_check);
        }

        public void handleBanner(ServiceBanner banner, Response response) {
            if (banner != null) {
                buildPages(ServiceDataNew.fromLocalService(), banner);
                banner.storeLocal();
            }
            dismissProgressDialog();
            swipeLayout.setRefreshing(false);
        }
    };

    /**
     * Fills the recently-used grid. Both paths stop the refresh spinner, and a successful result
     * without a list falls back to recentData.
     */
    Callback<UseServiceModel> useServiceCallback = new Callback<UseServiceModel>() {

        @Override
        public void success(UseServiceModel useServices, Response response) {
            handleUseServiceResult(useServices, response);
        }

        @Override
        public void failure(HttpError error) {
            swipeLayout.setRefreshing(false);
        }

        public void handleUseServiceResult(UseServiceModel result, Response response) {
            swipeLayout.setRefreshing(false);
            // An unsuccessful result leaves the grid as it was.
            if (result.result) {
                if (result.data != null && result.data.list != null) {
                    recentAdapter.replaceAll(result.data.list);
                } else {
                    recentAdapter.replaceAll(recentData);
                }
            }
        }


    };

    /**
     * Recycler adapter for recommendation rows. Each row shows a name, an optional subtitle and an
     * image loaded from imagePathMb, and a click records the view and opens the service. Rows
     * resolve their position through recommendList, so this adapter goes with the list built in
     * createRecommendView.
     */
    class HorizontalAdapter extends RecyclerView.Adapter<HorizontalAdapter.ViewHolder> {

        private final Context mContext;


        private final LayoutInflater mInflater;

        private List<ServiceDataNew.DataData> mDatas = new ArrayList<>();

        public HorizontalAdapter(Context context) {
            // Falls back to the application context when none is given, so inflation and image
            // loading still have a context.
            if (context != null) {
                mContext = context;
                mInflater = LayoutInflater.from(context);
            } else {
                mContext = CCApplicationDelegate.getAppContext();
                mInflater = LayoutInflater.from(CCApplicationDelegate.getAppContext());
            }
        }


        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return newViewHolder(parent, viewType);
        }

        public ViewHolder newViewHolder(ViewGroup parent, int viewType) {
            View view = mInflater.inflate(R.layout.item_horizontal_tservice_recyle, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            bindItem(holder, position);
        }

        public void bindItem(final ViewHolder vh, final int position) {
            ServiceDataNew.DataData item = getItemAt(position);
            // An empty list yields null here, and the row is left unbound.
            if (item == null) {
                return;
            }
            vh.mTextView.setText(item.name);
            vh.subtitle.setText(TextUtils.isEmpty(item.subtitle) ? "" : item.subtitle);
            Glide.with(mContext).load(
                    item.imagePathMb).centerInside().placeholder(R.drawable.cc_bg_default_topic_grid)
                    .error(R.drawable.cc_bg_default_topic_grid)
                    .into(vh.mImageView);
        }

        /**
         * A null list is ignored and keeps the current items; any other list replaces them and
         * refreshes every row.
         */
        public void replaceAll(List<ServiceDataNew.DataData> time) {
            if (time != null) {
                mDatas.clear();
                mDatas.addAll(time);
                notifyDataSetChanged();
            }
        }

        /**
         * Returns null only for an empty list; a position past the end still throws from List.get.
         */
        public ServiceDataNew.DataData getItemAt(int position) {
            if (mDatas.size() == 0) {
                return null;
            }
            return mDatas.get(position);
        }

        @Override
        public int getItemCount() {
            return mDatas.size();
        }

        /**
         * Its view fields are filled by the generated binding class, and the whole row is the
         * click target.
         */
        class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            @BindView(R.id.icon)
            ImageView mImageView;

            @BindView(R.id.name)
            TextView mTextView;

            @BindView(R.id.subtitle)
            TextView subtitle;

            public ViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View view) {
                // The position is resolved through recommendList rather than from this holder's
                // own adapter position.
                final int index = RecyclerViewUtils.getAdapterPosition(recommendList, this);
                ServiceDataNew.DataData item = getItemAt(index);
                if (item != null) {
                    // The view is recorded before the entry opens; a null item, as with an empty
                    // list, does nothing.
                    PutDataService.recordServiceView(item.id);
                    ToActivity.openServiceEntry(mContext, item);
                }
            }
        }

    }
}
