/*
 * Generic list screen that pages data from a URL into a ListView, with pull-to-refresh and a
 * loading footer. onCreate builds the views, gets the adapter from the subclass and loads page 1.
 * Pull-to-refresh restarts at page 1, and scrolling to the bottom requests the next page. Each
 * request goes through CCPlusAPI with the subclass's URL and response class, and results go to
 * onDataLoaded. The page counter and the footer state are shared between the scroll listener and
 * the request callbacks.
 */
package com.valvanor.tiananyungu.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.api.CCPlusAPI;
import com.valvanor.tiananyungu.api.http.Callback;
import com.valvanor.tiananyungu.api.http.HttpError;
import com.valvanor.tiananyungu.ui.adapter.LazyBaseAdapter;
import com.valvanor.tiananyungu.utils.StatusBarUtil;
import com.valvanor.tiananyungu.utils.ToastUtil;
import com.valvanor.tiananyungu.utils.UIUtil;
import com.valvanor.tiananyungu.widget.LoadingFooter;
import com.valvanor.tiananyungu.widget.MultiSwipeRefreshLayout;
import com.valvanor.tiananyungu.widget.TitleBar;

import okhttp3.Response;

import timber.log.Timber;

/**
 * 所有使用 MultiSwipeRefreshLayout + ListView 的基类
 */
public abstract class BaseListActivity<T> extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    @BindView(R.id.cc_swipe_layout)
    MultiSwipeRefreshLayout mSRL;
    @BindView(R.id.titlebar)
    public TitleBar mTb;
    @BindView(R.id.cc_common_list)
    ListView mListView;

    /**
     * Created by createAdapter in onCreate; item clicks are resolved through it.
     */
    protected LazyBaseAdapter adapter;

    /**
     * Defaults to 0 and is compared with page in loadNextPage; while it is below page + 1, the
     * footer is set to TheEnd instead of loading.
     */
    protected int totalPages;
    /**
     * Number of the last page requested, counted from 1.
     */
    protected int page = 1;

    protected LoadingFooter loadingFooter;
    /**
     * Once set, later failures show no toast for the rest of this activity's life.
     */
    private boolean errorShown;

    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            BaseListActivity.this.onItemClicked(adapter.getItem(position));
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so it comes ahead of BaseActivity's own setup.
        StatusBarUtil.initStatusBar(this);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_topics);
        ButterKnife.bind(this);
        // Subclass setup runs after binding, so bound views are usable, and before the adapter and
        // listeners are attached.
        initViews();
        if (isTitleBarEnabled()) {
            mTb.showBottomLine(true);
            mTb.setBackgroundColor(getResources().getColor(R.color.titlebar_bg_white));
            mTb.getTitleTv().setTextColor(getResources().getColor(R.color.cc_title));
            mTb.getLeftTv().setTextColor(getResources().getColor(R.color.cc_sub_title));
            mTb.getLeftTv().setText(getString(R.string.cancel));
            UIUtil.setDrawableLeft(this, mTb.getLeftTv(), 0);
        }
        mSRL.setColorSchemeResources(R.color.blue_main);
        mSRL.setOnRefreshListener(this);
        loadingFooter = new LoadingFooter(this);
        // The footer is added before setAdapter, which older ListView versions require for footers
        // to show.
        mListView.addFooterView(loadingFooter.getView());
        mListView.setOnItemClickListener(itemClickListener);
        adapter = createAdapter();
        mListView.setAdapter(adapter);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // 快速滑动时暂停图片加载
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                        // A fling pauses image loading and any other scroll state resumes it, so
                        // images are not fetched for rows that are flying past.
                        Glide.with(MainActivity.getInstance()).pauseRequests();
                        break;
                    default:
                        Glide.with(MainActivity.getInstance()).resumeRequests();
                        break;

                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // These three states block loading, so an Idle footer is what lets a scroll start
                // a load. Since loadNextPage sets Loading first, scrolling never starts a second
                // page request while one runs, and nothing loads after the end.
                if (loadingFooter.getState() == LoadingFooter.State.Loading
                        || loadingFooter.getState() == LoadingFooter.State.TheEnd
                        || loadingFooter.getState() == LoadingFooter.State.None) {
                    return;
                }
                // 滚到底部
                if (firstVisibleItem + visibleItemCount >= totalItemCount && totalItemCount != 0 && totalItemCount != mListView.getHeaderViewsCount() + mListView.getFooterViewsCount() && mListView.getCount() > 0) {
                    Timber.i("到底了");
                    loadNextPage();
                }
            }
        });
        refreshData();
    }

    @Override
    protected boolean getTransparentFlag() {
        return false;
    }

    protected abstract boolean isTitleBarEnabled();

    protected abstract void initViews();

    protected void loadNextPage() {
        Timber.i("mPage: " + page);
        Timber.i("TotalPages: " + getTotalPages());
        // Example: with totalPages 3 and page 2, page becomes 3 and page 3 loads; a further call
        // finds 4 > 3 and marks the footer TheEnd.
        if (page + 1 > getTotalPages()) {
            loadingFooter.setState(LoadingFooter.State.TheEnd);
            Timber.i("TheEnd");
        } else {
            loadingFooter.setState(LoadingFooter.State.Loading);
            loadData(++page);
        }
    }

    private int getTotalPages() {
        return totalPages;
    }

    protected abstract Class getResponseClass();

    protected void refreshData() {
        loadingFooter.setState(LoadingFooter.State.Loading);
        // Resetting page here means a later loadNextPage continues from page 2.
        loadData(page = 1);
    }

    protected void loadData(int page) {
        // Both values are captured for the callback because the page field may change before it
        // runs, for example through a refresh.
        final boolean isFirstPage = page == 1;
        final int requestedPage = page;
        Timber.i("loadData : page = " + page);
        CCPlusAPI.getInstance().getUrl(new Callback<T>() {
            @Override
            public void success(T data, Response response) {
                if (isFirstPage) {
                    mSRL.setRefreshing(false);
                    loadingFooter.setState(LoadingFooter.State.Idle);
                } else {
                    // Later pages set the footer back to Idle after 1500 ms rather than at once.
                    loadingFooter.setState(LoadingFooter.State.Idle, 1500L);
                }
                onDataLoaded(data);
            }

            @Override
            public void failure(HttpError e) {
                e.printStackTrace();
                if (!errorShown) {
                    ToastUtil.show(R.string.get_failed_please_check);
                    errorShown = true;
                }
                if (isFirstPage) {
                    mSRL.setRefreshing(false);
                    loadingFooter.setState(LoadingFooter.State.Idle, 1000L);
                } else {
                    // The page counter is rolled back only if no other request moved it meanwhile,
                    // so the next scroll retries the failed page. Example: a failed request for
                    // page 3 sets page back to 2, but a refresh that reset page to 1 is left
                    // intact.
                    if (BaseListActivity.this.page == requestedPage) {
                        BaseListActivity.this.page = requestedPage - 1;
                    }
                    loadingFooter.setState(LoadingFooter.State.Idle, 1000L);
                }
            }
        }, getUrl(), getResponseClass());

    }

    @Override
    public void onRefresh() {
        refreshData();
    }

    protected abstract void onDataLoaded(T data);

    protected abstract void onItemClicked(Object object);

    protected abstract String getUrl();

    protected abstract LazyBaseAdapter createAdapter();
}
