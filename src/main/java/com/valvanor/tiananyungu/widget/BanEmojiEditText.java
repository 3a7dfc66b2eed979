/*
 * Rejects inserted text that contains characters outside a set of allowed ranges, restores the
 * earlier text, and forwards every edit to a single outside watcher. Its own watcher, added
 * through the superclass, takes a snapshot of the text and cursor before each change and checks
 * the inserted run afterwards. On a rejection it sets a flag, restores the snapshot and moves the
 * cursor to the end; the flag makes the nested callback from setText skip the check once. After
 * each change it also shows or hides an optional title-bar TextView, depending on whether the text
 * equals an entry in a fixed list.
 */
package com.valvanor.tiananyungu.widget;

import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.valvanor.tiananyungu.utils.LogCatUtil;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * 禁止输入 emoji 表情符
 */
public class BanEmojiEditText extends EditText {

    private Context mContext;
    private TextWatcher textWatcher;
    /**
     * True from a restore until the nested onTextChanged caused by that setText, which clears it.
     */
    private boolean resetText;
    private int cursorPos;
    private String inputAfterText;


    public BanEmojiEditText(Context context) {
        super(context);
        this.mContext = context;
        initEditText();
    }

    public BanEmojiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initEditText();
    }

    public BanEmojiEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initEditText();
    }

    /**
     * Optional; while it is null, the list check in afterTextChanged does nothing.
     */
    private TextView mTitlebarRight;

    public void setView(TextView title_bar_right) {
        this.mTitlebarRight = title_bar_right;
    }

    private List<String> list = new ArrayList<>();

    /**
     * Overridden to store the watcher rather than add it, so only the latest watcher passed here
     * gets callbacks, forwarded by the internal watcher.
     */
    @Override
    public void addTextChangedListener(TextWatcher watcher) {
        this.textWatcher = watcher;
    }

    private void initEditText() {
        // 输入这些号码时显示"设置"按钮
        list.add("13800000001");
        list.add("13800000002");
        list.add("13800000003");
        list.add("13800000004");
        list.add("13800000005");
        list.add("13800000006");

        super.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Skipped during a restore, so the snapshot stays the text from before the
                // rejected input.
                if (!resetText) {
                    cursorPos = getSelectionEnd();
                    // 这里用s.toString()而不直接用s是因为如果用s，
                    // 那么，inputAfterText和s在内存中指向的是同一个地址，s改变了，
                    // inputAftertext也就改变了，那么表情过滤就失败了
                    inputAfterText = s.toString();
                    Timber.i("beforeTextChanged:cursorPos: " + cursorPos + "   inputAfterText: "+inputAfterText);
                }
                if (textWatcher != null) {
                    textWatcher.beforeTextChanged(s, start, count, after);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Timber.i("onTextChanged: " + s + "  start:" + start + "  before:" + before + "  count:" + count);
                if (!resetText) {
                    // One-character edits are never checked. An emoji stored as a surrogate pair
                    // counts as 2 characters and so reaches the check, while one typed letter does
                    // not.
                    if (count >= 2) {//表情符号的字符长度最小为2
                        int ends =start+count ;
                        Timber.i("onTextChanged:cursorPos: " +cursorPos+"  ends: "+ends);
                        // Clamps the end index to the text length so subSequence cannot go past
                        // it.
                        if (ends>s.length()) ends=s.length();
                        if (cursorPos>= s.length()){
                            cursorPos = getSelectionEnd();//过滤中间插入的情况
                        }
                        Timber.i(">>>>onTextChanged:cursorPos: " +cursorPos+"  ends: "+ends);
                        // The inserted run starts at the start index reported for this change.
                        CharSequence input = s.subSequence(start, ends);//过滤中间插入的情况
                        Timber.i(">>>>onTextChanged: input: "+input);
                        if (containsEmoji(input.toString())) {
                            resetText = true;
                            Toast.makeText(mContext, "不支持输入Emoji表情符号", Toast.LENGTH_SHORT).show();
                            // 表情符号
                            // 是不会直接显示到输入框的，隐藏起来了，所以要显示之前的字符
                            setText(inputAfterText);
                            // 新输入的表情符号也不要了，还原输入之前的
                            CharSequence text = getText();
                            if (text instanceof Spannable) {
                                Spannable spanText = (Spannable) text;
                                Selection.setSelection(spanText, text.length());
                            }
                        }
                    }
                } else {
                    resetText = false;

                }
                // 把回调传给真正监听的对象
                if (textWatcher != null) {
                    // Forwarded even for rejected input and for the nested callbacks from the
                    // restore.
                    textWatcher.onTextChanged(s, start, before, count);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // 把回调传给真正监听的对象
                if (textWatcher != null) {
                    textWatcher.afterTextChanged(s);
                }
                LogCatUtil.logMessage(list.isEmpty() + "=" + s.toString() + "=" + (mTitlebarRight != null) + "===" + list.size());
                if (!list.isEmpty()) {
                    if (!TextUtils.isEmpty(s.toString()) && null != mTitlebarRight) {
                        // Each non-matching entry hides the view, and a match shows it and stops
                        // the loop. The view therefore ends visible only when the text equals some
                        // entry; empty text leaves it as it was.
                        for (String mobileStr : list) {
                            if (s.toString().equals(mobileStr)) {
                                mTitlebarRight.setVisibility(VISIBLE);
                                mTitlebarRight.setText("设置");
                                break;
                            } else {
                                mTitlebarRight.setVisibility(INVISIBLE);
                            }
                        }
                    }
                }

            }
        });

    }

    /**
     * Returns true as soon as one character falls outside the ranges listed in isEmojiCharacter,
     * which are the characters it accepts. Either half of a surrogate pair (0xD800–0xDFFF),
     * 0xFFFE, 0xFFFF and control characters other than NUL, tab, LF and CR all count. For example,
     * "ab" gives false, and an emoji stored as two surrogate characters gives true.
     */
    public static boolean containsEmoji(String source) {
        int len = source.length();
        for (int i = 0; i < len; i++) {
            char codePoint = source.charAt(i);
            if (!isEmojiCharacter(codePoint)) { //如果不能匹配,则该字符是Emoji表情
                return true;
            }
        }
        return false;
    }

    private static boolean isEmojiCharacter(char codePoint) {
        return (codePoint == 0x0) ||
                (codePoint == 0x9) ||
                (codePoint == 0xA) ||
                (codePoint == 0xD) ||
                ((codePoint >= 0x20) && (codePoint <= 0xD7FF)) ||
                ((codePoint >= 0xE000) && (codePoint <= 0xFFFD)) ||
                ((codePoint >= 0x10000) && (codePoint <= 0x10FFFF));
    }
}
