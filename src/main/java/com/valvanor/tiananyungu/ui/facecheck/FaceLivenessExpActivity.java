/*
 * Extends the face SDK's liveness screen to hand one captured image back to FaceCheckActivity. On
 * completion, the source images are ranked by a number in their keys, and the top image's Base64
 * is returned as the imageValue extra with RESULT_OK. A detection timeout instead shows a retry
 * dialog whose button closes the screen. A static DialogUtil backs the progress helpers and is
 * dismissed when the screen finishes.
 */
package com.valvanor.tiananyungu.ui.facecheck;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;

import com.baidu.idl.face.platform.FaceStatusNewEnum;
import com.baidu.idl.face.platform.model.ImageInfo;
import com.baidu.idl.face.platform.ui.FaceLivenessActivity;
import com.baidu.idl.face.platform.utils.Base64Utils;
import com.valvanor.tiananyungu.ui.facecheck.widget.DefaultDialog;
import com.valvanor.tiananyungu.utils.DialogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FaceLivenessExpActivity extends FaceLivenessActivity {
    /**
     * Static, so it is shared across instances. dismissProgress nulls it so the next showProgress
     * binds a new DialogUtil to the current activity, while finish only dismisses it.
     */
    protected static DialogUtil mDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onLivenessCompletion(FaceStatusNewEnum status, String message,
                                     HashMap<String, ImageInfo> base64ImageCropMap, HashMap<String, ImageInfo>
                                             base64ImageSrcMap, int currentLivenessCount) {
        super.onLivenessCompletion(status, message, base64ImageCropMap, base64ImageSrcMap,
                currentLivenessCount);
        // The inherited mIsCompletion must also be set before the image is returned. The timeout
        // path makes mViewBg visible when present and passes a null map, so confirming the dialog
        // finishes without a result.
        if (status == FaceStatusNewEnum.OK && mIsCompletion) {
            returnBestImage(base64ImageCropMap, base64ImageSrcMap);
        } else if (status == FaceStatusNewEnum.DetectRemindCodeTimeout) {
            if (mViewBg != null) {
                mViewBg.setVisibility(View.VISIBLE);
            }
            showRetryDialog("活体检测", "采集超时,请重试", null);
        }
    }

    /**
     * Built on the first showRetryDialog call and reused afterwards.
     */
    private DefaultDialog dialog;

    private void returnBestImage(HashMap<String, ImageInfo> base64ImageCropMap,
                                 HashMap<String, ImageInfo> base64ImageSrcMap) {
        // Each key must have at least three underscore-separated parts, the third a float; entries
        // sort in descending order of that float, so a key ending in 0.9 comes before one ending
        // in 0.7.
        if (base64ImageCropMap != null && base64ImageCropMap.size() > 0) {
            List<Map.Entry<String, ImageInfo>> list = new ArrayList<Map.Entry<String, ImageInfo>>(base64ImageCropMap.entrySet());
            Collections.sort(list, new Comparator<Map.Entry<String, ImageInfo>>() {
                public int compare(Map.Entry<String, ImageInfo> o1, Map.Entry<String, ImageInfo> o2) {
                    String[] image1 = o1.getKey().split("_");
                    String[] image2 = o2.getKey().split("_");
                    return Float.valueOf(image2[2]).compareTo(Float.valueOf(image1[2]));
                }
            });
        }
        String base64 = null;
        // Only the source map decides the result: its top-ranked entry's Base64 becomes
        // imageValue, and with a null or empty map the extra is null.
        if (base64ImageSrcMap != null && base64ImageSrcMap.size() > 0) {
            List<Map.Entry<String, ImageInfo>> list = new ArrayList<Map.Entry<String, ImageInfo>>(base64ImageSrcMap.entrySet());
            Collections.sort(list, new Comparator<Map.Entry<String, ImageInfo>>() {
                public int compare(Map.Entry<String, ImageInfo> o1, Map.Entry<String, ImageInfo> o2) {
                    String[] image1 = o1.getKey().split("_");
                    String[] image2 = o2.getKey().split("_");
                    return Float.valueOf(image2[2]).compareTo(Float.valueOf(image1[2]));
                }
            });
            base64 = list.get(0).getValue().getBase64();
        }
        Intent intent = new Intent();
        intent.putExtra("imageValue", base64);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void showRetryDialog(String title, String msg, final HashMap<String, String> imageMap) {
        // Title, message and imageMap are captured only when the dialog is first built, and later
        // calls reuse them.
        if (dialog == null) {
            DefaultDialog.Builder builder = new DefaultDialog.Builder(this);
            builder.setTitle(title)
                    .setMessage(msg)
                    .setNegativeButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            dialog.dismiss();
                            // A null imageMap, as on the timeout path, finishes without setting a
                            // result; otherwise the bestImage0 entry is returned.
                            if (imageMap == null) {
                                finish();
                            } else {
                                setPhoto(imageMap);
                            }
                        }
                    });

            dialog = builder.create();
            dialog.setCancelable(false);
        }

        // The dialog is dismissed and shown again, so every call ends with it visible.
        dialog.dismiss();
        dialog.show();
    }

    /**
     * Passes the map's bestImage0 value, which may be null, on through setImageService.
     */
    public void setPhoto(HashMap<String, String> imageMap) {
        String imageValue = imageMap.get("bestImage0");
        setImageService(imageValue);
    }

    /**
     * Produces the same result shape as returnBestImage: RESULT_OK with an imageValue extra.
     */
    public void setImageService(String imageValue) {

        Intent intent = new Intent();
        intent.putExtra("imageValue", imageValue);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * FaceCheckActivity uses this to turn the imageValue extra that this screen returns back into
     * a bitmap.
     */
    public static Bitmap base64ToBitmap(String base64Data) {
        byte[] bytes = Base64Utils.decode(base64Data, 2);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /**
     * Closing the screen also dismisses any progress dialog but keeps the shared DialogUtil
     * reference.
     */
    @Override
    public void finish() {
        super.finish();
        if (mDialog != null) {
            mDialog.dismissProgressDialog();
        }
    }

    /**
     * The three showProgress variants create the shared DialogUtil lazily with this activity and
     * differ only in which DialogUtil method they call.
     */
    public void showProgress(int resId) {
        if (mDialog == null)
            mDialog = new DialogUtil(this);
        mDialog.showProgressDialog(resId);
    }

    public void showProgress(String title) {
        if (mDialog == null)
            mDialog = new DialogUtil(this);
        mDialog.showProgressDialog(title);
    }


    public void showProgress(String title, boolean cancle) {
        if (mDialog == null)
            mDialog = new DialogUtil(this);
        mDialog.showProgressDialogMessage(title, cancle);
    }


    public void dismissProgress() {
        if (mDialog != null) {
            mDialog.dismissProgressDialog();
            mDialog = null;
        }
    }

}
