package com.jalnotix.recyclermod;

import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * Staggered grid whose rows that the span size lookup gives the whole width (header and footer
 * rows) are laid out across all columns.
 */
public class ExStaggeredGridLayoutManager extends StaggeredGridLayoutManager {

    private GridLayoutManager.SpanSizeLookup mSpanSizeLookup;

    public ExStaggeredGridLayoutManager(int spanCount, int orientation) {
        super(spanCount, orientation);
    }

    public void setSpanSizeLookup(GridLayoutManager.SpanSizeLookup spanSizeLookup) {
        mSpanSizeLookup = spanSizeLookup;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (mSpanSizeLookup != null && !state.isPreLayout()) {
            for (int i = 0; i < state.getItemCount(); i++) {
                if (mSpanSizeLookup.getSpanSize(i) < getSpanCount()) {
                    continue;
                }
                // An attached row is marked in place. Any other is fetched (it then waits in the
                // recycler's cache for this position) so the flag is set before it is laid out.
                View view = findViewByPosition(i);
                boolean attached = view != null;
                if (!attached) {
                    view = recycler.getViewForPosition(i);
                }
                ((LayoutParams) view.getLayoutParams()).setFullSpan(true);
                if (!attached && view.getParent() == null) {
                    recycler.recycleView(view);
                }
            }
        }
        super.onLayoutChildren(recycler, state);
    }
}
