/*
 * Shows a two-column staggered grid of fresh-thing entries, loaded page by page from the server
 * and cached locally under a query URL. For most topic types, initData2 first reads the cached
 * first page on a background thread and then refreshes from the network; other types go straight
 * to the network. requestData sends results to onDataLoaded, which updates currentPage and
 * totalPages, replaces or appends adapter items, sets the footer state and writes the response
 * back to the cache. EventBus events for park changes, uploads and topic changes trigger reloads
 * or in-place edits while the fragment is registered, from onCreateView until onDetach.
 */
package com.valvanor.tiananyungu.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalnotix.recyclermod.ExStaggeredGridLayoutManager;
import com.jalnotix.recyclermod.FooterViewStateUtils;
import com.jalnotix.recyclermod.HeaderAndFooterRecyclerViewAdapter;
import com.jalnotix.recyclermod.HeaderSpanSizeLookup;
import com.jalnotix.recyclermod.RecyclerOnScrollListener;
import com.jalnotix.recyclermod.widget.LoadingFooter;
import com.valvanor.tiananyungu.CCApplicationDelegate;
import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.api.CCPlusAPI;
import com.valvanor.tiananyungu.api.DataApi;
import com.valvanor.tiananyungu.api.http.Callback;
import com.valvanor.tiananyungu.api.http.HttpError;
import com.valvanor.tiananyungu.model.ImageUploadEvent;
import com.valvanor.tiananyungu.model.ParkRefreshEvent;
import com.valvanor.tiananyungu.model.TopicEvent;
import com.valvanor.tiananyungu.model.WaterFallResp;
import com.valvanor.tiananyungu.ui.adapter.WaterFallAdapter;
import com.valvanor.tiananyungu.ui.topic.FreshDetailActivity;
import com.valvanor.tiananyungu.utils.AsyncTask;
import com.valvanor.tiananyungu.utils.PrefUtil;
import com.valvanor.tiananyungu.utils.ToastUtil;
import com.valvanor.tiananyungu.widget.AdapterEmptyView;
import com.valvanor.tiananyungu.widget.DebouncingClickListener;
import com.valvanor.tiananyungu.widget.MultiSwipeRefreshLayout;

import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

/**
 * 新鲜事的瀑布流列表
 */
public class WaterFallFragment extends BaseDelayFragment implements SwipeRefreshLayout.OnRefreshListener {

    private static final String tabTitle = "新鲜事Tab";
    @BindView(R.id.recycler)
    RecyclerView mRecyclerView;
    @BindView(android.R.id.empty)
    AdapterEmptyView mEmptyView;
    @BindView(R.id.cc_swipe_layout)
    MultiSwipeRefreshLayout mSRL;
    /**
     * Wrapped by headerFooterAdapter, which owns the footer and empty view. Page replies go into
     * this inner adapter.
     */
    WaterFallAdapter adapter;
    HeaderAndFooterRecyclerViewAdapter headerFooterAdapter;

    /**
     * current page, starts from 1
     */
    int currentPage = 1;
    /**
     * total page
     */
    int totalPages;
    private static final int pageSize = 10;
    /**
     * Read from the arguments in onCreateView and null when built with newInstance22; all three go
     * into both the request and the cache key.
     */
    private TopicType topicType;
    private String subjectId;
    private String userId;

    /**
     * Seeded from the selected park's id, sent as the first request argument, and compared with
     * ParkRefreshEvent ids to detect a change.
     */
    private String currentUserId;

    /**
     * Limits the network-error toast to one per fragment instance; nothing resets it.
     */
    private boolean netErrorToastShown;

    public WaterFallFragment() {
    }

    /**
     * Sets no arguments, so topicType stays null, which several branches treat like guanzhu:
     * cache-first loading, reload on park change and the no_news empty text.
     */
    public static WaterFallFragment newInstance22() {
        return new WaterFallFragment();
    }

