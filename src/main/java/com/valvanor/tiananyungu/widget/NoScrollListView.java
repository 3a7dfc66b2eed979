/*
 * Forces a full-height measure: replacing the height spec with AT_MOST Integer.MAX_VALUE >> 2
 * makes ListView measure all rows and take their total height, so the list has nothing left to
 * scroll inside an outer scroller.
 */
package com.valvanor.tiananyungu.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A ListView that shows all its rows at full height, for use inside a scrolling page.
 */
public class NoScrollListView extends ListView {

    public NoScrollListView(Context context) {
        super(context);
    }

    public NoScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoScrollListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width passes through unchanged; only the height spec is replaced, and the shift fits the
        // value into a MeasureSpec's size bits.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
