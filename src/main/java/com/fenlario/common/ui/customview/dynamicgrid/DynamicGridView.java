/*
 * Lets the user reorder a grid by dragging. startEditMode picks up one item. After that,
 * onTouchEvent compares each move with the cell under the finger and asks the adapter to swap the
 * dragged item into that cell. Lifting or cancelling drops the item but leaves edit mode on, so
 * stopEditMode is still needed to leave it. The adapter must implement
 * DynamicGridAdapterInterface, and any cell it refuses through canDrag can neither be picked up
 * nor entered.
 */
package com.fenlario.common.ui.customview.dynamicgrid;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * A grid whose items can be reordered: in edit mode the item picked with startEditMode follows
 * the finger, and each cell it enters moves it there (the adapter reorders its list).
 */
public class DynamicGridView extends GridView {

    /**
     * Told once when an item is picked up, then once for every cell it moves into.
     */
    public interface OnDragListener {
        void onDragStarted(int position);

        void onDragPositionsChanged(int oldPosition, int newPosition);
    }

    public interface OnDropListener {
        void onActionDrop();
    }

    /**
     * A flag only; the drag itself depends on dragPosition.
     */
    private boolean editMode;
    /**
     * The adapter position the dragged item now holds, or INVALID_POSITION while nothing is being
     * dragged.
     */
    private int dragPosition = INVALID_POSITION;
    private OnDragListener dragListener;
    private OnDropListener dropListener;

    public DynamicGridView(Context context) {
        super(context);
    }

    public DynamicGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnDragListener(OnDragListener listener) {
        dragListener = listener;
    }

    public void setOnDropListener(OnDropListener listener) {
        dropListener = listener;
    }

    public boolean isEditMode() {
        return editMode;
    }

    /** Starts edit mode and picks up the item at position when the adapter lets it be dragged. */
    public void startEditMode(int position) {
        editMode = true;
        // When the position is invalid, the adapter is not a DynamicGridAdapterInterface, or the
        // item may not be dragged, edit mode still turns on but nothing is picked up.
        if (position != INVALID_POSITION && gridAdapter() != null && gridAdapter().canDrag(position)) {
            dragPosition = position;
            if (dragListener != null) {
                dragListener.onDragStarted(position);
            }
        }
    }

    public void stopEditMode() {
        editMode = false;
        dragPosition = INVALID_POSITION;
    }

    private DynamicGridAdapterInterface gridAdapter() {
        ListAdapter adapter = getAdapter();
        return adapter instanceof DynamicGridAdapterInterface ? (DynamicGridAdapterInterface) adapter : null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Without a dragged item, scrolling and clicks work as in a plain GridView.
        if (dragPosition == INVALID_POSITION) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                int target = pointToPosition((int) ev.getX(), (int) ev.getY());
                // For example, dragging item 2 over cell 5 calls reorder(2, 5) and
                // onDragPositionsChanged(2, 5). dragPosition then becomes 5, so later moves are
                // measured from the item's new cell.
                if (target != INVALID_POSITION && target != dragPosition && gridAdapter().canDrag(target)) {
                    gridAdapter().reorder(dragPosition, target);
                    if (dragListener != null) {
                        dragListener.onDragPositionsChanged(dragPosition, target);
                    }
                    dragPosition = target;
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Ends only the drag; edit mode stays on, so another startEditMode can pick up the
                // next item.
                dragPosition = INVALID_POSITION;
                if (dropListener != null) {
                    dropListener.onActionDrop();
                }
                return true;
            default:
                // Every other event is consumed while dragging, so the grid does not scroll under
                // the finger.
                return true;
        }
    }
}
