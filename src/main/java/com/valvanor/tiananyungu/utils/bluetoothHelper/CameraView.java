/*
 * Shows a live camera preview in a TextureView that fills the frame, tying the camera's life to
 * start(), stop() and the texture's surface. start() opens the first camera whose facing equals
 * mFacing and starts the preview at once if the surface exists; otherwise
 * onSurfaceTextureAvailable starts it later. stop() and the surface's destruction release the
 * camera, every open and release is announced to each Callback, and onMeasure can resize the view
 * to the preview's proportions.
 */
package com.valvanor.tiananyungu.utils.bluetoothHelper;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.view.TextureView;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * 室内地图页面下方的相机预览（android.hardware.Camera 画到 TextureView 上）
 */
@SuppressWarnings("deprecation")
public class CameraView extends FrameLayout implements TextureView.SurfaceTextureListener {

    /**
     * 相机打开、关闭时回调
     */
    public static class Callback {
        /**
         * Empty by default; the same call signals both an open and a release.
         */
        public void onCameraEvent(CameraView cameraView) {
        }
    }

    private final TextureView mTextureView;
    private final List<Callback> mCallbacks = new ArrayList<>();
    private boolean mAdjustViewBounds;
    private int mFacing = Camera.CameraInfo.CAMERA_FACING_BACK;
    private Camera mCamera;

    public CameraView(Context context) {
        super(context);
        mTextureView = new TextureView(context);
        mTextureView.setSurfaceTextureListener(this);
        addView(mTextureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setAdjustViewBounds(boolean adjustViewBounds) {
        mAdjustViewBounds = adjustViewBounds;
        requestLayout();
    }

    /**
     * 0 后置，1 前置
     */
    public void setFacing(int facing) {
        // Only start() reads this, so a change while a camera is open takes effect at the next
        // start().
        mFacing = facing;
    }

    public void addCallback(Callback callback) {
        mCallbacks.add(callback);
    }

    public void start() {
        // A second start() while a camera is open does nothing and sends no callback.
        if (mCamera != null) {
            return;
        }
        try {
            for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
                Camera.CameraInfo info = new Camera.CameraInfo();
                Camera.getCameraInfo(i, info);
                if (info.facing == mFacing) {
                    mCamera = Camera.open(i);
                    break;
                }
            }
        } catch (RuntimeException e) {
            Timber.e(e, "camera open failed");
            mCamera = null;
        }
        if (mCamera == null) {
            return;
        }
        if (mTextureView.isAvailable()) {
            startPreview(mTextureView.getSurfaceTexture());
        }
        notifyCallbacks();
    }

    public void stop() {
        if (mCamera == null) {
            return;
        }
        // The preview stops before release, and the field is nulled so that start() can open a
        // camera again.
        mCamera.stopPreview();
        mCamera.release();
        mCamera = null;
        notifyCallbacks();
    }

    private void startPreview(SurfaceTexture surface) {
        try {
            mCamera.setPreviewTexture(surface);
            mCamera.startPreview();
        } catch (Exception e) {
            Timber.e(e, "camera preview failed");
        }
    }

    private void notifyCallbacks() {
        for (Callback callback : mCallbacks) {
            callback.onCameraEvent(this);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // 保持预览的宽高比：宽度定下后按相机预览尺寸算高度
        if (mAdjustViewBounds && mCamera != null) {
            Camera.Size size = mCamera.getParameters().getPreviewSize();
            // The preview's height is passed first and its width second. With getX() 3, getY() 4
            // and a width of 720, the height is 960.
            AspectRatio ratio = AspectRatio.getOrCreate(size.height, size.width);
            int width = getMeasuredWidth();
            int height = width * ratio.getY() / ratio.getX();
            super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        if (mCamera != null) {
            startPreview(surface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Returning true lets the TextureView release the surface once stop() has dropped the
        // camera that drew on it.
        stop();
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}
