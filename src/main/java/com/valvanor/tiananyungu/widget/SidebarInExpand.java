package com.valvanor.tiananyungu.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * 可展开列表旁的字母索引条：竖排画出 getSections() 的字母，按下或滑到某个字母时，
 * 把列表定位到该字母的第一组（getPositionForSection 返回 -1 的字母不动）。
 */
public class SidebarInExpand extends View {

    public interface SidbarDataLister {
        String[] getSections();

        int getPositionForSection(String section);

        void setSelection(int position);
    }

    private SidbarDataLister mLister;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mTouchedIndex = -1;

    public SidebarInExpand(Context context) {
        this(context, null);
    }

    public SidebarInExpand(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SidebarInExpand(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
    }

    public void setSidbarDataLister(SidbarDataLister lister) {
        mLister = lister;
        invalidate();
    }

    private String[] sections() {
        String[] sections = mLister == null ? null : mLister.getSections();
        return sections == null ? new String[0] : sections;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        String[] sections = sections();
        if (sections.length == 0) {
            return;
        }
        float itemHeight = (float) getHeight() / sections.length;
        for (int i = 0; i < sections.length; i++) {
            mPaint.setColor(i == mTouchedIndex ? Color.parseColor("#1976D2") : Color.parseColor("#666666"));
            canvas.drawText(sections[i], getWidth() / 2f, itemHeight * i + itemHeight / 2 + mPaint.getTextSize() / 3, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        String[] sections = sections();
        if (sections.length == 0 || getHeight() == 0) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                int index = (int) (event.getY() / getHeight() * sections.length);
                index = Math.max(0, Math.min(sections.length - 1, index));
                if (index != mTouchedIndex) {
                    mTouchedIndex = index;
                    int position = mLister.getPositionForSection(sections[index]);
                    if (position >= 0) {
                        mLister.setSelection(position);
                    }
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mTouchedIndex = -1;
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
