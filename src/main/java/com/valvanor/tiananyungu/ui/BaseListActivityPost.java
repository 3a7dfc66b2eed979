/*
 * Base activity for a list that is filled page by page from form POST requests, with
 * pull-to-refresh and load-more on scroll. onCreate binds the views, calls the subclass's
 * initView, styles the title bar, installs the footer, adapter and scroll listener, and then loads
 * page 1. Each request goes through loadData; the footer state decides when scrolling may start
 * the next one, and the page field counts the page last asked for. The subclass supplies the URL,
 * form fields per page, entity class and adapter, and receives each parsed result in onDataLoaded.
 * totalPages starts at 0, so loadNextPage stops after page 1 unless a subclass raises it.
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
import com.fenlario.common.httpapi.FormEncodingBuilder;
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

public abstract class BaseListActivityPost<T> extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * 1-based number of the page last requested. It is raised before a next-page request and
     * lowered again if that request fails.
     */
    protected int page = 1;
    protected int totalPages;

    @BindView(R.id.titlebar)
    public TitleBar mTb;

    @BindView(R.id.cc_swipe_layout)
    MultiSwipeRefreshLayout mSRL;

    @BindView(R.id.cc_common_list)
    ListView mListView;

    protected LazyBaseAdapter adapter;

    protected LoadingFooter loadingFooter;

    /**
     * The failure toast appears at most once per activity instance, because this flag is never
     * reset.
     */
    private boolean failureToastShown;

    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener(){

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

            onItemSelected(adapter.getItem(position));
        }
    };

    @Override
    protected boolean getTransparentFlag() {
        return false;
    }

    protected abstract void initView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StatusBarUtil.setupStatusBar(this);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_all_topics);
        ButterKnife.bind(this);

        // Runs after ButterKnife.bind, so subclasses can already use the bound views, and before
        // the title bar styling below.
        initView();

        if(isWhiteTitleBar()){
            mTb.showBottomLine(true);
            mTb.setBackgroundColor(getResources().getColor(R.color.titlebar_bg_white));
            mTb.getTitleTv().setTextColor(getResources().getColor(R.color.cc_title));
            mTb.getLeftTv().setTextColor(getResources().getColor(R.color.cc_sub_title));
            mTb.getLeftTv().setText(getString(R.string.cancel));
            UIUtil.setCompoundDrawable(BaseListActivityPost.this,mTb.getLeftTv(),0);
        }
        mSRL.setColorSchemeResources(R.color.blue_main);
        mSRL.setOnRefreshListener(this);

        loadingFooter = new LoadingFooter(this);
        mListView.addFooterView(loadingFooter.getView());
        mListView.setOnItemClickListener(onItemClickListener);

        adapter = createAdapter();
        mListView.setAdapter(adapter);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                // pause image loading while flinging
                if (scrollState == SCROLL_STATE_FLING){
                    Glide.with(BaseListActivityPost.this).pauseRequests();
                }else {
                    Glide.with(BaseListActivityPost.this).resumeRequests();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The footer state gates paging: Loading blocks a second request while one is
                // pending, TheEnd means no pages remain, and None turns load-more off. Any other
                // state lets a scroll reach the bottom check.
                LoadingFooter.State currentState = loadingFooter.getState();
                if (currentState == LoadingFooter.State.Loading
                        || currentState == LoadingFooter.State.TheEnd
                        || currentState == LoadingFooter.State.None) {
                    return;
                }
                // True once the last row is on screen. For example, first visible 5 plus 10
                // visible rows reaches a total of 15.
                if (firstVisibleItem + visibleItemCount >= totalItemCount) {
                    // reached the bottom of a list that holds more than header and footer
                    if (totalItemCount != 0 && totalItemCount != mListView.getHeaderViewsCount() + mListView.getFooterViewsCount() && mListView.getCount() > 0) {
                        Timber.i("到底了");
                        loadNextPage();
                    }
                }
            }
        });
        loadFirstPage();
    }

    protected void loadNextPage() {
        Timber.i("mPage: " + page);
        Timber.i("TotalPages: " + getTotalPages());
        // With page 3 and totalPages 3, 4 > 3 marks the end; with totalPages 5, page becomes 4 and
        // is requested.
        if (page + 1 > getTotalPages()) {
            loadingFooter.setState(LoadingFooter.State.TheEnd);
            Timber.i("TheEnd");
        } else {
            loadingFooter.setState(LoadingFooter.State.Loading);
            page++;
            loadData(page);
        }
    }

    private int getTotalPages() {
        return totalPages;
    }

    protected void loadFirstPage() {
        // Setting Loading first keeps the scroll listener from starting another request while page
        // 1 is pending.
        loadingFooter.setState(LoadingFooter.State.Loading);
        page = 1;
        loadData(1);
    }

    protected void loadData(int page){
        // The parameter shadows the page field, so this captures which request the callbacks
        // belong to.
        final boolean isFirstPage = page == 1;
        Timber.i("loadData : page = " + page);
        CCPlusAPI.getInstance().postForm(new Callback<T>() {
            @Override
            public void success(T t, Response response) {
                if (isFirstPage) {
                    mSRL.setRefreshing(false);
                    loadingFooter.setState(LoadingFooter.State.Idle);
                }else{
                    loadingFooter.setState(LoadingFooter.State.Idle, 1500);
                }
                onDataLoaded(t);
            }

            @Override
            public void failure(HttpError error) {
                error.printStackTrace();
                if (!failureToastShown){
                    ToastUtil.show(R.string.get_failed_please_check);
                    failureToastShown = true;
                }

                if (isFirstPage){
                    mSRL.setRefreshing(false);
                    loadingFooter.setState(LoadingFooter.State.Idle, 1000);
                }else{
                    // The page number is rolled back only if no later request has moved the field
                    // on. For example, a failed page 3 with the field still at 3 drops it to 2, so
                    // the next scroll to the bottom asks for page 3 again.
                    if (BaseListActivityPost.this.page == page) {
                        BaseListActivityPost.this.page--;
                    }
                    loadingFooter.setState(LoadingFooter.State.Idle, 1000);
                }
            }
        },getUrl(),buildFormParams(page), getEntityClass());
    }

    @Override
    public void onRefresh() {

        loadFirstPage();
    }

    protected abstract Class getEntityClass();

    protected abstract LazyBaseAdapter createAdapter();

    protected abstract void onDataLoaded(T data);

    protected abstract String getUrl();

    /**
     * Called for every request with the page number being fetched, including 1 on refresh.
     */
    protected abstract FormEncodingBuilder buildFormParams(int page);

    protected abstract void onItemSelected(Object object);

    protected abstract boolean isWhiteTitleBar();
}
