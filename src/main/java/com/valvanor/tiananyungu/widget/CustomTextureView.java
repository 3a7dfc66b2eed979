/*
 * A TextureView that turns touches into callbacks rather than moving its own content: a tap
 * becomes a delayed single-touch callback, a one-finger swipe becomes a Direction, and a
 * two-finger pinch becomes zoom-in or zoom-out notices, with the scale clamped to 1..8.
 * onTouchEvent ignores touches unless a zoom or direction listener is set. Otherwise it passes
 * each event to click, which only records taps and always returns false, and then to zoom.
 * mLastMotionX/Y and mActionPointerId follow the dragging finger across pointer changes, while
 * mLastScale and mLastDis carry the pinch state from one move to the next.
 */
package com.valvanor.tiananyungu.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.ViewConfiguration;

/**
 * 自定义一个texture view，用于展示缩放，滑动的效果
 * 缩放，最大放大到8倍
 */
public class CustomTextureView extends TextureView {
    private static final int INVALID_POINTER = -1;//非法手指
    private static final int MAX_SCALE = 8;
    /**
     * Scale gained per pixel of change in pinch spacing: spreading the fingers 100 px further
     * apart adds 0.3.
     */
    private static final float UNIT_SCALE_RATIO = 0.003f;//用于缩放的一个系数
    private static final double M_PI_2 = Math.PI / 2;
    /**
     * A one-finger move reports a direction only after this many ms have passed since the finger
     * went down.
     */
    private static final long kMaxSwipeInterval = 200;//检测滑动最小间隔时间（单位：ms）
    /**
     * Largest movement in px on either axis between press and release for the touch to count as a
     * tap.
     */
    private static final int TOUCH_SLOP = 30;//判断为点击还是滑动的最小距离
    // 模拟点击事件
    private static final int DOUBLE_CLICK_TIME = 300;// 两击事件的最大间隔时间

    public enum Direction {
        Up, Down, Left, Right, UpLeft, UpRight, DownLeft, DownRight
    }

    private enum TouchMode {
        NONE,
        ZOOM_DRAG,
        ZOOM_SCALE
    }

    public interface OnZoomListener {
        void onZoomChange(boolean increase);
    }

    public interface OnDirectionListener {
        void onDirectionChange(Direction direction);
    }

    public interface OnSingleTouchListener {
        void onTouch();
    }

    private Direction ptzDirection;
    /**
     * Last swipe angle in radians; moves shorter than the touch slop reuse it, so the previous
     * direction is reported again.
     */
    private double _ptzDirectionAngle;
    private OnDirectionListener mDirectionListener;

    public CustomTextureView(Context context) {
        super(context);
    }

