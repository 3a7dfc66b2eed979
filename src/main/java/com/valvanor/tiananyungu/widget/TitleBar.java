package com.valvanor.tiananyungu.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.utils.UIUtil;

/**
 * The screens' title bar: a back button at the left (it finishes the screen unless a listener is
 * set), the title (a layout may give it as android:title), and a text or icon button at the right.
 * It sits under a see-through status bar, so it keeps the status bar's height as top padding
 * unless told not to.
 */
public class TitleBar extends RelativeLayout {

    public TextView rightTv;
    private final TextView leftTv;
    private final TextView titleTv;
    private final ImageView rightIv;
    private final View bottomLine;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.cc_title_bar, this, true);
        leftTv = findViewById(R.id.tb_left);
        titleTv = findViewById(R.id.tb_title);
        rightTv = findViewById(R.id.yg_toolsbar_right);
        rightIv = findViewById(R.id.tb_right_iv);
        bottomLine = findViewById(R.id.tb_line);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.title});
        titleTv.setText(a.getText(0));
        a.recycle();
        if (getBackground() == null) {
            setBackgroundResource(R.color.toolbar_and_systembar_background);
        }
        setPadding(getPaddingLeft(), getPaddingTop() + UIUtil.getStatusBarHeight(context), getPaddingRight(), getPaddingBottom());
        leftTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).onBackPressed();
                }
            }
        });
    }

    public void setTitle(String title) {
        titleTv.setText(title);
    }

    public void setTitle(int resId) {
        titleTv.setText(resId);
    }

    public TextView getTitleTv() {
        return titleTv;
    }

    public TextView getLeftTv() {
        return leftTv;
    }

    public TextView getRightTv() {
        return rightTv;
    }

    public ImageView getRightImageView() {
        return rightIv;
    }

    public void setBackOnClickListener(OnClickListener listener) {
        leftTv.setOnClickListener(listener);
    }

    /** The right button (text or icon) calls the listener. */
    public void setRightBtnOnClickListener(OnClickListener listener) {
        rightTv.setOnClickListener(listener);
        rightIv.setOnClickListener(listener);
    }

    public void setIconReturn(int drawableId) {
        UIUtil.setDrawableLeft(getContext(), leftTv, drawableId);
    }

    /** Shows the icon as the right button. */
    public void setIconRight(int drawableId) {
        rightIv.setImageResource(drawableId);
        rightIv.setVisibility(VISIBLE);
    }

    public void showBottomLine(boolean show) {
        bottomLine.setVisibility(show ? VISIBLE : GONE);
    }

    /** Drops the status bar's padding, for screens that do not draw under it. */
    public void setNoPadding() {
        setPadding(getPaddingLeft(), 0, getPaddingRight(), getPaddingBottom());
    }
}
