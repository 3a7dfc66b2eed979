/*
 * A span lookup for a GridLayoutManager that lets header and footer positions, as judged by the
 * adapter, span mSpanSize columns while other items take one. For example, with spanSize 3, a
 * header fills a row of three while items sit three to a row.
 */
package com.jalnotix.recyclermod;

import androidx.recyclerview.widget.GridLayoutManager;

public class HeaderSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    private HeaderAndFooterRecyclerViewAdapter headerAdapter;
    private int mSpanSize = 1;

    public HeaderSpanSizeLookup(HeaderAndFooterRecyclerViewAdapter adapter, int spanSize) {
        headerAdapter = adapter;
        mSpanSize = spanSize;
    }

    @Override
    public int getSpanSize(int position) {
        boolean isHeaderOrFooter = headerAdapter.isHeader(position) ||
                headerAdapter.isFooter(position);
        return isHeaderOrFooter ? mSpanSize : 1;
    }
}
