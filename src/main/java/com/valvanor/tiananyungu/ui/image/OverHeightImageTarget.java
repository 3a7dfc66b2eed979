/*
 * A RelativeLayout that inflates large_image_target to show a preview of a very tall image, plus a
 * button, mFullSizeView, that opens the image full screen in ImagesActivity. init binds the views,
 * records the screen size and wires the button, which uses the URL stored by setUrl.
 * loadLargeImage decodes the top-left region of a file on the shared thread pool and posts the
 * bitmap to mHandler on the main looper. The handler shows the button and sets the image. load
 * only checks that a URL is set.
 */
package com.valvanor.tiananyungu.ui.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valvanor.tiananyungu.CCApplicationDelegate;
import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.utils.UIUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import timber.log.Timber;

/**
 * 超大图专用展示区域
 */
public class OverHeightImageTarget extends RelativeLayout {

  @BindView(R.id.photoview)
  ImageView photoView;
  @BindView(R.id.full_size_view)
  public TextView mFullSizeView;

  private String url;
  int screenWidth;
  int screenHeight;
  Context mContext;
  private File file;
  /**
   * The handler runs on the main looper, so view changes stay on the UI thread whichever thread
   * sends. Message what 1 carries a Bitmap in obj.
   */
  Handler mHandler = new Handler(Looper.getMainLooper()) {
    @Override
    public void handleMessage(Message msg) {
      if (msg.what == 1) {
        mFullSizeView.setVisibility(VISIBLE);
        Bitmap bitmap = (Bitmap) msg.obj;
        LayoutParams layoutParams = (LayoutParams) photoView.getLayoutParams();
        // The image view becomes a screenWidth by screenWidth square, whatever the bitmap's
        // proportions.
        layoutParams.width = screenWidth;
        layoutParams.height = screenWidth;
        photoView.setLayoutParams(layoutParams);
        photoView.setImageBitmap(bitmap);
      }
    }
  };

  public OverHeightImageTarget(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context);
  }

  public OverHeightImageTarget(Context context) {
    super(context);
    init(context);
  }

  public OverHeightImageTarget(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  /**
   * Shared by all three constructors; inflating with attachToRoot true makes this view the
   * returned root, so binding searches this view's own children.
   */
  void init(Context context) {
    mContext = context;
    LayoutInflater inflater = LayoutInflater.from(context);
    View result = inflater.inflate(R.layout.large_image_target, this, true);
    ButterKnife.bind(this, result);
    screenWidth = UIUtil.getScreenWidth(context);
    screenHeight = UIUtil.getScreenHeight(context);
    mFullSizeView.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        // launch casts mContext to Activity, so this view must be created with an Activity
        // context.
        ImagesActivity.launch(mContext,new String[]{url},0);

      }
    });
  }

  public void setUrl(String url) {
    this.url = url;
  }

  /**
   * An empty or null url logs an error and returns.
   */
  public void load() {
    if (TextUtils.isEmpty(url)) {
      Timber.e("url must not be null");
      return;
    }
  }

  private void loadLargeImage(final File file) {
    CCApplicationDelegate.getInstance();
    CCApplicationDelegate.mThreadPool.execute(new Runnable() {
      @Override
      public void run() {
        // A null bitmap sends no message, so the view stays as it was.
        Bitmap bitmap = decodeImageRegion(file);
        if (null != bitmap) {
          Message message = mHandler.obtainMessage();
          message.obj = bitmap;
          message.what = 1;
          message.sendToTarget();
        }
      }
    });
  }

  /**
   * Region width is min(width, screenWidth) and height is min(width, height). For example, with a
   * 1080px screen and a 2000x8000 image, the rect is (0,0,1080,2000). RGB_565 uses two bytes per
   * pixel; any IOException yields null.
   */
  private Bitmap decodeImageRegion(File path) {
    BitmapRegionDecoder decoder;
    try {
      decoder = BitmapRegionDecoder.newInstance(path.getPath(), true);
      int width = decoder.getWidth();
      int height = decoder.getHeight();
      Timber.d("width:" + width + "  height:" + height);
      BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
      bitmapOptions.inPreferredConfig = Bitmap.Config.RGB_565;
      int regionWidth = width > screenWidth ? screenWidth : width;
      int regionHeight = width > height ? height : width;
      Rect rect = new Rect(0, 0, 0 + regionWidth, 0 + regionHeight);
      return decoder.decodeRegion(rect, bitmapOptions);
    } catch (FileNotFoundException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    }
    return null;
  }

}
