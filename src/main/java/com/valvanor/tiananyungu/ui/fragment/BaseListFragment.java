/*
 * Drives a paged, pull-to-refresh list whose request details come from subclasses. onCreateView
 * wraps the subclass adapter in a header/footer adapter that ends with a LoadingFooter and
 * registers for sticky park-change events. initData2, pull-to-refresh, refreshWithDelay and a park
 * change all call loadFirstPage, and reaching the bottom calls loadNextPage; both post a
 * subclass-built form through loadData and pass results to onDataReceived. The footer state gates
 * paging, and nothing in this class advances page.
 */
package com.valvanor.tiananyungu.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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
import com.valvanor.tiananyungu.utils.LogCatUtil;
import com.valvanor.tiananyungu.utils.PrefUtil;
import com.valvanor.tiananyungu.utils.ToastUtil;
import com.valvanor.tiananyungu.widget.LoadingFooter;
import com.valvanor.tiananyungu.widget.MultiSwipeRefreshLayout;

import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

public abstract class BaseListFragment<T> extends BaseDelayFragment implements SwipeRefreshLayout.OnRefreshListener {
    @BindView(R.id.cc_swipe_layout) MultiSwipeRefreshLayout mSRL;
    @BindView(R.id.cc_common_list) RecyclerView mListView;
    protected RecyclerView.Adapter mAdapter;
    /**
     * Starts at 1; loadNextPage requests page + 1 from it, so paging only moves forward if this
     * value reflects the last page shown.
     */
    protected int page = 1;
    protected LoadingFooter loadingFooter;

    protected String parkId;
    /**
     * Set on the first failed request and never reset in this class, so the network error toast
     * shows at most once per fragment instance.
     */
    protected boolean errorToastShown;

    LinearLayoutManager layoutManager;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(getLayoutId(), null);
        ButterKnife.bind(this, rootView);

        //粘性事件
        if (!EventBus.getDefault().isRegistered(this)) {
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

        configureAdapter(inflater, tempAdapter);

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        loadingFooter.getView().setLayoutParams(params);
        tempAdapter.addFooterView(loadingFooter.getView());

        mListView.addOnScrollListener(scrollListener);
        scrollListener.setSwipeRefreshLayout(mSRL);

        mListView.setAdapter(tempAdapter);

        //添加分割线
        if (getItemDecoration() != null) {
            // getItemDecoration is called twice, once for the null test and once for the value
            // added; the default null means no divider.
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
        LogCatUtil.logMessage("page:111");
        loadFirstPage();
    }


    public void refreshWithDelay() {
        // After 300 ms the spinner is shown and onRefresh runs, the same path a swipe gesture
        // takes, so page 1 is reloaded.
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
            // Paging starts only from a state other than these three, such as Idle or Error:
            // Loading blocks a duplicate while a request is in flight, TheEnd stops after the last
            // page and None disables it; because Error passes, reaching the bottom again retries a
            // failed page.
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
        // Page 1 counts as a refresh: its outcome also stops the swipe spinner and, on failure,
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

                //Make toast only once
                if (!errorToastShown) {
                    ToastUtil.show(R.string.net_error_tip);
                    errorToastShown = true;
                }

                // A page 1 failure leaves the footer Idle, so scrolling down can still call
                // loadNextPage; a later-page failure sets Error, which onBottom accepts, so the
                // same page + 1 is retried.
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
        CCPlusAPI.getInstance().postForm(callback, getUrl(), buildRequestBody(page), getResponseClass());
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
        // Only change events with data are handled; a null id is treated as "1", so with parkId
        // already "1" such an event reloads nothing.
        if (event != null && ParkRefreshEvent.Type.change == event.type && event.data != null) {
            Timber.i(event.data.id);
            String id;
            if (event.data.id != null) {
                id = event.data.id;
            } else {
                id = "1";
            }

            // A sticky event that repeats the current park triggers no request, nor does one
            // delivered on registering, before parkId is set (the first page loads then anyway).
            if (parkId != null && !parkId.equals(id)) {
                // parkId is updated before the reload so that a subclass reading it in
                // buildRequestBody sends the new park.
                parkId = id;
                LogCatUtil.logMessage("page:222");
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
        // With page 3 and 3 total pages, 4 > 3 sets the footer to TheEnd and later bottom scrolls
        // are ignored; with 5 total pages, page 4 is requested.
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

    public void scrollToTop() {
        mListView.scrollToPosition(0);
    }

    @Override
    public void onRefresh() {
        LogCatUtil.logMessage("page:5555");

        loadFirstPage();
    }

    protected void prepareView() {

    }

    protected boolean shouldShowHeader() {
        return true;
    }




    protected RecyclerView.Adapter getAdapter() {
        return mAdapter;
    }

    protected abstract int getLayoutId();
    protected abstract RecyclerView.Adapter createAdapter();
    /**
     * Hook that receives the wrapper before the footer is added and before it is attached; the
     * default adds nothing, so this list has no header unless a subclass adds one.
     */
    protected void configureAdapter(LayoutInflater inflater, HeaderAndFooterRecyclerViewAdapter tempAdapter) {

    }

    protected abstract String getUrl();
    protected abstract void onDataReceived(T t);
    protected abstract Class getResponseClass();







    protected abstract FormEncodingBuilder buildRequestBody(int page);


    /**
     * Compared with page + 1 in loadNextPage; while page is 1, a value of 0 or 1 makes the first
     * bottom scroll end paging with TheEnd.
     */
    protected abstract int getTotalPages();

    /**
     * Called only for a failed page 1, after the spinner is stopped and the screen is marked
     * failed.
     */
    protected void onLoadFailed(int page) {

    }

    //给recycleview设置分割线

    protected RecyclerView.ItemDecoration getItemDecoration() {


        return null;
    }


}
