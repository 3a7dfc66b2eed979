/*
 * Shows a loading, no-data, error or network-error message in place of list content, using the
 * progress bar and tip text inflated from common_empty_view. Each status method hides the progress
 * bar, sets the text and records a matching State, while reset brings back the progress bar with
 * the loading text. Visibility is handled apart by show and hidden, so a caller pairs a status
 * call with show when the view is gone.
 */
package com.valvanor.tiananyungu.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valvanor.tiananyungu.R;

public class AdapterEmptyView extends LinearLayout {

    public enum State {
        //没有数据,错误,无网络,正常
        noData, error, netError, normal
    }

    private ProgressBar mProgressBar;
    //提示文本
    private TextView mTipTv;
    /**
     * Starts as normal and changes only through the status methods and setState; setState alone
     * changes no view.
     */
    private State mState = State.normal;

    public AdapterEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AdapterEmptyView(Context context) {
        super(context);
        init(context);
    }

    void init(Context c) {
        // attachToRoot is true, so the inflated children become children of this view, which is
        // what lets the findViewById calls below find them.
        LayoutInflater.from(c).inflate(R.layout.common_empty_view, this, true);
        mProgressBar = (ProgressBar) findViewById(R.id.empty_progress_bar);
        mTipTv = (TextView) findViewById(R.id.empty_tv);
    }


    public void show() {
        this.setVisibility(View.VISIBLE);
    }

    public void hidden() {
        this.setVisibility(View.GONE);
    }

    public void error() {

        mProgressBar.setVisibility(View.GONE);
        mTipTv.setText(R.string.prompt_loading_error);
        setState(State.error);

    }

    public void error(String err) {
        mProgressBar.setVisibility(View.GONE);
        mTipTv.setText(err);
        setState(State.error);
    }

    public void noData() {
        mProgressBar.setVisibility(View.GONE);
        mTipTv.setText(R.string.prompt_loading_nodata);
        setState(State.noData);
    }

    public void noData(String msg) {

        mProgressBar.setVisibility(View.GONE);
        mTipTv.setText(msg);
        setState(State.noData);
    }

    public void netError() {
        mProgressBar.setVisibility(View.GONE);
        mTipTv.setText(R.string.get_failed_please_check);
        setState(State.netError);
    }

    /**
     * The progress bar is made visible only here; every other status method hides it.
     */
    public void reset() {
        //showProgress
        mProgressBar.setVisibility(View.VISIBLE);
        mTipTv.setText(R.string.loading);
        setState(State.normal);
    }

    public State getState() {
        return mState;
    }

    public void setState(State mState) {
        this.mState = mState;
    }
}
