/*
 * Draws table lines over a GridView: after the children are drawn, dispatchDraw walks the visible
 * cells and strokes lines along their edges. The paint is set up once in init with the cc_divider
 * colour, and every constructor runs init.
 */
package com.valvanor.tiananyungu.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

import androidx.core.content.ContextCompat;

import com.valvanor.tiananyungu.R;

/**
 * A GridView that draws thin lines between its cells, like a table.
 */
public class LineGridView extends GridView {

    /**
     * The stroke width is left at Paint's default of 0, which draws one-pixel hairlines.
     */
    private final Paint linePaint = new Paint();

    public LineGridView(Context context) {
        this(context, null);
    }

    public LineGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LineGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(ContextCompat.getColor(context, R.color.cc_divider));
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The children are drawn first so the lines end up on top of them.
        super.dispatchDraw(canvas);
        int columns = getNumColumns();
        int count = getChildCount();
        // getNumColumns can be AUTO_FIT (-1) before layout, and 0 would make the modulo below
        // throw, so both are skipped.
        if (columns <= 0 || count == 0) {
            return;
        }
        for (int i = 0; i < count; i++) {
            View cell = getChildAt(i);
            // the bottom line of every cell, and the right line of all but the last column
            canvas.drawLine(cell.getLeft(), cell.getBottom(), cell.getRight(), cell.getBottom(), linePaint);
            // Counts by child index, not adapter position. With 3 columns, children 2 and 5 end a
            // row and get no right line.
            if ((i + 1) % columns != 0) {
                canvas.drawLine(cell.getRight(), cell.getTop(), cell.getRight(), cell.getBottom(), linePaint);
            }
        }
    }
}
