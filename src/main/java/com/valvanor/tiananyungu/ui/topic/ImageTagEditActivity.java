/*
 * Screen where the user types the text of one image tag and publishes it as an AddTagEvent
 * carrying the image passed in the "tag" extra. A non-empty "inEdit" extra prefills the field and
 * marks the event as an edit rather than a new tag. A text watcher keeps the add button's colour
 * and enabled state in step with the field and shows a typed count out of 20. The keyboard is
 * opened after a delay.
 */
package com.valvanor.tiananyungu.ui.topic;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenlario.common.entity.ImageInfo;
import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.model.AddTagEvent;
import com.valvanor.tiananyungu.ui.BaseActivity;
import com.valvanor.tiananyungu.utils.CommonUtils;
import com.valvanor.tiananyungu.utils.StatusBarUtil;
import com.valvanor.tiananyungu.utils.ToastUtil;
import com.valvanor.tiananyungu.utils.UIUtil;
import com.valvanor.tiananyungu.widget.BanEmojiEditText;
import com.valvanor.tiananyungu.widget.DebouncingClickListener;
import com.valvanor.tiananyungu.widget.TitleBar;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

public class ImageTagEditActivity extends BaseActivity {
    @BindView(R.id.titlebar)
    TitleBar mTitleBar;
    @BindView(R.id.text_tag_edit)
    BanEmojiEditText mEditText;
    @BindView(R.id.remain_text_count_tv)
    TextView mRemainTv;

    /**
     * This limit drives only the toast; the counter text writes 20 on its own, so both must change
     * together.
     */
    private static final long MAX_LENGTH = 20;
    private boolean inEdit = false;

    @Override
    protected boolean getTransparentFlag() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StatusBarUtil.initStatusBar(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_text_tag);
        ButterKnife.bind(this);

        mTitleBar.showBottomLine(true);
        mTitleBar.setBackgroundColor(getResources().getColor(R.color.titlebar_bg_white));
        mTitleBar.getTitleTv().setTextColor(getResources().getColor(R.color.cc_title));
        mTitleBar.getLeftTv().setTextColor(getResources().getColor(R.color.cc_sub_title));
        mTitleBar.getLeftTv().setText(R.string.cancel);
        UIUtil.setDrawableLeft(this, mTitleBar.getLeftTv(), 0);
        mTitleBar.getRightTv().setTextColor(getResources().getColor(R.color.cc_sub_title));
        mTitleBar.getRightTv().setText(R.string.add);
        final ImageInfo tagInfo = (ImageInfo) getIntent().getSerializableExtra("tag");
        // Any non-empty string puts the screen in edit mode; the text watcher is attached only
        // after this, so the prefill does not update the counter or the button colour.
        String edit = getIntent().getStringExtra("inEdit");
        if (!TextUtils.isEmpty(edit)) {
            inEdit = true;
            mEditText.setText(edit);
            mEditText.setSelection(edit.length());
        } else {
            inEdit = false;
        }
        mTitleBar.setRightBtnOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                // Trims before checking, so a field holding only spaces gets the empty-text toast
                // and posts nothing.
                String tag = mEditText.getText().toString().trim();
                if (!TextUtils.isEmpty(tag)) {
                    EventBus.getDefault().post(new AddTagEvent(tagInfo, tag, inEdit));
                    finish();
                } else {
                    ToastUtil.showText(getString(R.string.text_can_not_empty));
                }
            }
        });
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Uses the untrimmed length, so spaces alone enable the button; the click handler
                // still rejects them.
                if (mEditText.getText().length() > 0) {
                    mTitleBar.getRightTv().setTextColor(getResources().getColor(R.color.cc_home_side_yellow));
                    mTitleBar.getRightTv().setEnabled(true);
                } else {
                    mTitleBar.getRightTv().setTextColor(getResources().getColor(R.color.cc_sub_title));
                    mTitleBar.getRightTv().setEnabled(false);
                }
                long length = mEditText.getText().length();
                Timber.i("length: " + length);
                // Fires only when the length is exactly 20, such as on reaching the 20th
                // character, and not on each later change.
                if (MAX_LENGTH - length == 0) {
                    ToastUtil.showText(getString(R.string.max_input_length));
                }
                // Shows the number of characters typed over the limit; 7 characters gives 7/20.
                mRemainTv.setText(length + "/" + "20");
            }
        });
        CommonUtils.showKeyboardDelayed(this);
    }


}
