/*
 * Composes a post made of text, images and an optional location, then either queues it for upload
 * or saves it as a draft on exit. The start overloads open it either for a new post (type, id and
 * an optional subject name) or for editing a serialized PublishTopicModel draft, and initView
 * picks the mode from those intent extras. submit validates the input and hands off to publish,
 * while close compares the edit against the earlier draft and asks whether to save it. The image
 * selection is held in the static CCApplicationDelegate.mImageMap and count, and the grid redraws
 * when an ImageSelectEvent arrives over EventBus.
 */
package com.valvanor.tiananyungu.ui.topic;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fenlario.common.entity.ImageInfo;
import com.fenlario.common.ui.widget.ShareGridView;
import com.fenlario.common.utils.StringFormatters;
import com.valvanor.tiananyungu.CCApplicationDelegate;
import com.valvanor.tiananyungu.Constants;
import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.model.ImageSelectEvent;
import com.valvanor.tiananyungu.model.PoiModel;
import com.valvanor.tiananyungu.model.PublishTopicModel;
import com.valvanor.tiananyungu.model.TopicImage;
import com.valvanor.tiananyungu.publish.PublishTopicDB;
import com.valvanor.tiananyungu.publish.PublishTopicService;
import com.valvanor.tiananyungu.ui.BaseActivity;
import com.valvanor.tiananyungu.utils.CommonUtils;
import com.valvanor.tiananyungu.utils.ImagesHelper;
import com.valvanor.tiananyungu.utils.KeyboardWatcher;
import com.valvanor.tiananyungu.utils.PrefUtil;
import com.valvanor.tiananyungu.utils.StatusBarUtil;
import com.valvanor.tiananyungu.utils.ToastUtil;
import com.valvanor.tiananyungu.utils.UIUtil;
import com.valvanor.tiananyungu.widget.BanEmojiEditText;
import com.valvanor.tiananyungu.widget.DebouncingClickListener;
import com.valvanor.tiananyungu.widget.TitleBar;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

public class FreshReleaseActivity extends BaseActivity implements KeyboardWatcher.OnKeyboardShowingListener {

    /**
     * Matches the location picker's reply in onActivityResult to the launch in toSelectPoi.
     */
    private static final int POI_REQUEST_CODE = 8601;
    /**
     * Only feeds the remaining-count label: a 280-character text shows 20.
     */
    private static final int MAX_CONTENT_LENGTH = 300;
    /**
     * Chosen location, or null for none; it is set by the picker result or by a restored draft,
     * and publish and buildDraftModel copy its fields only when it is non-null.
     */
    PoiModel selectedPoi;

    @BindView(R.id.titlebar)
    TitleBar mTitleBar;
    @BindView(R.id.cc_topic_release_tag_tv)
    TextView mLoctionTv;
    @BindView(R.id.topic_release_et)
    BanEmojiEditText mEt;
    @BindView(R.id.topic_release_gv)
    ShareGridView mImageGv;
    @BindView(R.id.topic_release_et_restcount)
    TextView mRestCountTv;
    @BindView(R.id.sv_panel)
    ScrollView mScrollView;
    @BindView(R.id.hidden_panel)
    LinearLayout mHiddenLayout;


    private String content;
    PublishTopicModel.Type releaseType;
    String id;
    private String subjectName;
    /**
     * Full "#name#" tag strings present in the text, which the delete-key handler uses to remove a
     * tag in one step. Restoring a draft replaces this list with the draft's own list object.
     */
    ArrayList<String> subjectNames = new ArrayList<String>();

    /**
     * True only when started through start(Context, PublishTopicModel); it switches publish,
     * buildDraftModel and close to updating editModel in place.
     */
    boolean fromSerializable;
    PublishTopicModel editModel;

    KeyboardWatcher keyboardWatcher;
    /**
     * Kept current by the KeyboardWatcher callbacks; onResume reads it to avoid forcing the
     * keyboard open when it is already showing.
     */
    private boolean keyboardShowing;
    private int keyboardHeight;


