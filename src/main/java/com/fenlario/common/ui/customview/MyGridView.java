/*
 * A GridView that measures to the full height of all its items and can report touches that lift
 * over empty space to a listener. onMeasure passes an AT_MOST spec with a very large height, so
 * the grid is not confined to a scrolling height. onTouchEvent diverts only an ACTION_UP over no
 * item to the listener and otherwise defers to GridView.
 */
package com.fenlario.common.ui.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

public class MyGridView extends GridView {

    private Context mContext;

    public interface OnTouchBlankPositionListener {

        /**
         * 
         * 点击GridView空白区域回调该接口
         * 
         * @return true 代表该事件消费
         */
        boolean onTouchBlankPosition(int position);

    }

    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public MyGridView(Context context) {
        super(context);
        mContext = context;
    }

    public MyGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 以最大高度测量，使全部条目展开显示
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 is the largest size that fits in a MeasureSpec's 30 size bits
        // next to its mode bits.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    private OnTouchBlankPositionListener mOnTouchBlankPositionListener;

    public void setOnTouchBlankPositionListener(OnTouchBlankPositionListener listener) {
        mOnTouchBlankPositionListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mOnTouchBlankPositionListener != null) {
            // While the view is disabled, the event counts as consumed if it is clickable or
            // long-clickable, and GridView's own handling is skipped.
            if (!isEnabled()) {
                return isClickable() || isLongClickable();
            }
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_UP:
                    int motionPosition = pointToPosition((int) event.getX(), (int) event.getY());
                    if (motionPosition == INVALID_POSITION) {
                        // The listener's result replaces GridView's handling, and the listener
                        // always receives INVALID_POSITION.
                        return mOnTouchBlankPositionListener.onTouchBlankPosition(motionPosition);
                    }
                    break;
            }
        }
        return super.onTouchEvent(event);
    }
}
