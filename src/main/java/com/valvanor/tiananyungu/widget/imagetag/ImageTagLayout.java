/*
 * Shows a photo with draggable text tags laid over it, in a show mode or an edit mode. A local
 * image is decoded on the app's thread pool and handed through a main-looper Handler, which sizes
 * the image view from the screen width and then places the saved labels. A remote image is loaded
 * with Picasso, or through the over-height target when it is large, and its labels are placed once
 * Picasso succeeds. In edit mode, a touch on empty space opens the add screen after 300 ms, a
 * touch on a tag drags it inside the image box, and a long press asks to delete it. New or renamed
 * tags come back as an AddTagEvent on the EventBus. Each tag's position is kept as a fraction of
 * the displayed image size (percentX/percentY), so it can be placed again at any size.
 */
package com.valvanor.tiananyungu.widget.imagetag;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Rect;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.view.ViewCompat;

import com.fenlario.common.entity.ImageInfo;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.valvanor.tiananyungu.CCApplicationDelegate;
import com.valvanor.tiananyungu.Constants;
import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.model.AddTagEvent;
import com.valvanor.tiananyungu.model.FreshImage;
import com.valvanor.tiananyungu.model.FreshModels;
import com.valvanor.tiananyungu.model.FreshModels.Label;
import com.valvanor.tiananyungu.model.ImageList;
import com.valvanor.tiananyungu.ui.image.OverHeightImageTarget;
import com.valvanor.tiananyungu.ui.topic.ImageTagEditActivity;
import com.valvanor.tiananyungu.utils.BdbiUtil;
import com.valvanor.tiananyungu.utils.CommonUtils;
import com.valvanor.tiananyungu.utils.UIUtil;
import com.valvanor.tiananyungu.widget.CustomViewpager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

/**
 * Placement math treats the image as a box of mBitmapWidth x mBitmapHeight centred in this layout;
 * a tag's margins are clamped into that box and converted to fractions of it.
 */
public class ImageTagLayout extends RelativeLayout implements Serializable {

    private static final long serialVersionUID = -1334083019881742000L;
    /**
     * Compared with the child count of mTagContainer, not with the label list, before each tag
     * view is added.
     */
    private static final int MAX_TAG_SIZE = 10;
    /**
     * saveCropBitmap(Bitmap, File) writes with this format and DEFAULT_QUALITY (JPEG at 100).
     */
    private static CompressFormat DEFAULT_FORMAT = CompressFormat.JPEG;
    private static int DEFAULT_QUALITY = 100;
    /**
     * Holds only ImageTag views; hasView casts every child to ImageTag.
     */
    RelativeLayout mTagContainer;
    private CustomViewpager mViewpager;
    Context mContext;
    /**
     * Displayed image size in pixels. Zero means unknown, and the placement methods then fall back
     * to this layout's own width or height.
     */
    int mBitmapWidth, mBitmapHeight;
    OverHeightImageTarget mImageTarget;
    ImageInfo mImageInfo;
    ImageView mImageView;
    ImageView mShowImageView;
    private ImageTag touchView;
    /**
     * The 5 applies only until init replaces it with the system touch slop.
     */
    private int CLICKRANGE = 5;
    /**
     * Point of the last ACTION_DOWN. onEventMainThread also uses it as the spot for a new tag, so
     * the add flow depends on the touch that opened the add screen.
     */
    int startX = 0;
    int startY = 0;
    /**
     * Left/top of the touched tag at ACTION_DOWN; moveView adds the finger's travel to these.
     */
    int startTouchViewLeft = 0;
    int startTouchViewTop = 0;
    private boolean mEnableAdd = true;
    private int mScreenWidth, mScreenHeight;
    /**
     * Tag being renamed, handed in through setInEditImageTag; the next in-edit AddTagEvent for
     * this image uses it and then clears it.
     */
    private ImageTag mInEditImageTag;
    private Mode mMode = Mode.show;
    /**
     * Set false while a drag is under way; the long-press delete handlers act only while it is
     * true.
     */
    private boolean idle = true;
    /**
     * Set through setHeight; addItemShow uses it as the image height when mBitmapHeight is 0.
     */
    private int mHeight;
    /**
     * Pending task from the last down on empty space. It is removed once the finger moves past the
     * slop, and on detach.
     */
    private Runnable mAddRunnable;