    /**
     * Opens a blank post tied to the id whose meaning depends on type (topic, activity or
     * subject).
     */
    public static void start(Context context, PublishTopicModel.Type type, String id) {
        Intent intent = new Intent(context, FreshReleaseActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }


    /**
     * Same as the two-argument start, but the editor opens prefilled with "#subjectName#" as a
     * removable tag.
     */
    public static void start(Context context, PublishTopicModel.Type type, String id, String subjectName) {
        Intent intent = new Intent(context, FreshReleaseActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("type", type);
        intent.putExtra("subjectName", subjectName);
        context.startActivity(intent);
    }

    /**
     * Opens an existing draft for editing; the "serializable_key" flag is what makes initView and
     * publish take the edit path.
     */
    public static void start(Context context, PublishTopicModel model) {
        Intent intent = new Intent(context, FreshReleaseActivity.class);
        intent.putExtra("data", model);
        intent.putExtra("serializable_key", true);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StatusBarUtil.initStatusBar(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fresh_release);
        // Binding must run before EventBus registration, because a sticky ImageSelectEvent can be
        // delivered during register and it touches mImageGv.
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        initView();
        mImageGv.updateAdapter();
    }

    @Override
    protected boolean getTransparentFlag() {
        return false;
    }

    private void initView() {

        keyboardWatcher = new KeyboardWatcher(this, mScrollView);
        keyboardWatcher.setOnKeyboardShowingListener(this);

        mTitleBar.setNoPadding();
        mImageGv.isFresh = true;
        mTitleBar.setTitle(R.string.post);
        mTitleBar.showBottomLine(true);
        mTitleBar.getLeftTv().setText(R.string.cancel);
        UIUtil.setDrawableLeft(this, mTitleBar.getLeftTv(), 0);
        mTitleBar.getRightTv().setTextColor(getResources().getColor(R.color.blue));
        mTitleBar.getRightTv().setText(R.string.release);
        mTitleBar.setBackOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                close();
            }
        });