    /**
     * The keys must match those read back in onCreateView.
     */
    public static WaterFallFragment newInstanceWithArgs(TopicType type, String subjectId, String userId) {
        WaterFallFragment fragment = new WaterFallFragment();
        Bundle args = new Bundle();
        args.putSerializable("type", type);
        args.putString("subjectId", subjectId);
        args.putString("userId", userId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fresh_item, container, false);
        ButterKnife.bind(this, view);
        // The guard keeps a recreated view from registering twice, since EventBus throws on a
        // second register of the same subscriber.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        Bundle args = getArguments();
        if (args != null) {
            topicType = (TopicType) args.getSerializable("type");
            subjectId = args.getString("subjectId");
            userId = args.getString("userId");
        }

        // Must run before any request, since requestData sends this value and the park-change
        // handler compares against it.
        currentUserId = PrefUtil.getSelectedPark().id;

        Timber.i("mTopicType: " + topicType);
        // Needs the fields bound by ButterKnife above.
        initViews();

        return view;
    }

    /**
     * mSRL is null until onCreateView has bound the views.
     */
    public void setSwipeRefreshEnabled(boolean enabled) {
        if (mSRL != null) {
            mSRL.setEnabled(enabled);
        }
    }

    private void initViews() {
        // set spin color range
        mSRL.setColorSchemeResources(R.color.cc_home_side_yellow);
        mSRL.setOnRefreshListener(this);

        adapter = new WaterFallAdapter(new WaterFallAdapter.OnItemActionListener() {
            @Override
            public void onItemClick(View view, WaterFallResp.Entity data) {
                // Passes the tapped item's image view and the entity id to the detail screen.
                FreshDetailActivity.start((AppCompatActivity) getActivity(), view.findViewById(R.id.image_in_waterfall), data.id);
            }

            @Override
            public boolean onItemLongClick(View view, WaterFallResp.Entity data) {
                // Returning false leaves long clicks unconsumed.
                return false;
            }
        }, mRecyclerView, getActivity());
        headerFooterAdapter = new HeaderAndFooterRecyclerViewAdapter(adapter);
        headerFooterAdapter.setEmptyView(mEmptyView);
        mRecyclerView.setAdapter(headerFooterAdapter);

        RecyclerView.ItemDecoration itemDecoration = new WaterFallAdapter.SpacesItemDecoration(getResources().getDimensionPixelSize(R.dimen.cc3_waterfall_gap));
        mRecyclerView.addItemDecoration(itemDecoration);
        // With no animator, items that are replaced or appended appear without change animations.
        mRecyclerView.setItemAnimator(null);

        ExStaggeredGridLayoutManager layoutManager = new ExStaggeredGridLayoutManager(2, RecyclerView.VERTICAL);
        // The adapter is fetched back from the RecyclerView, so setAdapter must already have run;
        // the lookup gets the wrapper and the span count of 2.
        layoutManager.setSpanSizeLookup(new HeaderSpanSizeLookup((HeaderAndFooterRecyclerViewAdapter) mRecyclerView.getAdapter()
                , layoutManager.getSpanCount()));
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addOnScrollListener(scrollListener);
        // scrollListener is a field initializer, so it already exists when initViews runs.
        scrollListener.setSwipeRefreshLayout(mSRL);

        mEmptyView.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                // Retry happens only from the error states; tapping the no-data view does nothing.
                if (mEmptyView.getState() == AdapterEmptyView.State.error || mEmptyView.getState() == AdapterEmptyView.State.netError) {
                    mEmptyView.reset();
                    mEmptyView.show();
                    loadFirstPage();
                }
            }
        });

    }

    private RecyclerOnScrollListener scrollListener = new RecyclerOnScrollListener() {
        @Override
        public void onScrollUp() {

        }

        @Override
        public void onScrollDown() {

        }

        @Override
        public void onScrolled(int dx, int dy) {

        }

        @Override
        public void onLoadMore() {
            LoadingFooter.State state = FooterViewStateUtils.getFooterState(mRecyclerView);
            // Skipping while a page is loading or the end is reached stops duplicate next-page
            // requests during repeated scroll callbacks.
            if (state == LoadingFooter.State.Loading || state == LoadingFooter.State.TheEnd) {
                Timber.i("the state is Loading or END or ...");
            } else {
                Timber.i(" Loading Next Page  ...");
                loadNextPage();
            }
        }
    };

    /**
     * Pull-to-refresh always restarts from page 1.
     */
    @Override
    public void onRefresh() {
        loadFirstPage();
    }

    /**
     * 园区切换的时候，需要刷新数据
     *
     * @param event
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ParkRefreshEvent event) {
        // As a sticky subscriber this also receives the last posted park event as soon as it
        // registers.
        if (event != null && ParkRefreshEvent.Type.change == event.type && event.data != null) {
            String userId;
            if (null != event.data.id) {
                userId = event.data.id;
            } else {
                // A park without an id falls back to "1".
                userId = "1";
            }
            // Equal ids, as on sticky redelivery with an unchanged park, cause no reload.
            if (!getCurrentUserId().equals(userId)) { // id changed
                setCurrentUserId(userId);
                Timber.i("onEventMainThread: " + userId + "  mTopicType：" + topicType);
                // reload
                if (topicType == null || topicType == TopicType.guanzhu) {
                    if (adapter != null) {
                        // The footer is dropped and the items cleared so stale entries from the
                        // old park don't show while page 1 loads.
                        FooterViewStateUtils.removeFooter(getActivity(), mRecyclerView);
                        adapter.clear();
                    }
                    loadFirstPage();
                }

            }
        }
    }

    public String getCurrentUserId() {
        return currentUserId;
    }

    public void setCurrentUserId(String currentUserId) {
        this.currentUserId = currentUserId;
    }

    /**
     * 发表了新鲜事后刷新列表
     *
     * @param event
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ImageUploadEvent event) {
        if (event != null) {
            // Failed uploads leave the list untouched.
            if (event.isSucceed) {
                Timber.i("ImageUploadEvent: " + event.toJson());
                loadFirstPage();
            }
        }
    }

    /**
     * 新鲜事变更后更新列表
     *
     * @param event
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TopicEvent event) {
        if (event != null) {
            // refresh patches praise data in place, delete removes one entry by id, and
            // hideHisContent reloads page 1; any other type is ignored.
            switch (event.type) {
                case refresh:
                    if (adapter != null) {
                        adapter.updatePraise(event);
                    }
                    break;
                case delete:
                    if (adapter != null) {
                        adapter.removeById(event.id);
                    }
                    break;
                case hideHisContent:
                    if (adapter != null) {
                        loadFirstPage();
                    }
                    break;
            }

        }
    }

    @Override
    public void initData2() {
        // Cache first for null, guanzhu, dynamic, commented and praised; zhuanti, huati, activity
        // and shoucang fetch only from the network.
        if (topicType == null
                || topicType == TopicType.guanzhu
                || topicType == TopicType.dynamic
                || topicType == TopicType.commented
                || topicType == TopicType.praised) { // 从缓存拉取第一页数据，再刷新
            AsyncTask<Void, Void, WaterFallResp> task = new AsyncTask<Void, Void, WaterFallResp>() {
                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    setInitStatus(InitStatus.loading);
                }

                @Override
                protected WaterFallResp doInBackground(Void... voids) {
                    return loadLocalResponse(voids);
                }

                protected WaterFallResp loadLocalResponse(Void... voids) {
                    // Must match the key format in loadLocalData and onDataLoaded. Java
                    // concatenation turns null fields into text, so newInstance22 gives
                    // "...?page=1&type=null&subjectId=null&userId=null".
                    String url = getUrl() + "?page=" + currentPage
                            + "&type=" + getTopicTypeName()
                            + "&subjectId=" + subjectId
                            + "&userId=" + userId;
                    return WaterFallResp.fromLocal(url);
                }

                @Override
                protected void onPostExecute(WaterFallResp resp) {
                    onResultLoaded(resp);
                }

                protected void onResultLoaded(WaterFallResp resp) {
                    super.onPostExecute(resp);
                    if (resp != null) {
                        // A cache hit is shown at once and then replaced by onRefresh fetching
                        // page 1; a miss goes straight to the network.
                        onDataLoaded(resp);
                        onRefresh();
                    } else {
                        loadFirstPage();
                    }
                }
            };
            // Runs on the application's shared thread pool.
            task.executeOnExecutor(CCApplicationDelegate.getInstance().mThreadPool);
        } else {
            Timber.i("直接网上拉取");
            loadFirstPage(); // otherwise remote
        }

    }

    private void loadFirstPage() {
        // The footer is set to Loading first, so onLoadMore ignores scroll events until this
        // request finishes.
        FooterViewStateUtils.setFooterState(mRecyclerView, LoadingFooter.State.Loading);
        requestData(1);
    }

    protected void loadNextPage() {
        Timber.i("mPage: " + currentPage);
        Timber.i("TotalPages: " + totalPages);
        // With currentPage 2 and totalPages 3, page 3 is requested; at currentPage 3 the footer
        // shows TheEnd. Before any load totalPages is 0, so 2 <= 0 fails and TheEnd is shown.
        if (currentPage + 1 <= totalPages) { // within distance, load next page
            FooterViewStateUtils.setFooterState(getActivity(), mRecyclerView, 10, LoadingFooter.State.Loading, null);
            requestData(currentPage + 1);
        } else {
            FooterViewStateUtils.setFooterState(getActivity(), mRecyclerView, 10, LoadingFooter.State.TheEnd, null);
            Timber.i("TheEnd");
        }
    }

    protected String getUrl() {
        // This also prefixes every cache key, so changing it stops old cached pages from being
        // found.
        return CCPlusAPI.getInstance().BASE_URL + "social/mobile/topic/getNewThingList.json";
    }

    private String getTopicTypeName() {
        // The constant's name is the type value sent to the server, so renaming a TopicType
        // constant changes both requests and cache keys.
        return topicType != null ? topicType.name() : null;
    }

    /**
     * 根据不同的分类获取数据列表
     *
     * @param page 请求的页数
     */
    private void requestData(final int page) {
        // Page 1 is treated as a refresh, which decides the spinner handling and the failure path.
        final boolean isRefresh = page == 1;
        DataApi.loadNewThingListFiltered(currentUserId
                , getTopicTypeName()
                , subjectId
                , userId
                , page, new Callback<WaterFallResp>() {
                    @Override
                    public void success(WaterFallResp data, Response response) {
                        handleResponse(data, response);
                    }

                    public void handleResponse(final WaterFallResp waterFallResp, Response response) {
                        if (isRefresh) {
                            // Only a refresh stops the spinner; later pages report progress
                            // through the footer in onDataLoaded.
                            mSRL.setRefreshing(false);
                        }
                        onDataLoaded(waterFallResp);
                    }

                    @Override
                    public void failure(HttpError error) {
                        if (!netErrorToastShown) {
                            ToastUtil.show(R.string.net_error_tip);
                            netErrorToastShown = true;
                        }
                        // On a page 1 failure the views are set to the failed state and the cached
                        // copy of that page is tried; a cache hit runs onDataLoaded, which then
                        // sets InitStatus.success.
                        if (isRefresh) {
                            mSRL.setRefreshing(false);
                            mEmptyView.netError();
                            setInitStatus(InitStatus.failed);
                            FooterViewStateUtils.setFooterState(mRecyclerView, LoadingFooter.State.Normal);
                            loadLocalData(page);
                        } else {
                            // A later page failure keeps the loaded items and shows a retry footer
                            // instead.
                            FooterViewStateUtils.setFooterState(getActivity(), mRecyclerView, 10, LoadingFooter.State.NetWorkError, retryClickListener);
                        }
                    }
                });
    }

    private View.OnClickListener retryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            //on retry click，reload next page
            FooterViewStateUtils.setFooterState(getActivity(), mRecyclerView, 10, LoadingFooter.State.Loading, null);
            // currentPage changes only when a load succeeds, so currentPage + 1 is still the page
            // that failed.
            requestData(currentPage + 1);
        }
    };

    /**
     * 加载本地数据
     *
     * @param page
     */
    protected void loadLocalData(int page) {
        String waterFallUrl = getUrl() + "?page=" + page
                + "&type=" + getTopicTypeName()
                + "&subjectId=" + subjectId
                + "&userId=" + userId;
        // Same key format as the one used to store pages in onDataLoaded. A miss leaves the
        // failure state as it is.
        WaterFallResp resp = WaterFallResp.fromLocal(waterFallUrl);
        if (resp != null) {
            onDataLoaded(resp);
        }
    }

    public void onDataLoaded(final WaterFallResp resp) {

        // Network and cache callbacks can arrive after the activity is gone.
        if (getActivity() == null || getActivity().isFinishing()) return;
        if (resp != null && resp.result) {
            Timber.i(resp.toJson());
            // The page counters come from the response rather than the requested page, so cached
            // responses also move paging.
            this.currentPage = resp.currentPage;
            this.totalPages = resp.totalPages;
            adapter.setFilePreviewUrl(resp.filePreviewUrl);
            if (this.currentPage == 1) { // first page, clearAll
                setInitStatus(InitStatus.success);
                // A non-null empty first page clears the list and shows a type-specific message;
                // the status goes to success and then idle.
                if (resp.list != null && resp.list.size() == 0) { // empty list
                    FooterViewStateUtils.removeFooter(getActivity(), mRecyclerView);
                    adapter.clear();
                    showEmptyMessage(mEmptyView);
                    setInitStatus(InitStatus.idle);
                } else {
                    adapter.replaceAll(resp.list);
                    // Normal is set before TheEnd, so a single-page result, where currentPage and
                    // totalPages are both 1, ends in TheEnd.
                    FooterViewStateUtils.setFooterState(getActivity(), mRecyclerView, 10, LoadingFooter.State.Normal, null);
                    if (currentPage == totalPages) { // last page
                        FooterViewStateUtils.setFooterState(getActivity(), mRecyclerView, 10, LoadingFooter.State.TheEnd, null);
                    }
                }
            } else {
                adapter.addAll(resp.list);
                // The footer returns to Normal after 1000 ms.
                FooterViewStateUtils.setFooterStateDelayed(mRecyclerView, LoadingFooter.State.Normal, 1000);
                if (currentPage == totalPages) { // last page
                    FooterViewStateUtils.setFooterState(getActivity(), mRecyclerView, 10, LoadingFooter.State.TheEnd, null);
                }
            }
            CCApplicationDelegate.getInstance().mThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    // Built the same way as the keys read in initData2 and loadLocalData, so a
                    // later offline load of this page finds it.
                    String waterFallUrl = getUrl() + "?page=" + currentPage
                            + "&type=" + getTopicTypeName()
                            + "&subjectId=" + subjectId
                            + "&userId=" + userId;
                    resp.store2Local(waterFallUrl);
                }
            });
        } else {
            // Reached when the response is null or its result flag is false.
            mEmptyView.error();
            setInitStatus(InitStatus.failed);
        }
    }

    /**
     * 根据不同的新鲜事 type 显示不同的 empty 文字
     *
     * @param view
     */
    private void showEmptyMessage(AdapterEmptyView view) {
        // Null topicType falls back to the general no_news text.
        if (topicType == null) {
            view.noData(getString(R.string.no_news));
            return;
        }
        switch (topicType) {
            case guanzhu:
                view.noData(getString(R.string.you_havenot_followed_any_user));
                break;
            case zhuanti:
                view.noData(getString(R.string.no_news));
                break;
            case huati:
                view.noData(getString(R.string.no_news));
                break;
            case activity:
                view.noData(getString(R.string.no_news));
                break;
            case dynamic:
                view.noData(getString(R.string.no_news));
                break;
            // commented and praised use fixed text rather than string resources.
            case commented:
                view.noData("还没有评论过新鲜事~");
                break;
            case praised:
                view.noData("还没有赞过新鲜事~");
                break;
            case shoucang:
                view.noData(getString(R.string.no_data_found));
                break;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Pairs with the guarded register in onCreateView.
        EventBus.getDefault().unregister(this);
    }

    public enum TopicType {
        guanzhu,
        zhuanti,
        huati,
        activity,

        dynamic,
        commented,
        praised,
        shoucang
    }
}
