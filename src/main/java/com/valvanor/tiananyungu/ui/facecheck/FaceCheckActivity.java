/*
 * Runs a two-step face verification: the user picks a photo of themselves, then passes a
 * randomized liveness check, and both images are uploaded together. onCreate binds the views and
 * fills the shared liveness action list. It then configures the face SDK from that list and
 * fetches any earlier face record. The action button first opens ImagePickActivity; once the
 * chosen photo is rotated by its EXIF data, encoded into imageBase64 and shown, the button text
 * switches so the next tap runs the camera and storage permission checks and then opens
 * FaceLivenessExpActivity. The returned image is scaled, encoded and sent with imageBase64 through
 * updateFace, and a successful result closes the screen.
 */
package com.valvanor.tiananyungu.ui.facecheck;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.baidu.idl.face.platform.FaceSDKManager;
import com.baidu.idl.face.platform.LivenessTypeEnum;
import com.baidu.idl.face.platform.listener.IInitCallback;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.valvanor.tiananyungu.CCApplicationDelegate;
import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.api.CCPlusAPI;
import com.valvanor.tiananyungu.api.http.Callback;
import com.valvanor.tiananyungu.api.http.HttpError;
import com.valvanor.tiananyungu.model.FaceModel;
import com.valvanor.tiananyungu.ui.BaseActivity;
import com.valvanor.tiananyungu.ui.image.ImagePickActivity;
import com.valvanor.tiananyungu.utils.BdbiUtil;
import com.valvanor.tiananyungu.utils.LogCatUtil;
import com.valvanor.tiananyungu.utils.PhotoBitmapUtils;
import com.valvanor.tiananyungu.utils.ToActivity;
import com.valvanor.tiananyungu.utils.ToastUtil;
import com.valvanor.tiananyungu.utils.UIUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 人脸认证
 */

