/*
 * Shows a bitmap under a fixed square crop frame that the user can drag, pinch-zoom and
 * double-tap, then cuts the framed region out of a snapshot of the window and saves it as an image
 * file. init reads the screen size from the host Activity and builds mFrame, and setBitmap scales
 * the image so it covers that frame. Each touch gesture edits mSupMatrix starting from
 * mLastMatrix, the matrix captured when the gesture began. onDraw dims everything outside mFrame
 * and outlines it. cropBitmap reads the window's drawing cache rather than the bitmap, so it only
 * gives the user's framing while the view is on screen.
 */
package com.valvanor.tiananyungu.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.utils.UIUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 *
 *@description:自定义的裁剪框
 *
 */
public class CropImageView extends ImageView {
    private static final String TAG = "CropImageView";
    /**裁剪框的边宽*/
    private static final int BORDER_WIDTH = 1;
    /**图片质量*/
    private static int DEFAULT_QUALITY = 80;

    /**
     * Factor a double tap zooms in by; the next double tap scales by its reciprocal, which
     * restores the earlier size.
     */
    private static final float DOUBLE_CLICK_SCALE = 1.4f;

    /**
     * Largest gap in ms between the event times of two presses for them to count as a double tap.
     */
    private static final long DOUBLE_CLICK_TIME_SPACE = 300;
    //绘图刷新延迟时间
    private static final long REFRESH_DELAY = 10;
    //拖动的临界距离
    private static final float DISTANCE = 10f;
    //图片保存格式
    private static Bitmap.CompressFormat DEFAULT_FORMAT = Bitmap.CompressFormat.JPEG;

    /**
     * init overwrites both values with 90% of the screen width, kept square; being static, the
     * value from the latest init applies to every instance.
     */
    private static  int CROP_HEIGHT = 460;
    private static  int CROP_WIDTH = 460;

    private Activity mActivity;
    //裁剪框
    private Rect mFrame;
    //裁剪框外的背景色
    private int maskColor = 0x7a000000;
    /**
     * DRAG after a single press that is not a double tap, ZOOM after a second finger lands far
     * enough away, NONE after any finger lifts.
     */
    private Mode mMode;
    //画笔
    private Paint mPaint;

    /**
     * Filled by init from the display metrics and used as the bounds that limit where a drag may
     * happen.
     */
    private int mScreenWidth;
    private int mScreenHeight;
    /**
     * Top of the window's visible frame when init runs, which is the status bar height.
     */
    private int statusBarHeight;

    //图片的矩阵
    private Matrix mSupMatrix = new Matrix();
    //上次图片的矩阵
    private Matrix mLastMatrix = new Matrix();
    //本次操作中手指按下的起始坐标
    private PointF mStartPF = new PointF();
    //当前操作的两指中心坐标
    private PointF mCenterPF = new PointF();

    //缩放比例
    private float mScale;
    //上次缩放的比例
    private float mLastScale;

    /**
     * Finger spacing when the pinch began; each zoom factor is the current spacing divided by
     * this.
     */
    private double mLastDist = 1d;
    //拖动时距屏幕边缘的最小距离
    private float offset = 100f;

    enum Mode {
        NONE, DRAG, ZOOM
    }

