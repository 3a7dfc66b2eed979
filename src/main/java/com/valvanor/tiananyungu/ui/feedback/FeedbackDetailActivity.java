/*
 * Shows one feedback item with its images and reply thread, and lets the user post a reply.
 * onCreate puts a header (park, content, image grid) above the reply ListView and may mark a
 * message read. It then calls loadData, which fetches the feedback by the id from the intent and
 * fills the header and ReplyAdapter. Pull-to-refresh, a tap on the empty view and a successful
 * reply each call loadData again. The KeyboardWatcher callbacks record whether the soft keyboard
 * is up and how tall it is, and dispatchTouchEvent uses that to close the keyboard on a touch
 * above the input area.
 */
package com.valvanor.tiananyungu.ui.feedback;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fenlario.Global;
import com.fenlario.common.ui.widget.SquareView;
import com.squareup.picasso.Picasso;
import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.api.DataApi;
import com.valvanor.tiananyungu.api.http.Callback;
import com.valvanor.tiananyungu.api.http.HttpError;
import com.valvanor.tiananyungu.model.BaseResult;
import com.valvanor.tiananyungu.model.FeedbackListRes;
import com.valvanor.tiananyungu.ui.BaseActivity;
import com.valvanor.tiananyungu.ui.adapter.LazyBaseAdapter;
import com.valvanor.tiananyungu.utils.CommonUtils;
import com.valvanor.tiananyungu.utils.KeyboardWatcher;
import com.valvanor.tiananyungu.utils.ToActivity;
import com.valvanor.tiananyungu.utils.ToastUtil;
import com.valvanor.tiananyungu.utils.UIUtil;
import com.valvanor.tiananyungu.widget.AdapterEmptyView;
import com.valvanor.tiananyungu.widget.BanEmojiEditText;
import com.valvanor.tiananyungu.widget.DebouncingClickListener;
import com.valvanor.tiananyungu.widget.MultiSwipeRefreshLayout;
import com.valvanor.tiananyungu.widget.NoScrollGridView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

import timber.log.Timber;