    public CustomTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The layout pass is left empty, so TextureView's own onLayout never runs for this view.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // 关闭layout
    }

    private float mLastMotionY = 0f;
    private float mLastMotionX = 0f;

    private float mRatioX = 1.0f;
    private float mRatioY = 1.0f;

    private float mLastDis = 0f;
    private float mLastScale = 1.0f;

    private TouchMode mClickMode = TouchMode.NONE;
    private int mActionPointerId = INVALID_POINTER;

    private OnZoomListener mZoomListener = null;
    private OnSingleTouchListener mOnSingleTouchListener;
    private float mLastClickX;
    private float mLastClickY;

    /**
     * True when no single-tap callback is pending; cleared when one is scheduled and set again
     * when it runs.
     */
    private boolean mWaitDouble = true;

    /**
     * Clearing the zoom listener also resets the drag and pinch state, so a later listener starts
     * from scale 1.
     */
    public void setOnZoomListener(OnZoomListener listener) {
        mZoomListener = listener;
        if (mZoomListener == null) {
            mLastMotionY = 0f;
            mLastMotionX = 0f;
            mLastDis = 0f;
            mRatioX = 1.0f;
            mRatioY = 1.0f;
            mLastScale = 1.0f;
        }
    }
    public void setOnDirectionListener(OnDirectionListener listener){
        mDirectionListener = listener;
    }

    public void setOnSingleTouchListener(OnSingleTouchListener listener) {
        mOnSingleTouchListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves the touches to parent views when nobody is listening.
        if (mZoomListener == null && mDirectionListener == null) {
            return false;
        }

        // click always returns false, so zoom sees every event and click only adds tap detection
        // for one-pointer events.
        if(!click(event))
            zoom(event);


        //true表明不再向上传递
        return true;
    }

    private boolean click(MotionEvent event) {
        if (event.getPointerCount() != 1)
            return false;

        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                mLastClickX = event.getX(0);
                mLastClickY = event.getY(0);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // An up or cancel within TOUCH_SLOP of the press schedules one ProcessSingleClick;
                // further taps before it runs schedule nothing more.
                if (isClick(event.getX(0) - mLastClickX,
                        event.getY(0) - mLastClickY)) {
                    // 添加双击模拟事件
                    if (mWaitDouble) {
                        mWaitDouble = false;
                        this.postDelayed(new ProcessSingleClick(),
                                DOUBLE_CLICK_TIME);
                    }
                }
                break;
        }
        return false;
    }



    private void zoom(MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: //第一个手指按下
                mClickMode = TouchMode.ZOOM_DRAG;
                // The press time lets getDirection hold back reports for kMaxSwipeInterval.
                startTime = System.currentTimeMillis();
                if(event.getPointerCount() < 1)
                    return;
                mActionPointerId = event.getPointerId(0);
                if (mActionPointerId < 0)
                    return;
                mLastMotionX = event.getX();
                mLastMotionY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN: //第二、三个手指按下
                // Spacing when the extra finger lands is the baseline for the next pinch move.
                mLastDis = spacing(event);
                mClickMode = TouchMode.ZOOM_SCALE;
                midPoint(event);
                break;
            case MotionEvent.ACTION_MOVE:
                if(TouchMode.ZOOM_DRAG == mClickMode) {
                    //一个手指
                    final int pointerIndex = event.findPointerIndex(mActionPointerId);
                    if (pointerIndex < 0)
                        return;
                    float x = event.getX(pointerIndex);
                    float y = event.getY(pointerIndex);

                    //一个手指滑动时处理，截取两点间距离转换为角度，并转角度为方向
                    getDirection(startTime,x,y);
                    // Updated on every move, so each direction compares against the previous move
                    // rather than the press point.
                    mLastMotionX = x;
                    mLastMotionY = y;
                }

                else if(TouchMode.ZOOM_SCALE == mClickMode){
                    //两个手指
                    if(event.getPointerCount() != 2)
                        return;
                    float dis = spacing(event);
                    // Scale changes linearly with the change in spacing since the last move: at
                    // scale 2, spacing going from 300 to 350 px gives 2 + 50 × 0.003 = 2.15,
                    // clamped to 1..8 below.
                    float scale = mLastScale + (dis - mLastDis) * UNIT_SCALE_RATIO;
                    mLastDis = dis;
                    if(scale < 1)
                        scale = 1;
                    if(scale > MAX_SCALE)
                        scale = MAX_SCALE;

                    scale(scale);
                    midPoint(event);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                onSecondaryPointerUp(event);
                // After any finger lifts, the remaining finger carries on as a drag.
                mClickMode = TouchMode.ZOOM_DRAG;
                break;
        }
    }

    private long startTime=0;
    private void getDirection(long startTime,final float nowX,final float nowY){
        if ((System.currentTimeMillis() - startTime) < kMaxSwipeInterval) return;
        if (pointDistance(nowX, nowY, mLastMotionX, mLastMotionY) >= ViewConfiguration.getTouchSlop()) {
            _ptzDirectionAngle = pointAngle(nowX, nowY, mLastMotionX, mLastMotionY);
        }
        // Before any move passes the slop, the stored angle is 0.0, which maps to Right.
        ptzDirection = directionByAngle(_ptzDirectionAngle);

        if(mDirectionListener != null)
            mDirectionListener.onDirectionChange(ptzDirection);
    }

    private float spacing(MotionEvent event) {
        if (event.getPointerCount() < 2)
            return 0;
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    private void scale(float scale) {
        if(mZoomListener != null) {
            // Reports whether the clamped scale rose; an unchanged scale, such as one held at 8,
            // reports false, and mLastScale only moves while a listener is set.
            boolean increase = scale > mLastScale;
            mZoomListener.onZoomChange(increase);
            mLastScale = scale;
        }
    }


    private void midPoint(MotionEvent event) {
        float x = (event.getX(0) + event.getX(1)) / 2;
        float y = (event.getY(0) + event.getY(1)) / 2;
    }

    private void onSecondaryPointerUp(MotionEvent event) {
        // The index of the lifting pointer comes from the action bits; the other of the first two
        // pointers becomes the drag finger.
        final int pointerIndex = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        final int pointerId = event.getPointerId(pointerIndex);
        final int newPointerIndex = (pointerIndex == 0) ? 1 : 0;

        mLastMotionX = event.getX(newPointerIndex);
        mLastMotionY = event.getY(newPointerIndex);

        // The tracked id changes only when the finger lifting is the one being tracked.
        if(pointerId == mActionPointerId) {
            mActionPointerId = event.getPointerId(newPointerIndex);
        }
    }
    private boolean isClick(float x, float y) {
        // Movement over 30 px on either axis is treated as a swipe, not a tap.
        if (Math.abs(x) > TOUCH_SLOP || Math.abs(y) > TOUCH_SLOP) {
            return false;
        } else {
            return true;
        }
    }
    /*
    延迟处理单击，用于区分双击
     */
    private class ProcessSingleClick implements Runnable {
        @Override
        public void run() {
            if (!mWaitDouble) {
                mWaitDouble = true;
                if (mOnSingleTouchListener != null)
                    mOnSingleTouchListener.onTouch();
            }
        }
    }

    double pointDistance(float nowX, float nowY, float preX, float preY) {
        float distanceX = nowX - preX;
        float distanceY = nowY - preY;
        return Math.sqrt(distanceX * distanceX + distanceY * distanceY);
    }

    double pointAngle(float nowX, float nowY, float preX, float preY) {
        // atan gives -π/2..π/2 in screen coordinates where y grows downward, and adding π for
        // leftward moves widens this to -π/2..3π/2. Example: moving left and up equally gives
        // atan(1) = π/4, plus π = 5π/4, which maps to UpLeft.
        double angle = Math.atan((nowY - preY) / (nowX - preX));
        if (nowX < preX) {
            angle += Math.PI;
        }
        return angle;
    }

    Direction directionByAngle(double ptzAngle) {
        //given angle {-PI/2 ... 3PI/2} to ptz direction
        Direction direction;
        // Eight sectors π/4 wide, each centred on a compass direction; Up covers both ends of the
        // range, near -π/2 and near 3π/2.
        if ((M_PI_2 * 2.75 < ptzAngle && ptzAngle <= M_PI_2 * 3)
                || (-M_PI_2 <= ptzAngle && ptzAngle <= -M_PI_2 * 0.75)) {
            direction = Direction.Up;
        } else if ((-M_PI_2 * 0.75 < ptzAngle && ptzAngle <= -M_PI_2 * 0.25)) {
            direction = Direction.UpRight;
        }else if ( (-M_PI_2 * 0.25 < ptzAngle && ptzAngle <= M_PI_2 * 0.25)) {
            direction = Direction.Right;
        } else if (M_PI_2 * 0.25 < ptzAngle && ptzAngle <= M_PI_2 * 0.75) {
            direction = Direction.DownRight;
        } else if (M_PI_2 * 0.75 < ptzAngle && ptzAngle <= M_PI_2 * 1.25) {
            direction = Direction.Down;
        } else if (M_PI_2 * 1.25 < ptzAngle && ptzAngle <= M_PI_2 * 1.75) {
            direction = Direction.DownLeft;
        } else if (M_PI_2 * 1.75 < ptzAngle && ptzAngle <= M_PI_2 * 2.25) {
            direction = Direction.Left;
        } else if (M_PI_2 * 2.25 < ptzAngle && ptzAngle <= M_PI_2 * 2.75) {
            direction = Direction.UpLeft;
        } else {
            // Any angle that matches no sector, such as NaN, falls back to Up.
            direction = Direction.Up;
        }
        return direction;
    }
}