    public CropImageView(Context context) {
        super(context);
        init(context);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CropImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * The window manager and window both come from an Activity, so with any other context only an
     * error is logged and mPaint and mFrame stay null.
     */
    private final void init(Context context) {
        if (context instanceof Activity) {
            mActivity = (Activity) context;
            mPaint = new Paint();

            DisplayMetrics metric = new DisplayMetrics();
            mActivity.getWindowManager().getDefaultDisplay().getMetrics(metric);
            mScreenWidth = metric.widthPixels;
            mScreenHeight = metric.heightPixels;

            Rect frame = new Rect();
            mActivity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
            statusBarHeight = frame.top;
            CROP_WIDTH=(int)(mScreenWidth*0.9);
            CROP_HEIGHT=CROP_WIDTH;
            Log.e(TAG, "CROP_WIDTH is : "+CROP_WIDTH);
            mFrame = getFramingRect1(mScreenWidth, mScreenHeight);
            Log.e(TAG, "frame_WIDTH is : "+mFrame.width()+"frame_height is : "+mFrame.height());
        } else {
            Log.e(TAG, "context must be a instance of Activity");
        }
    }

    @Override
    public void setImageResource(int resId) {
        // Routes through the decoding overload so resource images also get setBitmap's
        // fit-to-frame matrix; null options mean default decoding.
        setImageResource(resId, null);
    }

    public void setImageResource(int resId, BitmapFactory.Options opts) {
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), resId, opts);
        setBitmap(bitmap, mScreenWidth, mScreenHeight);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        // Overridden so a bitmap set directly is fitted to the crop frame rather than laid out by
        // ImageView's own scale type.
        setBitmap(bm, mScreenWidth, mScreenHeight);
    }

    public void setBitmap(Bitmap bitmap, int screenWidth, int screenHeight) {
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        float scaleWidth = (float)mFrame.width()/ bitmapWidth;
        float scaleHeight= (float)mFrame.height() / bitmapHeight;
        // Takes the larger ratio so the image covers the frame on both axes and any overflow is
        // cropped: a 1000x500 bitmap in an 864 px frame gives 0.864 and 1.728, so 1.728 is used
        // and the height fills the frame exactly.
        float scale = scaleWidth < scaleHeight ? scaleHeight :  scaleWidth;
        //初始矩阵：缩放使图片铺满裁剪框，并移到裁剪框位置
        Matrix matrix = new Matrix();
        //ImageView适应了矩阵变换设置图片
        setImageDrawable(new BitmapDrawable(getResources(), bitmap));
        // MATRIX scale type is needed for setImageMatrix, here and during touch, to take effect.
        setScaleType(ScaleType.MATRIX);
        matrix.postScale(scale, scale);
        // Translation is applied after scaling, so the image's top-left corner lands on the
        // frame's top-left in view pixels.
        matrix.postTranslate(mFrame.left, mFrame.top);
        setImageMatrix(matrix);
    }

    private Rect getRect(int screenWidth, int screenHeight) {
        int left = (screenWidth - CROP_WIDTH - BORDER_WIDTH) / 2;
        int top = (screenHeight - CROP_HEIGHT- BORDER_WIDTH -statusBarHeight
                -UIUtil.dip2px(mActivity, getResources().getDimensionPixelSize(R.dimen.cc_topbar_height)))/2;
        // Right and bottom mirror left and top, so the rectangle is symmetric about the screen's
        // centre lines and its height includes the status bar and top bar amounts taken off top.
        int right = screenWidth - left;
        int bottom = screenHeight - top;
        return new Rect(left, top, right, bottom);
    }
     /**
      * Square frame four fifths of the screen width, centred horizontally and centred vertically
      * in the screen height less the status bar, in this view's coordinates.
      */
     public Rect getFramingRect1(int screenWidth, int screenHeight) {
	     Point screenResolution = new Point(screenWidth,screenHeight);
	     int width = screenResolution.x * 4 / 5;
	     int height = width;
	     int leftOffset = (screenResolution.x - width) / 2;
	     // Example: a 1080x1920 screen with a 63 px status bar gives an 864 px square at left 108
	     // and top (1920 - 864 - 63) / 2 = 496.
	     int topOffset = (screenResolution.y - height-statusBarHeight) / 2;
	     Rect framingRect = new Rect(leftOffset, topOffset, leftOffset + width, topOffset + height);
	     Log.d("CropImageView", "Calculated framing rect: " + framingRect);
	     return framingRect;
    }
    
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int width = canvas.getWidth();
        int height = canvas.getHeight();

        // Four bands above, left of, right of and below mFrame get the translucent mask, leaving
        // the frame itself clear.
        mPaint.setColor(maskColor);
        canvas.drawRect(0, 0, width, mFrame.top, mPaint);
        canvas.drawRect(0, mFrame.top, mFrame.left, mFrame.bottom, mPaint);
        canvas.drawRect(mFrame.right, mFrame.top, width, mFrame.bottom, mPaint);
        canvas.drawRect(0, mFrame.bottom, width, height, mPaint);

        // Each border stripe is BORDER_WIDTH thick and lies inside the frame, which is why
        // cropBitmap insets its crop by one pixel.
        mPaint.setColor(Color.WHITE);
        // 上边
        canvas.drawRect(mFrame.left, mFrame.top, mFrame.right, mFrame.top + BORDER_WIDTH, mPaint);
        // 左边
        canvas.drawRect(mFrame.left, mFrame.top, mFrame.left + BORDER_WIDTH, mFrame.bottom, mPaint);
        // 右边
        canvas.drawRect(mFrame.right - BORDER_WIDTH, mFrame.top, mFrame.right, mFrame.bottom, mPaint);
        // 底边
        canvas.drawRect(mFrame.left, mFrame.bottom - BORDER_WIDTH, mFrame.right, mFrame.bottom, mPaint);

        // Schedules a redraw of just the frame area REFRESH_DELAY ms later, so the view keeps
        // redrawing itself for as long as it is drawn.
        postInvalidateDelayed(REFRESH_DELAY, mFrame.left, mFrame.top, mFrame.right, mFrame.bottom);
    }

    /**
     * Returns the on-screen pixels under the frame at screen resolution, not a region of the
     * source bitmap; any exception is printed and null returned.
     */
    public Bitmap cropBitmap() {
        Bitmap cropBitmap = null;
        try {
            View view = mActivity.getWindow().getDecorView();
            View rootView = view.getRootView();

            // The drawing cache has to be enabled and built before getDrawingCache returns a
            // snapshot of the whole window.
            rootView.setDrawingCacheEnabled(true);
            rootView.buildDrawingCache();
            Bitmap bitmap = rootView.getDrawingCache();

            Rect frame = new Rect();
            mActivity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
            statusBarHeight = frame.top + UIUtil.dip2px(mActivity, 50.0F);
            // The frame is in this view's coordinates, so the view's place in the window is added
            // to reach the snapshot's. Inset by 1 px on every side to drop the white border. For
            // example, an 864 px frame yields an 862 px crop.
            int[] location = new int[2];
            getLocationInWindow(location);
            cropBitmap = Bitmap.createBitmap(bitmap, location[0] + mFrame.left+1, location[1] + mFrame.top+1, mFrame.right - mFrame.left-2, mFrame.bottom - mFrame.top-2);
            // The cache is destroyed and the snapshot recycled once the crop has been cut from it.
            rootView.destroyDrawingCache();
            bitmap.recycle();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cropBitmap;
    }

    public Uri saveCropBitmap(File output) {
        // Saves as JPEG at quality 80.
        return saveCropBitmap(output, DEFAULT_FORMAT, DEFAULT_QUALITY);
    }

    /**
     * Returns a file Uri on success and null when output is null or any step throws, including
     * compress on a null crop.
     */
    public Uri saveCropBitmap(File output, Bitmap.CompressFormat format, int quality) {
        Uri uri = null;
        if (output == null) {
            return null;
        }
        // Missing parent directories are created first so the output stream can be opened.
        if (!output.getParentFile().exists()) {
            output.getParentFile().mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(output);
            Bitmap cropBitmap = cropBitmap();
            cropBitmap.compress(format, quality, out);
            out.flush();
            // Closed here on success and again in finally, which covers the path where compress or
            // flush throws.
            out.close();
            uri = Uri.fromFile(output);
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
        return uri;
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            // 一个手指按下屏幕
            case MotionEvent.ACTION_DOWN:
                // Each gesture starts from the matrix currently on the image, so earlier drags,
                // pinches and double taps carry over.
                mSupMatrix.set(getImageMatrix());
                mLastMatrix.set(mSupMatrix);
                //本次触屏操作的起始坐标(v坐标系坐标)
                mStartPF.set(event.getX(), event.getY());
                // A press within 300 ms of the previous one zooms instead of starting a drag, and
                // mMode stays NONE from the last lift.
                if (1 == event.getPointerCount()) {
                    if ((event.getEventTime() - lastClickTime) < DOUBLE_CLICK_TIME_SPACE)
                        this.onDoubleClick(event);
                    else {
                        //拖拽操作
                        mMode = Mode.DRAG;
                    }
                }
                // Recorded on every press, so three quick taps count as two double taps.
                lastClickTime = event.getEventTime();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A pinch starts only when the fingers are more than 10 px apart, which keeps the
                // divisor used in the zoom step above 10.
                mLastDist = computeDistance(event);
                if (mLastDist > DISTANCE) {
                    // Rebases the zoom on any drag already applied earlier in this gesture.
                    mLastMatrix.set(mSupMatrix);
                    computeCenterPoint(mCenterPF, event);
                    mMode = Mode.ZOOM;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mMode == Mode.DRAG) {
                    //拖拽操作
                    if (event.getX() >= offset && event.getX() < mScreenWidth - offset && event.getY() >= offset && event.getY() < mScreenHeight - offset){
                        mSupMatrix.set(mLastMatrix);
                        // The offset is the total finger travel since the press, applied to the
                        // gesture's starting matrix, so moves replace each other rather than add
                        // up.
                        mSupMatrix.postTranslate(event.getX() - mStartPF.x, event.getY() - mStartPF.y);
                    }
                } else if (mMode == Mode.ZOOM){
                    double dist = computeDistance(event);
                    if (dist > DISTANCE) {
                        mSupMatrix.set(mLastMatrix);
                        // Scale is relative to the spacing when the second finger landed: fingers
                        // going from 200 to 300 px apart give 1.5, about the midpoint captured
                        // then.
                        mScale = (float)(dist / mLastDist);
                        mSupMatrix.postScale(mScale, mScale, mCenterPF.x, mCenterPF.y);
                    }
                }
                // Applied on every move, including in NONE mode, where the matrix has not changed.
                setImageMatrix(mSupMatrix);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                mMode = Mode.NONE;
                break;
        }
        // Consuming every event keeps the rest of the gesture coming to this view.
        return true;
    }

    /**
     *
     * @param event
     * @description:双击图片事件
     */
    private void onDoubleClick(MotionEvent event) {
        // mLastScale starts at 0, so the first double tap zooms in by 1.4 and the next scales by
        // 1/1.4, alternating from then on.
        if (mLastScale > 1)
            mLastScale = 1 / mLastScale;
        else
            mLastScale = DOUBLE_CLICK_SCALE;
        // With no pivot the scale is about the view's origin, so the image also shifts toward or
        // away from the top-left corner.
        mSupMatrix.postScale(mLastScale, mLastScale);
        setImageMatrix(mSupMatrix);
    }





    /**
     * Event time, in uptime milliseconds, of the last ACTION_DOWN, compared against the next
     * press.
     */
    private long lastClickTime;

    /***
     * 计算两手指之间的距离
     *
     * @param event
     * @return
     */
    private double computeDistance(MotionEvent event) {
        // Reads pointers 0 and 1 by index; both callers run only while at least two fingers are
        // down.
        return Math.sqrt((event.getX(0) - event.getX(1))
                * (event.getX(0) - event.getX(1))
                + (event.getY(0) - event.getY(1))
                * (event.getY(0) - event.getY(1)));
    }

    /**
     * 计算两手指的中心坐标
     *
     * @param p
     * @param event
     */
    private void computeCenterPoint(PointF p, MotionEvent event) {
        p.set((event.getX(0) + event.getX(1)) / 2,
                (event.getY(0) + event.getY(1)) / 2);
    }
}
