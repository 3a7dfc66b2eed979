/*
 * Shows the paged comment list for one activity and lets the user post a comment or a reply.
 * onCreate reads the intent extras, sets up the list, the refresh layout and the input field, then
 * loads page 1. Further pages load when the list is scrolled to its end, and pull to refresh
 * reloads page 1; the loading footer's state decides whether the scroll listener may ask for more.
 * Posting sends the text with the id of the comment being answered, then replaces the list with
 * the comments returned. A keyboard watcher reports the keyboard height, and dispatchTouchEvent
 * uses it to close the keyboard on taps above the input bar.
 */
package com.valvanor.tiananyungu.ui.activitx;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.api.DataApi;
import com.valvanor.tiananyungu.api.http.Callback;
import com.valvanor.tiananyungu.api.http.HttpError;
import com.valvanor.tiananyungu.model.ActivityCommentResp;
import com.valvanor.tiananyungu.model.ReplyResp;
import com.valvanor.tiananyungu.model.TopicComment;
import com.valvanor.tiananyungu.ui.BaseActivity;
import com.valvanor.tiananyungu.ui.MainActivity;
import com.valvanor.tiananyungu.ui.adapter.ActivityDetailAdapter;
import com.valvanor.tiananyungu.utils.CommonUtils;
import com.valvanor.tiananyungu.utils.KeyboardWatcher;
import com.valvanor.tiananyungu.utils.ListViewUtils;
import com.valvanor.tiananyungu.utils.ToastUtil;
import com.valvanor.tiananyungu.utils.UIUtil;
import com.valvanor.tiananyungu.widget.BanEmojiEditText;
import com.valvanor.tiananyungu.widget.LoadingFooter;
import com.valvanor.tiananyungu.widget.MultiSwipeRefreshLayout;

import okhttp3.Response;

import timber.log.Timber;

/**
 * 查看所有评论的页面
 */
