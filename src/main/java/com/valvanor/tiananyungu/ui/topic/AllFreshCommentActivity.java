/*
 * Shows every comment on a post as a paged list, with swipe to refresh, loading the next page on
 * scroll to the bottom, and a reply entry point. The isHawkEye extra picks the comment endpoint,
 * the reply screen and the adapter mode. refreshData and loadNextPage both go through loadData.
 * Each request gets its own callback from createCallback, which updates the shared mPage,
 * mTotalPages and footer state. A successful reply triggers a reload, and closing the screen
 * always reports RESULT_OK to the caller.
 */
package com.valvanor.tiananyungu.ui.topic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.squareup.picasso.Picasso;
import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.api.DataApi;
import com.valvanor.tiananyungu.api.http.Callback;
import com.valvanor.tiananyungu.api.http.HttpError;
import com.valvanor.tiananyungu.model.FreshCommentResp;
import com.valvanor.tiananyungu.ui.BaseActivity;
import com.valvanor.tiananyungu.ui.MainActivity;
import com.valvanor.tiananyungu.ui.adapter.FreshCommentAdatper;
import com.valvanor.tiananyungu.ui.hawkeye.HawkEyeReplyActivity;
import com.valvanor.tiananyungu.utils.ToastUtil;
import com.valvanor.tiananyungu.widget.LoadingFooter;
import com.valvanor.tiananyungu.widget.MultiSwipeRefreshLayout;

import okhttp3.Response;

import timber.log.Timber;

