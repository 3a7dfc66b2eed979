/*
 * Draws a picker wheel from a WheelAdapter. The current item is drawn in the centre with up to two
 * neighbours on each side. Every row is twice the text size high, so the text size sets both the
 * spacing and the measured height. Drags add up in dragged, and each full row of movement calls
 * setCurrentItem once. That method wraps or clamps the index and notifies the change listeners
 * only when the item really moves. A quick, short tap away from the middle row moves the wheel by
 * one item.
 */
package com.fenlario.common.ui.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A picker wheel: the current item in the middle with its neighbours above and below; dragging
 * up or down turns it one item per row height, wrapping around when cyclic.
 */
public class WheelView extends View {
    /**
     * Sets both how many rows are drawn (offsets -2 to 2) and the measured height.
     */
    private static final int VISIBLE_ITEMS = 5;

    /** Text size in pixels; 0 uses a size from the screen density. */
    public int textSize;

    private WheelAdapter adapter;
    /**
     * The selected adapter index; it stays within range while the adapter is set and has items.
     */
    private int currentItem;
    private boolean cyclic;
    private String label;
    private final List<OnWheelChangedListener> listeners = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float lastY;
    /**
     * Pixels dragged but not yet turned into a step. Positive means the finger moved up, which
     * advances to later items.
     */
    private float dragged;

    public WheelView(Context context) {
        super(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        // Keeps the current item in range when a shorter adapter is set; an empty adapter gives
        // index 0.
        if (adapter != null && currentItem >= adapter.getItemsCount()) {
            currentItem = Math.max(0, adapter.getItemsCount() - 1);
        }
        invalidate();
    }

    public WheelAdapter getAdapter() {
        return adapter;
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
    }

    public void setLabel(String label) {
        this.label = label;
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        // With no adapter or no items there is nothing to select, and the call does nothing.
        if (adapter == null || adapter.getItemsCount() == 0) {
            return;
        }
        int count = adapter.getItemsCount();
        if (cyclic) {
            // Wraps in both directions. With 10 items, -1 becomes 9 and 12 becomes 2. A non-cyclic
            // wheel clamps instead, so -1 gives 0 and 12 gives 9.
            index = ((index % count) + count) % count;
        } else {
            index = Math.max(0, Math.min(count - 1, index));
        }
        // Listeners are not called when the index stays the same, for example when a non-cyclic
        // wheel is already at its first or last item.
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            for (OnWheelChangedListener l : listeners) {
                l.onChanged(this, old, index);
            }
            invalidate();
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        listeners.add(listener);
    }

    private float textPx() {
        // 16 times scaledDensity is 16sp in pixels, so the default follows the user's font scale.
        return textSize > 0 ? textSize : 16 * getResources().getDisplayMetrics().scaledDensity;
    }

    private float rowHeight() {
        return textPx() * 2;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // For example, 32px text gives 64px rows and a requested height of 320px. The parent's
        // spec can still override this through resolveSize.
        int height = (int) (rowHeight() * VISIBLE_ITEMS);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (adapter == null || adapter.getItemsCount() == 0) {
            return;
        }
        paint.setTextSize(textPx());
        paint.setTextAlign(Paint.Align.CENTER);
        int count = adapter.getItemsCount();
        float centerY = getHeight() / 2f;
        // Offsets run from -2 to 2, so two neighbours are drawn above and two below the current
        // item.
        for (int offset = -VISIBLE_ITEMS / 2; offset <= VISIBLE_ITEMS / 2; offset++) {
            int index = currentItem + offset;
            if (cyclic) {
                // A cyclic wheel shows items from the other end around the first and last item; a
                // non-cyclic wheel leaves those rows blank.
                index = ((index % count) + count) % count;
            } else if (index < 0 || index >= count) {
                continue;
            }
            String text = adapter.getItem(index);
            // Only the centre row gets the label appended.
            if (offset == 0 && label != null) {
                text = text + label;
            }
            paint.setColor(offset == 0 ? 0xff333333 : 0xffaaaaaa);
            // Adding a third of the text size to the row centre moves the baseline down, so the
            // glyphs look vertically centred in their row.
            canvas.drawText(text, getWidth() / 2f, centerY + offset * rowHeight() + textPx() / 3, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                dragged = 0;
                // Stops a scrolling parent from taking over the vertical drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                dragged += lastY - event.getY();
                lastY = event.getY();
                // For example, with 64px rows a 150px upward drag advances two items and keeps
                // 22px for the next move. A non-cyclic wheel at its end still uses up the drag.
                while (Math.abs(dragged) >= rowHeight()) {
                    int step = dragged > 0 ? 1 : -1;
                    setCurrentItem(currentItem + step);
                    dragged -= step * rowHeight();
                }
                return true;
            case MotionEvent.ACTION_UP:
                // Only a touch that barely moved (less than a quarter row) and ended quickly
                // counts as a tap.
                if (Math.abs(dragged) < rowHeight() / 4 && event.getEventTime() - event.getDownTime() < 300) {
                    // a tap above or below the middle row turns the wheel by one
                    float dy = event.getY() - getHeight() / 2f;
                    // Taps within half a row of the centre do not turn the wheel; taps below the
                    // centre advance and taps above go back.
                    if (Math.abs(dy) > rowHeight() / 2) {
                        setCurrentItem(currentItem + (dy > 0 ? 1 : -1));
                    }
                    performClick();
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
