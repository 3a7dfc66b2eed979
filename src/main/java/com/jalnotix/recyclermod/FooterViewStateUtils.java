/*
 * Static helpers that read, change, add or remove a LoadingFooter at the end of a RecyclerView.
 * They act only when the view's adapter is a HeaderAndFooterRecyclerViewAdapter and otherwise
 * return quietly. Each method treats the adapter's footer view as a LoadingFooter, so only that
 * type may be registered there. The Activity-taking methods do nothing once the Activity is null
 * or finishing. The delayed and two-argument setters only update a footer that already exists.
 */
package com.jalnotix.recyclermod;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.jalnotix.recyclermod.widget.LoadingFooter;

public class FooterViewStateUtils {

    /**
     * Reuses the existing footer when there is one, and otherwise builds one and adds it. The
     * error listener is attached only for NetWorkError. For any other state, a reused footer keeps
     * whatever click listener it already had.
     */
    public static void setFooterState(Activity activity, RecyclerView mRecyclerView, int pageSize, LoadingFooter.State state, View.OnClickListener errorListener) {
        if (activity == null || activity.isFinishing()
                ) {
            return;
        }

        RecyclerView.Adapter rawAdapter = mRecyclerView.getAdapter();
        if (rawAdapter == null || !(rawAdapter instanceof HeaderAndFooterRecyclerViewAdapter)) {
            return;
        }
        HeaderAndFooterRecyclerViewAdapter adapter = (HeaderAndFooterRecyclerViewAdapter) rawAdapter;

        if (adapter.getFooterViewsCount() > 0) {
            // The cast assumes the adapter's footer is a LoadingFooter; any other footer type
            // would throw here.
            LoadingFooter footer = (LoadingFooter) adapter.getFooterView();
            footer.setState(state);

            if (state == LoadingFooter.State.NetWorkError) {
               footer.setOnClickListener(errorListener);
            }

        } else {
            // The new footer uses the activity as its context, which is why a finishing activity
            // is rejected first.
            LoadingFooter footer = new LoadingFooter(activity);
            footer.setState(state);
            if (state == LoadingFooter.State.NetWorkError) {
               footer.setOnClickListener(errorListener);
            }
            adapter.addFooterView(footer);
        }
    }

    /**
     * remove footer
     *
     * @param activity
     * @param mRecyclerView
     */
    public static void removeFooter(Activity activity, RecyclerView mRecyclerView) {
        if (activity == null || activity.isFinishing()
                ) {
            return;
        }

        RecyclerView.Adapter adapter = mRecyclerView.getAdapter();
        if (adapter == null) {
            return;
        }

        if (adapter instanceof HeaderAndFooterRecyclerViewAdapter) {
            HeaderAndFooterRecyclerViewAdapter rvAdapter = (HeaderAndFooterRecyclerViewAdapter) adapter;
            // Removes only the single footer that getFooterView returns, and only when the count
            // says one exists.
            if (rvAdapter.getFooterViewsCount() > 0) {
                LoadingFooter footer = (LoadingFooter) rvAdapter.getFooterView();
                rvAdapter.removeFooterView(footer);
            }
        }

    }

    /**
     * Works like setFooterState, but also scrolls to position 0 in both branches, so the list ends
     * up at its top whether the footer was reused or just added.
     */
    public static void setFooterStateScrollToTop(Activity activity, RecyclerView mRecyclerView, int pageSize, LoadingFooter.State state, View.OnClickListener errorListener) {
        if (activity == null || activity.isFinishing()
                ) {
            return;
        }

        RecyclerView.Adapter rawAdapter = mRecyclerView.getAdapter();
        if (rawAdapter == null || !(rawAdapter instanceof HeaderAndFooterRecyclerViewAdapter)) {
            return;
        }
        HeaderAndFooterRecyclerViewAdapter adapter = (HeaderAndFooterRecyclerViewAdapter) rawAdapter;

        if (adapter.getFooterViewsCount() > 0) {
            LoadingFooter footer = (LoadingFooter) adapter.getFooterView();
            footer.setState(state);
            if (state == LoadingFooter.State.NetWorkError) {
               footer.setOnClickListener(errorListener);
            }
            mRecyclerView.scrollToPosition(0);
        } else {
            //没有的话添加
            LoadingFooter footer = new LoadingFooter(activity);
            footer.setState(state);
            if (state == LoadingFooter.State.NetWorkError) {
               footer.setOnClickListener(errorListener);
            }
            adapter.addFooterView(footer);
            mRecyclerView.scrollToPosition(0);
        }
    }

    /**
     * Reports Normal both when there is no footer and when the footer is in Normal, so callers
     * cannot tell those two cases apart.
     */
    public static LoadingFooter.State getFooterState(RecyclerView mRecyclerView) {
        RecyclerView.Adapter rawAdapter = mRecyclerView.getAdapter();
        if (rawAdapter == null || !(rawAdapter instanceof HeaderAndFooterRecyclerViewAdapter)) {
            return LoadingFooter.State.Normal;
        }
        HeaderAndFooterRecyclerViewAdapter adapter = (HeaderAndFooterRecyclerViewAdapter) rawAdapter;

        if (adapter.getFooterViewsCount() > 0) {
            LoadingFooter footer = (LoadingFooter) adapter.getFooterView();
            return footer.getState();
        }
        return LoadingFooter.State.Normal;
    }




    /**
     * The footer is captured now and its state set after delayMillis on its own view queue. A
     * footer removed in the meantime still receives the state, while a footer added after this
     * call is not affected. Nothing is scheduled when no footer exists.
     */
    public static void setFooterStateDelayed(RecyclerView mRecyclerView, final LoadingFooter.State state,long delayMillis){
        RecyclerView.Adapter rawAdapter = mRecyclerView.getAdapter();
        if (rawAdapter == null || !(rawAdapter instanceof HeaderAndFooterRecyclerViewAdapter)) {
            return ;
        }
        HeaderAndFooterRecyclerViewAdapter adapter = (HeaderAndFooterRecyclerViewAdapter) rawAdapter;

        if (adapter.getFooterViewsCount() > 0) {
            final LoadingFooter footer = (LoadingFooter) adapter.getFooterView();
            footer.postDelayed(new Runnable() {
                @Override
                public void run() {
                    footer.setState(state);
                }
            },delayMillis);
        }
    }

    /**
     * Checks no activity and never creates a footer; the call has an effect only when a footer is
     * already attached.
     */
    public static void setFooterState(RecyclerView mRecyclerView, LoadingFooter.State state) {
        RecyclerView.Adapter rawAdapter = mRecyclerView.getAdapter();
        if (rawAdapter == null || !(rawAdapter instanceof HeaderAndFooterRecyclerViewAdapter)) {
            return;
        }
        HeaderAndFooterRecyclerViewAdapter adapter = (HeaderAndFooterRecyclerViewAdapter) rawAdapter;

        if (adapter.getFooterViewsCount() > 0) {
            LoadingFooter footer = (LoadingFooter) adapter.getFooterView();
            footer.setState(state);
        }
    }

}