    public enum Mode {
        show, edit;
    }

    public ImageTagLayout(Context context) {
        super(context, null);
        init(context);
    }

    public ImageTagLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ImageTagLayout(Context context, ImageInfo imageInfo) {
        super(context, null);
        init(context);

        mImageInfo = imageInfo;

        if (mMode == Mode.edit) {
            mImageInfo.mTagList = new ArrayList<>();
        }

    }

    /**
     * Registers with the EventBus first, so each instance stays subscribed until
     * onDetachedFromWindow unregisters it. It then inflates cc_image_tag into this layout, looks
     * up the child views, and caches the screen size used by decoding and sizing.
     */
    private void init(Context context) {
        mContext = context;
        EventBus.getDefault().register(this);
        LayoutInflater.from(context).inflate(R.layout.cc_image_tag, this, true);
        mImageTarget = (OverHeightImageTarget) findViewById(R.id.cc_tag_scaleimageview);
        mShowImageView = (ImageView) findViewById(R.id.cc_tag_scaleimageview2);

        mImageView = (ImageView) findViewById(R.id.cc_tag_imageview);
        mTagContainer = (RelativeLayout) findViewById(R.id.tag_container);
        CLICKRANGE = ViewConfiguration.get(context).getScaledTouchSlop();
        mScreenWidth = UIUtil.getScreenWidth(mContext);
        mScreenHeight = UIUtil.getScreenHeight(mContext);
        Timber.i("getScaledTouchSlop: " + CLICKRANGE);
    }

    public void setViewpager(CustomViewpager viewpager) {
        mViewpager = viewpager;
    }

    /**
     * Stores the info and, in edit mode, makes sure mTagList exists so addItem can append to it.
     * The bitmap is decoded off the main thread and posted to mHandler as what == 1. If decoding
     * yields null, nothing is posted and no image or labels appear.
     */
    public void setImageInfo(final ImageInfo imageInfo) {

        mImageInfo = imageInfo;

        if (mMode == Mode.edit) {
            if (mImageInfo.mTagList == null) {
                mImageInfo.mTagList = new ArrayList<>();
            }
        }

        CCApplicationDelegate.getInstance().mThreadPool.execute(new Runnable() {

            @Override
            public void run() {
                String data = imageInfo._data;
                String dataApp = imageInfo._data_app;

                // crop_data is filled in by decodeHugeImage on an earlier load, so a later load
                // reads the saved crop instead of the full file.
                if (!TextUtils.isEmpty(mImageInfo.crop_data)) {
                    data = mImageInfo.crop_data;
                }

                Bitmap loadBitmap = null;
                // On API 28 and above, the app-copy path is decoded when set; otherwise the image
                // is read from getUri(), and data only decides whether that happens. Below API 28,
                // the file path is decoded.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    try {
                        if (dataApp != null && !"".equals(dataApp)) {
                            loadBitmap = decode(dataApp);
                        } else if (data != null && !"".equals(data)) {
                            loadBitmap = BdbiUtil.uriToBitmap((Activity) mContext, imageInfo.getUri());
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    loadBitmap = decode(data);
                }

                // msg.what == 1 is the only code handleMessage acts on.
                if (loadBitmap != null) {
                    Message msg = mHandler.obtainMessage();
                    msg.obj = loadBitmap;
                    msg.what = 1;
                    msg.sendToTarget();
                }
            }
        });
    }

