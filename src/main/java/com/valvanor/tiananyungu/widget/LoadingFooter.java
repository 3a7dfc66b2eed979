/*
 * Holds a footer view for paged lists and switches it between idle, loading, end-of-data, no-data
 * and error states. setState swaps the progress bar and message text for the chosen state and
 * ignores a request for the state already shown. The delayed variant posts the same switch onto
 * the footer view. Message texts come from string resources unless overridden through the setters,
 * which take effect only on the next state change that shows that text.
 */
package com.valvanor.tiananyungu.widget;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valvanor.tiananyungu.R;

public class LoadingFooter {

    protected View mLoadingFooter;

    FrameLayout mWrapper;
    private ProgressBar mProgress;
    protected TextView mLoadingText;

    private long mAnimationDuration;
    /**
     * These literals are defaults used when no custom text is set; the constructor replaces them
     * with string resources.
     */
    private String END = "已加载全部";
    private String NONE = "没有相关数据";
    private String ERROR = "加载失败,稍后重试";
    private String endText;
    private String noneText;
    private String errorText;

    public LoadingFooter(Context context) {
        mLoadingFooter = LayoutInflater.from(context).inflate(R.layout.loading_footer, null);
        // The empty listener makes the footer clickable, so the footer consumes taps itself rather
        // than passing them to its parent.
        mLoadingFooter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        mWrapper = ((FrameLayout) mLoadingFooter.findViewById(R.id.lp_wrapper));
        mProgress = ((ProgressBar) mLoadingFooter.findViewById(R.id.progressBar));
        mLoadingText = ((TextView) mLoadingFooter.findViewById(R.id.textView));
        mAnimationDuration = context.getResources().getInteger(android.R.integer.config_shortAnimTime);
        END = context.getResources().getString(R.string.reached_the_bottom);
        NONE = context.getResources().getString(R.string.no_data_found);
        ERROR = context.getResources().getString(R.string.load_failure_try_later);

        // mState is still null here, so this call always passes the equality check and makes the
        // wrapper visible.
        setState(State.Idle);
    }

    public View getView() {
        return mLoadingFooter;
    }

    protected State mState;

    public State getState() {
        return mState;
    }

    /**
     * Runs on the footer view's message queue after delay milliseconds. The target state is
     * applied only when the runnable runs, so it can override a direct setState made in the
     * meantime.
     */
    public void setState(final State status, long delay) {
        mLoadingFooter.postDelayed(new Runnable() {
            @Override
            public void run() {
                setState(status);
            }
        }, delay);
    }

    public void setState(final State status) {
        // Because of this early return, text changed through a setter is not shown until the state
        // changes away and back.
        if (mState == status) {
            return;
        }
        mState = status;
        mWrapper.setVisibility(View.VISIBLE);
        // Idle falls to the default branch, which leaves the text and progress bar as the previous
        // state left them.
        switch (status) {
            case TheEnd: {
                mLoadingText.setVisibility(View.VISIBLE);
                mLoadingText.setText(getEndText());
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    // withLayer property animation needs API 16; on older devices the text appears
                    // without the fade to full opacity.
                    mLoadingText.animate().withLayer().alpha(1).setDuration(mAnimationDuration);
                }
                mProgress.setVisibility(View.GONE);
            }
            break;
            case Loading: {
                mLoadingText.setVisibility(View.GONE);
                mProgress.setVisibility(View.VISIBLE);
            }
            break;
            case None: {
                mLoadingText.setVisibility(View.VISIBLE);
                mLoadingText.setText(getNoneText());
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    mLoadingText.animate().withLayer().alpha(1).setDuration(mAnimationDuration);
                }
                mProgress.setVisibility(View.GONE);
            }
            break;
            case Error: {
                mLoadingText.setVisibility(View.VISIBLE);
                mLoadingText.setText(getErrorText());
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    mLoadingText.animate().withLayer().alpha(1).setDuration(mAnimationDuration);
                }
                mProgress.setVisibility(View.GONE);
            }
            break;

            default:
                break;
        }
    }


    private String getEndText() {
        // Null or empty custom text falls back to the resource default.
        return !TextUtils.isEmpty(endText) ? endText : END;
    }

    public String getErrorText() {
        return !TextUtils.isEmpty(errorText) ? errorText : ERROR;
    }

    public void setErrorText(String errText) {
        this.errorText = errText;
    }

    public String getNoneText() {
        return !TextUtils.isEmpty(noneText) ? noneText : NONE;
    }

    public void setNoneText(String noneText) {
        this.noneText = noneText;
    }

    public void setEndText(String endText) {
        this.endText = endText;
    }

    public enum State {
        Idle, TheEnd, Loading, None, Error
    }
}