        // Keeps the release button enabled only while the text is non-empty and refreshes the
        // remaining count on every change.
        mEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (mEt.getText().length() > 0) {
                    mTitleBar.getRightTv().setTextColor(getResources().getColor(R.color.cc_home_side_yellow));
                    mTitleBar.getRightTv().setEnabled(true);

                } else {
                    mTitleBar.getRightTv().setTextColor(getResources().getColor(R.color.cc_mine_icon_border));
                    mTitleBar.getRightTv().setEnabled(false);
                }
                updateRestCount();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Deleting inside a "#subject#" tag removes the whole tag at once
        mEt.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Walks the tags and removes the first one whose span holds the cursor. For
                // "#abc#hi" with the tag at 0 and length 5, a cursor at 1 to 5 removes it, leaving
                // "hi" with the cursor at 0; a cursor at 0 falls through to a normal delete.
                if (KeyEvent.KEYCODE_DEL == keyCode && event.getAction() == KeyEvent.ACTION_DOWN) {
                    int selection = mEt.getSelectionStart();
                    if (subjectNames.size() > 0) {
                        int startIndex = 0;
                        for (int i = 0; i < subjectNames.size(); i++) {
                            Timber.i("content: " + mEt.getText().toString());
                            String subjectName = subjectNames.get(i);
                            // Each search starts where the previous tag was found; after a miss,
                            // startIndex is -1, which indexOf treats as 0.
                            startIndex = mEt.getText().toString().indexOf(subjectName, startIndex);
                            if (startIndex != -1) {
                                if (selection > startIndex && selection <= (startIndex + subjectName.length())) {
                                    String content = mEt.getText().toString();
                                    String preffix = content.substring(0, startIndex);
                                    String suffex = content.substring(startIndex + subjectName.length());
                                    mEt.setText(preffix + suffex);
                                    mEt.setSelection(startIndex);
                                    // Dropping the tag from the list keeps it from being matched
                                    // again later.
                                    subjectNames.remove(subjectName);
                                    // Consuming the event stops the default single-character
                                    // delete from also running.
                                    return true;
                                }
                            }
                        }
                    }

                }
                return false;
            }
        });


        // Decides the mode: a draft extra means editing, otherwise the type, id and subject extras
        // describe a new post.
        fromSerializable = getIntent().getBooleanExtra("serializable_key", false);
        editModel = (PublishTopicModel) getIntent().getSerializableExtra("data");
        if (editModel != null) {
            releaseType = editModel.releaseType;
            // The id is read from whichever model field matches the release type, mirroring how
            // publish writes it back.
            switch (releaseType) {
                case topic:
                    id = editModel.subjectId;
                    break;
                case activity:
                    id = editModel.activityId;
                    break;
                case subject:
                    id = editModel.specialTopicId;
                    break;
            }
            restoreDraft();
        } else {
            releaseType = (PublishTopicModel.Type) getIntent().getSerializableExtra("type");
            id = getIntent().getStringExtra("id");
            subjectName = getIntent().getStringExtra("subjectName");
            prefillSubjectName();

        }
        // releaseType is dereferenced here, so each start path must supply a type.
        Timber.i("type:" + releaseType.name() + " id:" + id);


    }

    /**
     * Example: "park" becomes "#park#" (6 chars), is fully coloured, gets the cursor placed at 6,
     * and is recorded in subjectNames so one delete can remove it.
     */
    private void prefillSubjectName() {
        if (!TextUtils.isEmpty(subjectName)) {
            SpannableStringBuilder ssb = new SpannableStringBuilder();
            ssb.append("#");
            ssb.append(subjectName);
            ssb.append("#");
            ssb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.blue_cc)), 0, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mEt.setText(ssb);
            mEt.setSelection(ssb.length());
            mEt.setFocusable(true);
            mEt.setFocusableInTouchMode(true);
            mEt.requestFocus();
            subjectNames.add(ssb.toString());
        }
    }

    /**
     * Runs only for the edit path: it recolours the tags, restores the location and re-registers
     * the draft's images in the shared map.
     */
    private void restoreDraft() {
        if (fromSerializable && editModel != null) {
            SpannableString spanableInfo = SpannableString.valueOf(editModel.content);
            if (editModel.subjectNameList != null && editModel.subjectNameList.size() > 0) {
                subjectNames = editModel.subjectNameList;
                // Colouring happens only when the draft recorded tags; every TOPIC_PATTERN match
                // in the content is coloured.
                Matcher matcher = Constants.TOPIC_PATTERN.matcher(editModel.content);
                while (matcher.find()) {
                    int start = matcher.start();
                    int end = matcher.end();
                    spanableInfo.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.blue_cc)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            mEt.setText(spanableInfo);
            updateRestCount();

            if (!TextUtils.isEmpty(editModel.address)) {
                selectedPoi = new PoiModel();
                selectedPoi.address = editModel.address;
                // A draft with a non-empty address is expected to also carry lon and lat strings
                // that parse as doubles.
                selectedPoi.lon = Double.parseDouble(editModel.lon);
                selectedPoi.lat = Double.parseDouble(editModel.lat);
                selectedPoi.name = editModel.addressName;
                selectedPoi.city = editModel.addressCity;
                mLoctionTv.setText(selectedPoi.city + "·" + selectedPoi.name);
            }

            if (editModel.imageLocalPaths != null && editModel.imageLocalPaths.size() > 0) {

                for(ImageInfo imageInfo:editModel.imageLocalPaths){
                    // Each restored image gets a random string key in the shared map.
                    imageInfo._id = "" + new Random().nextInt();
                    CCApplicationDelegate.mImageMap.put(imageInfo._id, imageInfo);
                    // The running count decides the add-picture placeholder. Once the count
                    // reaches 9 the placeholder is removed; at 8 or fewer it is removed and put
                    // back after each added image.
                    CCApplicationDelegate.count++;
                    // "_id" is the placeholder entry for the add-picture button
                    if (CCApplicationDelegate.count == 9) {
                        CCApplicationDelegate.mImageMap.remove("_id");
                    } else if (CCApplicationDelegate.count <= 8) {
                        if (CCApplicationDelegate.mImageMap.containsKey("_id")) {
                            CCApplicationDelegate.mImageMap.remove("_id");
                        }
                        CCApplicationDelegate.mImageMap.put("_id", new ImageInfo());
                    }
                }
                mImageGv.updateAdapter();
            }
        }
    }


    /**
     * Only swaps in the new intent and logs it; releaseType, id and the editor contents stay as
     * they were.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        Timber.i("type:" + releaseType.name() + " id:" + id);
        Timber.i("onNewIntent >> type:" + getIntent().getSerializableExtra("type") + " id:" + getIntent().getStringExtra("id"));
    }

    /**
     * Computes rest = 300 - length, so 300 characters shows 0 and triggers the toast. The text is
     * not cut here, so a longer text shows a negative number.
     */
    private void updateRestCount() {
        // Caches the text in content, which publish later uses.
        content = mEt.getText().toString();
        long length = mEt.getText().length();
        Timber.i("length: " + length);
        long rest = MAX_CONTENT_LENGTH - length;
        if (rest == 0) {
            ToastUtil.show(R.string.max_input_length);
        }
        mRestCountTv.setText(String.valueOf(rest));

    }


    @OnClick(R.id.cc_topic_release_tag_title)
    void toSelectPoi() {
        startActivityForResult(new Intent(this, FreshPOIActivity.class), POI_REQUEST_CODE);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled, and data is then assumed to be non-null.
        if (resultCode == RESULT_OK) {
            if (requestCode == POI_REQUEST_CODE) {
                selectedPoi = (PoiModel) data.getSerializableExtra("serializable_data");
                if (selectedPoi != null) {
                    Timber.i(selectedPoi.toJson());
                    // A "no location" choice resets the label and clears both selectedPoi and any
                    // edited draft's address fields, so saving drops the location.
                    if (!selectedPoi.noLoc) {
                        mLoctionTv.setText(selectedPoi.city + "·" + selectedPoi.name);
                    } else {
                        mLoctionTv.setText(R.string.show_location);
                        selectedPoi = null;
                        if (editModel != null) {
                            editModel.address = null;
                            editModel.addressCity = null;
                            editModel.addressName = null;
                            editModel.lat = null;
                            editModel.lon = null;
                        }

                    }
                }
            }
        }
    }


    /**
     * Sticky delivery means a completed selection posted before this screen registered still
     * refreshes the grid.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ImageSelectEvent event) {
        if (event != null && event.selectCompleted) {
            mImageGv.updateAdapter();
        }
    }


    @OnClick(R.id.yg_toolsbar_right)
    void submit(View view) {
        // Validates first, then shows progress and hides the keyboard before publishing the grid's
        // images.
        if (validateInput()) {
            showProgress(R.string.dialog_loading);
            CommonUtils.hideKeyboard(FreshReleaseActivity.this);
            publish(mImageGv.getImageList());
        }
    }

    /**
     * Rejects whitespace-only text. The image check needs two entries while its message asks for
     * one image, which fits a list that holds the empty add-button entry that publish filters out.
     */
    private boolean validateInput() {
        content = mEt.getText().toString();
        if (TextUtils.isEmpty(content.trim())) {
            ToastUtil.showText("输入不能为空");
            return false;
        }
        if (mImageGv.getImageList().size() < 2) {
            ToastUtil.showText("请添加至少一张图片");
            return false;
        }
        return true;

    }


    /**
     * Keeps only entries with a non-empty _data path, which drops the add-button entry.
     */
    private void publish(List<ImageInfo> paths) {
        ArrayList<ImageInfo> imagePaths = new ArrayList<ImageInfo>();
        if (paths != null && paths.size() > 1) {
            for (ImageInfo info : paths) {
                if (!TextUtils.isEmpty(info._data)) {
                    TopicImage topicImage = new TopicImage();
                    topicImage.localPath = info._data;
                    imagePaths.add(info);
                }
            }
        }

        // New-post path: it builds a fresh model with status create, a timestamp, the
        // type-specific id field and the location, then saves it only if it is absent.
        if (!fromSerializable) {
            PublishTopicModel sendModel = new PublishTopicModel(PrefUtil.getSelectedPark().id, content, imagePaths, null, null);
            sendModel.setStatus(PublishTopicModel.PublishStatus.create);
            sendModel.localCreateTime = StringFormatters.dateTimeFormat.format(new Date());
            sendModel.releaseType = releaseType;
            sendModel.subjectNameList = subjectNames;
            switch (releaseType) {
                case topic:
                    sendModel.subjectId = id;
                    break;
                case activity:
                    sendModel.activityId = id;
                    break;
                case subject:
                    sendModel.specialTopicId = id;
                    break;

            }
            //添加地址信息
            if (selectedPoi != null) {
                // The address is the label text, which is "city·name" when a place was picked.
                sendModel.address = mLoctionTv.getText().toString();
                sendModel.lat = String.valueOf(selectedPoi.lat);
                sendModel.lon = String.valueOf(selectedPoi.lon);
                sendModel.addressName = selectedPoi.name;
                sendModel.addressCity = selectedPoi.city;
            }
            Timber.e("create id: " + sendModel.getId());
            // saveIfAbsent returning null counts as a failure: the screen stays open with an error
            // toast. On success the upload service starts, the image caches are cleared and the
            // activity finishes.
            sendModel = PublishTopicDB.saveIfAbsent(sendModel);
            if (sendModel != null) {

                Timber.e("create db id: " + sendModel.getId());
                PublishTopicService.start(FreshReleaseActivity.this, sendModel);
                dismissProgress();
                ImagesHelper.getInstance().clear();
                mImageGv.clearCache();
                finish();
            } else {
                dismissProgress();
                ToastUtil.showText("出错了,请重试");
            }


        } else {
            // Edit path: it overwrites the draft's content, images, tags and location in place,
            // saves it, then starts the upload service.
            if (editModel != null) {
                editModel.content = content;
                editModel.imageLocalPaths = imagePaths;
                editModel.subjectNameList = subjectNames;

                //添加地址信息
                if (selectedPoi != null) {
                    editModel.address = mLoctionTv.getText().toString();
                    editModel.lat = String.valueOf(selectedPoi.lat);
                    editModel.lon = String.valueOf(selectedPoi.lon);
                    editModel.addressName = selectedPoi.name;
                    editModel.addressCity = selectedPoi.city;
                }

                PublishTopicDB.save(editModel);
                PublishTopicService.start(FreshReleaseActivity.this, editModel);
                dismissProgress();
                ImagesHelper.getInstance().clear();
                mImageGv.clearCache();
                finish();

            }


        }

    }


    /**
     * Leaves without a prompt when there is no real image or no text. For an edited draft, it also
     * leaves silently when the rebuilt draft serializes to the same JSON as before.
     */
    public void close() {
        content = mEt.getText().toString();
        if (mImageGv.getImageList().size() < 2 || TextUtils.isEmpty(content)) {
            ImagesHelper.getInstance().clear();
            mImageGv.clearCache();
            finish();
        } else {
            String previousVersion = null;
            if (fromSerializable && editModel != null) {
                // Must be captured before buildDraftModel, because that call mutates editModel in
                // place and the comparison would otherwise always match.
                previousVersion = editModel.toJson();
            }
            PublishTopicModel draftModel = buildDraftModel(mImageGv.getImageList());
            if (fromSerializable && previousVersion != null && draftModel != null && previousVersion.equals(draftModel.toJson())) {
                ImagesHelper.getInstance().clear();
                mImageGv.clearCache();
                finish();
                return;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // The positive button discards the changes and the negative button saves the draft;
            // only the labels and message differ between the new-post and edit modes.
            builder.setPositiveButton(fromSerializable ? "取消" : "不保存",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();
                            ImagesHelper.getInstance().clear();
                            mImageGv.clearCache();
                            finish();
                        }
                    });
            builder.setNegativeButton(fromSerializable ? "确定" : "保存",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // For an edited draft, draftModel is editModel itself, so this
                            // overwrites the existing draft.
                            PublishTopicDB.save(draftModel);
                            ImagesHelper.getInstance().clear();
                            mImageGv.clearCache();
                            finish();
                        }
                    });
            builder.setMessage(fromSerializable ? "发现草稿已存在, 是否覆盖?" : "是否保存草稿?");
            builder.create().show();

        }
    }


    /**
     * Builds the same model as publish but with status draft and without saving it. It returns
     * null in edit mode if no draft was supplied.
     */
    private PublishTopicModel buildDraftModel(List<ImageInfo> paths) {

        ArrayList<ImageInfo> imagePaths = new ArrayList<ImageInfo>();
        if (paths != null && paths.size() > 1) {
            for (ImageInfo info : paths) {
                if (!TextUtils.isEmpty(info._data)) {
                    imagePaths.add(info);
                }
            }
        }

        if (!fromSerializable) {
            PublishTopicModel sendModel = new PublishTopicModel(PrefUtil.getSelectedPark().id, content, imagePaths, null, null);
            sendModel.setStatus(PublishTopicModel.PublishStatus.draft);
            sendModel.localCreateTime = StringFormatters.dateTimeFormat.format(new Date());
            sendModel.releaseType = releaseType;
            sendModel.subjectNameList = subjectNames;
            switch (releaseType) {
                case topic:
                    sendModel.subjectId = id;
                    break;
                case activity:
                    sendModel.activityId = id;
                    break;
                case subject:
                    sendModel.specialTopicId = id;
                    break;

            }
            //添加地址信息
            if (selectedPoi != null) {
                sendModel.address = mLoctionTv.getText().toString();
                sendModel.lat = String.valueOf(selectedPoi.lat);
                sendModel.lon = String.valueOf(selectedPoi.lon);
                sendModel.addressName = selectedPoi.name;
                sendModel.addressCity = selectedPoi.city;
            }
            return sendModel;
        } else if (editModel != null) {
            // Mutates the draft in place, which is why close snapshots it first.
            editModel.content = content;
            editModel.imageLocalPaths = imagePaths;
            editModel.subjectNameList = subjectNames;
            if (selectedPoi != null) {
                editModel.address = mLoctionTv.getText().toString();
                editModel.lat = String.valueOf(selectedPoi.lat);
                editModel.lon = String.valueOf(selectedPoi.lon);
                editModel.addressName = selectedPoi.name;
                editModel.addressCity = selectedPoi.city;
            }
            return editModel;
        }
        return null;
    }


    @Override
    public void onBackPressed() {
        close();
    }


    @Override
    protected void onDestroy() {
        // Unregistering here pairs with the register call in onCreate.
        if (keyboardWatcher != null) {
            keyboardWatcher.destroy();
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Focuses the editor and opens the keyboard after a delay, but only when it is not already
        // showing.
        if (!keyboardShowing) {
            mEt.setFocusable(true);
            mEt.setFocusableInTouchMode(true);
            mEt.requestFocus();
            CommonUtils.showKeyboardDelayed(FreshReleaseActivity.this);
        }
    }

    @Override
    public void onKeyboardShown(int keyboardHeight) {
        keyboardShowing = true;
        this.keyboardHeight = keyboardHeight;
        Timber.i("onKeyboardShowing: " + keyboardHeight);
    }

    @Override
    public void onKeyboardClosed() {
        keyboardShowing = false;
        this.keyboardHeight = 0;
        Timber.i("onKeyboardClosed");
    }
}
