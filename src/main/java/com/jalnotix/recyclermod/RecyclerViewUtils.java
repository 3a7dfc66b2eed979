/*
 * Converts list positions into positions within the wrapped adapter's data.
 */
package com.jalnotix.recyclermod;

import androidx.recyclerview.widget.RecyclerView;

/**
 * One of the header/footer RecyclerView helpers (com.jalnotix.recyclermod)
 * that the first commit lacks, written from its callers.
 */
public final class RecyclerViewUtils {
    private RecyclerViewUtils() {
    }

    /**
     * The holder's position in the wrapped adapter's data: its list position less the headers
     * of a HeaderAndFooterRecyclerViewAdapter.
     */
    public static int getAdapterPosition(RecyclerView recyclerView, RecyclerView.ViewHolder holder) {
        // Example: with 2 headers, a holder at list position 5 gives 3; a header holder gives a
        // negative value, and NO_POSITION passes through untouched.
        int position = holder.getAdapterPosition();
        RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
        if (adapter instanceof HeaderAndFooterRecyclerViewAdapter && position != RecyclerView.NO_POSITION) {
            position -= ((HeaderAndFooterRecyclerViewAdapter) adapter).getHeaderViewsCount();
        }
        return position;
    }
}
