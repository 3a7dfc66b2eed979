/*
 * Lets the user pick up to maxCount images from the device's folders, or take a photo, and then
 * finish with that selection. getData loads the folders on a thread pool and refills the static
 * bucket and image lists that the grid adapter and the folder popup read. The selection itself
 * lives in CCApplicationDelegate.count and mImageMap, and mSelectedImgKey records the keys picked
 * on this screen so cancelPick can undo them. finish(int) does one of three things: it returns the
 * picked paths (select mode, launched through startSelcet), it opens ImageSetTagActivity
 * (isFresh), or it just closes, clearing shared state according to the launch flags. Storage
 * permission must be granted before anything loads, and camera permission before a capture.
 */
package com.valvanor.tiananyungu.ui.image;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fenlario.common.ui.widget.SquareView;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.valvanor.tiananyungu.CCApplicationDelegate;
import com.valvanor.tiananyungu.Constants;
import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.model.ImageBucket;
import com.valvanor.tiananyungu.model.ImageInfo;
import com.valvanor.tiananyungu.model.ImageSelectEvent;
import com.valvanor.tiananyungu.ui.BaseActivity;
import com.valvanor.tiananyungu.ui.adapter.BucketAdapter;
import com.valvanor.tiananyungu.ui.topic.ImageSetTagActivity;
import com.valvanor.tiananyungu.utils.ImagesHelper;
import com.valvanor.tiananyungu.utils.LogCatUtil;
import com.valvanor.tiananyungu.utils.StatusBarUtil;
import com.valvanor.tiananyungu.utils.ToastUtil;
import com.valvanor.tiananyungu.utils.UIUtil;
import com.valvanor.tiananyungu.widget.CustomPopupWindow;
import com.valvanor.tiananyungu.widget.TitleBar;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

import timber.log.Timber;

public class ImageMutiPickActivity extends BaseActivity {
    /**
     * Used to read the navigation bar height when sizing the folder popup.
     */
    SystemBarTintManager systemBarTintManager;
    @BindView(R.id.titlebar)
    TitleBar mTb;
    @BindView(R.id.imagepicker_select_gridview)
    GridView mGridView;
    // 预览按钮
    @BindView(R.id.imagepicker_preview_btn)
    TextView previewBtn;
    // 完成按钮
    private TextView completeBtn;
    // 文件夹列表按钮
    @BindView(R.id.imagepicker_folder_btn)
    public TextView folderListBtn;

    @BindView(R.id.imagepicker_bottom)
    RelativeLayout imagePickBottom;

    public CustomPopupWindow bucketPopupWindow;

    private ImagesHelper imagesHelper;
    private BucketAdapter bucketAdapter;
    /**
     * Upper bound on CCApplicationDelegate.count. It defaults to 9 and is replaced by the "count"
     * extra only in select mode.
     */
    private int maxCount = 9;
    /**
     * These lists are static, so they outlive this activity instance. mTempList is the list the
     * grid adapter holds, so it is refilled in place and never reassigned. mSelectedImgKey holds
     * the mImageMap keys picked on this screen.
     */
    public static ArrayList<ImageInfo> mTempList = new ArrayList<>();
    public static ArrayList<ImageBucket> mBucketList = new ArrayList<>();
    public static ArrayList<String> mSelectedImgKey = new ArrayList<>();

    // 是否以选择模式启动(返回所选路径)
    boolean isSelectMode;

    /**
     * Builds the launch intent for select mode: "select" makes finish return the picked file paths
     * in the "paths" extra, and "count" caps how many can be picked. The intent is returned
     * unstarted, so the caller decides how to launch it.
     */
    public static Intent startSelcet(Activity activity,int count) {
        Intent intent = new Intent(activity, ImageMutiPickActivity.class);
        intent.putExtra("count", count);
        intent.putExtra("select", true);
        return intent;
    }

    public MultiChoiceAdapter multiChoiceAdapter;
    /**
     * Read from the "serializable_data" extra. When it is set, a non-select finish that does not
     * go on to tagging resets the global selection and the ImagesHelper.
     */
    private boolean clearOnFinish;

    /**
     * Target file of the pending camera capture. It is saved in onSaveInstanceState and restored
     * in onCreate, so onActivityResult can still find it if the activity is recreated while the
     * camera app is open.
     */
    private File mCaptureFile;

