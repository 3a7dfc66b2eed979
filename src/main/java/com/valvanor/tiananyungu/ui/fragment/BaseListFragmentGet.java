/*
 * Runs a paged, pull-to-refresh list that fetches each page with a GET request whose query string
 * a subclass builds. onCreateView wraps the subclass adapter with an optional transparent spacer
 * header and a LoadingFooter, then registers for sticky park-change events. Refresh, initData2,
 * scrollToTopAndRefresh and park changes all reload page 1 through loadFirstPage, while bottom
 * scrolls go through loadNextPage; both reach loadData, which hands results to onDataReceived.
 * LoadingFooter state decides whether a bottom scroll may page, and page is read here but never
 * written.
 */
package com.valvanor.tiananyungu.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalnotix.recyclermod.HeaderAndFooterRecyclerViewAdapter;
import com.jalnotix.recyclermod.RecyclerOnScrollListener;
import com.fenlario.common.httpapi.FormEncodingBuilder;
import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.api.CCPlusAPI;
import com.valvanor.tiananyungu.api.http.Callback;
import com.valvanor.tiananyungu.api.http.HttpError;
import com.valvanor.tiananyungu.model.ParkRefreshEvent;
import com.valvanor.tiananyungu.utils.PrefUtil;
import com.valvanor.tiananyungu.utils.QueryUtil;
import com.valvanor.tiananyungu.utils.ToastUtil;
import com.valvanor.tiananyungu.widget.LoadingFooter;
import com.valvanor.tiananyungu.widget.MultiSwipeRefreshLayout;

import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

public abstract class BaseListFragmentGet<T> extends BaseDelayFragment implements SwipeRefreshLayout.OnRefreshListener {
    @BindView(R.id.cc_swipe_layout) MultiSwipeRefreshLayout mSRL;
    @BindView(R.id.cc_common_list) RecyclerView mListView;
    protected RecyclerView.Adapter mAdapter;
    /**
     * Starts at 1 and is only read here; loadNextPage asks for page + 1, so a subclass must keep
     * it at the last page shown for paging to advance.
     */
    protected int page = 1;
    protected LoadingFooter loadingFooter;

    protected String parkId;
    /**
     * Flipped on the first failure and never reset in this class, so the error toast appears once
     * per fragment instance at most.
     */
    protected boolean errorToastShown;

    LinearLayoutManager layoutManager;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(getLayoutId(), null);
        ButterKnife.bind(this, rootView);

        //粘性事件
        if (!EventBus.getDefault().isRegistered(this)) {
            // A repeat register would throw in EventBus, hence the guard for a view recreated in
            // the same instance; register also hands over any pending sticky ParkRefreshEvent
            // immediately, before parkId is assigned below.
            EventBus.getDefault().register(this);
        }

        parkId = PrefUtil.getSelectedPark().id;
        prepareView();
        initSwipeRefresh(mSRL);


        loadingFooter = new LoadingFooter(getActivity());
        mAdapter = createAdapter();
        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mListView.setLayoutManager(layoutManager);

        HeaderAndFooterRecyclerViewAdapter tempAdapter = new HeaderAndFooterRecyclerViewAdapter(mAdapter);

