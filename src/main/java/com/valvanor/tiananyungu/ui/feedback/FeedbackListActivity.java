/*
 * Shows the user's feedback list one page at a time, with pull-to-refresh and loading on scroll.
 * refreshData resets to page 1. The scroll listener calls loadNextPage when the last row is
 * visible, which either marks the footer TheEnd or moves page forward and calls loadPage.
 * loadPage's callback replaces the adapter content for page 1 or appends later pages, stores
 * totalPages and sets the LoadingFooter state, which in turn decides whether scrolling may load
 * more. page and totalPages are shared by these calls, and a failed later page moves page back.
 */
package com.valvanor.tiananyungu.ui.feedback;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;
import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.api.DataApi;
import com.valvanor.tiananyungu.api.http.Callback;
import com.valvanor.tiananyungu.api.http.HttpError;
import com.valvanor.tiananyungu.model.FeedbackListRes;
import com.valvanor.tiananyungu.ui.BaseActivity;
import com.valvanor.tiananyungu.ui.MainActivity;
import com.valvanor.tiananyungu.ui.adapter.FeedbackListAdapter;
import com.valvanor.tiananyungu.utils.ToastUtil;
import com.valvanor.tiananyungu.widget.DebouncingClickListener;
import com.valvanor.tiananyungu.widget.LoadingFooter;
import com.valvanor.tiananyungu.widget.MultiSwipeRefreshLayout;
import com.valvanor.tiananyungu.widget.TitleBar;

import okhttp3.Response;

import timber.log.Timber;

public class FeedbackListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    @BindView(R.id.titlebar) TitleBar mTb;
    @BindView(R.id.cc_swipe_layout)
    MultiSwipeRefreshLayout mSRL;
    @BindView(R.id.cc_common_list)
    ListView mListView;
    protected FeedbackListAdapter adapter;
    protected LoadingFooter loadingFooter;
    /**
     * Last page requested; it starts at 1 and goes back by one when that page fails to load.
     */
    protected int page = 1;
    private int totalPages;
    /**
     * Set after the first failure toast and not reset anywhere here, so later failures on this
     * screen show no toast.
     */
    private boolean errorShown;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback_list);
        ButterKnife.bind(this);
        mSRL.setColorSchemeResources(R.color.blue_main);
        mSRL.setOnRefreshListener(this);
        mTb.setRightBtnOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
            }
        });
        // A blank spacer of activities_top_gap height is added before the loading footer at the
        // bottom of the list.
        View view=new View(this);
        view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,getResources().getDimensionPixelOffset(R.dimen.activities_top_gap)));
        loadingFooter=new LoadingFooter( this );
        mListView.addFooterView(view);
        mListView.addFooterView(loadingFooter.getView());
        adapter=new FeedbackListAdapter(FeedbackListActivity.this);
        mListView.setAdapter(adapter);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // Loading, TheEnd and None block new loads, so only some other state, such as Idle
                // or Error, lets a scroll fetch the next page; scrolling while a page loads asks
                // for nothing more.
                if (loadingFooter.getState() == LoadingFooter.State.Loading
                        || loadingFooter.getState() == LoadingFooter.State.TheEnd
                        || loadingFooter.getState() == LoadingFooter.State.None) {
                    return;
                }
                // Needs the last visible row to reach the end and the list to hold more than its
                // header and footer views; for example, 0 headers plus 2 footers with 2 items in
                // total means no data rows and no load.
                if (firstVisibleItem + visibleItemCount >= totalItemCount
                        && totalItemCount != 0
                        && totalItemCount != (mListView.getHeaderViewsCount() + mListView.getFooterViewsCount())
                        && mListView.getCount() > 0) {
                    Timber.i("到底了");
                    loadNextPage();
                }
            }
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Pauses image loads tagged with MainActivity's instance while flinging, and
                // resumes them in any other scroll state.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
                    Picasso.with(MainActivity.getInstance()).pauseTag(MainActivity.getInstance());
                } else {
                    Picasso.with(MainActivity.getInstance()).resumeTag(MainActivity.getInstance());
                }
            }
        });
        refreshData();//初始化数据
    }
    protected void loadNextPage() {
        Timber.i("mPage: "+page);
        Timber.i("TotalPages: "+getTotalPages());
        // For example, page 3 with totalPages 3 asks for 4 > 3 and only shows TheEnd, while page 2
        // moves to 3 and loads it.
        if (page + 1 > getTotalPages()) {//最后一页
            loadingFooter.setState(LoadingFooter.State.TheEnd);
            Timber.i("TheEnd");
        } else {
            loadingFooter.setState(LoadingFooter.State.Loading);
            ++page;
            this.loadPage(page);
        }
    }

    private int getTotalPages() {
        return totalPages;
    }
    //刷新数据
    protected void refreshData() {
        loadingFooter.setState(LoadingFooter.State.Loading);
        page = 1;
        loadPage(1);//获取第一页
    }

    protected void loadPage(int page) {
        // requestedPage is kept so a failure can check whether page still points at this request
        // before moving it back.
        final boolean firstPage=page==1;
        final int requestedPage=page;
        Timber.i("loadData : page = "+page);
        DataApi.loadFeedbackList(page,new Callback<FeedbackListRes>() {
            @Override
            public void success(
                    FeedbackListRes l, Response response) {
                // Page 1 stops the refresh spinner and sets the footer to Idle at once; later
                // pages pass 1500 along with Idle.
                if (firstPage){
                    mSRL.setRefreshing(false);
                    loadingFooter.setState(LoadingFooter.State.Idle);
                }
                else {
                    loadingFooter.setState(LoadingFooter.State.Idle, 1500);
                }
                if (l.result){
                    totalPages=l.data.page.pageNo;
                    if (firstPage){//若为第一页,则清空数据
                        adapter.replaceAll(l.data.page.rows);
                        // An empty first page sets the footer to None, which stops scroll loads
                        // until the next refresh.
                        if (l.data.page.rows!=null&&l.data.page.rows.size()==0){
                            loadingFooter.setState(LoadingFooter.State.None);
                        }
                    }
                    else adapter.addAll(l.data.page.rows);//添加
                    // Compares the activity's current page, not this request's page, with
                    // totalPages; for example, page 1 of 1 shows TheEnd straight away.
                    if (FeedbackListActivity.this.page==totalPages){//最后一页
                        loadingFooter.setState(LoadingFooter.State.TheEnd);
                    }
                }else {//未成功
                    loadingFooter.setState(LoadingFooter.State.Error);
                    ToastUtil.show(R.string.get_failed_please_check);
                }
            }
            @Override
            public void failure(HttpError error) {
                error.printStackTrace();
                if (errorShown==false){//防止2次
                    ToastUtil.show(R.string.get_failed_please_check);
                    errorShown=true;
                }
                if (firstPage){
                    mSRL.setRefreshing(false);
                    loadingFooter.setState(LoadingFooter.State.Error);
                }else {
                    // Moves page back only if no other request has changed it since, so the next
                    // scroll to the bottom asks for the same page again.
                    if (FeedbackListActivity.this.page==requestedPage){
                        FeedbackListActivity.this.page--;
                    }
                    loadingFooter.setState(LoadingFooter.State.Error);
                }
            }
        });
    }


    @Override
    public void onRefresh() {
        refreshData();
    }
}
