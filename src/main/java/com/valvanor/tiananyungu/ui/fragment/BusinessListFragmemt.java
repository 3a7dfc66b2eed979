/*
 * Pages through a list of business information entries for one category tab inside the business
 * area pager. getUrl, buildQuery and getResponseClass describe the request. onDataReceived
 * receives a parsed response and forwards it to onListLoaded, which replaces or appends rows and
 * sets the footer state. The paging state is shared between methods: onRefresh resets page,
 * loadNextPage advances it, and both compare it with totalPages from the last response.
 */
package com.valvanor.tiananyungu.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.fenlario.common.httpapi.FormEncodingBuilder;
import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.api.CCPlusAPI;
import com.valvanor.tiananyungu.api.DataApi;
import com.valvanor.tiananyungu.model.InformationListBean;
import com.valvanor.tiananyungu.ui.adapternew.InformationListVerticalAdapter;
import com.valvanor.tiananyungu.utils.PrefUtil;
import com.valvanor.tiananyungu.utils.QueryUtil;
import com.valvanor.tiananyungu.widget.LoadingFooter;
import com.valvanor.tiananyungu.widget.SpaceItemDecoration;

import timber.log.Timber;

/**
 * 园区商圈 商家信息列表
 */


public class BusinessListFragmemt extends BaseListFragmentGet {


    private String tabId;
    private String categoryCode;
    /**
     * Page count from the latest successful response; it is 0 until the first response arrives.
     */
    private int totalPages;
    int position;


    @Override
    protected void onDataReceived(Object data) {
        onListLoaded((InformationListBean) data);
    }

    public BusinessListFragmemt() {

    }

    public static BusinessListFragmemt newInstance9() {
        return new BusinessListFragmemt();
    }

    /**
     * BusinessAllFragment passes ("", "FUNS_TREE") for the all-items page and (title id, "") for
     * each category page.
     */
    public static BusinessListFragmemt newInstanceWithArgs(String tabId, String categoryCode) {
        Bundle args = new Bundle();
        args.putString("tabId", tabId);
        args.putString("categoryCode", categoryCode);

        BusinessListFragmemt fragment = new BusinessListFragmemt();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);

        // parkId is set from the selected park each time the view is created.
        parkId = PrefUtil.getSelectedPark().id;

        Bundle args = getArguments();
        if (args != null) {
            tabId = args.getString("tabId");
            categoryCode = args.getString("categoryCode");

        }


        return rootView;
    }


    @Override
    protected RecyclerView.Adapter createAdapter() {

        return new InformationListVerticalAdapter(getActivity());
    }


    @Override
    protected void prepareView() {
        // The margins are in pixels: 35 on the left and -20 on top, which pulls the list upward.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(35, -20, 0, 0);
        mListView.setLayoutParams(params);

    }

    @Override
    public void onRefresh() {
        // Pull to refresh restarts at page 1, so onListLoaded replaces the rows instead of
        // appending to them.
        page = 1;
        loadFirstPage();

    }


    protected void onListLoaded(InformationListBean data) {

        // A null response or a false result marks init as failed, whatever page was requested.
        if (data != null && data.result) {
            Timber.i(data.toJson());
            // Read before the empty check, so even a response with no rows updates the page count.
            totalPages = data.data.page.pageCount;
            if (data.data.page.rows == null
                    || data.data.page.rows.size() == 0) {
                loadingFooter.setState(LoadingFooter.State.None);
            } else {
                mSRL.setVisibility(View.VISIBLE);
            }
            // Page 1 replaces the rows and later pages append to them. For example, with pageCount
            // 3 the footer switches to TheEnd when page 3 is loaded.
            if (page == 1) {
                setInitStatus(InitStatus.success);
                ((InformationListVerticalAdapter) mAdapter).replaceAll(data.data.page.rows);
                if (data.data.page.rows == null
                        || data.data.page.rows.size() == 0) {
                    loadingFooter.setState(LoadingFooter.State.None);
                } else if (totalPages == page) {
                    loadingFooter.setState(LoadingFooter.State.TheEnd);
                }
            } else {
                ((InformationListVerticalAdapter) mAdapter).addAll(data.data.page.rows);
                if (totalPages == page) {
                    loadingFooter.setState(LoadingFooter.State.TheEnd);
                }
            }
        } else {
            setInitStatus(InitStatus.failed);
        }
    }


    @Override
    protected void loadNextPage() {
        Timber.i("mPage: " + page);
        Timber.i("TotalPages: " + getTotalPages());
        // Example: at page 2 of 3, page 3 is requested. At page 3, or before any response while
        // totalPages is still 0, only the footer changes to TheEnd.
        if (page + 1 > getTotalPages()) {
            loadingFooter.setState(LoadingFooter.State.TheEnd);
            Timber.i("TheEnd");
        } else {
            loadingFooter.setState(LoadingFooter.State.Loading);
            // The page number is advanced before the request, so the page being requested is the
            // one onListLoaded later compares with totalPages.
            page++;
            loadData(page);
        }
    }

    @Override
    protected RecyclerView.ItemDecoration getItemDecoration() {
        return new SpaceItemDecoration(20);
    }


    @Override
    protected String getUrl() {

        return CCPlusAPI.BASE_URL + "baseinfo/open/information/list";
    }

    @Override
    protected FormEncodingBuilder buildRequestBody(int page) {

        // The body stays empty; this endpoint's parameters go in the query built by buildQuery.
        FormEncodingBuilder feb = new FormEncodingBuilder();

        return feb;
    }

    @Override
    protected QueryUtil buildQuery(int page) {


        // Builds the query from the tab id, the category code and the requested page, with a fixed
        // 10 as the last argument.
        return DataApi.buildCategoryQuery(tabId, categoryCode, page, 10);

    }

    @Override
    protected int getTotalPages() {

        return totalPages;
    }

    @Override
    protected Class getResponseClass() {
        // Must agree with the cast in onDataReceived; any other class there would fail the cast.
        return InformationListBean.class;
    }


    @Override
    public void onStop() {

        super.onStop();
    }


    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_activities;
    }


}
