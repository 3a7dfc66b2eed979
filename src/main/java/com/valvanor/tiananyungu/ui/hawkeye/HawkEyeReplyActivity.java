/*
 * Lets the user write a comment on a hawk-eye post, or a reply under the comment given as
 * parentId, and posts it to the server. start packs the post id, parent id and naviUp flag into
 * intent extras, and onCreate reads them back. The title bar's right-hand text acts as the submit
 * button and stays disabled until the edit box holds text. A tap on submit validates and trims the
 * text into content, and sendReply posts it with a progress dialog. A successful response finishes
 * the screen with RESULT_OK.
 */
package com.valvanor.tiananyungu.ui.hawkeye;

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

/**
 * 评论回复和子回复
 */
public class HawkEyeReplyActivity extends BaseActivity {

    /**
     * Comes from the intent extra; while it is null or empty, sendReply returns without sending
     * anything.
     */
    private String topicId;
    private boolean naviUp;
    private String parentId;
    /**
     * Written only by validateInput, so validateInput must run before sendReply reads it.
     */
    private String content;

    @BindView(R.id.titlebar)
    TitleBar mTb;

    @BindView(R.id.topic_reply_et)
    BanEmojiEditText mEt;


    /**
     * Opens the editor for a comment on a hawk-eye post, or a reply when parentId is a comment.
     */
    public static void start(Context context, String hawkEyeId, String parentId, boolean naviUp) {
        Intent intent = new Intent(context, HawkEyeReplyActivity.class);
        // These keys must match the ones that onCreate reads back.
        intent.putExtra("serializable_key", hawkEyeId);
        intent.putExtra("serializable_data", parentId);
        intent.putExtra("navi_up", naviUp);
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

        mTb.getRightTv().setText(R.string.submit);
        mTb.getRightTv().setTextColor(getResources().getColor(R.color.cc_mine_icon_border));
        // Submit starts out disabled and is turned on by the text watcher below.
        mTb.getRightTv().setEnabled(false);

        mEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Uses the untrimmed length, so whitespace-only text enables submit; validateInput
                // then rejects it after trimming, e.g. "  " has length 2 but trims to empty.
                long wordNum = mEt.getText().length();

                if (wordNum > 0) {
                    // Once the length reaches 150 the toast appears again on every further change;
                    // the listener itself doesn't block the input.
                    if (wordNum >= 150) {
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

        CommonUtils.setupWindow(this);
    }

    @OnClick(R.id.yg_toolsbar_right)
    void submit(View View) {
        // Nothing is sent when the trimmed text is empty.
        if (validateInput()) {
            sendReply();
        }
    }

    private void sendReply() {
        if (TextUtils.isEmpty(topicId)) {
            return;
        }
        // The progress dialog is shown before the async call, and both callbacks dismiss it.
        showProgress(R.string.dialog_loading);
        Timber.i("topicId: " + topicId + ",parentId: " + parentId + " , content: " + content);
        DataApi.postHawkEyeComment(topicId, parentId, content, new Callback<ReplyResp>() {

            @Override
            public void failure(HttpError error) {
                dismissProgress();
                Timber.i(error.getMessage());
                ToastUtil.show(R.string.net_error_tip);
            }


            @Override
            public void success(ReplyResp resp, Response response) {
                dismissProgress();
                // A null body or a false result counts as a failure, and the screen stays open so
                // the user can resend.
                if (resp == null || !resp.result) {
                    ToastUtil.showText("发送失败");
                } else {
                    Timber.i(resp.toJson());
                    // RESULT_OK tells a caller that started this screen for a result that a new
                    // comment exists.
                    setResult(RESULT_OK);
                    finish();
                }
            }
        });
    }

    private boolean validateInput() {
        // Trims before checking, so leading and trailing spaces are neither validated nor sent.
        content = mEt.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtil.showText("输入不能为空");
            return false;
        }
        return true;
    }

}
