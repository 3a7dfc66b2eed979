package com.valvanor.tiananyungu.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SectionIndexer;

/**
 * Vertical index bar beside a contact list. It draws the adapter's section titles top to bottom,
 * and touching one scrolls the list to the first row of that section.
 */
public class Sidebar extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ListView mListView;
    private SectionIndexer mIndexer;
    /**
     * Read from the adapter on each draw and touch-down, so they follow the list's data.
     */
    private Object[] mSections = new Object[0];

    public Sidebar(Context context) {
        super(context);
        init();
    }

    public Sidebar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public Sidebar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mPaint.setColor(Color.DKGRAY);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11,
                getResources().getDisplayMetrics()));
    }

    public void setListView(ListView listView) {
        mListView = listView;
    }

    public void setAdapter(SectionIndexer indexer) {
        mIndexer = indexer;
        invalidate();
    }

    private void readSections() {
        Object[] sections = mIndexer == null ? null : mIndexer.getSections();
        mSections = sections == null ? new Object[0] : sections;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        readSections();
        if (mSections.length == 0) {
            return;
        }
        float itemHeight = (float) getHeight() / mSections.length;
        float x = getWidth() / 2f;
        for (int i = 0; i < mSections.length; i++) {
            canvas.drawText(String.valueOf(mSections[i]), x, itemHeight * i + itemHeight / 2
                    - (mPaint.ascent() + mPaint.descent()) / 2, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                readSections();
            case MotionEvent.ACTION_MOVE:
                setBackgroundColor(0x22000000);
                scrollToSection(sectionAt(event.getY()));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setBackgroundColor(Color.TRANSPARENT);
                return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * The section under a touch at y, clamped to the first and last one; -1 without sections.
     */
    int sectionAt(float y) {
        if (mSections.length == 0 || getHeight() == 0) {
            return -1;
        }
        int index = (int) (y / getHeight() * mSections.length);
        return Math.max(0, Math.min(mSections.length - 1, index));
    }

    private void scrollToSection(int section) {
        if (section < 0 || mIndexer == null || mListView == null) {
            return;
        }
        mListView.setSelection(mIndexer.getPositionForSection(section));
    }
}
