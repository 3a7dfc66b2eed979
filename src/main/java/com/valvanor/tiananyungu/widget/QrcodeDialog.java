/*
 * Shows a full-width dialog with a user's avatar, name, sex icon, a description and a QR code that
 * is built off the UI thread. setUserInfo stores the user id in content, so it has to run before
 * show() for a code to be generated. show() then sends QR generation to the application thread
 * pool, and the resulting bitmap comes back through a main-looper Handler that fills the image
 * view. Tapping anywhere on the content view dismisses the dialog.
 */
package com.valvanor.tiananyungu.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenlario.common.ui.widget.SquareView;
import com.fenlario.common.utils.TransformPicasso;
import com.squareup.picasso.Picasso;
import com.valvanor.tiananyungu.CCApplicationDelegate;
import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.model.SmartiInfo;
import com.valvanor.tiananyungu.utils.QrCodeUtil;
import com.valvanor.tiananyungu.utils.ToastUtil;
import com.valvanor.tiananyungu.utils.UIUtil;

public class QrcodeDialog extends Dialog {

    /**
     * Size argument passed to QrCodeUtil.createQrCode with the encoded text.
     */
    private static final int QRCODE_RADIS = 500;
    private Context mContext;
    private ImageView mIconIv;
    private TextView mNameTv;
    private ImageView mQrcodeIv;
    private TextView mDespTv;
    /**
     * User id taken from setUserInfo; while it is null or empty, show() skips QR generation.
     */
    private String content;
    private ProgressBar mProgressBar;

    public QrcodeDialog(Context context) {
        super(context, R.style.MyDialogStyle);
        init(context);
    }

    public QrcodeDialog(final Context context, final int themeResId) {
        super(context, R.style.MyDialogStyle);
        init(context);
    }

    protected QrcodeDialog(final Context context, final boolean cancelable, final DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init(context);
    }

    /**
     * Shared by every constructor; the content view is set before the window attributes are
     * changed.
     */
    private void init(final Context context) {
        this.mContext = context;
        setContentView(getContentView());
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Sets the window width to the screen width in pixels, so the dialog spans the full
        // display width.
        lp.width = context.getResources().getDisplayMetrics().widthPixels;
        window.setAttributes(lp);
    }

    /**
     * Called once from init; it fills the view fields that setUserInfo, setDespText and the
     * handler use later.
     */
    public View getContentView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_qrcode, null);
        mIconIv = (ImageView) view.findViewById(R.id.cc_qrface_iv);
        mNameTv = (TextView) view.findViewById(R.id.cc_qrname_tv);
        mQrcodeIv = (SquareView) view.findViewById(R.id.cc_qrview_iv);
        mDespTv = (TextView) view.findViewById(R.id.cc_qrview_desp);
        mProgressBar = (ProgressBar) view.findViewById(R.id.cc_qrview_pb);

        view.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                dismiss();
            }
        });
        return view;
    }

    /**
     * 设置用户
     */
    public void setUserInfo(SmartiInfo.UserInfo info) {
        // A null info leaves the views and content unchanged.
        if (info != null) {
            this.content = info.id;
            // An empty photo URL is passed to Picasso as null rather than as an empty string.
            Picasso.with(mContext).
                    load(TextUtils.isEmpty(info.photoUrl) ? null : info.photoUrl).
                    transform(TransformPicasso.createRoundedTransform(150.0F))
                    .centerCrop().fit().error(R.drawable.default_circle).placeholder(R.drawable.default_circle)
                    .into(mIconIv);
            mNameTv.setText(info.realname);
            // A sex value of 0 selects the female icon, and any other value selects the male icon.
            UIUtil.setTextVieDrawableRight(mContext, mNameTv, info.sex == 0 ? R.drawable.cc_ic_mine_female : R.drawable.cc_ic_mine_male);
        }
    }

    /**
     * 设置描述
     */
    public void setDespText(String desp) {
        mDespTv.setText(desp);
    }

    @Override
    public void show() {
        super.show();
        // The code is generated only while the image view has no drawable, so showing the same
        // dialog again reuses the earlier bitmap.
        if (!TextUtils.isEmpty(content) && null == mQrcodeIv.getDrawable()) {
            mProgressBar.setVisibility(View.VISIBLE);
            CCApplicationDelegate.getInstance().
                    mThreadPool.
                    execute(new Runnable() {
                        @Override
                        public void run() {
                            Message msg = mHandler.obtainMessage();
                            // The encoded text is the id with a prefix; for example, id "42"
                            // becomes "addfriends_42".
                            msg.obj = QrCodeUtil.createQrCode("addfriends_" + content, QRCODE_RADIS);
                            mHandler.sendMessage(msg);
                        }
                    });
        }
    }

    /**
     * Bound to the main looper so the worker's result updates the views on the UI thread.
     */
    Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            mProgressBar.setVisibility(View.GONE);
            // A null bitmap from createQrCode is treated as a failure and shown as a toast.
            if(null != msg.obj){
                mQrcodeIv.setImageBitmap((Bitmap)msg.obj);
            }else{
                ToastUtil.showText("获取二维码失败");
            }
        }
    };
}