public class AllFreshCommentActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    @BindView(R.id.swipe_refresh_Layout)
    MultiSwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.content_listview)
    ListView mListView;
    @BindView(R.id.fresh_detail_mine_iv)
    ImageView mIcon;

    private FreshCommentAdatper mAdapter;

    /**
     * One-based number of the page most recently requested; it is reset to 1 on refresh, raised
     * before each next-page load, and lowered again when that load fails.
     */
    private int mPage = 1;
    /**
     * Page count from the last successful response; it stays 0 until the first response arrives.
     */
    private int mTotalPages;

    private LoadingFooter mLoadingFooter;
    /**
     * Ensures the load-failure toast appears at most once for the life of this screen, however
     * many requests fail.
     */
    private boolean mErrorToastShown;

    private String mFreshId;
    private boolean mIsHawkEye;

    public static final int REQUEST_REPLY = 21251;

    /**
     * Starts this screen for a result; the two extras are read back in initView.
     */
    public static void startForResult(Activity activity, String freshId,
                                      boolean isHawkEye, int requestCode) {
        Intent i = new Intent(activity, AllFreshCommentActivity.class);
        i.putExtra("freshId", freshId);
        i.putExtra("isHawkEye", isHawkEye);
        activity.startActivityForResult(i, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_fresh_comment);
        ButterKnife.bind(this);

        // initView must come first, because refreshData sets the state of mLoadingFooter, which
        // initView creates.
        initView();
        refreshData();
    }

    private void initView() {
        Intent i = getIntent();
        mFreshId = i.getStringExtra("freshId");
        mIsHawkEye = i.getBooleanExtra("isHawkEye", false);

        mSwipeRefreshLayout.setColorSchemeResources(R.color.blue_main);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mLoadingFooter = new LoadingFooter(this);
        mLoadingFooter.setNoneText(getString(R.string.no_data_found));
        // The footer is added before setAdapter, and it counts in totalItemCount during onScroll.
        mListView.addFooterView(mLoadingFooter.getView());
        mAdapter = new FreshCommentAdatper(this, mFreshId);
        mAdapter.setHawkEyeMode(mIsHawkEye);
        mListView.setAdapter(mAdapter);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // Pauses Picasso requests tagged with the main activity while the list flings, and
                // resumes them on any other scroll state.
                if (scrollState == SCROLL_STATE_FLING) {
                    Picasso.with(MainActivity.getInstance()).pauseTag(MainActivity.getInstance());
                } else {
                    Picasso.with(MainActivity.getInstance()).resumeTag(MainActivity.getInstance());
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // Paging triggers only from footer states other than Loading, TheEnd and None,
                // which avoids duplicate requests and loads beyond the last page or on an empty
                // result.
                if (mLoadingFooter.getState() != LoadingFooter.State.Loading
                        && mLoadingFooter.getState() != LoadingFooter.State.TheEnd
                        && mLoadingFooter.getState() != LoadingFooter.State.None) {
                    // Bottom-reached test. For example, with no header, one footer and 20
                    // comments, totalItemCount is 21; if rows 12 to 20 are visible, 12 + 9 = 21 ≥
                    // 21 and the next page loads. The extra checks stop a list holding only its
                    // header and footer from triggering.
                    if (firstVisibleItem + visibleItemCount >= totalItemCount
                            && totalItemCount != 0 // 不做这个判断，每次刷新后回弹到顶部，由于内容不足会主动加载下一页
                            && totalItemCount != mListView.getHeaderViewsCount()
                            + mListView.getFooterViewsCount()
                            && mListView.getCount() > 0) { //空白时
                        Timber.i("到底了");
                        loadNextPage();
                    }
                }
            }
        });
    }

    /**
     * Opens the reply editor that matches the post type, without its up navigation; a successful
     * reply comes back through REQUEST_REPLY.
     */
    @OnClick(R.id.fresh_detail_et)
    void toReply() {
        Intent i;
        if (!mIsHawkEye) {
            i = new Intent(this, ReplyActivity.class);
        } else {
            i = new Intent(this, HawkEyeReplyActivity.class);
        }
        i.putExtra("serializable_key", mFreshId);
        i.putExtra("navi_up", false);
        startActivityForResult(i, REQUEST_REPLY);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_REPLY:
                    // Reloads from page one, so the new reply shows up in the list.
                    refreshData();
                    break;
            }
        }
    }

    protected void loadNextPage() {
        Timber.i("mPage: " + mPage);
        Timber.i("TotalPages: " + getTotalPages());
        // For example, with mPage 3 and 3 total pages, 4 > 3 marks the end and sends no request;
        // with 5 total pages, mPage becomes 4 and page 4 is fetched.
        if (mPage + 1 > getTotalPages()) {
            mLoadingFooter.setState(LoadingFooter.State.TheEnd);
            Timber.i("TheEnd");
        } else {
            mLoadingFooter.setState(LoadingFooter.State.Loading);
            mPage++;
            loadData(mPage);
        }
    }

    private int getTotalPages() {
        return mTotalPages;
    }

    @Override
    public void onRefresh() {
        refreshData();
    }

    /**
     * Also used for swipe refresh and after a reply; it puts the footer into Loading, which blocks
     * scroll paging until the response comes back.
     */
    protected void refreshData() {
        mLoadingFooter.setState(LoadingFooter.State.Loading);
        mPage = 1;
        loadData(1);
    }

    /**
     * Both endpoints take the same post id and page and share one callback type.
     */
    protected void loadData(int page) {
        Timber.i("loadData : page = " + page);
        if (!mIsHawkEye) {
            DataApi.loadTopicComments(mFreshId, page, createCallback(page));
        } else {
            DataApi.loadHawkEyeComments(mFreshId, page, createCallback(page));
        }
    }

    /**
     * The requested page is captured so the callback knows whether it answers a first-page load,
     * even after mPage has changed.
     */
    Callback<FreshCommentResp> createCallback(final int page) {
        final boolean isFirstPage = page == 1;

        return new Callback<FreshCommentResp>() {
            @Override
            public void success(FreshCommentResp resp, Response response) {
                onCommentsResult(resp, response);
            }

            public void onCommentsResult(FreshCommentResp resp, Response response) {
                // A first-page response stops the swipe spinner and sets the footer back to Idle
                // at once; a later page calls the two-argument setState with 1500.
                if (isFirstPage) {
                    mSwipeRefreshLayout.setRefreshing(false);
                    mLoadingFooter.setState(LoadingFooter.State.Idle);
                } else {
                    mLoadingFooter.setState(LoadingFooter.State.Idle, 1500);
                }
                if (resp != null) {
                    if (resp.result) {
                        Timber.i(resp.toJson());
                        mTotalPages = resp.totalPages;
                        mAdapter.setFilePreviewUrl(resp.filePreviewUrl);
                        // Branches on the shared mPage, not on the captured page. Page one
                        // replaces the list; later pages append to it.
                        if (mPage == 1) {
                            mAdapter.replaceAll(resp.list);
                            // An empty first page shows the no-data text; a first page that is
                            // also the last page shows the end state right away.
                            if (resp.list != null && resp.list.size() == 0) {
                                mLoadingFooter.setState(LoadingFooter.State.None);
                            } else {
                                if (mPage == mTotalPages) {
                                    mLoadingFooter.setState(LoadingFooter.State.TheEnd);
                                }
                            }
                        } else {
                            mAdapter.addAll(resp.list);
                            if (mPage == mTotalPages) {
                                mLoadingFooter.setState(LoadingFooter.State.TheEnd);
                            }
                        }
                    }
                }
            }

            @Override
            public void failure(HttpError error) {
                error.printStackTrace();
                // Only the first failure is announced; later failures fail silently.
                if (!mErrorToastShown) {
                    ToastUtil.show(R.string.get_failed_please_check);
                    mErrorToastShown = true;
                }

                if (isFirstPage) {
                    mSwipeRefreshLayout.setRefreshing(false);
                    mLoadingFooter.setState(LoadingFooter.State.Idle, 1000);
                } else {
                    // Rolls the page back so the next scroll asks for the failed page again. For
                    // example, if page 4 fails while mPage is 4, mPage becomes 3 and the next
                    // trigger requests 4. The check keeps a stale failure from undoing a newer
                    // request.
                    if (mPage == page) {
                        mPage = page - 1;
                    }
                    mLoadingFooter.setState(LoadingFooter.State.Idle, 1000);
                }
            }
        };
    }

    @OnClick({R.id.yg_toolsbar_back})
    void clicks(View v) {
        switch (v.getId()) {
            case R.id.yg_toolsbar_back:
                finish();
                break;
        }
    }

    @Override
    public void finish() {
        // Every close reports RESULT_OK, so the caller can refresh its own copy of the post.
        setResult(RESULT_OK);
        super.finish();
    }

    /**
     * Sends the back key through finish so that the result gets set.
     */
    @Override
    public void onBackPressed() {
        finish();
    }
}