    /**
     * First reads only the bounds, with no pixel memory. If either side is at least three times
     * the other, the huge-image path takes over; for example, 1000x3000 gives a ratio of 3 and
     * goes there. Otherwise a sample size toward the screen size is chosen and the pixels are
     * decoded as RGB_565, two bytes per pixel. Any exception is printed and null is returned.
     */
    public Bitmap decode(String dataPath) {

        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(dataPath, options);

            int swidth = options.outWidth;
            int sheight = options.outHeight;
            if (swidth / (float) sheight >= 3f || sheight / (float) swidth >= 3f) {
                return decodeHugeImage(dataPath, swidth, sheight);
            } else {
                options.inSampleSize = CommonUtils.calculateInSampleSize(options, mScreenWidth, mScreenHeight);
                options.inJustDecodeBounds = false;
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                return BitmapFactory.decodeFile(dataPath, options);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return null;
    }

    /**
     * Decodes only one region instead of the whole image. This runs on the pool thread and can
     * write mImageInfo.crop_data from there.
     */
    public Bitmap decodeHugeImage(String imagePath, int swidth, int sheight) {

        try {
            BitmapRegionDecoder decoder = BitmapRegionDecoder.newInstance(imagePath, true);
            Timber.d("swidth:" + swidth + "  sheight:" + sheight);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.RGB_565;

            // Centered region of at most screen width on each side
            int top = sheight > mScreenWidth ? sheight / 2 - mScreenWidth / 2 : 0;
            int left = swidth > mScreenWidth ? swidth / 2 - mScreenWidth / 2 : 0;
            int right = left + (swidth > mScreenWidth ? mScreenWidth : swidth);
            int bottom = top + (sheight > mScreenWidth ? mScreenWidth : sheight);

            // Example with screen width 1080 and a 1000x4000 image: only the height exceeds 1080,
            // so left = 0, top = 2000 - 540 = 1460, right = 1000, bottom = 2540. The result is the
            // central 1000x1080 strip.
            Rect rec = null;
            if (sheight > mScreenWidth && swidth > mScreenWidth) {
                rec = null;
            } else {
                rec = new Rect(left, top, right, bottom);
            }


            // When both sides exceed the screen width, the region becomes the top-left square of
            // the shorter side. For example, 3240x12000 gives a 3240x3240 region and a requested
            // sample size of 3240 / 1080 = 3.
            if (sheight > mScreenWidth && swidth > mScreenWidth) {
                if (sheight > swidth) {
                    rec = new Rect(0, 0, swidth, swidth);
                    options.inSampleSize = swidth / mScreenWidth;
                } else {
                    rec = new Rect(0, 0, sheight, sheight);
                    options.inSampleSize = sheight / mScreenWidth;
                }
            }

            Bitmap bitmap = decoder.decodeRegion(rec, options);

            // A non-square result with a side over the screen width is saved as crop_<millis>.jpg
            // under CROP_DIR, but only when external storage is mounted. Its path goes into
            // crop_data.
            if (sheight != swidth) {
                if (sheight > mScreenWidth || swidth > mScreenWidth) {
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        File f = new File(Constants.CROP_DIR);
                        if (!f.exists()) {
                            f.mkdirs();
                        }
                        File file = new File(Constants.CROP_DIR, "crop_" + System.currentTimeMillis() + ".jpg");
                        mImageInfo.crop_data = saveCropBitmap(bitmap, file);
                        Timber.i("save crop : " + mImageInfo.crop_data);
                    }

                }
            }

            return bitmap;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {

            e.printStackTrace();
        }
        return null;
    }

    /**
     * Bound to the main looper so that view changes happen on the UI thread. dispatchTouchEvent
     * also posts the delayed add task here.
     */
    Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                Bitmap loadBitmap = (Bitmap) msg.obj;

                // Scale the image so its longer side matches the screen width
                RelativeLayout.LayoutParams imageLayoutParams = (LayoutParams) mImageView.getLayoutParams();
                // Example with screen width 1080: a 1080x1620 bitmap is taller than wide, so width
                // = 1080 * 1080 / 1620 = 720 and height = 1080. A 1620x1080 bitmap gets 1080x720.
                int bWidth = loadBitmap.getWidth();
                int bHeight = loadBitmap.getHeight();
                Timber.i("bWidth:" + bWidth + " bHeight:" + bHeight);
                if (bHeight > bWidth) {
                    imageLayoutParams.width = (int) (bWidth * ((float) mScreenWidth / bHeight));
                    imageLayoutParams.height = mScreenWidth;
                } else {
                    imageLayoutParams.width = mScreenWidth;
                    imageLayoutParams.height = (int) (bHeight * ((float) mScreenWidth / bWidth));
                }
                // These become the image box that every placement method clamps to and scales
                // percentages by.
                mBitmapWidth = imageLayoutParams.width;
                mBitmapHeight = imageLayoutParams.height;

                mImageView.setLayoutParams(imageLayoutParams);
                mImageView.setImageBitmap(loadBitmap);

                Timber.i("fWidth:" + mBitmapWidth + " fHeight:" + mBitmapHeight);

                // Labels are placed only after the box size is known, because their fractions are
                // multiplied by it.
                if (mImageInfo.mTagList != null) {
                    addItems(mImageInfo.mTagList);
                }

            }
        }
    };

    /**
     * width and height are the caller's image size and become the image box. If either exceeds 1.5
     * times the screen height (2880 for a 1920 screen), mImageTarget loads the URL and no labels
     * are placed here. Otherwise Picasso fits the image into mShowImageView, using centerInside
     * when fitEnlarge is set and centerCrop otherwise, and tags the request with the context.
     * Labels are added only in onSuccess.
     */
    public void setImageInfo(String baseUrl, final FreshImage image, int width, int height, boolean fitEnlarge) {
        if (image == null) {
            return;
        }
        mBitmapWidth = width;
        mBitmapHeight = height;

        if (mBitmapWidth > mScreenHeight * 1.5f || mBitmapHeight > mScreenHeight * 1.5f) {
            Timber.i("\u56fe\u7247\u592a\u5927 \u6539\u7528\u65b0\u62db");
            mImageTarget.setVisibility(VISIBLE);
            mImageTarget.setUrl(baseUrl + image.imgPath);
            mImageTarget.load();
        } else {
            mShowImageView.setVisibility(VISIBLE);
            RequestCreator load = Picasso.with(mContext).load(baseUrl + image.imgPath).fit().tag(mContext);
            if (fitEnlarge) {
                load.centerInside();
            } else {
                load.centerCrop();
            }
            load.into(mShowImageView, new Callback() {
                @Override
                public void onSuccess() {
                    if (image.label != null) {
                        addItems(image.label);
                    }
                }

                @Override
                public void onError() {
                    Timber.i("error");
                }
            });
        }

    }

    /**
     * Decides which image view is visible. mMode is also read by addItems, by the touch handling,
     * and by each ImageTag built later, so it should be set before content is loaded.
     */
    public void setMode(Mode mode) {
        mMode = mode;
        if (mMode == Mode.edit) {
            mImageView.setVisibility(VISIBLE);
            mImageTarget.setVisibility(GONE);
            setBackgroundColor(getResources().getColor(R.color.black));
        } else {
            mImageView.setVisibility(GONE);
            mImageTarget.setVisibility(VISIBLE);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (mMode == Mode.show) {
            if (mImageTarget != null && mImageTarget.mFullSizeView.getVisibility() == View.VISIBLE) {
                return super.dispatchTouchEvent(event);
            }
            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    startX = (int) event.getX();
                    startY = (int) event.getY();
                    break;
                case MotionEvent.ACTION_UP:
                    int endX = (int) event.getX();
                    int endY = (int) event.getY();
                    if (Math.abs(startX - endX) <= CLICKRANGE && Math.abs(startY - endY) <= CLICKRANGE) {
                        if (mTagContainer.getVisibility() == View.VISIBLE) {
                            mTagContainer.setVisibility(View.INVISIBLE);
                        } else {
                            mTagContainer.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
            }
            return true;
        } else {
            // In edit mode, events still reach super at the end, so the tags receive their long
            // clicks.
            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    idle = true;
                    touchView = null;
                    startX = (int) event.getX();
                    startY = (int) event.getY();
                    // A down on a tag records its origin for dragging. A down on empty space
                    // schedules the add screen in 300 ms; mEnableAdd is checked when the task
                    // runs, not when it is posted.
                    if (hasView(startX, startY)) {
                        startTouchViewLeft = touchView.getLeft();
                        startTouchViewTop = touchView.getTop();
                    } else {
                        mHandler.postDelayed(mAddRunnable = new Runnable() {
                            @Override
                            public void run() {
                                if (mEnableAdd) {
                                    toAddActivity();
                                }
                            }
                        }, 300);
                    }

                    break;
                case MotionEvent.ACTION_MOVE:
                    int moveX = (int) event.getX();
                    int moveY = (int) event.getY();
                    // Moving as far as the slop cancels the pending add, so a drag does not open
                    // the add screen.
                    if (Math.abs(moveX - startX) >= CLICKRANGE || Math.abs(moveY - startY) >= CLICKRANGE) {
                        mHandler.removeCallbacks(mAddRunnable);
                    }
                    // While the finger stays within the slop over a tag, the layout stays idle so
                    // a long press can still delete it. Any other move locks the view pager;
                    // moveView ignores it if no tag was hit.
                    if (touchView != null && Math.abs(moveX - startX) < CLICKRANGE
                            && Math.abs(moveY - startY) < CLICKRANGE) {
                        idle = true;
                    } else {
                        idle = false;
                        mViewpager.setLocked(true);
                        moveView((int) event.getX(), (int) event.getY());
                    }
                    break;
                // Releases the pager lock and ends the drag.
                case MotionEvent.ACTION_UP:
                    idle = true;
                    mViewpager.setLocked(false);
                    touchView = null;
                    break;
            }
        }

        return super.dispatchTouchEvent(event);
    }

    public void enableAdd(boolean enableAdd) {
        mEnableAdd = enableAdd;
    }

    /**
     * Sends the whole ImageInfo as the "tag" extra; the screen's result comes back as an
     * AddTagEvent.
     */
    private void toAddActivity() {
        Intent intent = new Intent(mContext, ImageTagEditActivity.class);
        intent.putExtra("tag", mImageInfo);
        mContext.startActivity(intent);
    }

    /**
     * Every registered layout receives each event, so matching on _id keeps the others from
     * reacting. A new tag goes at the last down point. A rename changes the label object already
     * held in mTagList, then rebuilds its view through addItem(Label), which does not append it
     * again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AddTagEvent event) {
        Timber.i("onEventMainThread: " + event.toJson());
        if (event != null && event.tag._id.equals(mImageInfo._id)) {
            if (!event.inEdit) {
                addItem(startX, startY, event.tagName);
            } else {
                if (mInEditImageTag != null) {
                    mInEditImageTag.getTagEntity().labelName = event.tagName;
                    mTagContainer.removeView(mInEditImageTag);
                    addItem(mInEditImageTag.getTagEntity());
                    mInEditImageTag = null;
                }
            }
        }
    }

    /**
     * Builds a tag from a touch. In the right half of the layout the tag is a Right tag shifted
     * left by the tag view width, so it ends at the touch; in the left half it starts there. The
     * margins are then clamped into the image box. Example: in a 1080x1920 layout with a 1080x720
     * box, the box spans y 600 to 1320, so a touch at y = 500 gets topMargin 600 and percentY 0.
     */
    private void addItem(int x, int y, String content) {

        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        final Label label = new FreshModels.Label(content);

        ImageTag tag;
        if (x > getWidth() * 0.5) {
            params.leftMargin = x - ImageTag.getViewWidth();
            tag = new ImageTag(getContext(), ImageTag.Direction.Right, mMode, label);
        } else {
            params.leftMargin = x;
            tag = new ImageTag(getContext(), ImageTag.Direction.Left, mMode, label);
        }

        params.topMargin = y;

        int fWidth = mBitmapWidth == 0 ? getWidth() : mBitmapWidth;
        int fHeight = mBitmapHeight == 0 ? getHeight() : mBitmapHeight;

        if (params.leftMargin < (getWidth() - fWidth) / 2) {
            params.leftMargin = (getWidth() - fWidth) / 2;
        }
        if (params.leftMargin + ImageTag.getViewWidth() > (getWidth() - fWidth) / 2 + fWidth) {
            params.leftMargin = (getWidth() - fWidth) / 2 + fWidth - ImageTag.getViewWidth();
        }
        if (params.topMargin < (getHeight() - fHeight) / 2) {
            params.topMargin = (getHeight() - fHeight) / 2;
        }
        if (params.topMargin + ImageTag.getViewHeight() > (getHeight() - fHeight) / 2 + fHeight) {
            params.topMargin = (getHeight() - fHeight) / 2 + fHeight - ImageTag.getViewHeight();
        }

        tag.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (idle) {
                    removeTag((ImageTag) v);
                }
                return false;
            }
        });

        // The label joins mTagList only when its view is added; past the limit a toast is shown
        // and nothing is stored.
        if (mTagContainer.getChildCount() < MAX_TAG_SIZE) {
            tag.setText(content);

            tag.setTagLayout(this);

            // getLeftWidth moves the fraction from the view's left edge to the tag's anchor; it
            // adds 0 for Left tags.
            label.percentX = (params.leftMargin + getLeftWidth(tag.getDirection(), content) - (getWidth() - fWidth) / 2)
                    / (float) fWidth;
            label.percentY = (params.topMargin - (getHeight() - fHeight) / 2) / (float) fHeight;

            // Records the box size and the raw touch point alongside the fractions.
            label.width = fWidth;
            label.height = fHeight;
            label.x = x;
            label.y = y;

            mImageInfo.mTagList.add(label);
            Timber.i("add tag: " + label.toJson());
            mTagContainer.addView(tag, params);
        } else {
            Toast.makeText(getContext(), "\u6700\u591a\u53ea\u80fd\u6dfb\u52a010\u4e2a\u6807\u7b7e", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Null or empty lists do nothing. Each label is placed by the method for the current mode.
     */
    public void addItems(List<Label> labels) {
        if (labels != null && labels.size() > 0) {
            for (Label label : labels) {
                if (mMode == Mode.show) {
                    addItemShow(label);
                } else {
                    addItem(label);
                }
            }
        }
    }

    /**
     * Turns the stored fractions back into margins. Example: percentX 0.5 with fWidth 720 in a
     * 1080-wide layout gives 180 + 360 = 540, less the left width. topMargin is measured from the
     * top of this layout with no centring offset and is clamped to the range 0 to fHeight minus
     * the tag height. A null direction builds a Left tag and a left width of 0.
     */
    private void addItemShow(final Label label) {

        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        ImageTag.Direction direction = label.getDirection();

        ImageTag tag;
        if (direction != null) {
            tag = new ImageTag(getContext(), direction, mMode, label);
        } else {
            tag = new ImageTag(getContext(), ImageTag.Direction.Left, mMode, label);
        }

        int fWidth = mBitmapWidth == 0 ? getWidth() : mBitmapWidth;
        int fHeight = mBitmapHeight == 0 ? getFullHeight() : mBitmapHeight;

        params.leftMargin = (int) (label.percentX * fWidth + (getWidth() - fWidth) / 2) - getLeftWidth(direction, label.labelName);
        params.topMargin = (int) (label.percentY * fHeight);

        if (params.leftMargin < (getWidth() - fWidth) / 2) {
            // Keep the tag inside the image bounds
            params.leftMargin = (getWidth() - fWidth) / 2;
        }
        // For Left or null direction the left width is 0, so this limit is just the box's right
        // edge.
        if (params.leftMargin + getLeftWidth(direction, label.labelName) > (getWidth() - fWidth) / 2 + fWidth) {

            params.leftMargin = (getWidth() - fWidth) / 2 + fWidth - getLeftWidth(direction, label.labelName);
        }
        if (params.topMargin < 0) {
            params.topMargin = 0;
        }
        if (params.topMargin + ImageTag.getViewHeight() > fHeight) {
            params.topMargin = fHeight - ImageTag.getViewHeight();
        }

        if (mMode == Mode.edit) {
            tag.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (idle) {
                        removeTag((ImageTag) v);
                    }
                    return false;
                }
            });
        }

        if (mTagContainer.getChildCount() < MAX_TAG_SIZE) {
            tag.setText(label.labelName);

            tag.setTagLayout(this);

            mTagContainer.addView(tag, params);
        } else {
            Toast.makeText(getContext(), "\u6700\u591a\u53ea\u80fd\u6dfb\u52a010\u4e2a\u6807\u7b7e", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Edit-mode counterpart of addItemShow. It adds the vertical centring offset and clamps with
     * the tag view size, the same way as a touch-added tag. It never appends to mTagList, because
     * handleMessage passes mTagList itself and its labels are already there. Labels past the limit
     * stay in the list without a view.
     */
    private void addItem(final Label label) {

        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        ImageTag.Direction direction = label.getDirection();

        ImageTag tag;
        if (direction != null) {
            tag = new ImageTag(getContext(), direction, mMode, label);
        } else {
            tag = new ImageTag(getContext(), ImageTag.Direction.Left, mMode, label);
        }

        int fWidth = mBitmapWidth == 0 ? getWidth() : mBitmapWidth;
        int fHeight = mBitmapHeight == 0 ? getHeight() : mBitmapHeight;

        params.leftMargin = (int) (label.percentX * fWidth + (getWidth() - fWidth) / 2)
                - getLeftWidth(direction, label.labelName);
        params.topMargin = (int) (label.percentY * fHeight + (getHeight() - fHeight) / 2);
        Timber.i("add label:" + label.toJson());
        Timber.i("label left:" + params.leftMargin);
        Timber.i("label top:" + params.topMargin);
        if (params.leftMargin < (getWidth() - fWidth) / 2) {
            // Keep the tag inside the image bounds
            params.leftMargin = (getWidth() - fWidth) / 2;
        }
        if (params.leftMargin + ImageTag.getViewWidth() > (getWidth() - fWidth) / 2 + fWidth) {
            params.leftMargin = (getWidth() - fWidth) / 2 + fWidth - ImageTag.getViewWidth();
        }
        if (params.topMargin < (getHeight() - fHeight) / 2) {
            params.topMargin = (getHeight() - fHeight) / 2;
        }
        Timber.i(getHeight() + " ******  " + fHeight);
        Timber.i(">>>>>>>" + params.topMargin + ImageTag.getViewHeight());
        if (params.topMargin + ImageTag.getViewHeight() > (getHeight() - fHeight) / 2 + fHeight) {
            params.topMargin = (getHeight() - fHeight) / 2 + fHeight - ImageTag.getViewHeight();
        }
        Timber.i("after label left:" + params.leftMargin);
        Timber.i("after label top:" + params.topMargin);

        if (mMode == Mode.edit) {
            tag.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (idle) {
                        removeTag((ImageTag) v);
                    }
                    return false;
                }
            });
        }

        if (mTagContainer.getChildCount() < MAX_TAG_SIZE) {
            tag.setText(label.labelName);

            tag.setTagLayout(this);

            mTagContainer.addView(tag, params);
        } else {
            Toast.makeText(getContext(), "\u6700\u591a\u53ea\u80fd\u6dfb\u52a010\u4e2a\u6807\u7b7e", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Deletes only after confirmation. List.remove drops the tag's Label by equals, so the saved
     * data and the views stay in step; cancelling just closes the dialog.
     */
    void removeTag(final ImageTag tag) {
        new AlertDialog.Builder(mContext).setTitle("\u63d0\u793a").setMessage("\u786e\u8ba4\u8981\u5220\u9664\u8fd9\u4e2a\u6807\u7b7e\u5417?")
                .setPositiveButton("\u786e\u5b9a", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mTagContainer.removeView(tag);
                        mImageInfo.mTagList.remove(tag.getTagEntity());
                        dialog.dismiss();
                    }
                }).setNegativeButton("\u53d6\u6d88", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create().show();
    }

    /**
     * Each move sets new layout params to the origin plus the finger's travel. Example: a down at
     * (300,800) on a tag at (250,700) and a finger now at (340,760) give (290,660). With the box
     * top at 600 and fHeight 720, percentY is 60/720, about 0.083.
     */
    private void moveView(int newX, int newY) {
        if (touchView == null) {
            return;
        }

        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        params.leftMargin = newX - startX + startTouchViewLeft;
        params.topMargin = newY - startY + startTouchViewTop;

        int fWidth = mBitmapWidth == 0 ? getWidth() : mBitmapWidth;
        int fHeight = mBitmapHeight == 0 ? getHeight() : mBitmapHeight;

        if (params.leftMargin < (getWidth() - fWidth) / 2) {
            // Keep the tag inside the image bounds
            params.leftMargin = (getWidth() - fWidth) / 2;
        }
        // These clamps use the dragged view's measured size rather than the static tag size.
        if (params.leftMargin + touchView.getWidth() > (getWidth() - fWidth) / 2 + fWidth) {
            params.leftMargin = (getWidth() - fWidth) / 2 + fWidth - touchView.getWidth();
        }
        if (params.topMargin < (getHeight() - fHeight) / 2) {
            params.topMargin = (getHeight() - fHeight) / 2;
        }
        if (params.topMargin + touchView.getHeight() > (getHeight() - fHeight) / 2 + fHeight) {
            params.topMargin = (getHeight() - fHeight) / 2 + fHeight - touchView.getHeight();
        }

        Label label = touchView.getTagEntity();

        // The fractions are recomputed the same way as in addItem, so the saved position follows
        // the drag.
        label.percentX = (params.leftMargin - (getWidth() - fWidth) / 2
                + getLeftWidth(touchView.getDirection(), touchView.getLabel())) / (float) fWidth;
        label.percentY = (params.topMargin - (getHeight() - fHeight) / 2) / (float) fHeight;
        Timber.i("move tag: " + label.toJson());
        touchView.setLayoutParams(params);

    }

    /**
     * Checks the children in order and the first one whose bounds hold the point wins. The
     * rectangle starts at getX/getY, which include translation, and ends at the layout right and
     * bottom. bringToFront moves the hit to the end of the child list so it draws above the rest.
     * touchView is set as a side effect, and cleared on a miss.
     */
    private boolean hasView(int x, int y) {
        for (int i = 0; i < mTagContainer.getChildCount(); i++) {
            View childAt = mTagContainer.getChildAt(i);
            Rect rect = new Rect((int) ViewCompat.getX(childAt), (int) ViewCompat.getY(childAt), childAt.getRight(),
                    childAt.getBottom());

            if (rect.contains(x, y)) {
                touchView = (ImageTag) childAt;
                touchView.bringToFront();
                return true;
            }
        }
        touchView = null;
        return false;

    }

    private boolean contains(int x, int y, View v) {
        Rect rect1 = new Rect((int) ViewCompat.getX(v), (int) ViewCompat.getY(v), v.getRight(), v.getBottom());

        if (rect1.contains(x, y)) {
            return true;
        } else {
            return false;
        }
    }

    public ImageInfo getImageInfo() {
        return mImageInfo;
    }

    public void setInEditImageTag(ImageTag inEditImageTag) {
        mInEditImageTag = inEditImageTag;
    }

    public void setData(List<Label> mTagList, ImageList.Image image) {

    }

    /**
     * Cancels a pending add so it cannot start an activity after the view is gone, and unregisters
     * so the EventBus no longer holds this view.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mHandler.removeCallbacks(mAddRunnable);
        EventBus.getDefault().unregister(this);
    }

    public void setHeight(int h) {
        mHeight = h;
    }

    public int getFullHeight() {
        return mHeight;
    }

    public String saveCropBitmap(Bitmap bitmap, File file) {
        return saveCropBitmap(bitmap, file, DEFAULT_FORMAT, DEFAULT_QUALITY);
    }

    /**
     * Returns null for a null file, and otherwise creates missing parent folders. The absolute
     * path is returned only when opening and compressing the stream threw nothing. The finally
     * block closes the stream if an exception skipped the close in the try.
     */
    public String saveCropBitmap(Bitmap bitmap, File file, CompressFormat format, int quality) {
        if (file == null) return null;
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        String res = null;
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(file);
            bitmap.compress(format, quality, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();
            res = file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return res;
    }

    /**
     * Measures the label without its first two characters; "abcde" measures "cde". It returns 0
     * for empty labels and for labels of two characters or fewer.
     */
    public static int getTextWidth(String label) {
        if (TextUtils.isEmpty(label))
            return 0;
        if (label.length() > 2) {
            return (int) UIUtil.measureTextWidth(label.substring(2));
        }
        return 0;
    }

    /**
     * Distance from a tag view's left edge to its anchor point. Left and null directions give 0. A
     * Right tag with a view width of 60 and a text width of 40 gives 60 + 40 - 10 = 90.
     */
    public static int getLeftWidth(ImageTag.Direction direction, String label) {
        if (direction == null || direction == ImageTag.Direction.Left)
            return 0;
        return ImageTag.getViewWidth() + getTextWidth(label) - 10;
    }
}
