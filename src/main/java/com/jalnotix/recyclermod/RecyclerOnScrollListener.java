/*
 * Turns scroll callbacks into direction events and a bottom event. The bottom check runs only when
 * a scroll comes to rest, so it fires once per scroll rather than on every frame, and is skipped
 * while a linked SwipeRefreshLayout is refreshing.
 */
package com.jalnotix.recyclermod;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * One of the header/footer RecyclerView helpers (com.jalnotix.recyclermod)
 * that the first commit lacks, written from its callers.
 * Scroll listener of a paged list: tells the scroll direction and, when a scroll stops at the last
 * item while no pull-to-refresh is running, that the bottom was reached (onBottom, which by default
 * asks for more: onLoadMore, then onLoadNextPage).
 */
public abstract class RecyclerOnScrollListener extends RecyclerView.OnScrollListener {
    private SwipeRefreshLayout mSwipeRefreshLayout;

    public void setSwipeRefreshLayout(SwipeRefreshLayout swipeRefreshLayout) {
        mSwipeRefreshLayout = swipeRefreshLayout;
    }

    /** The list moves up: an earlier item comes into view. */
    public abstract void onScrollUp();

    /** The list moves down: a later item comes into view. */
    public abstract void onScrollDown();

    public abstract void onScrolled(int dx, int dy);

    public void onBottom() {
        onLoadMore();
    }

    public void onLoadMore() {
        onLoadNextPage();
    }

    public void onLoadNextPage() {
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // A purely horizontal step (dy 0) calls neither direction method, while the two-int
        // onScrolled runs on every step.
        if (dy > 0) {
            onScrollDown();
        } else if (dy < 0) {
            onScrollUp();
        }
        onScrolled(dx, dy);
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (newState == RecyclerView.SCROLL_STATE_IDLE && isAtBottom(recyclerView)
                && (mSwipeRefreshLayout == null || !mSwipeRefreshLayout.isRefreshing())) {
            onBottom();
        }
    }

    private static boolean isAtBottom(RecyclerView recyclerView) {
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // The count includes a wrapping adapter's headers and footers, so with a footer the bottom
        // is the footer row.
        int count = manager == null ? 0 : manager.getItemCount();
        int last = -1;
        // GridLayoutManager takes this branch too; other layout managers leave last at -1, never
        // the bottom.
        if (manager instanceof LinearLayoutManager) {
            last = ((LinearLayoutManager) manager).findLastVisibleItemPosition();
        } else if (manager instanceof StaggeredGridLayoutManager) {
            // Each column reports its own last visible item and the largest counts, e.g. columns
            // ending at 8 and 9 with 10 items reach the bottom.
            for (int position : ((StaggeredGridLayoutManager) manager).findLastVisibleItemPositions(null)) {
                last = Math.max(last, position);
            }
        }
        return count > 0 && last >= count - 1;
    }
}
