/*
 * Collects a complaint or suggestion and submits it: the text, a type, a park, optional images and
 * a contact phone. The title-bar confirm button starts disabled, and the text watcher and the type
 * dialog enable it when both content and a type are present. The type list is fetched for the
 * selected park and shown in a single-choice dialog. selectedTypeIndex and feedbackTypes carry
 * that choice into submission. On submit, picked images upload one by one on a background task,
 * their server paths are cached so a retry reuses them, and the joined paths go with the form to
 * DataApi.submitFeedback.
 */
package com.valvanor.tiananyungu.ui.feedback;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fenlario.Global;
import com.fenlario.common.entity.ImageInfo;
import com.fenlario.common.ui.widget.GridViewHelper;
import com.fenlario.common.ui.widget.ShareGridView;
import com.fenlario.model.pic.PublishImageModel;
import com.fenlario.model.pic.UpPicType;
import com.valvanor.tiananyungu.CCApplicationDelegate;
import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.api.CCPlusAPI;
import com.valvanor.tiananyungu.api.DataApi;
import com.valvanor.tiananyungu.api.http.Callback;
import com.valvanor.tiananyungu.api.http.HttpError;
import com.valvanor.tiananyungu.model.BaseResult;
import com.valvanor.tiananyungu.model.FeedbackTypeRes;
import com.valvanor.tiananyungu.model.ParkList;
import com.valvanor.tiananyungu.model.SmartiInfo;
import com.valvanor.tiananyungu.publish.PublishManager;
import com.valvanor.tiananyungu.ui.BaseActivity;
import com.valvanor.tiananyungu.utils.AsyncTask;
import com.valvanor.tiananyungu.utils.CommonUtils;
import com.valvanor.tiananyungu.utils.ImagesHelper;
import com.valvanor.tiananyungu.utils.PrefUtil;
import com.valvanor.tiananyungu.utils.ToActivity;
import com.valvanor.tiananyungu.utils.ToastUtil;
import com.valvanor.tiananyungu.widget.BanEmojiEditText;
import com.valvanor.tiananyungu.widget.TitleBar;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * 投诉建议
 */
public class FeedbackActivity extends BaseActivity {
    /**
     * Baseline for the remaining-count label: restCount is this minus the current length, so 150
     * typed characters show 50.
     */
    private static final long MAX_CONTENT_LENGTH = 200;//投诉建议内容字数限制
    /**
     * Request code matched in onActivityResult to read a park returned in the result intent.
     */
    private static final int REQUEST_CODE_PARK = 598;
    @BindView(R.id.titlebar)
    TitleBar mTb;
    @BindView(R.id.advice_cc_et)
    BanEmojiEditText contentEt;
    @BindView(R.id.icon)
    ShareGridView mImageGv;
    @BindView(R.id.cc_feedback_park)
    TextView mParkTv;
    @BindView(R.id.cc_feedback_type)
    TextView mTypeTv;
    @BindView(R.id.feedback_release_et_restcount)
    TextView mRestCountTv;
    @BindView(R.id.cc_feedback_tel)
    BanEmojiEditText mTelEditText;
    @BindView(R.id.cc_feedback_tel_wrapper)
    LinearLayout mTelWrapper;
    /**
     * Its id is used both to load types and to submit. It starts from the stored current park and
     * can be null, in which case tapping the type row only shows a failure toast.
     */
    ParkList.ParkEntity selectedPark;
    AlertDialog typeDialog;

    @BindView(R.id.check_report)
    CheckBox check_report;

    /**
     * Kept so onDestroy can cancel an upload that is still running.
     */
    AsyncTask<Void, Void, List<String>> publishTask;

