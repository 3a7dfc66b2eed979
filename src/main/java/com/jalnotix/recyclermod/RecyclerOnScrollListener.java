package com.jalnotix.recyclermod;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Scroll listener of the paged lists: tells the direction of each scroll step, and when the list
 * reaches its bottom (while it is not refreshing from the top) asks for the next page through
 * onBottom, onLoadMore and onLoadNextPage. Subclasses override the hooks they use.
 */
public abstract class RecyclerOnScrollListener extends RecyclerView.OnScrollListener {

    private SwipeRefreshLayout swipeRefreshLayout;

    /** While this layout refreshes, reaching the bottom asks for nothing. */
    public void setSwipeRefreshLayout(SwipeRefreshLayout swipeRefreshLayout) {
        this.swipeRefreshLayout = swipeRefreshLayout;
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        if (dy > 0) {
            onScrollDown();
        } else if (dy < 0) {
            onScrollUp();
        }
        onScrolled(dx, dy);
        if (dy > 0 && !recyclerView.canScrollVertically(1)) {
            reachBottom();
        }
    }

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        if (newState == RecyclerView.SCROLL_STATE_IDLE && recyclerView.canScrollVertically(-1)
                && !recyclerView.canScrollVertically(1)) {
            reachBottom();
        }
    }

    private void reachBottom() {
        if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
            return;
        }
        onBottom();
        onLoadMore();
        onLoadNextPage();
    }

    /** The list moved towards its end. */
    public void onScrollDown() {
    }

    /** The list moved towards its start. */
    public void onScrollUp() {
    }

    public void onScrolled(int dx, int dy) {
    }

    public void onBottom() {
    }

    public void onLoadMore() {
    }

    public void onLoadNextPage() {
    }
}
