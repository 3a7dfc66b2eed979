/*
 * Shows the services of one catalog entry, picked by the service_id argument, from a page tree
 * cached as JSON in preferences. onCreateView reads serviceId, parses the cached tree and hands it
 * to populate. populate wraps an adapter in HeaderAndFooterRecyclerViewAdapter and adds each block
 * as a footer view: a nested vertical list of service items, plus banner views built when
 * DataApi.loadServiceBanners succeeds. createServicesView and createBannerView both read
 * matchWidthParams, so it must be set before populate runs. The bannerPager field keeps the most
 * recently built banner pager, and the pause, resume and hidden callbacks start or stop its
 * auto-scroll.
 */
package com.valvanor.tiananyungu.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalnotix.recyclermod.HeaderAndFooterRecyclerViewAdapter;
import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.api.DataApi;
import com.valvanor.tiananyungu.api.http.Callback;
import com.valvanor.tiananyungu.api.http.HttpError;
import com.valvanor.tiananyungu.model.HeaderEntity;
import com.valvanor.tiananyungu.model.ServiceBanner;
import com.valvanor.tiananyungu.model.ServiceDataNew;
import com.valvanor.tiananyungu.ui.adapter.AdPageAdapter;
import com.valvanor.tiananyungu.ui.adapter.ServiceCustomAdapterPs;
import com.valvanor.tiananyungu.utils.GsonUtil;
import com.valvanor.tiananyungu.utils.PrefUtil;
import com.valvanor.tiananyungu.utils.UIUtil;
import com.valvanor.tiananyungu.widget.AdapterEmptyView;
import com.valvanor.tiananyungu.widget.AutoSwitchTextV3;
import com.valvanor.tiananyungu.widget.CircleFlowIndicator;
import com.valvanor.tiananyungu.widget.asviewpager.AutoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

import timber.log.Timber;

public class ServiceListFragment extends BaseDelayFragment {

    ServiceCustomAdapterPs serviceAdapter;

    @BindView(R.id.content_listview)
    RecyclerView mRv;

    /**
     * Holds a CustomLinearLayoutManager once populate has run, so vertical scrolling of mRv can be
     * switched off through it.
     */
    LinearLayoutManager layoutManager;

    /**
     * Shared by every inflated footer view. Those views are inflated with a null parent, so
     * without explicit params they would carry none.
     */
    ViewGroup.LayoutParams matchWidthParams;

    ArrayList<View> headerViews = new ArrayList<>();
    ArrayList<View> footerViews = new ArrayList<>();

    HeaderAndFooterRecyclerViewAdapter headerFooterAdapter;

    AdapterEmptyView emptyView;

    /**
     * Passed to setInterval on each banner pager that createBannerView builds.
     */
    private static final long AUTO_SCROLL_INTERVAL_MS = 3000;//3s

    /**
     * Only the last banner pager created is kept here. Older pagers built by earlier banner
     * callbacks are no longer reached by onPause, onResume or onHiddenChanged.
     */
    AutoScrollViewPager bannerPager;
    AutoSwitchTextV3 autoSwitchText;
    AdPageAdapter bannerAdapter;
    RecyclerView recyclerView;
    LinearLayoutManager innerLayoutManager;
    /**
     * Children of the last top-level entry whose type is "cascade" and whose treeType1 is
     * "catalog". It stays an empty list if no entry matches, and becomes null if the matching
     * entry has no children.
     */
    List<ServiceDataNew.PageData> listData = new ArrayList<ServiceDataNew.PageData>();
    /**
     * Service entries gathered by populate for the matching catalog entry. It is cleared at the
     * start of each populate call.
     */
    List<ServiceDataNew.PageData> serviceItems = new ArrayList<ServiceDataNew.PageData>();
    /**
     * Stays null when the fragment was created through newInstance21. In that case populate
     * matches no entry and adds no footer views.
     */
    String serviceId;