public class AllActivityCommentActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, KeyboardWatcher.OnKeyboardShowingListener {
    /**
     * Length at which onTextChanged starts warning. The text itself is not cut here.
     */
    private static final int MAX_INPUT_LENGTH = 150;
    /**
     * Set after the first failed load, so the failure toast appears once for the life of this
     * screen.
     */
    private boolean errorShown;
    @BindView(R.id.swipe_refresh_Layout)
    MultiSwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.content_listview)
    ListView mListView;
    @BindView(R.id.activity_detail_comment_et)
    BanEmojiEditText mCommentEt;
    @BindView(R.id.activity_detail_comment_send)
    TextView mSendTv;
    private LoadingFooter loadingFooter;
    private ActivityDetailAdapter commentAdapter;
    /**
     * Last page that the server confirmed. It starts at 1 and is reset to 1 after a successful
     * post.
     */
    private int currentPage = 1;
    /**
     * Page count from the last successful response. It stays 0 until one arrives, so loadNextPage
     * treats any earlier call as past the end.
     */
    private int totalPages;
    /**
     * Comment being answered; its id becomes parentId when sending. Null means the post is a
     * top-level comment.
     */
    private TopicComment replyTo;
    private String activityId;
    private boolean showKeyboard;
    /**
     * True while a post is in flight, which blocks a second send.
     */
    private boolean sending;

    @BindView(R.id.et_wrapper)
    LinearLayout mEtWrapper;
    private boolean isExpired;
    private KeyboardWatcher keyboardWatcher;
    /**
     * keyboardShowing and keyboardHeight are set by the keyboard callbacks and read by
     * dispatchTouchEvent.
     */
    private boolean keyboardShowing;
    private int keyboardHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_activity_comment);
        ButterKnife.bind(this);
        initView();
        // The first load runs after initView because it needs the footer and the adapter that
        // initView creates.
        loadFirstPage();
    }

    private void initView() {
        Intent intent = getIntent();
        // isExpired is used only here, to keep the keyboard from opening on its own.
        isExpired = intent.getBooleanExtra("isExpired", false);
        showKeyboard = intent.getBooleanExtra("showKeyboard", false);
        activityId = intent.getStringExtra("activityId");
        // Optional extra. When present, the screen opens in reply mode for that comment.
        TopicComment parentComment = (TopicComment) intent.getSerializableExtra("parentComment");
        keyboardWatcher = new KeyboardWatcher(this, mListView);
        keyboardWatcher.setOnKeyboardShowingListener(this);

        // 下拉刷新
        mSwipeRefreshLayout.setColorSchemeResources(R.color.blue_main);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        loadingFooter = new LoadingFooter(this);
        loadingFooter.setNoneText(getResources().getString(R.string.temporarily_comment));
        // The footer is added before setAdapter, and it counts toward totalItemCount in the scroll
        // listener.
        mListView.addFooterView(loadingFooter.getView());
        commentAdapter = new ActivityDetailAdapter(this);
        commentAdapter.setActivityId(activityId);
        mListView.setAdapter(commentAdapter);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Glide requests, taken through the main activity's instance, are paused during a
                // fling and resumed in every other scroll state.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
                    Glide.with(MainActivity.getInstance()).pauseRequests();
                } else {
                    Glide.with(MainActivity.getInstance()).resumeRequests();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // More is loaded only when all of these hold: the footer is not Loading, TheEnd or
                // None; the last row is visible; and the list holds more than its header and
                // footer views. Example: with 10 comments plus the footer, totalItemCount is 11,
                // and firstVisibleItem 4 with 7 rows visible gives 11, so the next page is
                // requested.
                if (loadingFooter.getState() != LoadingFooter.State.Loading && loadingFooter.getState() != LoadingFooter.State.TheEnd && loadingFooter.getState() != LoadingFooter.State.None && firstVisibleItem + visibleItemCount >= totalItemCount && totalItemCount != 0 && totalItemCount != mListView.getHeaderViewsCount() + mListView.getFooterViewsCount() && mListView.getCount() > 0) {
                    Timber.i("到底了");
                    loadNextPage();
                }
            }
        });
        mCommentEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The warning fires on every change while the length stays at or above 150, not
                // only when it first reaches 150.
                if (mCommentEt.getText().length() >= MAX_INPUT_LENGTH) {
                    ToastUtil.showText(getString(R.string.max_input_length));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // 回复评论
        if (parentComment != null) {
            replyTo = parentComment;
            Timber.i(parentComment.toJson());
            mCommentEt.setHint(getString(R.string.reply) + parentComment.authorNickName + ":");
        }

        // 是否直接弹出输入法
        if (!isExpired && showKeyboard) {
            mCommentEt.setFocusable(true);
            mCommentEt.setFocusableInTouchMode(true);
            mCommentEt.requestFocus();
            CommonUtils.showKeyboardDelayed(this);
        }
    }

    @OnClick(R.id.activity_detail_comment_send)
    void sendComment(View v) {
        String comment = mCommentEt.getText().toString();
        // Empty text is rejected before the in-flight check, so the empty-input toast shows even
        // while a post is pending.
        if (TextUtils.isEmpty(comment)) {
            ToastUtil.show(R.string.input_empty);
            return;
        }
        String parentId = null;
        if (replyTo != null) {
            parentId = replyTo.id;
        }
        // Blocks a second post while the first is pending. sending is cleared on both success and
        // failure.
        if (sending) {
            return;
        }
        sending = true;
        showProgress(R.string.loading);
        DataApi.postActivityComment(activityId, parentId, comment, new Callback<ReplyResp>() {
            @Override
            public void success(ReplyResp o, Response response) {
                handleReply(o, response);
            }

            @Override
            public void failure(HttpError e) {
                sending = false;
                dismissProgress();
                e.printStackTrace();
                ToastUtil.show(R.string.get_failed_please_check);
            }

            public void handleReply(ReplyResp resp, Response response) {
                sending = false;
                dismissProgress();
                // On success the input is cleared and paging starts over at page 1 with the footer
                // Idle. The returned comment list replaces what is shown, and the list then
                // scrolls to the top.
                if (resp != null) {
                    if (resp.result) {
                        mCommentEt.setText("");
                        currentPage = 1;
                        loadingFooter.setState(LoadingFooter.State.Idle);
                        commentAdapter.replaceAll(resp.commentList);
                        ListViewUtils.scrollToTop(mListView);
                    } else {
                        ToastUtil.show(R.string.failed);
                    }
                } else {
                    ToastUtil.show(R.string.failed);
                }
            }
        });
    }

    /**
     * 回复他人时，显示提示信息
     */
    public void setReplayHint(TopicComment parent) {
        // A null parent leaves the current reply target and the typed text unchanged.
        if (parent != null) {
            // Text typed for an earlier target is dropped before switching to the new target.
            mCommentEt.setText("");// 先清空
            replyTo = parent;
            Timber.i(replyTo.toJson());
            mCommentEt.setHint(getString(R.string.reply) + parent.authorNickName + ":");
            mCommentEt.setFocusable(true);
            mCommentEt.setFocusableInTouchMode(true);
            mCommentEt.requestFocus();
            CommonUtils.showKeyboardDelayed(this);
        }
    }

    protected void loadNextPage() {
        Timber.i("mPage: " + currentPage);
        Timber.i("TotalPages: " + getTotalPages());
        // Stops at the last page. With currentPage 3 and totalPages 3, 4 > 3 sets TheEnd and no
        // request is sent, which also stops the scroll listener from asking again.
        if (currentPage + 1 > getTotalPages()) {
            loadingFooter.setState(LoadingFooter.State.TheEnd);
            Timber.i("TheEnd");
            return;
        } else {
            loadingFooter.setState(LoadingFooter.State.Loading);
        }
        loadData(currentPage + 1);
    }

    private int getTotalPages() {
        return totalPages;
    }

    protected void loadFirstPage() {
        // 设置底部加载中状态
        loadingFooter.setState(LoadingFooter.State.Loading);
        loadData(1);
    }

    protected void loadData(final int page) {
        // Captured for each request, so a late response is handled according to the page it
        // answers, not the value of currentPage at arrival.
        final boolean isFirstPage = page == 1;
        Timber.i("loadData : page = " + page);
        DataApi.loadActivityComments(activityId, "", page, new Callback<ActivityCommentResp>() {
            @Override
            public void success(ActivityCommentResp o, Response response) {
                handleResponse(o, response);
            }

            @Override
            public void failure(HttpError e) {
                e.printStackTrace();
                // Only the first failure is announced; later failures update the footer without a
                // toast.
                if (!errorShown) {
                    ToastUtil.show(R.string.get_failed_please_check);
                    errorShown = true;
                }
                if (isFirstPage) {
                    mSwipeRefreshLayout.setRefreshing(false);
                    loadingFooter.setState(LoadingFooter.State.Idle, 1000);
                } else {
                    loadingFooter.setState(LoadingFooter.State.Idle, 1000);
                }
            }

            public void handleResponse(ActivityCommentResp resp, Response response) {
                // The refresh spinner is stopped only for page-1 requests, because those are the
                // ones a pull to refresh starts.
                if (isFirstPage) {
                    mSwipeRefreshLayout.setRefreshing(false);
                    loadingFooter.setState(LoadingFooter.State.Idle);
                } else {
                    loadingFooter.setState(LoadingFooter.State.Idle, 1500);
                }
                if (resp != null && resp.result) {
                    Timber.i(resp.toJson());
                    // Paging state is taken from the server's reply, not from the page number that
                    // was requested.
                    currentPage = resp.currentPage;
                    totalPages = resp.totalPages;
                    commentAdapter.setFilePreviewUrl(resp.filePreviewUrl);
                    // Page 1 replaces the list and later pages are appended. An empty first page
                    // sets None and reaching the last page sets TheEnd, and both stop further
                    // automatic loads. Example: with totalPages 2, page 2 is appended and then
                    // TheEnd is set.
                    if (currentPage == 1) {
                        commentAdapter.replaceAll(resp.list);
                        if (resp.list != null && resp.list.size() == 0) {
                            loadingFooter.setState(LoadingFooter.State.None);
                        } else if (currentPage == totalPages) {
                            loadingFooter.setState(LoadingFooter.State.TheEnd);
                        }
                    } else {
                        commentAdapter.addAll(resp.list);
                        if (currentPage == totalPages) {
                            loadingFooter.setState(LoadingFooter.State.TheEnd);
                        }
                    }
                }
            }
        });
    }

    @OnClick(R.id.yg_toolsbar_back)
    void clicks(View v) {
        // Only the toolbar back button is bound to this handler, and it leaves through finish.
        if (v.getId() == R.id.yg_toolsbar_back) {
            finish();
        }
    }

    @Override
    public void finish() {
        // Every exit, including the back key and the toolbar back button, reports RESULT_OK to the
        // caller.
        setResult(RESULT_OK);
        super.finish();
    }

    @Override
    public void onBackPressed() {
        // Routes the back key through finish so that the result is set there as well.
        finish();
    }

    @Override
    public void onRefresh() {
        // Pull to refresh reloads page 1, which replaces the list on success.
        loadFirstPage();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (keyboardShowing) {
            // 输入法弹出时，点击输入框以上区域则收起输入法
            int height = UIUtil.getScreenHeight(this) - keyboardHeight - mEtWrapper.getHeight();
            Timber.i("点击有效区域高度:" + height);
            Timber.i(ev.getX() + " / " + ev.getY());
            if (ev.getY() < height && (ev.getAction() == MotionEvent.ACTION_DOWN || ev.getAction() == MotionEvent.ACTION_OUTSIDE)) {
                CommonUtils.hideKeyboard(AllActivityCommentActivity.this);
                return true;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDestroy() {
        // The watcher is released here, before the activity is torn down.
        if (keyboardWatcher != null) {
            keyboardWatcher.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onKeyboardShown(int keyboardHeight) {
        keyboardShowing = true;
        // The height is kept for the tap threshold in dispatchTouchEvent.
        this.keyboardHeight = keyboardHeight;
        Timber.i("onKeyboardShowing: " + keyboardHeight);
    }

    @Override
    public void onKeyboardClosed() {
        keyboardShowing = false;
        Timber.i("onKeyboardClosed");
    }
}