        // By default a transparent spacer row is added, its height taken from the
        // psts_underline_height dimension; a subclass returns false from shouldShowHeader to omit
        // it.
        if (shouldShowHeader()) {
            View headerView = new View(getActivity());
            headerView.setBackgroundColor(getResources().getColor(R.color.transparent));
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    getResources().getDimensionPixelOffset(R.dimen.psts_underline_height));
            headerView.setLayoutParams(params);
            tempAdapter.addHeaderView(headerView);
        }

        configureAdapter(inflater, tempAdapter);

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        loadingFooter.getView().setLayoutParams(params);
        tempAdapter.addFooterView(loadingFooter.getView());

        mListView.addOnScrollListener(scrollListener);
        scrollListener.setSwipeRefreshLayout(mSRL);

        mListView.setAdapter(tempAdapter);

        //添加分割线
        if (getItemDecoration() != null) {
            // The null test and the added value come from two separate calls to getItemDecoration;
            // the default null adds no divider.
            mListView.addItemDecoration(getItemDecoration());
        }

        return rootView;
    }

    public void scrollToPositionWithOffset(int position, int offset) {

        if (layoutManager != null) {
            layoutManager.scrollToPositionWithOffset(position, offset);
        }
    }


    @Override
    public void initData2() {
        setInitStatus(InitStatus.loading);
        loadFirstPage();
    }


    public void refreshWithDelay() {
        // After 300 ms the spinner is switched on and onRefresh runs, matching a swipe gesture, so
        // page 1 reloads.
        mSRL.postDelayed(new Runnable() {
            @Override
            public void run() {
                mSRL.setRefreshing(true);
                onRefresh();
            }
        }, 300);
    }

    //listen to scroll event and trirrger loadmore

    private RecyclerOnScrollListener scrollListener = new RecyclerOnScrollListener() {
        @Override
        public void onScrollDown() {

        }

        @Override
        public void onScrollUp() {

        }

        @Override
        public void onScrolled(int dx, int dy) {
        }


        @Override
        public void onBottom() {
            // Only states other than these three, such as Idle or Error, let a bottom scroll page:
            // Loading prevents a second request in flight, TheEnd marks the last page and None
            // disables paging; Error passing means a failed page is retried by reaching the bottom
            // again.
            if (loadingFooter.getState() == LoadingFooter.State.Loading ||
                    loadingFooter.getState() == LoadingFooter.State.TheEnd ||
                    loadingFooter.getState() == LoadingFooter.State.None) {
            } else {
                Timber.i("到底了");
                loadNextPage();
            }
        }

    };


    public void initSwipeRefresh(SwipeRefreshLayout srl) {
        srl.setColorSchemeResources(R.color.cc_home_side_yellow);
        srl.setOnRefreshListener(this);
    }

    protected void loadData(final int page) {
        // Page 1 is handled as a refresh, so its result also stops the swipe spinner and a failure
        // marks the initial load failed.
        final boolean isFirst = page == 1;
        Timber.i("loadData : page = " + page);
        Callback<T> callback = new Callback<T>() {
            @Override
            public void success(T t, Response response) {

                if (isFirst) {
                    mSRL.setRefreshing(false);
                    loadingFooter.setState(LoadingFooter.State.Idle);
                } else {
                    loadingFooter.setState(LoadingFooter.State.Idle, 1500);
                }

                onDataReceived(t);
            }

            @Override
            public void failure(HttpError error) {
                error.printStackTrace();

                if (!errorToastShown) {
                    ToastUtil.show(R.string.net_error_tip);
                    errorToastShown = true;
                }

                // After a page 1 failure the footer stays Idle and paging remains possible; a
                // later page failure sets Error, and the next bottom scroll requests the same page
                // + 1 again.
                if (isFirst) {
                    mSRL.setRefreshing(false);
                    setInitStatus(InitStatus.failed);
                    loadingFooter.setState(LoadingFooter.State.Idle);
                    onLoadFailed(page);
                } else {
                    loadingFooter.setState(LoadingFooter.State.Error);
                }

            }
        };
        // The subclass query for this page is appended to getUrl() to form the GET address, and
        // getResponseClass() is passed so the callback receives T.
        CCPlusAPI.getInstance().getUrl(callback, buildQuery(page).buildUrl(getUrl()), getResponseClass());
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * 1.EventBus中提供了粘性事件，所谓粘性事件就是在发送事件之后再订阅该事件也能收到。
     * 2.粘性事件订阅处理在主线程
     */

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ParkRefreshEvent event) {
        // Only change events carrying data are handled; a null id counts as "1", so if parkId is
        // already "1" the event causes no reload.
        if (event != null && ParkRefreshEvent.Type.change == event.type && event.data != null) {
            Timber.i(event.data.id);
            String id;
            if (event.data.id != null) {
                id = event.data.id;
            } else {
                id = "1";
            }

            // Repeated sticky events for the same park cause no request, nor does one delivered on
            // registering, before parkId is set (the first page loads then anyway).
            if (parkId != null && !parkId.equals(id)) {
                // parkId changes before the reload so that a subclass reading it in buildQuery
                // asks for the new park.
                parkId = id;
                Timber.i("onEventMainThread: " + parkId);
                loadFirstPage();
            }
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    protected void loadNextPage() {

        Timber.i("mPage: " + page);
        Timber.i("TotalPages: " + getTotalPages());
        // For example, page 2 with 2 total pages gives 3 > 2, so the footer becomes TheEnd; with 4
        // total pages, page 3 is requested.
        if (page + 1 > getTotalPages()) {
            loadingFooter.setState(LoadingFooter.State.TheEnd);
            Timber.i("TheEnd");
        } else {
            loadingFooter.setState(LoadingFooter.State.Loading);
            loadData(page + 1);
        }

    }

    protected void loadFirstPage() {
        loadingFooter.setState(LoadingFooter.State.Loading);
        loadData(1);
    }

    /**
     * Unlike refreshWithDelay, the spinner is not shown here, though a successful page 1 still
     * calls setRefreshing(false).
     */
    public void scrollToTopAndRefresh() {
        mListView.scrollToPosition(0);
        loadFirstPage();
    }

    public void scrollToTop() {
        mListView.scrollToPosition(0);
    }

    @Override
    public void onRefresh() {
        loadFirstPage();
    }

    protected void prepareView() {

    }

    /**
     * Read once in onCreateView; returning false leaves the list without the spacer header.
     */
    protected boolean shouldShowHeader() {
        return true;
    }




    protected RecyclerView.Adapter getAdapter() {
        return mAdapter;
    }

    protected abstract int getLayoutId();
    protected abstract RecyclerView.Adapter createAdapter();
    protected void configureAdapter(LayoutInflater inflater, HeaderAndFooterRecyclerViewAdapter tempAdapter) {

    }

    protected abstract String getUrl();
    protected abstract void onDataReceived(T t);
    protected abstract Class getResponseClass();







    protected abstract FormEncodingBuilder buildRequestBody(int page);
    protected abstract QueryUtil buildQuery(int page);

    /**
     * Checked against page + 1 in loadNextPage; while page is 1, a result of 0 or 1 ends paging
     * with TheEnd on the first bottom scroll.
     */
    protected abstract int getTotalPages();

    /**
     * Invoked only when page 1 fails, after the spinner stops and the screen is marked failed.
     */
    protected void onLoadFailed(int page) {

    }

    //给recycleview设置分割线

    protected RecyclerView.ItemDecoration getItemDecoration() {


        return null;
    }


}
