package com.jalnotix.recyclermod;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Positions of rows in a list whose adapter may be wrapped in a HeaderAndFooterRecyclerViewAdapter.
 */
public class RecyclerViewUtils {

    /**
     * The row's position in the wrapped data, that is its layout position less the header rows
     * in front of it. Without a header adapter it is the layout position itself.
     */
    public static int getAdapterPosition(RecyclerView recyclerView, RecyclerView.ViewHolder holder) {
        int position = holder.getLayoutPosition();
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (adapter instanceof HeaderAndFooterRecyclerViewAdapter) {
            HeaderAndFooterRecyclerViewAdapter headerAdapter = (HeaderAndFooterRecyclerViewAdapter) adapter;
            int headers = 0;
            while (headers < headerAdapter.getItemCount() && headerAdapter.isHeader(headers)) {
                headers++;
            }
            return position - headers;
        }
        return position;
    }
}
