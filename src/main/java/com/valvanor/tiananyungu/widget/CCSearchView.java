/*
 * A search bar with two frames: a tappable frame shown by default and an edit frame holding the
 * text field. Taps on the tappable frame are only reported to the OnSearchViewListener; the host
 * then calls showEditFrame or setSearchText to switch to the edit frame, and hiddenEditFrame to
 * switch back. Text changes toggle the clear icon and report clearing, and the keyboard search
 * action reports non-empty text. All three callbacks are skipped while no listener has been set
 * with setSearchListener.
 */
package com.valvanor.tiananyungu.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valvanor.tiananyungu.R;

public class CCSearchView extends FrameLayout {

    LinearLayout mClickFrameLl;
    LinearLayout mEditFrameLl;
    BanEmojiEditText mEt;
    ImageView mClearIv;
    TextView tv_search;

    /**
     * Null until setSearchListener is called; every callback site checks it, so events before that
     * are dropped.
     */
    OnSearchViewListener listener;

    public CCSearchView(Context context) {
        super(context);

        init(context);
    }

    public CCSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CCSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context);
    }

    /**
     * Inflates the layout with this view as parent, then looks up the children by id; the casts
     * assume the view types declared in that layout.
     */
    void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.common_search_layout, this, true);

        mClickFrameLl = (LinearLayout) this.findViewById(R.id.cc_search_frame);
        mEditFrameLl = (LinearLayout) this.findViewById(R.id.cc_search_edit_frame);
        mEt = (BanEmojiEditText) this.findViewById(R.id.cc_search_edit);
        mClearIv = (ImageView) this.findViewById(R.id.cc_search_clear);
        tv_search = (TextView) this.findViewById(R.id.tv_search);
        // 搜索输入框变化候选
        mEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon is only toggled while a listener is set, so without one it keeps
                // the visibility given in the layout.
                if (listener != null) {
                    // Empty text, including the setText("") from the clear icon, hides the icon
                    // before the listener is told.
                    if (s.length() == 0) {
                        mClearIv.setVisibility(View.GONE);
                        listener.afterTextClear(); // 内容变化,恢复原状
                    }
                    if (s.length() > 0) {
                        mClearIv.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // 搜索按钮事件
        mEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                boolean ret = false;
                // Only the search action is handled; any other action returns false and is left to
                // the default handling.
                if (id == EditorInfo.IME_ACTION_SEARCH) {
                    String content = mEt.getText().toString();
                    if (!TextUtils.isEmpty(content)) {
                        if (listener != null) {
                            // ret stays false after a non-empty search, so the default action
                            // handling still runs.
                            listener.onSearchAction(content);
                        }

                    } else {
                        Toast.makeText(getContext().getApplicationContext(), "请输入搜索关键字", Toast.LENGTH_SHORT).show();
                        // Returning true on empty input consumes the action, so the default
                        // handling is skipped after the toast.
                        ret = true;
                    }
                }

                return ret;
            }
        });
        // 启动搜索编辑
        mClickFrameLl.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                if (listener != null) {
                    listener.onSearchViewClick();
                }
            }
        });

        mClearIv.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                mEt.setText(""); // 触发onTextChanged
            }
        });

    }

    public void setSearchListener(OnSearchViewListener listener) {
        this.listener = listener;
    }

    // 显示搜索编辑框(默认显示查询框)
    public void showEditFrame() {
        mClickFrameLl.setVisibility(View.GONE);
        mEditFrameLl.setVisibility(View.VISIBLE);
        // 搜索框获取焦点
        mEditFrameLl.post(new Runnable() {

            @Override
            public void run() {
                mEt.setFocusable(true);
                mEt.setFocusableInTouchMode(true);
                mEt.requestFocus();
                mEt.requestFocusFromTouch();
                // 弹出键盘
                InputMethodManager imm = (InputMethodManager) getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(mEt, 0);
            }
        });
    }

    // 搜索编辑框设置编辑文本,用于在搜索条件后继续编辑
    public void setSearchText(String text) {
        mClickFrameLl.setVisibility(View.GONE);
        mEditFrameLl.setVisibility(View.VISIBLE);

        // Setting the text fires onTextChanged, so empty text also calls afterTextClear and
        // non-empty text shows the clear icon.
        mEt.setText(text);
    }

    public void setSearchHintText(String text) {
        // Changes only tv_search's text; the edit field's own hint is left as it is.
        tv_search.setText(text);
    }

    // 取消搜索编辑
    public void hiddenEditFrame() {
        mEditFrameLl.setVisibility(View.GONE);
        mClickFrameLl.setVisibility(View.VISIBLE);

        // Focus is cleared but the text is kept, so a later showEditFrame shows the previous
        // query.
        mEt.clearFocus();
    }

    /**
     * Overloads View's setBackground(Drawable) with a resource id and applies it to the tappable
     * frame only, not to this view.
     */
    public void setBackground(int resId) {
        mClickFrameLl.setBackgroundResource(resId);
    }

    // 定义view事件监听器来处理事件
    public interface OnSearchViewListener {
        void onSearchViewClick();

        void onSearchAction(String text);

        void afterTextClear();
    }
}
