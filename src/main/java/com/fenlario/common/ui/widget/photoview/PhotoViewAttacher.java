/*
 * Takes over an ImageView's touch events and feeds each one to a scale detector and a gesture
 * detector. Pinches and double taps change suppMatrix, and drags pan it when zoomed in. Each
 * change goes through apply(), which fits the drawable centered in the view and puts suppMatrix on
 * top. Single taps are sorted by whether they hit the displayed photo.
 */
package com.fenlario.common.ui.widget.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

import com.fenlario.common.ui.widget.photoview.log.LogManager;

/**
 * Pinch and double-tap zoom (1x to 3x) and drag for an ImageView, and taps reported as a place on
 * the photo or on the view.
 */
public class PhotoViewAttacher implements View.OnTouchListener {
    private static final float MAX_SCALE = 3f;

    public interface OnPhotoTapListener {
        /** x and y are fractions (0 to 1) of the photo's width and height. */
        void onPhotoTap(View view, float x, float y);
    }

    public interface OnViewTapListener {
        /** A tap outside the photo, in view pixels. */
        void onViewTap(View view, float x, float y);
    }

    private final ImageView imageView;
    private final Matrix suppMatrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;
    private OnPhotoTapListener photoTapListener;
    private OnViewTapListener viewTapListener;

    public PhotoViewAttacher(ImageView view) {
        imageView = view;
        imageView.setOnTouchListener(this);
        scaleDetector = new ScaleGestureDetector(view.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(view.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // GestureDetector reports scrolls, taps and double taps only for gestures whose
                // down event returned true.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // Panning works only above 1x, so a fitted photo stays centered; scroll distances
                // are old minus new position, hence the negation.
                if (getScale() > 1f) {
                    suppMatrix.postTranslate(-dx, -dy);
                    apply();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Double tap toggles: above 1x it drops all zoom and pan, otherwise it zooms 2x
                // about the tapped point.
                if (getScale() > 1f) {
                    suppMatrix.reset();
                    apply();
                } else {
                    zoomBy(2f, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Fractions are relative to the drawn rectangle: with left 100 and width 400, a
                // tap at x 300 gives 0.5. Taps outside it, or with no drawable, go to the view
                // listener in pixels.
                RectF rect = getDisplayRect();
                if (rect != null && rect.contains(e.getX(), e.getY())) {
                    if (photoTapListener != null) {
                        photoTapListener.onPhotoTap(imageView, (e.getX() - rect.left) / rect.width(),
                                (e.getY() - rect.top) / rect.height());
                    }
                } else if (viewTapListener != null) {
                    viewTapListener.onViewTap(imageView, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                // This listener consumes every touch, so long presses are passed on to the view's
                // long-click handling here.
                imageView.performLongClick();
            }
        });
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        photoTapListener = listener;
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        viewTapListener = listener;
    }

    /**
     * Zoom is always equal on both axes with no rotation, so the x scale entry is the zoom level.
     */
    public float getScale() {
        float[] values = new float[9];
        suppMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        return true;
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        // Clamps the result to 1..3: at 2.5x a pinch factor of 1.6 aims at 4, which is capped to
        // 3, so the step applied is 3 / 2.5 = 1.2.
        float target = Math.max(1f, Math.min(MAX_SCALE, getScale() * factor));
        float applied = target / getScale();
        suppMatrix.postScale(applied, applied, focusX, focusY);
        // Reaching exactly 1x resets the matrix, dropping any leftover pan so the photo snaps back
        // to center.
        if (target == 1f) {
            suppMatrix.reset();
        }
        LogManager.getLogger().d("PhotoViewAttacher", "scale " + target);
        apply();
    }

    private void apply() {
        // The fit is rebuilt from the view's current size on each change; with no drawable, or one
        // without a size, it stays identity.
        Matrix base = new Matrix();
        RectF content = drawableRect();
        if (content != null) {
            base.setRectToRect(content, new RectF(0, 0, imageView.getWidth(), imageView.getHeight()),
                    Matrix.ScaleToFit.CENTER);
        }
        // postConcat applies the zoom after the fit, so focus points and pan distances are in view
        // pixels.
        base.postConcat(suppMatrix);
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        imageView.setImageMatrix(base);
    }

    private RectF drawableRect() {
        Drawable d = imageView.getDrawable();
        if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return null;
        }
        return new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
    }

    /** Where the photo is drawn in the view, or null while it has no drawable. */
    public RectF getDisplayRect() {
        RectF rect = drawableRect();
        if (rect == null) {
            return null;
        }
        imageView.getImageMatrix().mapRect(rect);
        return rect;
    }
}
