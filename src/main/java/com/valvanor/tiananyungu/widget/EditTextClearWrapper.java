/*
 * Wires itself up only after XML inflation. onFinishInflate finds the first EditText child, builds
 * a × TextView and inserts it right after that field. A TextWatcher then keeps the button's
 * visibility in step with the field's text. If there is no EditText child the wrapper adds
 * nothing, and a wrapper built in code gets no button, because the wiring happens only in
 * onFinishInflate.
 */
package com.valvanor.tiananyungu.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 包住一个输入框的横向容器：在它后面加一个清除按钮，输入框有内容时显示，点一下清空。
 */
public class EditTextClearWrapper extends LinearLayout {

    private EditText mEditText;
    private TextView mClearView;

    public EditTextClearWrapper(Context context) {
        this(context, null);
    }

    public EditTextClearWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Only direct children are searched, and the first EditText found is used.
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof EditText) {
                mEditText = (EditText) getChildAt(i);
                break;
            }
        }
        // Without a field, mClearView stays null, and updateClearView is never reached.
        if (mEditText == null) {
            return;
        }
        mClearView = new TextView(getContext());
        mClearView.setText("×");
        mClearView.setTextSize(18);
        mClearView.setGravity(Gravity.CENTER);
        // 8 dp converted to pixels, e.g. 16 px at density 2.
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        mClearView.setPadding(pad, 0, pad, 0);
        mClearView.setOnClickListener(v -> mEditText.setText(""));
        // Index + 1 puts the button right after the field even when other children follow it, and
        // full height makes the whole height of the row tappable.
        addView(mClearView, indexOfChild(mEditText) + 1, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateClearView();
            }
        });
        // Sets the first state for any text the layout already put in the field, since the watcher
        // fires only on later edits.
        updateClearView();
    }

    private void updateClearView() {
        mClearView.setVisibility(mEditText.length() > 0 ? View.VISIBLE : View.GONE);
    }
}