    /**
     * Maps a local image path (ImageInfo._data) to the storage path the server returned, so
     * resubmitting after a partial failure skips images that already went up.
     */
    Map<String, String> uploadedImagePaths = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advice_cc);
        ButterKnife.bind(this);

        // Confirm starts disabled; it is enabled later by the text watcher or the type dialog once
        // content and a type both exist.
        mTb.getRightTv().setText(R.string.ok);
        mTb.getRightTv().setTextColor(getResources().getColor(R.color.white));
        mTb.getRightTv().setEnabled(false);

        selectedPark = PrefUtil.getCurrentPark();
        mParkTv.setText(selectedPark != null ? selectedPark.name : "");

        SmartiInfo info = PrefUtil.getSmartiInfo();
        // Prefills the phone field from the stored user profile when the info, its data and its
        // user are all present.
        if (info != null && info.data != null && info.data.user != null)
            mTelEditText.setText("" + info.data.user.mobile);

        contentEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Reads the edit text's own length, which already includes the change being
                // reported.
                long length = contentEt.getText().length();
                Timber.i("length: " + length);
                // Any content with a type set enables confirm; content without a type leaves the
                // button as it was, and empty content disables it.
                if (length > 0) {
                    // 类型不能为空
                    if (!TextUtils.isEmpty(mTypeTv.getText().toString())) {
                        mTb.getRightTv().setTextColor(getResources().getColor(R.color.cc_home_side_yellow));
                        mTb.getRightTv().setEnabled(true);
                    }
                } else {
                    mTb.getRightTv().setTextColor(getResources().getColor(R.color.cc_mine_icon_border));
                    mTb.getRightTv().setEnabled(false);
                }

                // Example: 198 characters show 2; the limit toast appears only when the count is
                // exactly 0.
                long restCount = MAX_CONTENT_LENGTH - length;
                if (restCount == 0) {
                    ToastUtil.show(R.string.max_input_length);
                }
                mRestCountTv.setText(String.valueOf(restCount));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Routes taps on the three form rows; the park row has no action in this switch.
     */
    @OnClick({R.id.cc_feedback_park_wrapper, R.id.cc_feedback_type_wrapper, R.id.cc_feedback_mine})
    void clicks(View view) {
        switch (view.getId()) {
            case R.id.cc_feedback_park_wrapper:
                break;
            case R.id.cc_feedback_type_wrapper:
                loadTypesAndShowDialog();
                break;
            case R.id.cc_feedback_mine:
                // Opens the user's feedback list as a web page under the API base URL, with an
                // empty title.
                String url = CCPlusAPI.BASE_URL + "feedbackfront/index.html#/feedbacklist/";
                ToActivity.openWebPage(this, "", url);
                break;
        }
    }

    /**
     * -1 means no type chosen. It is passed to the dialog as the checked item, so -1 shows nothing
     * checked, and on submit it indexes feedbackTypes.
     */
    private int selectedTypeIndex = -1;
    List<FeedbackTypeRes.DataBean> feedbackTypes = new ArrayList<>();

    /**
     * Requests the types again on every tap of the type row. A successful result with an empty or
     * null list shows no dialog and no toast.
     */
    private void loadTypesAndShowDialog() {
        if (selectedPark == null) {
            ToastUtil.show(R.string.get_failed_please_check);
            return;
        }
        showProgress(R.string.loading);
        DataApi.loadFeedbackTypes(selectedPark.id, new Callback<FeedbackTypeRes>() {
            @Override
            public void success(FeedbackTypeRes model, Response response) {
                dismissProgress();
                if (model != null && model.result) {
                    if (model.data != null && model.data.size() > 0) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(FeedbackActivity.this);
                        // Replaced in full so a dialog position maps to the same index in
                        // feedbackTypes when submitting.
                        feedbackTypes.clear();
                        feedbackTypes.addAll(model.data);
                        final String[] typeNames = new String[model.data.size()];
                        for (int i = 0; i < model.data.size(); i++) {
                            typeNames[i] = model.data.get(i).keyName;
                        }
                        builder.setSingleChoiceItems(typeNames, selectedTypeIndex, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Stores the picked position and shows its name. Confirm is
                                // enabled here only if content was already typed, matching the
                                // check in the text watcher.
                                selectedTypeIndex = which;
                                mTypeTv.setText(typeNames[selectedTypeIndex]);
                                if (contentEt.getText().length() > 0) {
                                    mTb.getRightTv().setTextColor(getResources().getColor(R.color.cc_home_side_yellow));
                                    mTb.getRightTv().setEnabled(true);
                                }
                                dialog.dismiss();
                            }
                        });
                        builder.setTitle(R.string.select_type);
                        typeDialog = builder.create();
                        typeDialog.show();
                    }
                } else {
                    ToastUtil.show(R.string.get_failed_please_check);
                }
            }

            @Override
            public void failure(HttpError e) {
                dismissProgress();
                ToastUtil.show(R.string.get_failed_please_check);
                e.printStackTrace();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The image grid sees every result first, whatever the code, so it can handle its own
        // picker requests.
        mImageGv.onResult(requestCode, resultCode, data);
        if (Activity.RESULT_OK == resultCode) {
            if (requestCode == REQUEST_CODE_PARK) {// 选择园区
                ParkList.ParkEntity park = (ParkList.ParkEntity) data.getSerializableExtra("serializable_key");
                if (park != null) {
                    selectedPark = park;
                    mParkTv.setText(selectedPark.name);
                    // 修改园区之后需要清空类型
                    selectedTypeIndex = -1;
                    mTypeTv.setText("");
                }
            }
        }
    }

    @OnClick(R.id.yg_toolsbar_right)
    void submit() {
        // With no images the form is submitted directly with null paths; otherwise the upload task
        // runs first and submits when it finishes.
        List<ImageInfo> imageList = mImageGv.getRealImageList();
        // This progress dialog is closed by the submit callbacks or by the failure branches below.
        showProgress(getString(R.string.loading), false);
        if (imageList.size() > 0) {
            publishTask = new PublishTask(imageList)
                    .executeOnExecutor(CCApplicationDelegate.getInstance().mThreadPool);
        } else {
            submitFeedback(null);
        }
    }

    /**
     * Runs the uploads on the app's shared thread pool. It returns server storage paths in upload
     * order, skipping any image that failed.
     */
    private class PublishTask extends AsyncTask<Void, Void, List<String>> {

        List<ImageInfo> mImageList;

        public PublishTask(List<ImageInfo> list) {
            this.mImageList = list;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected List<String> doInBackground(Void... params) {
            List<String> serverPathList = new ArrayList<>();
            if (mImageList != null && mImageList.size() > 0) {
                for (ImageInfo imageInfo : mImageList) {
                    PublishImageModel model = new PublishImageModel();
                    // Derived from the current time in milliseconds with "2" appended, plus the
                    // local path. It is computed even when a cached path is reused.
                    String serverImgPath = GridViewHelper.setImageServerPath(new Date().getTime() + "2", imageInfo._data);
                    // 已上传过的图片直接复用服务器路径
                    String uploadedPath = uploadedImagePaths.get(imageInfo._data);
                    if (!TextUtils.isEmpty(uploadedPath)) {
                        serverPathList.add(uploadedPath);
                    } else {
                        Timber.i("serverImgPath: " + serverImgPath);
                        model.setFilePath(imageInfo._data);
                        model.setServerPath(serverImgPath);
                        model.setPicType(UpPicType.topic);

                        // Creates the local file that is actually sent; it is deleted only after
                        // the server reports success.
                        File file = CommonUtils.createUploadFile(model, 3);

                        StringBuilder builder = new StringBuilder();
                        builder.append("上传图片大小: ").append(file.length() / 1024).append("KB")
                                .append(" 路径:").append(file.getAbsolutePath());
                        Timber.i(builder.toString());

                        // The upload URL takes the access token and the server path up to and
                        // including its last slash, e.g. a/b/c.jpg gives a/b/.
                        String url = model.getFormatUrl(Global.getAccessToken(), serverImgPath.substring(0, serverImgPath.lastIndexOf("/") + 1));
                        String result = PublishManager.upload(url, model.getServerPath(), file);
                        Timber.i(result);
                        try {
                            // The response must be JSON whose first data element has result and
                            // storagePath. A null or "null" response, an empty array, result false
                            // or a parse error each leave this image out of the list.
                            if (result != null && !result.trim().equals("null")) {
                                JSONObject object = new JSONObject(result);
                                JSONArray array = object.getJSONArray("data");
                                if (array.length() != 0) {
                                    JSONObject data = array.getJSONObject(0);
                                    boolean success = data.getBoolean("result");
                                    if (success) {
                                        Timber.i("图片上传成功！");
                                        file.delete();
                                        uploadedPath = data.getString("storagePath");
                                        serverPathList.add(uploadedPath);
                                        // Cached only on success, so a failed image is uploaded
                                        // again on the next submit.
                                        uploadedImagePaths.put(imageInfo._data, uploadedPath);
                                    }
                                }
                            } else {
                                Timber.e("图片上传失败: " + serverImgPath);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } //end for
            }

            return serverPathList;
        }

        @Override
        protected void onPostExecute(List<String> result) {
            super.onPostExecute(result);

            // All or nothing: if any image is missing from result, the form is not sent. Paths
            // from successful uploads stay cached for the next tap.
            if (result.size() == mImageList.size()) {
                submitFeedback(result);
            } else {
                dismissProgress();
                ToastUtil.show(R.string.failed);
            }
        }
    }

    /**
     * Checks type, phone and content, joins the image paths and posts the feedback.
     * serverImagePaths is null when no images were picked.
     */
    private void submitFeedback(List<String> serverImagePaths) {
        if (TextUtils.isEmpty(mTypeTv.getText().toString())) {
            ToastUtil.show(R.string.must_select_type);
            return;
        }

        String content = contentEt.getText().toString();
        String mobil = "";
        // The phone field is read only when the stored profile lacks a mobile. Otherwise the
        // profile's number is sent and the field's text is not used.
        if (PrefUtil.isMobileMissing()) {
            mobil = mTelEditText.getText().toString().trim();
            if (TextUtils.isEmpty(mobil)) {
                ToastUtil.showText("请输入您的联系电话");
                dismissProgress();
                return;
            }
        } else {
            mobil = PrefUtil.getUserInfo().mobile;
        }
        Timber.i("content: " + content);
        Timber.i("mobile: " + mobil);
        if (TextUtils.isEmpty(content)) {//内容不能为空
            ToastUtil.show(R.string.must_input_feedback_content);
            return;
        }

        // Example: [p1, p2, p3] becomes "p1,p2,p3"; with no paths the value stays null.
        String joinedImagePaths = null;
        if (serverImagePaths != null && serverImagePaths.size() > 0) {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < serverImagePaths.size(); i++) {
                builder.append(serverImagePaths.get(i));
                if (i < serverImagePaths.size() - 1) {
                    builder.append(",");
                }
            }

            joinedImagePaths = builder.toString();
        }
        // 提交数据
        try {
            // Example: release 9 on SDK 28 gives "9 Level 28", which is sent as "Android 9 Level
            // 28".
            String version = Build.VERSION.RELEASE + " Level " + Build.VERSION.SDK_INT;
            // The index comes from the list loaded with the type dialog. An exception thrown here
            // or while starting the request is caught below, which closes the progress dialog.
            FeedbackTypeRes.DataBean bean = feedbackTypes.get(selectedTypeIndex);
            DataApi.submitFeedback(selectedPark.id, content, joinedImagePaths, "Android",
                    bean != null ? bean.id : "",
                    CommonUtils.getAppVersion(),
                    "Android " + version, mobil, check_report.isChecked(), new Callback<BaseResult>() {
                        @Override
                        public void success(BaseResult res, Response response) {
                            dismissProgress();
                            if (res != null && res.result) {
                                // A success dialog that cannot be cancelled; its OK button
                                // finishes the activity.
                                AlertDialog dialog = new AlertDialog.Builder(FeedbackActivity.this).setCancelable(false)
                                        .setMessage(R.string.feedback_success)
                                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                                finish();
                                            }
                                        }).create();
                                dialog.show();
                            } else {
                                ToastUtil.show(R.string.failed);
                            }
                        }

                        @Override
                        public void failure(HttpError e) {
                            dismissProgress();
                            ToastUtil.show(R.string.get_failed_please_check);
                            e.printStackTrace();
                        }
                    });
        } catch (Exception e) {
            dismissProgress();
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels an unfinished upload so its result is not delivered after the activity is gone.
        if (publishTask != null) {
            publishTask.cancel(true);
        }
    }

    @Override
    public void finish() {
        // Clears the shared image helper and the grid's cache on every finish, including after a
        // successful submit.
        ImagesHelper.getInstance().clear();
        mImageGv.clearCache();
        super.finish();
    }
}