    /**
     * Stores only the position under "service_name_ps". With no service_id, the list this fragment
     * shows stays empty.
     */
    public static ServiceListFragment newInstance21(int pos) {
        ServiceListFragment fragment = new ServiceListFragment();
        Bundle bundle = new Bundle();

        bundle.putInt("service_name_ps", pos);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Stores the position and the catalog entry id. populate later compares the id against each
     * child's id.
     */
    public static ServiceListFragment newInstanceWithServiceId(int pos, String id) {
        ServiceListFragment fragment = new ServiceListFragment();
        Bundle bundle = new Bundle();

        bundle.putInt("service_name_ps", pos);
        bundle.putString("service_id", id);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_all_service_list, container, false);
        ButterKnife.bind(this, view);

        // Must be created before populate, because createServicesView and createBannerView apply
        // it to their inflated views.
        matchWidthParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        if (getArguments() != null){
            serviceId = getArguments().getString("service_id");
        }
        emptyView = (AdapterEmptyView) view.findViewById(android.R.id.empty);
        emptyView.hidden();
        // The listener does nothing, but setting it makes the empty view clickable, so it takes
        // taps on itself.
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // The key's value defaults to an empty string when nothing has been cached yet. The list
        // is built only from this cached JSON, not from a request.
        String json = PrefUtil.getString("ServiceDataNew_ALL_SERVICE", "");
        ServiceDataNew responseData = GsonUtil.fromJson(json, ServiceDataNew.class);

            populate(responseData);



        return view;
    }

    /**
     * Rebuilds the list each time it is called. It creates a fresh adapter and layout manager,
     * then attaches footer views for the catalog entry whose id equals serviceId.
     */
    void populate(ServiceDataNew responseData){

        serviceAdapter = new ServiceCustomAdapterPs(getActivity());
        headerFooterAdapter = new HeaderAndFooterRecyclerViewAdapter(serviceAdapter);

        layoutManager = new CustomLinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL,false);
        layoutManager.setOrientation(LinearLayout.VERTICAL);
        layoutManager.setSmoothScrollbarEnabled(true);
        layoutManager.setAutoMeasureEnabled(true);

        // This later call wins over the earlier one, leaving the smooth scrollbar off.
        layoutManager.setSmoothScrollbarEnabled(false);
        mRv.setLayoutManager(layoutManager);
        mRv.setAdapter(headerFooterAdapter);

        if (headerViews.size() > 0) {
            for (View view : headerViews) {
                headerFooterAdapter.removeHeaderView(view);
            }
        }
        // Emptied so the list holds only the views added by this call.
        headerViews.clear();

        if (footerViews.size() > 0) {
            for (View view : footerViews) {
                headerFooterAdapter.removeFooterView(view);
            }
        }
        footerViews.clear();
        // Cleared so items gathered by a previous call don't carry over.
        serviceItems.clear();

        // A later matching entry overwrites an earlier one. For example, with matches at index 1
        // and index 4, listData ends up as index 4's children.
        for (int j = 0; j < responseData.data.pageData.size(); j++) {
           if ("cascade".equals(responseData.data.pageData.get(j).type) && "catalog".equals(responseData.data.pageData.get(j).prototypeEntity.treeType1))
                listData = responseData.data.pageData.get(j).children;
        }

