package com.baidu.idl.face.platform.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.baidu.idl.face.platform.FaceStatusNewEnum;
import com.baidu.idl.face.platform.model.ImageInfo;

import java.util.HashMap;

/**
 * Stand-in for the Baidu face SDK's liveness screen (a vendor AAR no registry serves). With the licence refused and no camera
 * here, no face is ever found: once shown, the screen reports DetectRemindCodeTimeout with no
 * images, as the real screen does when its time runs out.
 */
public class FaceLivenessActivity extends Activity {

    protected boolean mIsCompletion;
    protected View mViewBg;
    private boolean reported;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        mViewBg = new View(this);
        mViewBg.setVisibility(View.GONE);
        root.addView(mViewBg, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        setContentView(root);
    }

    /**
     * Opens no camera and runs no detection. On the first resume it posts a single
     * DetectRemindCodeTimeout completion with empty image maps, where the vendor screen reports
     * its result after running detection.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!reported) {
            reported = true;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (!isFinishing()) {
                        onLivenessCompletion(FaceStatusNewEnum.DetectRemindCodeTimeout, "timeout",
                                new HashMap<String, ImageInfo>(), new HashMap<String, ImageInfo>(), 0);
                    }
                }
            });
        }
    }

    public void onLivenessCompletion(FaceStatusNewEnum status, String message,
                                     HashMap<String, ImageInfo> base64ImageCropMap,
                                     HashMap<String, ImageInfo> base64ImageSrcMap, int currentLivenessCount) {
        mIsCompletion = status == FaceStatusNewEnum.OK;
    }
}
