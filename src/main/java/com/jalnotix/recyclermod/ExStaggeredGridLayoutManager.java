/*
 * Adds a stored span lookup to a staggered grid. The grid itself never consults it;
 * HeaderAndFooterRecyclerViewAdapter reads it when binding and marks an item full-span when
 * getSpanSize returns at least the span count.
 */
package com.jalnotix.recyclermod;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * One of the header/footer RecyclerView helpers (com.jalnotix.recyclermod)
 * that the first commit lacks, written from its callers.
 * A staggered grid that takes a span lookup as a GridLayoutManager does: an item whose span size
 * reaches the span count takes a whole row (applied by HeaderAndFooterRecyclerViewAdapter).
 */
public class ExStaggeredGridLayoutManager extends StaggeredGridLayoutManager {
    /**
     * Null by default, in which case the adapter spans only its headers and footers across the
     * row.
     */
    private GridLayoutManager.SpanSizeLookup mSpanSizeLookup;

    public ExStaggeredGridLayoutManager(int spanCount, int orientation) {
        super(spanCount, orientation);
    }

    public void setSpanSizeLookup(GridLayoutManager.SpanSizeLookup spanSizeLookup) {
        mSpanSizeLookup = spanSizeLookup;
    }

    public GridLayoutManager.SpanSizeLookup getSpanSizeLookup() {
        return mSpanSizeLookup;
    }
}