public class FaceCheckActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Its label doubles as the screen's state: only the text 刷脸认证, set after the picked photo is
     * displayed, sends a tap to the liveness check instead of the photo picker.
     */
    private Button actionButton;

    /**
     * Shows the picked photo; init sizes it relative to the screen width.
     */
    private ImageView chosenImageView;

    /**
     * Made visible only when getData finds an earlier face record; tapping it opens that record's
     * image.
     */
    private TextView faceTextView;

    /**
     * Must be checked before the action button does anything beyond showing a toast.
     */
    private CheckBox checkbox;

    /**
     * Request code for ImagePickActivity; it is public, unlike the other request codes.
     */
    public static final int AVATAR = 5;
    private static final int REQUEST_LIVENESS = 2;
    /**
     * Bytes of the rotated picked photo, kept alongside their Base64 form in imageBase64.
     */
    private byte[] imageBytes;
    private static final int REQUEST_CAMERA_PERMISSION = 100;
    private static final int REQUEST_STORAGE_PERMISSION = 101;
    /**
     * imageBase64 holds the picked photo and is sent with the liveness image in updateFace;
     * avatarUrl holds the first earlier record's imageData and may be an http URL or a JPEG data
     * URI.
     */
    String imageBase64, avatarUrl;

    /**
     * Static pool of six liveness actions, refilled on each initFaceSdk call so repeated onCreate
     * calls add no duplicates; three actions are drawn from it.
     */
    public static List<LivenessTypeEnum> faceType = new ArrayList<>();


    /**
     * initFaceSdk must run before configureFaceSdk, because configureFaceSdk copies the liveness
     * list that initFaceSdk has just filled into the SDK config.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face_layout);
        ButterKnife.bind(this);
        init();
        initFaceSdk(this);
        configureFaceSdk();
        getData();
    }

    /**
     * Requests face records with the argument "1". When the reply holds a non-empty list, the
     * first entry's imageData is kept in avatarUrl and faceTextView is revealed; a failure changes
     * neither.
     */
    private void getData() {
        CCPlusAPI.getInstance().getFaces("1", new Callback<FaceModel>() {
            @Override
            public void success(FaceModel faceModel, Response response) {
                showAvatar(faceModel, response);
            }

            private void showAvatar(FaceModel faceModel, Response response) {
                if (faceModel != null && faceModel.result && faceModel.data != null && faceModel.data.list != null && faceModel.data.list.size() > 0) {
                    faceTextView.setVisibility(View.VISIBLE);
                    avatarUrl = faceModel.data.list.get(0).imageData;
                }

            }

            @Override
            public void failure(HttpError error) {

            }
        });

    }

    /**
     * Binds the views, routes clicks to onClick and sizes the photo view from the screen width: on
     * a 1080-pixel screen it becomes 518 by 810 pixels (0.48 and 0.75 of the width, truncated). A
     * zero width leaves the layout size as declared.
     */
    private void init() {
        actionButton = findViewById(R.id.bt_action_wy);
        chosenImageView = findViewById(R.id.image_chose);
        faceTextView = findViewById(R.id.tv_face);
        checkbox = findViewById(R.id.checkbox);
        faceTextView.setOnClickListener(this);
        actionButton.setOnClickListener(this);
        int width = UIUtil.getScreenWidth(this);
        if (width != 0) {
            ViewGroup.LayoutParams roundedImageView = chosenImageView.getLayoutParams();
            roundedImageView.width = (int) (width * 0.48f);
            roundedImageView.height = (int) (width * 0.75f);
            chosenImageView.setLayoutParams(roundedImageView);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_action_wy:
                // Without the agreement checkbox ticked, neither the picker nor the liveness flow
                // starts.
                if (checkbox.isChecked()) {
                    // The label reads 刷脸认证 only after a photo has been picked and displayed, so
                    // imageBase64 is already filled when liveness begins.
                    if ("刷脸认证".equals(actionButton.getText().toString())) {
                        checkCameraPermission();
                    } else {
                        startActivityForResult(new Intent(this, ImagePickActivity.class), AVATAR);
                    }
                } else {
                    ToastUtil.showText("请勾选同意人脸采集协议");
                }

                break;
            case R.id.tv_face:
                // An http URL is opened as a Uri and a JPEG data URI through the Base64 viewer;
                // any other or empty value does nothing.
                if (avatarUrl != null && avatarUrl.startsWith("http")) {
                    ToActivity.openBigImage(this, Uri.parse(avatarUrl));
                } else if (!TextUtils.isEmpty(avatarUrl) && avatarUrl.startsWith("data:image/jpeg;base64")) {
                    ToActivity.openBigImageFromBase64(this, avatarUrl);
                }
                break;

            default:
                break;
        }
    }

    /**
     * First link of the chain camera, then storage, then liveness. Below Android M runtime grants
     * do not apply, so liveness starts at once. A missing grant is requested, and the chain
     * resumes in onRequestPermissionsResult.
     */
    private void checkCameraPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
            } else {
                checkStoragePermission();
            }
        } else {
            startLiveness();
        }
    }

    /**
     * Second link: once the camera grant is in place, the storage grant is checked the same way
     * before liveness starts.
     */
    private void checkStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        REQUEST_STORAGE_PERMISSION);
            } else {
                startLiveness();
            }
        } else {
            startLiveness();
        }
    }

    /**
     * Each request asks for a single permission, so only the first grant result is read. A denial
     * stops the chain silently, and the user must tap again.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        if (requestCode == REQUEST_CAMERA_PERMISSION) {
            if (grantResults.length >= 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                checkStoragePermission();
            }
        }

        if (requestCode == REQUEST_STORAGE_PERMISSION) {
            if (grantResults.length >= 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startLiveness();
            }
        }
    }

    /**
     * The liveness screen hands its image back through onActivityResult under REQUEST_LIVENESS.
     */
    void startLiveness() {
        startActivityForResult(new Intent(this, FaceLivenessExpActivity.class), REQUEST_LIVENESS);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results of either request are dropped here.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_LIVENESS:
                    if (data != null) {
                        // The Base64 image under imageValue is decoded, scaled through BdbiUtil
                        // with 200, and re-encoded before upload.
                        Bitmap imgBitmap = FaceLivenessExpActivity.base64ToBitmap(data.getStringExtra("imageValue"));
                        Bitmap scaleBitmap = BdbiUtil.scaleBitmap(imgBitmap, 200);
                        String actionBase64 = Base64.encodeToString(BdbiUtil.getInstance().bitmapToBytes(scaleBitmap), Base64.DEFAULT);
                        showProgress("正在上传结果,请稍后..");
                        // The picked photo (imageBase64) and the liveness image are uploaded
                        // together; the progress dialog is dismissed on both success and failure.
                        CCPlusAPI.getInstance().updateFace(imageBase64, actionBase64, new Callback<String>() {
                            @Override
                            public void success(String s, Response response) {
                                Log.e("login", "人脸认证返回===" + s);
                                dismissProgress();
                                try {
                                    // The reply is JSON with a boolean result. Success closes the
                                    // screen; otherwise its message is shown and the user stays to
                                    // retry. A reply that cannot be parsed is only printed.
                                    JSONObject object = new JSONObject(s);
                                    if (object.getBoolean("result")) {
                                        ToastUtil.showText("认证成功");
                                        finish();
                                    } else {
                                        ToastUtil.showText("认证失败：" + object.getString("message"));
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void failure(HttpError error) {
                                dismissProgress();
                                ToastUtil.show(R.string.get_failed_please_check);
                            }
                        });
                    } else {
                        ToastUtil.showText("认证失败请重试!");
                    }
                    break;
                case AVATAR:
                    Uri img_uri = data.getData();
                    LogCatUtil.logMessage("bitmap照片地址====\nUri=" + img_uri);
                    if (img_uri != null) {
                        try {
                            // The file is read only for its EXIF rotation, so the bitmap decoded
                            // from the Uri is turned upright before being encoded into imageBytes
                            // and imageBase64.
                            File fi = BdbiUtil.getFileFromUri(this, img_uri);
                            int exifRotation = PhotoBitmapUtils.getExifRotation(fi.getAbsolutePath());
                            Bitmap copy = BdbiUtil.rotateBitmap(BdbiUtil.getBitmapFromUri(this, img_uri), exifRotation);
                            imageBytes = BdbiUtil.getInstance().bitmapToBytes(copy);
                            imageBase64 = Base64.encodeToString(imageBytes, Base64.DEFAULT);
                            // Glide loads the Uri itself rather than the rotated copy,
                            // center-cropped, with face_bg as both placeholder and error image.
                            Glide.with(this).load(img_uri).centerCrop().
                                    placeholder(R.drawable.face_bg).
                                    error(R.drawable.face_bg).
                                    listener(new RequestListener<Drawable>() {
                                        @Override
                                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                            //Glide 加载图片失败监听
                                            return false;
                                        }

                                        // A successful display switches the button to 刷脸认证 so the
                                        // next tap starts liveness; returning false lets Glide
                                        // still set the drawable.
                                        @Override
                                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                            //Glide 加载图片成功监听
                                            actionButton.setText("刷脸认证");
                                            return false;
                                        }
                                    }).into(chosenImageView);
                            // The copy is no longer needed once its bytes are taken, and Glide
                            // never uses it.
                            copy.recycle();
                        } catch (IOException e) {
                            // On failure the label stays unchanged, so the next tap opens the
                            // picker again.
                            e.printStackTrace();
                        }
                    }
                    break;
            }
        }

    }


    /**
     * 配置活体检测参数
     */
    private static void configureFaceSdk() {
        // Reads the current SDK config, applies the liveness list chosen by initFaceSdk and the
        // detection thresholds, then writes the config back.
        com.baidu.idl.face.platform.FaceConfig config = FaceSDKManager.getInstance().getFaceConfig();

        // 使用随机选出的活体动作
        config.setLivenessTypeList(CCApplicationDelegate.getInstance().livenessList);
        // The count matches the three actions that initFaceSdk draws.
        config.setLivenessRandomCount(3);
        config.setLivenessRandom(true);
        // 模糊度阈值
        config.setBlurnessValue(0.8f);
        // 光照阈值
        config.setBrightnessValue(82f);
        // 人脸pitch,roll,yaw角度阈值
        config.setHeadPitchValue(8);
        config.setHeadRollValue(8);
        config.setHeadYawValue(8);
        // 最小检测人脸尺寸
        config.setMinFaceSize(200);
        // 非人脸阈值
        config.setNotFaceValue(0.6f);
        // 人脸遮挡阈值
        config.setOcclusionValue(0.5f);

        FaceSDKManager.getInstance().setFaceConfig(config);
    }

    /**
     * 初始化参数
     */
    private static void initFaceSdk(Context context) {
        // faceType is static, so it is cleared before the six actions are added again.
        faceType.clear();
        faceType.add(LivenessTypeEnum.Eye);
        faceType.add(LivenessTypeEnum.Mouth);
        faceType.add(LivenessTypeEnum.HeadUp);
        faceType.add(LivenessTypeEnum.HeadDown);
        faceType.add(LivenessTypeEnum.HeadLeft);
        faceType.add(LivenessTypeEnum.HeadRight);
        // The app-wide livenessList is replaced with three distinct actions drawn from faceType;
        // configureFaceSdk reads it afterwards.
        CCApplicationDelegate.getInstance().livenessList.clear();
        List<LivenessTypeEnum> randomList = getRandomList(faceType, 3);
        for (int i = 0; i < randomList.size(); i++) {
            CCApplicationDelegate.getInstance().livenessList.add(randomList.get(i));
        }
        // The SDK is initialized with licenseAppId and licenseFileName from FaceConfig; neither
        // callback acts on the outcome.
        FaceSDKManager.getInstance().initialize(context, FaceConfig.licenseAppId, FaceConfig.licenseFileName, new IInitCallback() {
            @Override
            public void initSuccess() {

            }

            @Override
            public void initFailure(int errCode, String errMsg) {

            }
        });
    }

    /**
     * 随机返回活体动作列表
     *
     * @param list      可选的活体动作
     * @param newLength 需要的动作数量
     * @return 随机选出的不重复动作；list 不足 newLength 个时返回 list 本身
     */
    public static List getRandomList(List<LivenessTypeEnum> list, int newLength) {
        // With fewer candidates than requested, the input list itself is returned rather than a
        // copy.
        if (list.size() < newLength) {
            return list;
        }

        Random random = new Random();
        // newList records the chosen indices and newIndex the matching actions.
        List<Integer> newList = new ArrayList<Integer>();
        List<LivenessTypeEnum> newIndex = new ArrayList<LivenessTypeEnum>();

        // A repeated index decrements i so that draw is retried. With six actions and three
        // wanted, draws 4, 4, 1, 5 give HeadLeft, Mouth, HeadRight. The size check above
        // guarantees enough distinct indices exist.
        for (int i = 0; i < newLength; i++) {
            int index = random.nextInt(list.size());
            if (!newList.contains(index)) {
                newList.add(index);
                newIndex.add(list.get(index));
            } else {
                // 下标已被选过，本轮重新抽取
                i--;
            }

        }

        return newIndex;
    }

}
