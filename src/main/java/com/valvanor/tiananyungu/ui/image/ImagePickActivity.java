/*
 * A single-choice image picker activity that returns one gallery image or one new camera capture
 * to its caller. onCreate binds the views and sets up the grid. initTask then waits for storage
 * permission (request 191) before getData runs. getData builds the folder buckets on a shared
 * thread pool and adds an "all photos" bucket in front. It also puts a camera placeholder at the
 * head of each bucket's image list. Back on the main thread it refills the static mBucketList and
 * mTempList, which the folder popup's adapter and the grid adapter both hold. Tapping a cell
 * stores selectedImage, and tapping the camera cell starts takePhoto. Both result paths put a Uri
 * in the intent data and the file path under "serializable_key".
 */
package com.valvanor.tiananyungu.ui.image;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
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
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

import com.bumptech.glide.Glide;
import com.fenlario.common.ui.widget.SquareView;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.valvanor.tiananyungu.CCApplicationDelegate;
import com.valvanor.tiananyungu.Constants;
import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.model.ImageBucket;
import com.valvanor.tiananyungu.model.ImageInfo;
import com.valvanor.tiananyungu.ui.BaseActivity;
import com.valvanor.tiananyungu.ui.adapter.BucketAdapter;
import com.valvanor.tiananyungu.utils.DialogUtil;
import com.valvanor.tiananyungu.utils.ImagesHelper;
import com.valvanor.tiananyungu.utils.LogCatUtil;
import com.valvanor.tiananyungu.utils.PermissionHelper;
import com.valvanor.tiananyungu.utils.StatusBarUtil;
import com.valvanor.tiananyungu.utils.ToastUtil;
import com.valvanor.tiananyungu.utils.UIUtil;
import com.valvanor.tiananyungu.widget.CustomPopupWindow;
import com.valvanor.tiananyungu.widget.TitleBar;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class ImagePickActivity extends BaseActivity {
    /**
     * Static, so it is shared beyond one activity instance. SingleChoiceAdapter wraps this exact
     * list object, so it is only ever changed in place: it is filled by getData and emptied by
     * cancelPick.
     */
    public static ArrayList<ImageInfo> mTempList = new ArrayList<>();
    /**
     * After a load, index 0 always holds the all-photos bucket that getData inserts.
     */
    public static ArrayList<ImageBucket> mBucketList = new ArrayList<>();

    public SingleChoiceAdapter singleChoiceAdapter;
    private BucketAdapter bucketAdapter;

    private ImagesHelper imagesHelper;

    /**
     * Built on the first folder-button tap and reused after that; the back handlers check it for
     * null before dismissing.
     */
    public CustomPopupWindow bucketPopupWindow;

    @BindView(R.id.titlebar)
    TitleBar mTb;
    @BindView(R.id.imagepicker_select_gridview)
    GridView mGridView;

    @BindView(R.id.imagepicker_folder_btn)
    public TextView folderListBtn;

    @BindView(R.id.imagepicker_preview_btn)
    TextView previewBtn;

    @BindView(R.id.imagepicker_bottom)
    RelativeLayout imagePickBottom;
    /**
     * Set by SingleChoiceAdapter.selectItem and possibly the camera placeholder. While it is null,
     * the continue button only shows a toast.
     */
    private ImageInfo selectedImage;

    /**
     * Read when sizing the folder popup, to add the navigation bar height.
     */
    SystemBarTintManager systemBarTintManager;

    @Override
    protected boolean getTransparentFlag() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StatusBarUtil.initStatusBar(this);
        super.onCreate(savedInstanceState);
        systemBarTintManager = new SystemBarTintManager(this);

        setContentView(R.layout.imagepicker_pick_layout);
        // Binding must come before initView, which dereferences the bound title bar, grid and
        // bottom views.
        ButterKnife.bind(this);
        initView();
        // Loading starts only once storage permission is held.
        initTask();
    }

    private void initView() {
        mTb.setTitle(R.string.gallery);
        mTb.showBottomLine(true);
        mTb.setBackgroundColor(getResources().getColor(R.color.titlebar_bg_white));
        mTb.getTitleTv().setTextColor(getResources().getColor(R.color.cc_title));
        mTb.getLeftTv().setTextColor(getResources().getColor(R.color.cc_sub_title));

        mTb.getLeftTv().setText(getString(R.string.cancel));
        UIUtil.setTextViewDrawable(this, mTb.getLeftTv(), 0);

        // The empty view shows while mTempList is empty, which is the case until the background
        // load posts back.
        TextView emptyView = (TextView) findViewById(android.R.id.empty);
        mGridView.setEmptyView(emptyView);
        previewBtn.setVisibility(View.GONE);

        // The adapter also acts as the scroll listener, so Glide requests pause during flings.
        singleChoiceAdapter = new SingleChoiceAdapter(this, mTempList);
        mGridView.setAdapter(singleChoiceAdapter);
        mGridView.setOnScrollListener(singleChoiceAdapter);
        mTb.getRightTv().setText(getString(R.string.continue_2));
        mTb.getRightTv().setTextColor(getResources().getColor(R.color.cc_sub_title));

        mTb.setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Mirrors onBackPressed: an open folder popup is closed first, and only otherwise
                // is the pick cancelled.
                if (bucketPopupWindow != null && bucketPopupWindow.isShowing()) {
                    bucketPopupWindow.dismissIt();
                } else {
                    cancelPick();
                }
            }
        });

        mTb.setRightBtnOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnSelectedImage();
            }
        });
    }

    /**
     * From Android P on, the image's own Uri is returned; before that, a file Uri is built from
     * the path. The path is also put under serializable_key. With nothing selected, the activity
     * stays open and shows a toast.
     */
    private void returnSelectedImage() {
        if (selectedImage != null) {
            try {
                LogCatUtil.logMessage("==============" + selectedImage.path);
                Uri uri;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    uri = selectedImage.getUri();
                } else {
                    uri = Uri.fromFile(new File(selectedImage.path));
                }

                Intent intent = new Intent();
                intent.setData(uri);
                intent.putExtra("serializable_key", selectedImage.path);
                setResult(RESULT_OK, intent);
                finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            ToastUtil.showText(getString(R.string.you_must_select_one_pic));
        }
    }

    /**
     * EasyPermissions calls this method again when request 191 is granted, so loading resumes
     * without another tap.
     */
    @AfterPermissionGranted(191)
    public void initTask() {
        if (PermissionHelper.hasStoragePermission(this)) {
            getData();
        } else {
            PermissionHelper.requestStoragePermission(this, 191);
        }
    }

    @Override
    protected String getRationaleMessage(int requestCode) {
        switch (requestCode) {
            case 191:
                return getString(R.string.sdcard_rc);
            case 192:
                return getString(R.string.camera_rc);
            default:
                return getString(R.string.sdcard_rc);
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        super.onPermissionsDenied(requestCode, perms);
        switch (requestCode) {
            case 191:
                cancelPick();
                break;
        }
    }

    /**
     * Posted Runnables run on the thread that created this handler, which is the main thread
     * because the handler is built with the activity. A plain message just redraws the grid.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            singleChoiceAdapter.notifyDataSetChanged();
        }
    };

    /**
     * Runs on the shared thread pool. The lists are built there, then stored and the grid redrawn
     * on the main thread through handler.
     */
    private void getData() {

        imagesHelper = ImagesHelper.getInstance();
        CCApplicationDelegate.getInstance();
        CCApplicationDelegate.mThreadPool.execute(new Runnable() {
            @Override
            public void run() {

                // The returned list is changed in place below: the all-photos bucket goes in at
                // index 0 and camera cells are added.
                ArrayList<ImageBucket> dataList = imagesHelper.getBuckets(false);
                ImageBucket bucket = new ImageBucket();
                bucket.bucketName = getString(R.string.all_photos);
                bucket.imageList = imagesHelper.getImages();
                bucket.imageCount = bucket.imageList.size();

                dataList.add(0, bucket);

                if (dataList.size() > 0) {
                    // Each bucket gets a camera placeholder at index 0 unless its first entry
                    // already is one, so the placeholder is never doubled at the head. An empty
                    // bucket also gets one, so every grid shows at least the camera cell. For
                    // example, a bucket of 3 photos becomes 4 entries with the camera first.
                    for (ImageBucket imageBucket : dataList) {
                        if (imageBucket.imageList.size() > 0) {
                            if (!imageBucket.imageList.get(0).isCamera) {
                                ImageInfo image = new ImageInfo();
                                image.isCamera = true;
                                imageBucket.imageList.add(0, image);
                            }
                        } else {
                            ImageInfo image = new ImageInfo();
                            image.isCamera = true;
                            imageBucket.imageList.add(0, image);
                        }
                    }
                }
                // The shared lists are only changed on the main thread, so adapters are never read
                // while they are mid-change.
                handler.post(() -> {
                    // Refilled in place: the folder popup's adapter keeps this same list.
                    mBucketList.clear();
                    mBucketList.addAll(dataList);
                    mTempList.clear();
                    // The grid always opens on bucket 0, the all-photos bucket.
                    mTempList.addAll(mBucketList.get(0).imageList);
                    // bucketAdapter exists only after the folder popup has been opened once.
                    if (bucketAdapter != null) {
                        bucketAdapter.notifyDataSetChanged();
                    }
                    singleChoiceAdapter.notifyDataSetChanged();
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
    void showBucket(View view) {
        toggleBucketPopup(view);
    }

    /**
     * Empties the shared static lists before closing with RESULT_CANCELED.
     */
    private void cancelPick() {
        mBucketList.clear();
        mTempList.clear();
        finish(RESULT_CANCELED);
    }

    /**
     * Sets the given result code and then finishes; the activity's own no-argument finish is left
     * as it is.
     */
    public void finish(int resultCode) {
        setResult(resultCode);
        super.finish();
    }

    /**
     * Views of one grid cell. A holder is made once per inflated cell and kept as that view's tag,
     * so reused cells skip the lookups.
     */
    static class ViewHolder {
        @BindView(R.id.imagepicker_grid_item_iv)
        public SquareView iv;
        @BindView(R.id.imagepicker_grid_item_cb)
        public CheckBox cb;
        @BindView(R.id.imagepicker_grid_item_mask)
        public ImageView mask;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Request code for the camera intent, matched in onActivityResult.
     */
    private static final int CAPTURE = 32;

    /**
     * EasyPermissions calls this again when request 192 is granted. If external storage is not
     * mounted, nothing happens. Without camera permission, a dialog is shown whose confirm button
     * requests it.
     */
    @AfterPermissionGranted(192)
    public void takePhoto() {
        if (EasyPermissions.hasPermissions(this, Manifest.permission.CAMERA)) {
            String state = Environment.getExternalStorageState();
            if (state.equals(Environment.MEDIA_MOUNTED)) {
                try {
                    File path = new File(Constants.imageDir);
                    if (!path.exists()) {
                        path.mkdirs();
                    }

                    // The timestamped name gives each capture its own file, and the field keeps it
                    // for onActivityResult.
                    mCaptureFile = new File(Constants.imageDir, "capture_" + System.currentTimeMillis() + ".jpg");

                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    Uri imageUri;
                    // From Android N on, file Uris cannot be passed to another app, so a
                    // FileProvider content Uri with read permission is used instead.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        imageUri = FileProvider.getUriForFile(this, "com.valvanor.tiananyungu.fileProvider", mCaptureFile);
                        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    } else {
                        imageUri = Uri.fromFile(mCaptureFile);
                    }
                    // EXTRA_OUTPUT makes the camera app write the full image into mCaptureFile.
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                    startActivityForResult(intent, CAPTURE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            DialogUtil.showDialogWithListener(ImagePickActivity.this,
                    "\u62cd\u7167\u9700\u8981\u83b7\u53d6\u5e94\u7528\u76f8\u673a\u6743\u9650\uff0c\u8bf7\u8bbe\u7f6e",
                    "\u53bb\u8bbe\u7f6e",
                    new DialogUtil.CumsDialogListener() {
                        @Override
                        public void sureClick() {
                            EasyPermissions.requestPermissions(ImagePickActivity.this, getString(R.string.camera_perm_tip),
                                    192, Manifest.permission.CAMERA);
                        }

                        @Override
                        public void cancelClick() {
                        }
                    });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful capture whose file exists continues. Otherwise the picker stays open
        // on the grid.
        if (resultCode == RESULT_OK) {
            if (requestCode == CAPTURE) {
                if (mCaptureFile != null && mCaptureFile.exists()) {
                    // The scan adds the new file to the media store. The result is set and the
                    // activity finished only in the completion callback, so closing waits for the
                    // scan.
                    MediaScannerConnection.scanFile(this,
                            new String[]{mCaptureFile.getPath()},
                            new String[]{"liveness_image/*"},
                            new MediaScannerConnection.OnScanCompletedListener() {
                                @Override
                                public void onScanCompleted(String path, Uri uri) {
                                    // Unlike returnSelectedImage, this path returns a file Uri on
                                    // every API level.
                                    Uri imageUri = Uri.fromFile(mCaptureFile);
                                    Intent intent = new Intent();
                                    intent.setData(imageUri);
                                    intent.putExtra("serializable_key", mCaptureFile.getPath());
                                    setResult(RESULT_OK, intent);
                                    finish();
                                }

                            });
                }
            }
        }
    }

    /**
     * The first tap builds the popup, sized to fill the space above the bottom bar, and shows it;
     * later taps show or dismiss that same instance. Each tap turns the arrow down, and the
     * dismiss listener turns it back up.
     */
    private void toggleBucketPopup(View v) {

        UIUtil.setTextVieDrawableRight(ImagePickActivity.this, folderListBtn, R.drawable.ic_arrow_white_down);

        if (bucketPopupWindow != null) {
            if (!bucketPopupWindow.isShowing()) {

                bucketPopupWindow.showAtLocation(v,
                        Gravity.BOTTOM, 0, imagePickBottom.getHeight());

            } else {
                bucketPopupWindow.dismissIt();
            }
        } else {

            // The popup's adapter wraps the static mBucketList, so getData's in-place refill
            // reaches it.
            View view = getLayoutInflater().inflate(R.layout.imagepicker_select_bucket_list, null);
            ListView mBucketListView = (ListView) view.findViewById(R.id.bucket_list);
            bucketAdapter = new BucketAdapter(mBucketList, ImagePickActivity.this);
            mBucketListView.setAdapter(bucketAdapter);
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    if (bucketPopupWindow != null && bucketPopupWindow.isShowing()) {
                        bucketPopupWindow.dismissIt();
                    }
                }
            });
            // The highlight starts on bucket 0, the all-photos bucket.
            int lastSlectPos = 0;
            bucketAdapter.setSelectedPosition(lastSlectPos);
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int statusBarHeight = 0;
            // The status bar is subtracted only below KitKat; from KitKat on its height stays 0.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                Rect frame = new Rect();
                getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
                statusBarHeight = frame.top;
            }


            int navigationBarHeight = 0;
            if (systemBarTintManager != null) {
                if (systemBarTintManager.getConfig() != null) {
                    navigationBarHeight = systemBarTintManager.getConfig().getNavigationBarHeight();
                }
            }
            // Example: a 1920 px screen with a 150 px title bar, a 120 px bottom bar, no status
            // bar and a 130 px navigation bar gives 1920 - 0 - 150 - 120 + 130 = 1780 px. The view
            // heights are read at tap time, so the layout must already be done.
            int height = displayMetrics.heightPixels - statusBarHeight - mTb.getHeight() - imagePickBottom.getHeight() + navigationBarHeight;

            bucketPopupWindow = new CustomPopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, height, true);
            bucketPopupWindow.setBackgroundDrawable(new BitmapDrawable());
            bucketPopupWindow.setAnimationStyle(R.style.bucket_popupAnimation);
            bucketPopupWindow.setOutsideTouchable(false);
            bucketPopupWindow.setFocusable(false);
            bucketPopupWindow.update();

            bucketPopupWindow.setMenuLayout(mBucketListView);

            bucketPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    UIUtil.setTextVieDrawableRight(ImagePickActivity.this, folderListBtn, R.drawable.ic_arrow_white_up);
                }
            });

            // A bottom gravity with a y offset equal to the bottom bar's height places the popup
            // just above that bar.
            bucketPopupWindow.showAtLocation(v,
                    Gravity.BOTTOM, 0, imagePickBottom.getHeight());
        }
    }

    /**
     * Grid adapter over mTempList with at most one selected position. The selection only changes
     * by tapping a cell.
     */
    public class SingleChoiceAdapter extends BaseAdapter implements AbsListView.OnScrollListener {
        Context context;
        ArrayList<ImageInfo> list;

        /**
         * -1 means nothing is selected; clearSelection resets it to that.
         */
        int pos = -1;

        LayoutInflater inflater;

        public SingleChoiceAdapter(Context con, ArrayList<ImageInfo> list) {
            context = con;
            this.list = list;
            inflater = LayoutInflater.from(con);
        }

        public void clearSelection() {
            pos = -1;
        }

        /**
         * Replacing the list detaches the adapter from the static mTempList that getData refills.
         */
        public void setList(ArrayList<ImageInfo> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder holder = null;
            if (convertView != null) {
                holder = (ViewHolder) convertView.getTag();
            } else {

                // A new cell hides its checkbox and makes it non-clickable, so taps reach the
                // cell's own click listener.
                convertView = inflater.inflate(R.layout.imagepicker_select_list_item, parent, false);

                holder = new ViewHolder(convertView);
                holder.cb.setVisibility(View.GONE);
                holder.cb.setClickable(false);
                convertView.setTag(holder);
            }

            final ImageInfo imageInfo = list.get(position);

            // The camera placeholder never shows as selected, even when it is the tapped position.
            if (pos == position && !imageInfo.isCamera) {
                holder.cb.setVisibility(View.VISIBLE);
                holder.mask.setVisibility(View.VISIBLE);
                holder.cb.setChecked(true);
            } else {
                holder.cb.setVisibility(View.GONE);
                holder.mask.setVisibility(View.GONE);
                holder.cb.setChecked(false);
            }

            if (!imageInfo.isCamera) {
                // Clears any background left on a reused cell.
                holder.iv.setBackgroundResource(0);
                // From Android P on, images load by content Uri; earlier, by a file path string.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    Glide.with(context)
                            .load(imageInfo.getUri())
                            .placeholder(R.drawable.cc_bg_default_topic_grid)
                            .error(R.drawable.cc_bg_default_topic_grid)
                            .centerCrop()
                            .into(holder.iv);
                } else {
                    Glide.with(context)
                            .load("file://" + imageInfo.path)
                            .placeholder(R.drawable.cc_bg_default_topic_grid)
                            .error(R.drawable.cc_bg_default_topic_grid)
                            .centerCrop()
                            .into(holder.iv);
                }
            } else {
                holder.cb.setVisibility(View.GONE);
                Glide.with(context).load(R.drawable.cc3_ic_camera)
                        .centerCrop()
                        .into(holder.iv);
            }
            // The item is stored under a layout-id key, apart from the ViewHolder tag, and
            // selectItem reads it back from the tapped view.
            convertView.setTag(R.layout.imagepicker_select_list_item, imageInfo);
            final ImagePickActivity.SingleChoiceAdapter adapter = this;
            // The listener is set on every bind, so a reused cell reports its current position.
            convertView.setOnClickListener(v -> adapter.selectItem(position, v));
            return convertView;
        }

        /**
         * Records the tapped item, moves the highlight, turns the continue text yellow and
         * redraws. A camera tap also starts takePhoto, and selectedImage stays on the placeholder.
         */
        private void selectItem(int position, View view) {
            selectedImage = (ImageInfo) view.getTag(R.layout.imagepicker_select_list_item);
            pos = position;
            mTb.getRightTv().setTextColor(getResources().getColor(R.color.cc_home_side_yellow));
            notifyDataSetChanged();

            if (selectedImage.isCamera) {
                takePhoto();
            }
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Loads pause only during a fling and resume when the grid is idle or touch-scrolled.
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
                Glide.with(context).pauseRequests();
            } else {
                Glide.with(context).resumeRequests();
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                             int totalItemCount) {

        }
    }

    /**
     * Set when a capture starts and read when its result arrives and in the scan callback.
     */
    private File mCaptureFile;
}