    /**
     * 图片列表加载完成后刷新adapter
     */
    private Handler handler = new Handler() {
        // The Handler is created with no Looper argument while this activity is constructed, so it
        // is tied to the main looper. getData uses it through post, which runs the posted Runnable
        // and does not call handleMessage.
        @Override
        public void handleMessage(Message msg) {
            multiChoiceAdapter.notifyDataSetChanged();
        }
    };

    /**
     * Read from the "serializable_key" extra. When it is true, an OK result goes on to
     * ImageSetTagActivity and the static lists are kept, and this screen closes when an
     * ImageSelectEvent with selectCompleted arrives.
     */
    boolean isFresh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StatusBarUtil.setupStatusBar(this);
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null && savedInstanceState.getString("capture_file") != null) {
            mCaptureFile = new File(savedInstanceState.getString("capture_file"));
        }
        systemBarTintManager = new SystemBarTintManager(this);
        setContentView(R.layout.imagepicker_pick_layout);
        // Binding must come before initView, which uses the bound fields. initTask comes last
        // because getData notifies the adapter that initView creates.
        ButterKnife.bind(this);
        initView();
        initTask();
    }

    /**
     * EasyPermissions calls this again once request code 191 is granted, so loading, reading the
     * extras and EventBus registration all wait for storage access. Until then isSelectMode stays
     * false and maxCount stays 9.
     */
    @AfterPermissionGranted(191)
    public void initTask() {
        if (EasyPermissions.hasPermissions(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
            getData();
            isSelectMode=getIntent().getBooleanExtra("select", false);
            if (isSelectMode) {
                maxCount = getIntent().getIntExtra("count", 9);
            }

            isFresh = getIntent().getBooleanExtra("serializable_key",false);
            clearOnFinish = getIntent().getBooleanExtra("serializable_data",false);

            // Only the non-select tagging flow listens for the completion event. The subscriber is
            // sticky, so an event posted before registration is still delivered.
            if (!isSelectMode&&isFresh) {
                EventBus.getDefault().register(this);
            }
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.sdcard_perm_tip), 191,
                    "android.permission.WRITE_EXTERNAL_STORAGE");
        }
    }

    @Override
    protected String getRationaleMessage(int requestCode) {
        // Maps request codes to rationale text: 191 gives the storage text, 192 the camera text,
        // and any other code falls back to the storage text.
        switch (requestCode) {
            case 191:
                return getString(R.string.sdcard_rc);
            case 192:
                return getString(R.string.camera_rc);
        }
        return getString(R.string.sdcard_rc);
    }

    @Override
    public void onPermissionsDenied(int requestCode,
                                    List<String> perms) {
        super.onPermissionsDenied(requestCode, perms);
        // A storage denial cancels the whole pick, because nothing can be listed. A camera denial
        // leaves the screen open.
        if (requestCode == 191) {
           cancelPick();
        }
    }

    private void initView() {
        mTb.setTitle(R.string.gallery);
        mTb.showBottomLine(true);
        int whiteColor = getResources().getColor(R.color.titlebar_bg_white);
        mTb.setBackgroundColor(whiteColor);
        mTb.getTitleTv().setTextColor(getResources().getColor(R.color.cc_title));
        mTb.getLeftTv().setTextColor(getResources().getColor(R.color.cc_sub_title));
        mTb.getLeftTv().setText(getResources().getString(R.string.cancel));
        UIUtil.setTextViewDrawable(this, mTb.getLeftTv(), 0);

        TextView emptyView = (TextView) findViewById(android.R.id.empty);
        mGridView.setEmptyView(emptyView);
        // The done button is the title bar's right text view, so it is fetched here rather than
        // bound through ButterKnife.
        completeBtn = mTb.getRightTv();
        initListeners();
        // The adapter is built on the static mTempList, which may still be empty at this point.
        // getData fills it later and notifies. The adapter is also the scroll listener, so
        // thumbnail loads pause during flings.
        multiChoiceAdapter = new MultiChoiceAdapter(this, mTempList);
        mGridView.setAdapter(multiChoiceAdapter);
        mGridView.setOnScrollListener(multiChoiceAdapter);
        // Back in the title bar acts like the hardware back key: it closes an open folder popup
        // first, and otherwise cancels the pick.
        mTb.setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bucketPopupWindow != null && bucketPopupWindow.isShowing()) {
                    bucketPopupWindow.dismissIt();
                } else {
                    cancelPick();
                }
            }
        });
        // Button state comes from the global CCApplicationDelegate.count, which can already be
        // above zero when this screen opens.
        updateButtons();
    }

    private void initListeners() {
        // ButterKnife.bind ran before this and attached the @OnClick handler to the same button. A
        // View keeps a single click listener, so this one replaces it.
        folderListBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleBucketPopup(v);
            }
        });
        completeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                complete();
            }
        });
        previewBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    private void complete() {
        // Keeps an empty ImageInfo stored under the key "_id" in step with the count. With
        // maxCount 9, a count of 3 replaces that entry with a fresh one, and a count of 9 removes
        // it. A count above maxCount leaves the map unchanged.
        if (CCApplicationDelegate.count == maxCount) {
            CCApplicationDelegate.mImageMap.remove("_id");
        } else if (CCApplicationDelegate.count <= maxCount - 1) {
            if (CCApplicationDelegate.mImageMap.containsKey("_id")) {
                CCApplicationDelegate.mImageMap.remove("_id");
            }
            CCApplicationDelegate.mImageMap.put("_id", new ImageInfo());
        }
        // The tagging flow keeps the static lists for the next screen; every other flow clears
        // them here.
        if (!isFresh) {
            mBucketList.clear();
            mTempList.clear();
            mSelectedImgKey.clear();
        }
        finish(RESULT_OK);

    }


    /**
     * Undoes only the picks made on this screen. Each key in mSelectedImgKey is unchecked, removed
     * from mImageMap and subtracted from count, so images selected before this screen opened stay
     * selected. The static lists are then cleared and the screen finishes with RESULT_CANCELED.
     */
    private void cancelPick() {
        // 取消选择图片时
        for (String key : mSelectedImgKey) {
            com.fenlario.common.entity.ImageInfo imageInfo = CCApplicationDelegate.mImageMap.get(key);
            imageInfo.setChecked(false);
            CCApplicationDelegate.mImageMap.remove(key);
            CCApplicationDelegate.count--;
        }
        mBucketList.clear();
        mTempList.clear();
        mSelectedImgKey.clear();
        finish(RESULT_CANCELED);
    }


    /**
     * Closes through super.finish rather than finish(int), so no result is set here and the global
     * selection is left as it is. Only the static lists are cleared.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(ImageSelectEvent data) {
        if (data != null && data.selectCompleted) {
            mBucketList.clear();
            mTempList.clear();
            mSelectedImgKey.clear();
            super.finish();
        }
    }

    /**
     * Example: count 3 with maxCount 9 shows the continue label followed by (3/9) and the preview
     * label followed by (3). At a count of 0, both buttons become unclickable and show their plain
     * labels.
     */
    private void updateButtons() {
        int count = CCApplicationDelegate.count;
        if (count > 0) {
            completeBtn.setText(getString(R.string.continue_2) + "(" + count + "/" + maxCount + ")");
            completeBtn.setClickable(true);
            ColorStateList csl = getResources().getColorStateList(R.color.blue_text_color);
            completeBtn.setTextColor(getResources().getColor(R.color.cc_home_side_yellow));
            previewBtn.setClickable(true);
            previewBtn.setText(getString(R.string.preview) + "(" + count + ")");
            previewBtn.setTextColor(csl);

        } else {
            completeBtn.setText(getString(R.string.continue_2));
            completeBtn.setClickable(false);
            completeBtn.setTextColor(getResources().getColor(R.color.cc_sub_title));
            previewBtn.setClickable(false);
            previewBtn.setText(getString(R.string.preview));
            previewBtn.setTextColor(getResources().getColor(R.color.gray_normal));
        }
    }

    /**
     * 获取图片
     */
    private void getData() {
        imagesHelper = ImagesHelper.getInstance();
        // Buckets are read on the thread pool; the shared lists are refilled and notified on the
        // main thread.
        CCApplicationDelegate.getInstance().mThreadPool.execute(new Runnable() {

            @Override
            public void run() {
                // The returned list is changed below. The All photos bucket goes in at index 0, so
                // it becomes the grid's default contents.
                final ArrayList<ImageBucket> list = imagesHelper.getBuckets(false);
                ImageBucket bucket = new ImageBucket();
                bucket.bucketName = getString(R.string.all_photos);
                bucket.imageList = imagesHelper.getImages();
                // 不要忘了总数
                bucket.imageCount = bucket.imageList.size();
                // "全部照片"插到最前面
                list.add(0, bucket);

                // 每个bucket添加一个相机到第一张
                if (list.size() > 0) {
                    // A camera entry is put at the front of each bucket unless its first entry is
                    // already one. Buckets that already carry it do not get a second, and empty
                    // buckets get one too, so every bucket starts with a camera tile.
                    for (ImageBucket imageBucket : list) {
                        if (imageBucket.imageList.size() == 0 || !imageBucket.imageList.get(0).isCamera) {
                            ImageInfo image = new ImageInfo();
                            image.isCamera = true;
                            imageBucket.imageList.add(0, image);
                        }
                    }
                }
                // The shared lists are refilled in place because the adapters keep references to
                // these same lists.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        mBucketList.clear();
                        mBucketList.addAll(list);
                        mTempList.clear();
                        // Index 0 exists because the All photos bucket was inserted first. The
                        // grid starts on it, matching setSelectedPosition(0) in the folder popup.
                        mTempList.addAll(mBucketList.get(0).imageList);
                        // The folder adapter exists only after the popup has been opened once.
                        if (bucketAdapter != null) {
                            bucketAdapter.notifyDataSetChanged();
                        }
                        multiChoiceAdapter.notifyDataSetChanged();
                    }
                });
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (bucketPopupWindow != null && bucketPopupWindow.isShowing()) {
            bucketPopupWindow.dismissIt();
        } else {
            cancelPick();
        }
    }

    @OnClick(R.id.imagepicker_folder_btn)
    void showBucket(View v) {
        toggleBucketPopup(v);
    }

    /**
     * In select mode, an OK result returns the _data paths of all mImageMap values, and the global
     * selection and ImagesHelper are reset before closing, whatever the result. In the tagging
     * flow, OK opens ImageSetTagActivity and keeps this screen alive. Otherwise it closes,
     * resetting global state only when clearOnFinish is set.
     */
    public void finish(int result) {
        if (isSelectMode) {
            if (result == RESULT_OK) {
                ArrayList<String> paths = new ArrayList<>();
                if (CCApplicationDelegate.mImageMap.size() > 0) {
                    Collection<? extends com.fenlario.common.entity.ImageInfo> values = CCApplicationDelegate.mImageMap.values();
                    for (com.fenlario.common.entity.ImageInfo imageInfo : values) {
                        // Values with an empty _data are left out, so the returned list can be
                        // shorter than mImageMap.
                        if (!TextUtils.isEmpty(imageInfo._data)) {
                            paths.add(imageInfo._data);
                        }
                    }
                }
                Intent intent = new Intent();
                intent.putExtra("paths", paths);
                setResult(result, intent);
            } else {
                setResult(result);
            }
            ImagesHelper.getInstance().clear();
            CCApplicationDelegate.count = 0;
            CCApplicationDelegate.mImageMap.clear();
            super.finish();
            return;
        }

        setResult(result);
        // The result is set, but this activity stays open here; it closes when onEventMainThread
        // receives the completion event.
        if (isFresh&&result==RESULT_OK) {
            startActivity(new Intent(this, ImageSetTagActivity.class));
        } else {
            if (clearOnFinish) {
                ImagesHelper.getInstance().clear();
                CCApplicationDelegate.count = 0;
                CCApplicationDelegate.mImageMap.clear();
            }
            super.finish();
        }
    }

    /**
     * Runs again automatically once camera permission (request code 192) is granted. The photo
     * goes to a timestamped file in Constants.CAPTURE_DIR. On Android N and later, the camera app
     * gets a FileProvider content URI with read permission, because plain file URIs shared with
     * another app are rejected there; older versions get a file URI. Nothing happens if external
     * storage is not mounted.
     */
    @AfterPermissionGranted(192)
    public void takePhoto() {
        if (EasyPermissions.hasPermissions(this, "android.permission.CAMERA")){
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                try {
                    File myEx = new File(Constants.CAPTURE_DIR);
                    if (!myEx.exists()) {
                        myEx.mkdirs();
                    }
                    mCaptureFile = new File(Constants.CAPTURE_DIR, "capture_" + System.currentTimeMillis() + ".jpg");
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    Uri uri;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        uri = FileProvider.getUriForFile(this, "com.valvanor.tiananyungu.fileProvider", mCaptureFile);
                        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    } else {
                        uri = Uri.fromFile(mCaptureFile);
                    }
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                    startActivityForResult(intent, 102);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }else{
            EasyPermissions.requestPermissions(this, getString(R.string.camera_perm_tip), 192, "android.permission.CAMERA");
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a successful capture (request code 102), the file goes to the media scanner. Only
        // when scanning completes is the photo added to the selection and the screen finished with
        // RESULT_OK, so taking one photo ends the pick.
        if (resultCode == RESULT_OK) {
            if (requestCode == 102) {
                MediaScannerConnection.scanFile(ImageMutiPickActivity.this,
                        new String[]{mCaptureFile.getPath()}, new String[]{"liveness_image/*"},
                        new MediaScannerConnection.OnScanCompletedListener() {
                            @Override
                            public void onScanCompleted(String path, Uri uri) {
                                ImageInfo imageItem = new ImageInfo();
                                // The key is a random int turned into text. It is not added to
                                // mSelectedImgKey, so cancelPick never removes the captured photo.
                                imageItem._id = "" + new Random().nextInt();
                                imageItem._data = mCaptureFile.getPath();
                                imageItem._data_app = mCaptureFile.getPath();
                                LogCatUtil.logMessage("照片地址===="+imageItem._data_app+"\nUri="+imageItem._data_app);
                                Timber.i("onScanCompleted: " + imageItem._data);
                                CCApplicationDelegate.mImageMap.put(imageItem._id, imageItem);
                                CCApplicationDelegate.count++;
                                // Same rule for the "_id" entry as in complete: with maxCount 9, a
                                // count of 9 removes it and a lower count replaces it with an
                                // empty ImageInfo.
                                if (CCApplicationDelegate.count == maxCount) {
                                    CCApplicationDelegate.mImageMap.remove("_id");
                                } else if (CCApplicationDelegate.count <= maxCount - 1) {
                                    if (CCApplicationDelegate.mImageMap.containsKey("_id")) {
                                        CCApplicationDelegate.mImageMap.remove("_id");
                                    }
                                    CCApplicationDelegate.mImageMap.put("_id", new ImageInfo());
                                }
                                // Outside the tagging flow, only the per-screen key list is
                                // cleared here; the bucket and image lists remain.
                                if (!isFresh) {
                                    mSelectedImgKey.clear();
                                }
                                ImageMutiPickActivity.this.finish(RESULT_OK);
                            }
                        });
            }
        }
    }

    /**
     * 被选中或取消时调用
     */
    private void updateSelection(boolean isSelected, ImageInfo image) {
        // Keeps the image's checked flag, CCApplicationDelegate.count, mImageMap and
        // mSelectedImgKey in step. Selecting adds the image under its _id and increments count,
        // and deselecting reverses all of these. Callers apply the maxCount limit before calling,
        // so this method does not check it.
        image.setChecked(isSelected);

        if (isSelected) {
            CCApplicationDelegate.count++;
            CCApplicationDelegate.mImageMap.put(image._id, image);
            mSelectedImgKey.add(image._id);
        } else {
            CCApplicationDelegate.count--;
            CCApplicationDelegate.mImageMap.remove(image._id);
            mSelectedImgKey.remove(image._id);
        }

        updateButtons();
        Timber.i("image_select_count: " + String.valueOf(CCApplicationDelegate.mImageMap.size()));
    }

    /**
     * 点击文件夹切换按钮后, 打开或关闭文件夹菜单
     */
    private void toggleBucketPopup(View v) {
        // The arrow is turned down on every press, and the dismiss listener turns it back up.
        UIUtil.setTextVieDrawableRight(this, folderListBtn, R.drawable.ic_arrow_white_down);
        // The popup is built once and reused; later presses only show or hide it.
        if (bucketPopupWindow != null) {
            if (!bucketPopupWindow.isShowing()) {
                bucketPopupWindow.showAtLocation(v, Gravity.BOTTOM, 0, imagePickBottom.getHeight());
            } else {
                bucketPopupWindow.dismissIt();
            }
            return;
        }
        final View contentView = getLayoutInflater().inflate(R.layout.imagepicker_select_bucket_list, null);
        ListView bucketListView = (ListView) contentView.findViewById(R.id.bucket_list);
        bucketAdapter = new BucketAdapter(mBucketList, this);
        bucketListView.setAdapter(bucketAdapter);
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bucketPopupWindow != null && bucketPopupWindow.isShowing()) {
                    bucketPopupWindow.dismissIt();
                }
            }
        });
        // Highlights the first row, which is the All photos bucket that getData puts first.
        bucketAdapter.setSelectedPosition(0);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
         int viewRectTop = 0;
        // Only before KitKat is the top of the visible frame subtracted; from KitKat on it stays
        // 0.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            Rect rectangle = new Rect();
            Window window = getWindow();
            window.getDecorView().getWindowVisibleDisplayFrame(rectangle);
            viewRectTop = rectangle.top;
        }
        int deviceNavBarH = 0;
        if (systemBarTintManager != null && systemBarTintManager.getConfig() != null) {
            deviceNavBarH = systemBarTintManager.getConfig().getNavigationBarHeight();
        }
        // The height in pixels is the space between the title bar and the bottom bar, plus the
        // navigation bar. For example, heightPixels 1920, top 0, title bar 144, bottom bar 150 and
        // navigation bar 0 give 1626. The popup is anchored to the bottom and raised by the bottom
        // bar's height, so that bar stays visible.
        int othersDp = displayMetrics.heightPixels - viewRectTop - mTb.getHeight() - imagePickBottom.getHeight() + deviceNavBarH;
        bucketPopupWindow = new CustomPopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, othersDp, true);
        bucketPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        bucketPopupWindow.setAnimationStyle(R.style.bucket_popupAnimation);
        bucketPopupWindow.setOutsideTouchable(false);
        bucketPopupWindow.setFocusable(false);
        bucketPopupWindow.update();
        bucketPopupWindow.setMenuLayout(bucketListView);
        bucketPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                UIUtil.setTextVieDrawableRight(ImageMutiPickActivity.this, folderListBtn, R.drawable.ic_arrow_white_up);
            }
        });
        bucketPopupWindow.showAtLocation(v, Gravity.BOTTOM, 0, imagePickBottom.getHeight());
    }

    @Override
    protected void onDestroy() {
        if (isFresh) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Timber.d("onConfigurationChanged");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with the restore in onCreate, so a pending capture survives recreation.
        if (mCaptureFile != null) {
            outState.putString("capture_file", mCaptureFile.getPath());
        }
    }



    /**
     * Grid adapter over the list it is given, which here is the static mTempList that getData
     * refills. Each cell shows a thumbnail, a check box, and a mask when the image is checked. A
     * camera entry gets no check box and starts a capture when tapped. The adapter also pauses
     * Picasso loads tagged with the context while the grid flings.
     */
    public class MultiChoiceAdapter extends BaseAdapter implements AbsListView.OnScrollListener {
        Context context;
        ArrayList<ImageInfo> list;
        LayoutInflater inflater;

        @Override
        public Object getItem(int position) {
            return getItemAt(position);
        }

        public MultiChoiceAdapter(Context context, ArrayList<ImageInfo> imgList) {
            super();
            this.context = context;
            this.list = imgList;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return list.size();
        }

        public ImageInfo getItemAt(int index) {
            return list.get(index);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A recycled cell reuses the ViewHolder stored in its tag; a new cell creates one,
            // which binds its views through ButterKnife.
            if (convertView != null) {
                viewHolder = (ViewHolder) convertView.getTag();
            } else {
                convertView = inflater.inflate(R.layout.imagepicker_select_list_item, parent, false);
                viewHolder = new ViewHolder(convertView);
                viewHolder.cb.setClickable(false);
                convertView.setTag(viewHolder);
            }

            final ImageInfo imageItem = list.get(position);
            if (!imageItem.isCamera) {
                viewHolder.cb.setVisibility(View.VISIBLE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    Picasso.with(context).load(imageItem.getUri()).tag(context)
                            .placeholder(R.drawable.cc_bg_default_topic_grid)
                            .error(R.drawable.cc_bg_default_topic_grid).centerCrop().fit()
                            .into(viewHolder.iv, new Callback() {
                                @Override
                                public void onSuccess() {
                                }
                                @Override
                                public void onError() {
                                }
                            });
                } else {
                    Picasso.with(context).load("file://" + imageItem.path).tag(context)
                            .placeholder(R.drawable.cc_bg_default_topic_grid)
                            .error(R.drawable.cc_bg_default_topic_grid).centerCrop().fit()
                            .into(viewHolder.iv, new Callback() {
                                @Override
                                public void onSuccess() {
                                }
                                @Override
                                public void onError() {
                                }
                            });
                }



            } else {
                viewHolder.cb.setVisibility(View.GONE);
                // The camera entry shows a fixed drawable and hides the check box, so it can never
                // be selected.
                Picasso.with(context).load(R.drawable.cc3_ic_camera).centerCrop().fit().into(viewHolder.iv);
            }
            // The check state and mask are set on every bind because the cell may have been
            // recycled from another image.
            viewHolder.cb.setChecked(imageItem.isChecked());
            if (imageItem.isChecked()) {
                viewHolder.mask.setVisibility(View.VISIBLE);
            } else {
                viewHolder.mask.setVisibility(View.GONE);
            }
            convertView.setTag(R.layout.imagepicker_select_list_item, imageItem);
            // The position is stored on the thumbnail so its click handler looks up the item the
            // cell currently shows.
            viewHolder.iv.setTag(position);
            viewHolder.cb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CheckBox cBox = (CheckBox) v;
                    boolean isChecked = cBox.isChecked(); // 当前Checked状态
                    // The check box has already toggled when onClick runs, so isChecked is the new
                    // state. At the limit, a new check is reverted and a toast is shown, while
                    // unchecking always goes through. For example, with maxCount 9 and count 9,
                    // checking another image is undone.
                    if (CCApplicationDelegate.count == maxCount && isChecked) {
                        cBox.setChecked(false);
                        ToastUtil.showText(String.format(ImageMutiPickActivity.this.getString(R.string.can_not_more), String.valueOf(maxCount)));
                        return;
                    }
                    if (isChecked) {
                        viewHolder.mask.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.mask.setVisibility(View.GONE);
                    }
                    updateSelection(isChecked, imageItem);
                }
            });

            viewHolder.iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = (Integer) v.getTag();
                    ImageInfo item = getItemAt(index);
                    if (!item.isCamera) {
                        CheckBox cb = viewHolder.cb;
                        // Tapping the thumbnail toggles the box by hand, then applies the same
                        // limit rule as tapping the check box itself.
                        cb.setChecked(!cb.isChecked());
                        boolean isChecked = cb.isChecked(); // 当前Checked状态
                        if (CCApplicationDelegate.count == maxCount && isChecked) {
                            cb.setChecked(false);
                            ToastUtil.showText(String.format(ImageMutiPickActivity.this.getString(R.string.can_not_more), String.valueOf(maxCount)));
                            return;
                        }
                        if (isChecked) {
                            viewHolder.mask.setVisibility(View.VISIBLE);
                        } else {
                            viewHolder.mask.setVisibility(View.GONE);
                        }
                        updateSelection(isChecked, item);
                    } else if (CCApplicationDelegate.count >= maxCount) {
                        ToastUtil.showText(String.format(ImageMutiPickActivity.this.getString(R.string.can_not_more), String.valueOf(maxCount)));
                    } else {
                        takePhoto();
                    }
                }
            });
            return convertView;
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Loads pause only while the grid is flinging and resume on any other scroll state.
            if (scrollState == SCROLL_STATE_FLING) {
                Picasso.with(context).pauseTag(context);
            } else {
                Picasso.with(context).resumeTag(context);
            }
        }
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }
    }

    /**
     * Its fields are filled by the generated ImageMutiPickActivity$ViewHolder_ViewBinding through
     * ButterKnife.bind.
     */
    static class ViewHolder {
        @BindView(R.id.imagepicker_grid_item_cb)
        public CheckBox cb;
        @BindView(R.id.imagepicker_grid_item_iv)
        public SquareView iv;
        @BindView(R.id.imagepicker_grid_item_mask)
        public ImageView mask;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    @Override
    protected boolean getTransparentFlag() {
        return false;
    }
}
