package com.jalnotix.recyclermod.widget;

import android.app.Activity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Footer row of a paged RecyclerView: a spinner while the next page loads, a line of text at the
 * end of the data or after a network error, and nothing in the Normal state.
 */
public class LoadingFooter extends LinearLayout {

    public enum State {
        Normal,
        TheEnd,
        Loading,
        NetWorkError
    }

    private State mState = State.Normal;
    private final ProgressBar mProgress;
    private final TextView mText;

    public LoadingFooter(Activity activity) {
        super(activity);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48,
                getResources().getDisplayMetrics());
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        mProgress = new ProgressBar(activity, null, android.R.attr.progressBarStyleSmall);
        addView(mProgress);
        mText = new TextView(activity);
        mText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        mText.setPadding(height / 4, 0, 0, 0);
        addView(mText);
        apply(State.Normal);
    }

    public State getState() {
        return mState;
    }

    public void setState(State state) {
        if (mState == state) {
            return;
        }
        apply(state);
    }

    private void apply(State state) {
        mState = state;
        switch (state) {
            case Loading:
                setVisibility(VISIBLE);
                mProgress.setVisibility(VISIBLE);
                mText.setText("加载中...");
                break;
            case TheEnd:
                setVisibility(VISIBLE);
                mProgress.setVisibility(GONE);
                mText.setText("已加载全部");
                break;
            case NetWorkError:
                setVisibility(VISIBLE);
                mProgress.setVisibility(GONE);
                mText.setText("网络异常，点击重试");
                break;
            case Normal:
            default:
                setVisibility(GONE);
                break;
        }
    }
}