        // Collect the items of the catalog entry matching serviceId
        if (listData!=null) {
            for (int i = 0; i < listData.size(); i++) {
                // Needs a non-null serviceId equal to the child's id, with treeType1 "catalog" and
                // type "cascade_more". If two children share that id, serviceItems keeps growing
                // across both, and each adds its own services view.
                if (serviceId != null && serviceId.equals(listData.get(i).id)&& "catalog".equals(listData.get(i).prototypeEntity.treeType1) && "cascade_more".equals(listData.get(i).type) ) {

                for (int k = 0; k < listData.get(i).children.size(); k++) {
                    // serviceItem
                    if ("service".equals(listData.get(i).children.get(k).prototypeEntity.treeType1) && "icon_bg_white".equals(listData.get(i).children.get(k).type) || "icon_bg_blue".equals(listData.get(i).children.get(k).type) || "icon".equals(listData.get(i).children.get(k).type) || "tabs".equals(listData.get(i).children.get(k).type) || "cascade_3_column".equals(listData.get(i).children.get(k).type) || listData.get(i).children.get(k).type == null)
                    {
                        // This runs when the type is icon_bg_white and treeType1 is "service". It
                        // also runs when the type is icon_bg_blue, icon, tabs, cascade_3_column or
                        // null, whatever the treeType1, because && binds tighter than ||.
                        serviceItems.add(listData.get(i).children.get(k));

                    }
                    //url
                    if ("url".equals(listData.get(i).children.get(k).prototypeEntity.treeType1) && "banner".equals(listData.get(i).children.get(k).type)
                    ) {
                        // The URL is written to preferences before the banner request is started.
                        if (listData.get(i).children.get(k).prototypeEntity.url != null) {
                            // Save url
                            PrefUtil.setString("get_banner_url", listData.get(i).children.get(k).prototypeEntity.url);
                        }

                        DataApi.loadServiceBanners(new Callback<ServiceBanner>() {
                            @Override
                            public void success(ServiceBanner headerData, Response response) {
                                if (headerData != null) {
                                    // Passing true keeps the pager area visible, as long as the
                                    // response holds at least one banner.
                                    View view = createBannerView(headerData, true);
                                    footerViews.add(view);
                                    headerFooterAdapter.addFooterView(view);
                                }
                            }

                            @Override
                            public void failure(HttpError error) {
                            }
                        });
                    }
                }


                // Added right away, before any banner callback has run. A banner view therefore
                // lands after this one if its callback runs later.
                View view = createServicesView(serviceItems);
                footerViews.add(view);
                headerFooterAdapter.addFooterView(view);

                DataApi.loadServiceBanners(new Callback<ServiceBanner>() {
                    @Override
                    public void success(ServiceBanner headerData, Response response) {
                        if (headerData != null) {
                            // Passing false makes createBannerView hide the pager area. Only the
                            // outer view from header_sliding_notice shows for this banner.
                            View view = createBannerView(headerData, false);
                            footerViews.add(view);
                            headerFooterAdapter.addFooterView(view);
                        }
                    }

                    @Override
                    public void failure(HttpError error) {
                    }
                });
                }
            }
        }
    }

    /**
     * Each call inflates a fresh view with its own adapter and replaces the recyclerView and
     * innerLayoutManager fields. The given list becomes the adapter's content through replaceAll.
     */
    private View createServicesView(List<ServiceDataNew.PageData> serviceItems) {
        //添加服务条目

        View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_services_view, null);
        view.setLayoutParams(matchWidthParams);
        recyclerView = (RecyclerView)view.findViewById(R.id.recycler_horizontal_list);

        innerLayoutManager = new LinearLayoutManager(getActivity());
        innerLayoutManager.setOrientation(LinearLayout.VERTICAL);
        innerLayoutManager.setAutoMeasureEnabled(true);

        recyclerView.setLayoutManager(innerLayoutManager);
        ServiceCustomAdapterPs serviceCustomAdapterPs = new ServiceCustomAdapterPs(getActivity());

        recyclerView.setAdapter(serviceCustomAdapterPs);


        serviceCustomAdapterPs.replaceAll(serviceItems);


        return view;
    }

    /**
     * Converts each banner record into a HeaderEntity, copying id, title, url as jumpUrl, and
     * titlePicture. If there are no records, the whole view is set to GONE. Otherwise the pager is
     * set up and starts scrolling. For example, three records give a three-page pager that
     * switches every 3 s. When isHeader is false, the pager area is hidden afterward, even though
     * auto-scroll has already started.
     */
    private View createBannerView(ServiceBanner headerData, boolean isHeader) {
        final View view = LayoutInflater.from(getActivity()).inflate(R.layout.header_sliding_notice, null);
       RelativeLayout adWrapper = (RelativeLayout) view.findViewById(R.id.ad_viewpager_wrapper);




       // The pager takes 43% of UIUtil.getScreenHeight. For example, 2000 gives 860.
       int displayHeight = UIUtil.getScreenHeight(getActivity());
       adWrapper.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, (int) (displayHeight * 0.43f))
        );

        view.setLayoutParams(matchWidthParams);


        final List<HeaderEntity> headerDataList = new ArrayList<HeaderEntity>();
        if (headerData != null && headerData.data != null && headerData.data.size() > 0) {
            for (int k = 0; k < headerData.data.size(); k++) {
                HeaderEntity headerEntity = new HeaderEntity();
                headerEntity.id = headerData.data.get(k).id;
                headerEntity.title = headerData.data.get(k).title;
                headerEntity.jumpUrl = headerData.data.get(k).url;
                headerEntity.titlePicture = headerData.data.get(k).titlePicture;
                headerDataList.add(headerEntity);
            }
        } else {
            view.setVisibility(View.GONE);
        }
        if (headerDataList.size() > 0) {
            adWrapper.setVisibility(View.VISIBLE);
           bannerPager = (AutoScrollViewPager) view.findViewById(R.id.ad_viewpager);
            CircleFlowIndicator indicator = (CircleFlowIndicator)view.findViewById(R.id.ad_indicator);
            // A 5.0 duration factor makes each automatic page change animate more slowly than the
            // pager's default.
            bannerPager.setInterval(AUTO_SCROLL_INTERVAL_MS);
            bannerPager.setAutoScrollDurationFactor(5.0);
            bannerPager.setBoundaryCaching(true);

            bannerAdapter = new AdPageAdapter(getActivity(), headerDataList);
            bannerPager.setAdapter(bannerAdapter);
            // The indicator must be bound to the pager after setAdapter, so it can read the page
            // count.
            indicator.setViewPager(bannerPager);
            bannerPager.startAutoScroll();
            bannerAdapter.notifyDataSetChanged();
       } else {
            adWrapper.setVisibility(View.GONE);
       }
        if (!isHeader) {
            adWrapper.setVisibility(View.GONE);
        }

        return view;
     }

    /**
     * Left empty: the data comes from the cached JSON read in onCreateView.
     */
    @Override
    public void initData2() {

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        Timber.i("hidden:" + hidden);
        // Acts only while resumed. Outside that state, onPause has already stopped auto-scroll and
        // onResume restarts it.
        if (isResumed()) {
            if (hidden) {
                if (bannerPager != null) {
                    bannerPager.stopAutoScroll();
                }
                if (autoSwitchText != null) {
                    autoSwitchText.stopAutoSwitch();
                }
            } else {
                if (bannerPager != null) {
                    bannerPager.startAutoScroll();
                }
                if (autoSwitchText != null) {
                    autoSwitchText.startAutoSwitch();
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The fields are null until a banner callback or text switcher has set them, so each one
        // is checked first.
        if (bannerPager != null) {
            bannerPager.stopAutoScroll();
        }
        if (autoSwitchText != null) {
            autoSwitchText.stopAutoSwitch();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts only the last pager stored in bannerPager.
        if (bannerPager != null) {
            bannerPager.startAutoScroll();
        }
        if (autoSwitchText != null) {
            autoSwitchText.startAutoSwitch();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }


/**
 * Inner class used by populate. canScrollVertically returns true only when scrollEnabled is set
 * and the base manager also allows vertical scrolling, so setScrollEnabled(false) stops vertical
 * scrolling of mRv.
 */
public class CustomLinearLayoutManager extends LinearLayoutManager {
    private boolean scrollEnabled = true;

    public CustomLinearLayoutManager(Context context) {
        super(context);
    }

    public CustomLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public void setScrollEnabled(boolean enabled) {
        this.scrollEnabled = enabled;
    }

    @Override
    public boolean canScrollVertically() {
        return scrollEnabled && super.canScrollVertically();
    }
}

}