public class FeedbackDetailActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, KeyboardWatcher.OnKeyboardShowingListener {
    @BindView(R.id.feedback_detail_comment_et) BanEmojiEditText mEditText;
    @BindView(R.id.et_wrapper) LinearLayout mEtWrapper;
    @BindView(R.id.cc_swipe_layout)
    MultiSwipeRefreshLayout mSRL;
    @BindView(R.id.feedback_detail_reply_list)
    ListView mReplyListView;
    @BindView(android.R.id.empty)
    AdapterEmptyView emptyView;
    /**
     * Header views, looked up by hand in onCreate from the inflated header rather than through the
     * bound fields.
     */
    TextView mParkTv,mContentTv;
    NoScrollGridView imageGrid;
    /**
     * Feedback id read from the "serializable_data" intent extra and passed unchanged to every
     * loadFeedbackById call.
     */
    String id;
    ReplyAdapter replyAdapter;
    /**
     * Set by the last successful load; stays null until then, or becomes null when the server
     * sends no entity, which makes submitReply return at once.
     */
    FeedbackListRes.RowsBean feedback;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_detail);
        ButterKnife.bind(this);
        mSRL.setColorSchemeResources(R.color.blue_main);
        mSRL.setOnRefreshListener(this);
        // The watcher reports keyboard show and close to onKeyboardShown and onKeyboardClosed, and
        // it is released in onDestroy.
        keyboardWatcher = new KeyboardWatcher(this, mReplyListView);
        keyboardWatcher.setOnKeyboardShowingListener(this);
        id = getIntent().getStringExtra("serializable_data");
        // Inflated with no parent and added as a list header, so park, content and images scroll
        // together with the replies.
        View header = getLayoutInflater().inflate(R.layout.header_feedback_detail, null);
        mParkTv = (TextView) header.findViewById(R.id.cc_feedback_detail_park_tv);
        mContentTv= (TextView) header.findViewById(R.id.content);
        imageGrid= (NoScrollGridView) header.findViewById(R.id.cc_feedback_detail_image_grid);
        mReplyListView.addHeaderView(header);
        replyAdapter = new ReplyAdapter(this);
        mReplyListView.setAdapter(replyAdapter);
        // Tapping the empty view runs the load again, for example after the network-error state.
        emptyView.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                loadData();
            }
        });
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Checks the whole text, not just the change, so the toast appears on every edit
                // while the length is 150 or more; this listener does not cut the text itself.
                if (mEditText.getText().length()>=150) {
                    ToastUtil.showText("最多只能输入150字");
                }
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Only when the screen is opened with a "MSSSAGE_ID" extra is that message marked read,
        // and the result is ignored either way.
        if(getIntent().getStringExtra("MSSSAGE_ID")!=null)
        {
            DataApi.setMessageRead(null, getIntent().getStringExtra("MSSSAGE_ID"), new Callback<BaseResult>() {
                @Override
                public void success(BaseResult baseResult, Response response) {
                }
                @Override
                public void failure(HttpError e) {
                }
            });
        }
        loadData();
    }

    /**
     * Resets the empty view and shows it as the loading state, then fetches the feedback. Each
     * callback stops the refresh spinner. If the entity is present, the header, image grid and
     * replies are filled. A successful result with no entity shows no-data and closes the screen.
     * A false result shows the server-error state, and a transport failure shows the network-error
     * state with a toast. A null response only stops the spinner.
     */
    void loadData(){
        emptyView.reset();
        emptyView.show();
        DataApi.loadFeedbackById(id, new Callback<FeedbackListRes>() {
            @Override
            public void success(FeedbackListRes feedbackListRes, Response response) {
                mSRL.setRefreshing(false);
                if (feedbackListRes==null) {
                }else if (feedbackListRes.result) {
                    feedback = feedbackListRes.data.entity;
                    if (feedback != null) {
                        emptyView.hidden();
                        mParkTv.setText("园区: " + feedback.parkName);
                        mContentTv.setText(feedback.content);
                        //解析图片
                        if (!TextUtils.isEmpty(feedback.filePath)) {
                            String urls[] = feedback.filePath.split(",");
                            if (urls.length == 0) {
                                return;
                            }
                            ArrayList<String> data=new ArrayList<>();
                            for (String item : urls) {
                                if (!TextUtils.isEmpty(item)) {
                                    if (!item.startsWith("http")) {
                                        item = Global.getBaseFileServer() + item;
                                    }
                                }
                                else item=null;
                                Timber.i(item);
                                data.add(item);
                            }
                            imageGrid.setAdapter(new ImageGridAdapter(FeedbackDetailActivity.this, data));
                        }else
                            imageGrid.setVisibility(View.GONE);
                        // With a null reply list the previous replies are kept and only redrawn.
                        if (feedbackListRes.data.replyContentList!=null)
                            replyAdapter.replaceAll(feedbackListRes.data.replyContentList);
                        else
                            replyAdapter.notifyDataSetChanged();
                    } else {
                            emptyView.noData();
                            ToastUtil.showText("请求出错或当前问题已不存在");
                            // Closes the screen 1000 ms later, after the toast has appeared.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    finish();
                                }
                            },1000);
                        }
                }else {//服务器错误
                    emptyView.error();
                }
            }
            @Override
            public void failure(HttpError error) {
                mSRL.setRefreshing(false);
                emptyView.netError();
                ToastUtil.show(R.string.net_error_tip);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Both bound buttons come here: back closes the screen, and send posts the reply.
     */
    @OnClick({R.id.feedback_detail_comment_send, R.id.yg_toolsbar_back})
    void clicks(View view) {
        switch (view.getId()) {
            case R.id.yg_toolsbar_back:
                finish();
                break;
            case R.id.feedback_detail_comment_send:
                submitReply();
                break;
        }
    }

    /**
     * Does nothing until a feedback has loaded, and rejects empty text with a toast. On success it
     * clears the input, hides the keyboard and reloads, so the new reply shows in the list. On
     * failure or a false result the text is kept so it can be sent again. The progress dialog is
     * dismissed in every callback.
     */
    private void submitReply() {
        if (feedback==null) return;
        String comment = mEditText.getText().toString();
        if (TextUtils.isEmpty(comment)) {
            ToastUtil.showText("请输入您的反馈信息");
            return;
        }
        showProgress("提交中...");
        DataApi.replyFeedback(feedback.id, comment, new Callback<BaseResult>() {
            @Override
            public void success(BaseResult baseResult, Response response) {
                dismissProgress();
                if (baseResult==null||!baseResult.result){
                    ToastUtil.showText("发送失败,请重试");
                }else {
                    mEditText.setText("");
                    ToastUtil.showText("发送成功");
                    CommonUtils.hideSoftInput(FeedbackDetailActivity.this);
                    loadData();
                }
            }
            @Override
            public void failure(HttpError error) {
                dismissProgress();
                ToastUtil.show(R.string.net_error_tip);
            }
        });
    }
    /**
     * While the keyboard is up, a down or outside touch above (screen height minus keyboard height
     * minus input wrapper height) closes the keyboard and is consumed. For example, with a screen
     * of 1920, a keyboard of 800 and a wrapper of 120, h is 1000: a tap at y=600 hides the
     * keyboard, and one at y=1100 is dispatched as usual.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (this.keyboardShowing) {
            int h = UIUtil.getScreenHeight(this)  - keyboardHeight - mEtWrapper.getHeight();
            Timber.i("点击有效区域高度:" + h);
            Timber.i(event.getX() + " / " + event.getY());
            if (event.getY() < h) {
                if (event.getAction() == MotionEvent.ACTION_DOWN||event.getAction()==MotionEvent.ACTION_OUTSIDE) {
                    CommonUtils.hideSoftInput(this);
                    return true;
                }
            }
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onDestroy() {
        // keyboardWatcher is null if onCreate never reached the line that creates it.
        if (keyboardWatcher != null) {
            keyboardWatcher.destroy();
        }
        super.onDestroy();
    }

    private KeyboardWatcher keyboardWatcher;
    /**
     * Written only by the keyboard callbacks below and read in dispatchTouchEvent.
     */
    private boolean keyboardShowing;
    private int keyboardHeight;

    @Override
    public void onKeyboardShown(int keyboardHeight) {
        this.keyboardShowing = true;
        this.keyboardHeight = keyboardHeight;
        Timber.i("onKeyboardShowing: " + keyboardHeight);
    }

    @Override
    public void onKeyboardClosed() {
        this.keyboardShowing = false;
        Timber.i("onKeyboardClosed");
    }

    @Override
    public void onRefresh() {
        loadData();
    }

    /**
     * One text row per reply: a reply whose isSystem() is true gets the blue_cc colour and an
     * administrator prefix, and any other gets the cc_sub_title colour and a "me" prefix.
     */
    static class ReplyAdapter extends LazyBaseAdapter<FeedbackListRes.MyFeedback.ReplyContentListBean> {

        public ReplyAdapter(Context baseContext) {
            super(baseContext);
        }

        @Override
        public View bindViews(ViewHolder holder, int position) {
            TextView textView= (TextView) holder.findView(R.id.content);
            FeedbackListRes.MyFeedback.ReplyContentListBean item=getItem(position);
            if (item.isSystem()){
                textView.setTextColor(mContext.getResources().getColor(R.color.blue_cc));
                textView.setText("管理员回复:"+item.replyContent);
            }
            else{
                textView.setTextColor(mContext.getResources().getColor(R.color.cc_sub_title));
                textView.setText("我:"+item.replyContent);
            }
            return holder.convertView;
        }

        @Override
        public int getItemLayoutId() {
            return R.layout.item_feedback_reply_list;
        }
    }

    /**
     * Each cell loads one URL centre-cropped to fit, and opens the image viewer on tap. A null URL
     * is passed to Picasso as it stands, and its cell does not open the viewer.
     */
    static class ImageGridAdapter extends LazyBaseAdapter<String> {

        public ImageGridAdapter(Context baseContext, List<String> itemList) {
            super(baseContext, itemList);
        }

        @Override
        public View bindViews(ViewHolder holder, int position) {
            SquareView squareView = (SquareView) holder.findView(R.id.icon_in_grid);
            final String imageUrl = getItem(position);
            // Tagging with the context groups these loads, so Picasso can pause, resume or cancel
            // them together by that tag.
            Picasso.with(mContext)
                    .load(imageUrl)
                    .tag(mContext)
                    .centerCrop()
                    .fit()
                    .placeholder(R.drawable.cc_bg_default_topic_grid)
                    .error(R.drawable.cc_bg_default_topic_grid)
                    .into(squareView);
            // The listener is set again on every bind because rows are recycled; it captures the
            // imageUrl for this position.
            holder.convertView.setOnClickListener(new DebouncingClickListener() {
                @Override
                public void doClick(View v) {
                    if (imageUrl == null) return;
                    ToActivity.openBigImage(mContext,
                            Uri.parse(imageUrl));
                }
            });
            return holder.convertView;
        }

        @Override
        public int getItemLayoutId() {
            return R.layout.item_topic_item_imagegrid;
        }
    }
}
