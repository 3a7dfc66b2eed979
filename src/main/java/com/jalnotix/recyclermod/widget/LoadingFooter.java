/*
 * Builds a centred horizontal row of a small spinner and a text; setState switches which of the
 * two is visible and what the text says, and keeps the state so callers can read it back.
 */
package com.jalnotix.recyclermod.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * One of the header/footer RecyclerView helpers (com.jalnotix.recyclermod)
 * that the first commit lacks, written from its callers.
 * The row under a paged list: blank (Normal), a spinner while the next page loads (Loading), an
 * end note (TheEnd), or a retry note after a failed page (NetWorkError).
 */
public class LoadingFooter extends LinearLayout {

    public enum State {
        Normal, TheEnd, Loading, NetWorkError
    }

    private final ProgressBar mProgress;
    private final TextView mText;
    private State mState = State.Normal;

    public LoadingFooter(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // 12 dp turned into pixels by screen density, e.g. 36 px at density 3; the text gets half
        // of it as a gap after the spinner.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        mProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        mText = new TextView(context);
        mText.setPadding(padding / 2, 0, 0, 0);
        addView(mProgress);
        addView(mText);
        // Applied at once so the spinner is hidden and the text empty before the first state
        // change.
        setState(State.Normal);
    }

    public State getState() {
        return mState;
    }

    public void setState(State state) {
        mState = state;
        // Only Loading shows the spinner and only Normal hides the text, so TheEnd and
        // NetWorkError show a message alone.
        mProgress.setVisibility(state == State.Loading ? View.VISIBLE : View.GONE);
        mText.setVisibility(state == State.Normal ? View.GONE : View.VISIBLE);
        switch (state) {
            case Loading:
                mText.setText("加载中...");
                break;
            case TheEnd:
                mText.setText("没有更多了");
                break;
            case NetWorkError:
                mText.setText("网络不给力，点击重试");
                break;
            default:
                mText.setText("");
                break;
        }
    }
}
