/*
 * Grid view with lines that takes the height of all its rows instead of scrolling within a bounded
 * height.
 */
package com.valvanor.tiananyungu.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 不能滚动带线（类似列表） GridView
 */
public class LineNoScrollGridView extends LineGridView{
    public LineNoScrollGridView(Context context) {
        super(context);
    }

    public LineNoScrollGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineNoScrollGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A huge AT_MOST bound lets the grid report its full content height. The shift keeps the
        // size below the bits MeasureSpec uses for the mode.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 3,
                MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
