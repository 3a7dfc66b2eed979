package com.valvanor.tiananyungu.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.valvanor.tiananyungu.CCApplicationDelegate;
import com.valvanor.tiananyungu.utils.ToastUtil;
import com.valvanor.tiananyungu.utils.WeixinHelper;

import timber.log.Timber;

/**
 * Bottom sheet that shares a web page (url, title, description and a thumbnail picture) to a
 * WeChat chat or to the WeChat moments.
 */
public class ShareDialog {

    /** WeixinHelper.sendToWxF sends scene 1 to the moments and any other scene to a chat. */
    private static final int SCENE_SESSION = 0;
    private static final int SCENE_TIMELINE = 1;
    private static final int THUMB_SIZE = 150;

    private final Context mContext;
    private final Dialog mDialog;
    private String webpageUrl;
    private String title;
    private String description;
    private String thumbnail;

    public ShareDialog(Context context) {
        mContext = context;
        mDialog = new Dialog(context);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        content.addView(item("微信好友", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share(SCENE_SESSION);
            }
        }));
        content.addView(item("微信朋友圈", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share(SCENE_TIMELINE);
            }
        }));
        content.addView(item("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        }));
        mDialog.setContentView(content);
        Window window = mDialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private TextView item(String text, View.OnClickListener listener) {
        TextView view = new TextView(mContext);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,
                mContext.getResources().getDisplayMetrics());
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        view.setOnClickListener(listener);
        return view;
    }

    public void setWebpageUrl(String webpageUrl) {
        this.webpageUrl = webpageUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void show() {
        mDialog.show();
    }

    /**
     * Without WeChat a toast says so. The thumbnail picture is fetched off the main thread; without
     * one, or when it can't be had, WeixinHelper puts the app's logo in its place.
     */
    private void share(final int scene) {
        mDialog.dismiss();
        final WeixinHelper helper = WeixinHelper.getInstance(mContext);
        if (!helper.isInstalled()) {
            ToastUtil.showText("请先安装微信");
            return;
        }
        final Handler handler = new Handler(Looper.getMainLooper());
        CCApplicationDelegate.mThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                byte[] thumb = null;
                if (!TextUtils.isEmpty(thumbnail)) {
                    try {
                        Bitmap bitmap = Glide.with(mContext.getApplicationContext()).asBitmap().load(thumbnail)
                                .submit(THUMB_SIZE, THUMB_SIZE).get();
                        thumb = WeixinHelper.bmpToByteArray(bitmap.copy(Bitmap.Config.RGB_565, false), true);
                    } catch (Exception e) {
                        Timber.e(e, "share thumbnail");
                    }
                }
                final byte[] thumbData = thumb;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        helper.sendToWxF(title, description, webpageUrl, thumbData, scene);
                    }
                });
            }
        });
    }
}
