/*
 * Shows the signed-in user's avatar, name and a personal QR code. onCreate reads the stored user
 * info, and showQr builds the code off the main thread from the user id, handing the bitmap back
 * through a main-looper Handler that hides the progress bar and shows it. With no stored user or
 * an empty id, no code is built.
 */
package com.valvanor.tiananyungu.ui.mine;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.fenlario.common.ui.widget.SquareView;
import com.valvanor.tiananyungu.CCApplicationDelegate;
import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.model.SmartiInfo;
import com.valvanor.tiananyungu.ui.BaseActivity;
import com.valvanor.tiananyungu.utils.PrefUtil;
import com.valvanor.tiananyungu.utils.QrCodeUtil;
import com.valvanor.tiananyungu.utils.ToastUtil;

/**
 * 我的二维码
 */
public class MyQrActivity extends BaseActivity {

    private ProgressBar mProgressBar;
    private ImageView avatarIv;
    private TextView mNameTv;
    private SquareView mQrcodeIv;
    private TextView descTv;
    private static final int QR_SIZE = 500;
    private String content;

    /**
     * Bound to the main looper so the image view is touched only on the UI thread; a null bitmap
     * means generation failed and shows a toast instead.
     */
    Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(final Message msg) {
            mProgressBar.setVisibility(View.GONE);
            if (null != msg.obj) {
                mQrcodeIv.setImageBitmap((Bitmap) msg.obj);
            } else {
                ToastUtil.showText("获取二维码失败");
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_qr);
        ButterKnife.bind(this);
        avatarIv = (ImageView) findViewById(R.id.cc_qrface_iv);
        mNameTv = (TextView) findViewById(R.id.cc_qrname_tv);
        mQrcodeIv = (SquareView) findViewById(R.id.cc_qrview_iv);
        descTv = (TextView) findViewById(R.id.cc_qrview_desp);
        mProgressBar = (ProgressBar) findViewById(R.id.cc_qrview_pb);
        SmartiInfo.UserInfo info = PrefUtil.getUserInfo();
        if (info != null) {
            content = info.id;
            mNameTv.setText(info.realname);
            // An empty photo URL is passed as null, so Glide shows the default circle drawable
            // instead of attempting a load.
            Glide.with(this).load(TextUtils.isEmpty(info.photoUrl) ? null : info.photoUrl).circleCrop().error(R.drawable.cc_ic_default_circle).placeholder(R.drawable.cc_ic_default_circle).into(avatarIv);
        }
        showQr();
    }

    public void showQr() {
        if (!TextUtils.isEmpty(content)) {
            // Skips generation when the view already holds an image, so repeated calls don't queue
            // more work.
            if (null == mQrcodeIv.getDrawable()) {
                mProgressBar.setVisibility(View.VISIBLE);
                CCApplicationDelegate.getInstance();
                CCApplicationDelegate.mThreadPool.execute(new Runnable() {
                    @Override
                    public void run() {
                        Message message = mHandler.obtainMessage();
                        // Encodes the text "addfriends_" followed by the user id, with 500 as the
                        // size argument.
                        message.obj = QrCodeUtil.createQrCode("addfriends" + "_" + content, QR_SIZE);
                        mHandler.sendMessage(message);
                    }
                });
            }
        }
    }

    @OnClick(R.id.yg_toolsbar_back)
    void quite() {
        finish();
    }
}
