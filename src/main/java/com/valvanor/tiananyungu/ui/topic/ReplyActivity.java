/*
 * Editor for a comment on a post, or for a reply to one of its comments, sent with
 * DataApi.postTopicComment. start packs the post id, the parent comment id, the name being replied
 * to and two flags into the intent. onCreate reads them back, picks the title and keeps the
 * publish button disabled until the field has text. A publish click goes through checkInput, which
 * stores the trimmed text in content, and then sendReply, which posts it and finishes with
 * RESULT_OK on a positive response.
 */
package com.valvanor.tiananyungu.ui.topic;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.api.DataApi;
import com.valvanor.tiananyungu.api.http.Callback;
import com.valvanor.tiananyungu.api.http.HttpError;
import com.valvanor.tiananyungu.model.ReplyResp;
import com.valvanor.tiananyungu.ui.BaseActivity;
import com.valvanor.tiananyungu.utils.CommonUtils;
import com.valvanor.tiananyungu.utils.ToastUtil;
import com.valvanor.tiananyungu.widget.BanEmojiEditText;
import com.valvanor.tiananyungu.widget.TitleBar;

import okhttp3.Response;

import timber.log.Timber;

public class ReplyActivity extends BaseActivity {
    @BindView(R.id.titlebar)
    TitleBar mTb;
    @BindView(R.id.topic_reply_et)
    BanEmojiEditText mEt;
    private String topicId; // 话题id
    private String parentId; // 回复评论id
    private String content;
    private boolean naviUp;
    private boolean isComment;

    /**
     * Opens the editor for a comment on a post (parentId null, isComment true) or for a reply to
     * one of its comments (parentId the comment, replyName its author, isComment false).
     */
    public static void start(Context context, String topicId, String parentId, String replyName,
                             boolean naviUp, boolean isComment) {
        Intent intent = new Intent(context, ReplyActivity.class);
        // These extra keys must match the ones read back in onCreate; the post id and parent id
        // travel under serializable_key and serializable_data.
        intent.putExtra("serializable_key", topicId);
        intent.putExtra("serializable_data", parentId);
        intent.putExtra("replyname", replyName);
        intent.putExtra("navi_up", naviUp);
        intent.putExtra("isComment", isComment);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reply);
        ButterKnife.bind(this);

        Intent intent = getIntent();
        topicId = intent.getStringExtra("serializable_key");
        parentId = intent.getStringExtra("serializable_data");
        naviUp = intent.getBooleanExtra("navi_up", false);
        // A missing flag defaults to true, so the screen then acts as a top-level comment.
        isComment = intent.getBooleanExtra("isComment", true);
        String replyname = intent.getStringExtra("replyname");
        if (isComment) {
            mTb.setTitle(R.string.comment);
        } else {
            mTb.setTitle(R.string.reply);
        }
        mTb.getRightTv().setText(R.string.release_a);
        mTb.getRightTv().setTextColor(getResources().getColor(R.color.cc_mine_icon_border));
        // The publish button starts disabled; the watcher below enables it once the field has
        // text.
        mTb.getRightTv().setEnabled(false);
        // The hint names the person being replied to only when a name was passed.
        if (!TextUtils.isEmpty(replyname)) {
            mEt.setHint("回复@" + replyname);
        }
        mEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                long length = mEt.getText().length();
                if (length > 0) {
                    // The toast repeats on every change while the length is 150 or more, not just
                    // when 150 is first reached.
                    if (length >= 150) {
                        ToastUtil.showText("最多只能输入150字");
                    }
                    mTb.getRightTv().setTextColor(getResources().getColor(R.color.cc_home_side_yellow));
                    mTb.getRightTv().setEnabled(true);
                } else {
                    mTb.getRightTv().setTextColor(getResources().getColor(R.color.cc_mine_icon_border));
                    mTb.getRightTv().setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        CommonUtils.showKeyboardDelayed(this);
    }


    /**
     * ReplyActivity_ViewBinding wires this to the title bar's right view; the text is checked
     * before anything is sent.
     */
    @OnClick(R.id.yg_toolsbar_right)
    void submit(View v) {
        if (checkInput()) {
            sendReply();
        }
    }

    private void sendReply() {
        // With no post id nothing is sent and no progress dialog is shown, so the click has no
        // visible effect.
        if (!TextUtils.isEmpty(topicId)) {
            showProgress(R.string.dialog_loading);
            Timber.i("topicId: " + topicId + ",parentId: " + parentId + " , content: " + content);
            DataApi.postTopicComment(topicId, parentId, content, new Callback() {

                @Override
                public void success(Object data, Response response) {
                    // A data object of any type other than ReplyResp would throw
                    // ClassCastException here.
                    onReply((ReplyResp) data, response);
                }

                public void onReply(ReplyResp t, Response response) {
                    dismissProgress();
                    // Only a non-null response with result true counts as sent, and the screen
                    // then closes with RESULT_OK; otherwise the screen stays open with the typed
                    // text and shows a failure toast.
                    if (t != null && t.result) {
                        Timber.i(t.toJson());

                        setResult(RESULT_OK);
                        finish();
                    } else {
                        ToastUtil.showText("发送失败");
                    }
                }

                @Override
                public void failure(HttpError error) {
                    // The progress dialog is dismissed on the success and failure paths alike, so
                    // it never outlives the request.
                    dismissProgress();
                    Timber.i(error.getMessage());
                    ToastUtil.show(R.string.net_error_tip);
                }
            });
        }
    }

    /**
     * 检查输入
     */
    private boolean checkInput() {
        // Sets the content field as a side effect; sendReply reads that field, so checkInput must
        // run first.
        content = mEt.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtil.showText("输入不能为空");
            return false;
        }
        return true;
    }

}
