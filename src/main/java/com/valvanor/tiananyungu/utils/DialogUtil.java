/*
 * Builds the app's progress dialogs, alert dialogs and popup. An instance owns one lazily created
 * ProgressDialog tied to the Context given at construction; every show call reuses it and
 * dismissProgressDialog hides it. The static helpers build a fresh dialog or popup on each call.
 * Three of them inflate the same alert_dialog_permission layout and configure its title, buttons
 * and close icon differently. showDialogWithListener reports the user's choice through
 * CumsDialogListener after dismissing the dialog.
 */
package com.valvanor.tiananyungu.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvanor.tiananyungu.CCApplicationDelegate;
import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.ui.MainActivity;
import com.valvanor.tiananyungu.uinew.MainFirstActivity;
import com.valvanor.tiananyungu.widget.CustomPopupWindow;

public class DialogUtil {
    /**
     * Created on the first show call and kept for the life of this object, so repeated shows
     * update the message on one dialog instead of stacking new ones.
     */
    private ProgressDialog progressDialog;
    private Context mContext;

    public DialogUtil(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * 显示进度条
     */
    public void showProgressDialog(int messageId) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(mContext);
            // This overload makes the dialog cancelable only when it creates it. If another call
            // created it first, that call's setting stays.
            progressDialog.setCancelable(true);
            progressDialog.setMessage(mContext.getResources().getString(messageId));
        } else {
            progressDialog.setMessage(mContext.getResources().getString(messageId));
        }

        progressDialog.show();
    }

    /**
     * 显示进度条
     */
    public void showProgressDialog(String message) {
        showProgressDialogMessage(message, true);
    }

    /**
     * @param message:
     * @param cancelable: true--> 点击返回键 销毁弹窗
     *                    false--> 点击返回键不销毁弹窗
     */
    public void showProgressDialogMessage(String message, boolean cancelable) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(mContext);
            // The cancelable argument takes effect only on the call that creates the dialog. Once
            // it exists, later calls change only the message.
            progressDialog.setCancelable(cancelable);
            progressDialog.setMessage(message);
        } else {
            progressDialog.setMessage(message);
        }
        progressDialog.show();
    }

    /**
     * 销毁进度条
     */
    public void dismissProgressDialog() {
        // Does nothing before the first show. The dialog object is kept after dismissal, so the
        // next show reuses it.
        if (null != progressDialog) {
            progressDialog.dismiss();
        }
    }

    public static void setDialogSize(Activity activity, WindowManager.LayoutParams layoutParams, double widthfactory, double hegihtfactory) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay()
                .getMetrics(dm);
        Rect frame = new Rect();
        activity.getWindow().getDecorView()
                .getWindowVisibleDisplayFrame(frame);
        // Each side is the full display size divided by its factor: for example, heightPixels 1920
        // with factor 2.0 gives 960. Only layoutParams is changed, so the caller must apply it to
        // a window for it to take effect.
        layoutParams.height = (int) (dm.heightPixels / hegihtfactory);
        layoutParams.width = (int) (dm.widthPixels / widthfactory);
    }

    public static CustomPopupWindow createPopupWindow(Context context, View menuContentLayout, View contentLayout) {
        // MATCH_PARENT in both directions makes the popup cover the whole window. The background
        // is black at alpha 0x50, so content underneath shows through dimmed.
        CustomPopupWindow popupWindow = new CustomPopupWindow(menuContentLayout,
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x50000000));
        popupWindow.setAnimationStyle(R.style.PopupFadeAnimation);
        popupWindow.setOutsideTouchable(true);

        popupWindow.update();
        popupWindow.setMenuLayout(contentLayout);
        return popupWindow;
    }


    public static void showConfirmDialog(Context context, String content, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // The caller's listener goes on the negative button, which shows the R.string.ok label, so
        // it receives DialogInterface.BUTTON_NEGATIVE. The positive button carries the cancel
        // label and only dismisses.
        builder.setNegativeButton(context.getString(R.string.ok), listener);
        builder.setPositiveButton(context.getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.setMessage(content);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * 提示没有权限
     */
    public static void showNoPermissionDialog(Context context) {
        // Uses the shared permission layout with the cancel button hidden, leaving a single
        // acknowledge button that just dismisses.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context, R.style.MyDialog_Permission_style);
        View inflate = LayoutInflater.from(context).inflate(R.layout.alert_dialog_permission, null);
        TextView tv_title = (TextView) inflate.findViewById(R.id.title_text);
        tv_title.setText("Sorry,您还没有操作权限哦");
        Button btn_sure = (Button) inflate.findViewById(R.id.dialog_btn_sure);
        Button btn_cancle = (Button) inflate.findViewById(R.id.dialog_btn_cancel);
        btn_cancle.setVisibility(View.GONE);
        btn_sure.setText("我知道了");
        final Dialog dialog1 = alertDialog.create();
        dialog1.setCanceledOnTouchOutside(false);
        dialog1.getWindow().setDimAmount(0.5f);
        dialog1.show();
        // The custom view is set after show() so it replaces the layout the AlertDialog installs
        // when first shown. The button references above come from this inflated view, so their
        // listeners apply to what the user sees.
        dialog1.getWindow().setContentView(inflate);

        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog1.dismiss();
            }
        });
    }
    /**
     * 提示该服务需要登录
     */
    public static void showLoginRequiredDialog(Context context){
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context, R.style.MyDialog_Permission_style);
        View inflate = LayoutInflater.from(context).inflate(R.layout.alert_dialog_permission, null);
        TextView tv_title = (TextView) inflate.findViewById(R.id.title_text);
        tv_title.setText("该服务需要登录才能使用哦");
        Button btn_sure = (Button) inflate.findViewById(R.id.dialog_btn_sure);
        Button btn_cancle = (Button) inflate.findViewById(R.id.dialog_btn_cancel);
        ImageView image_close= (ImageView) inflate.findViewById(R.id.image_close);
        image_close.setVisibility(View.VISIBLE);
        btn_cancle.setText("取消");
        btn_sure.setText("去登录");
        final Dialog dialog1 = alertDialog.create();
        // Touches outside do not close the dialog, but the back key still can, because the builder
        // leaves it cancelable.
        dialog1.setCanceledOnTouchOutside(false);
        dialog1.getWindow().setDimAmount(0.5f);
        dialog1.show();
        dialog1.getWindow().setContentView(inflate);
        image_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog1.dismiss();
            }
        });
        // Cancel delegates to the close icon's handler, so both only dismiss.
        btn_cancle.setOnClickListener(v -> image_close.performClick());
        // Logs out and then resets the activity stack. With no MainActivity instance, it opens
        // login and finishes MainFirstActivity, which must then exist. Otherwise it opens the
        // intro screen and finishes MainActivity. It then closes the dialog and the calling
        // activity, so context must be an Activity.
        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CCApplicationDelegate.getInstance().loginOut(null);
                Activity mainActivity = MainActivity.getInstance();
                if (mainActivity==null){
                    CCApplicationDelegate.finishAllActivity();
                    PrefUtil.setFirstPage(true);
                    ToActivity.openLogin((Activity) context);
                    MainFirstActivity.getInstance().finish();
                }else {
                    CCApplicationDelegate.finishAllActivity();
                    ToActivity.openIntroActivity(context);
                    MainActivity.getInstance().finish();
                }
                dialog1.dismiss();
                ((Activity)context).finish();
            }
        });
    }

    /**
     * 显示带关闭按钮和确认按钮的提示框，点击后回调监听
     * @param activity
     */
    public static void showDialogWithListener(Activity activity, String title, String name,DialogUtil.CumsDialogListener cumsDialogLinster) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity, R.style.MyDialog_Permission_style);
        View inflate = LayoutInflater.from(activity).inflate(R.layout.alert_dialog_permission, null);
        TextView tv_title = (TextView) inflate.findViewById(R.id.title_text);
        tv_title.setText(title);
        Button btn_sure = (Button) inflate.findViewById(R.id.dialog_btn_sure);
        Button btn_cancle = (Button) inflate.findViewById(R.id.dialog_btn_cancel);
        ImageView image_close= (ImageView) inflate.findViewById(R.id.image_close);
        image_close.setVisibility(View.VISIBLE);
        btn_cancle.setText("取消");
        btn_sure.setText(name);
        final Dialog alerDialog = alertDialog.create();
        // Touches outside do not close the dialog. The back key still cancels it, and in that case
        // neither listener callback runs.
        alerDialog.setCanceledOnTouchOutside(false);
        alerDialog.getWindow().setDimAmount(0.5f);
        alerDialog.show();
        alerDialog.getWindow().setContentView(inflate);
        // Dismisses before calling back, so the listener runs with the dialog already closed. A
        // null listener just closes it.
        image_close.setOnClickListener(v -> {
                alerDialog.dismiss();
                if (cumsDialogLinster != null) {
                    cumsDialogLinster.cancelClick();
                }
        });
        // The cancel button and the close icon share one handler, so both report cancelClick.
        btn_cancle.setOnClickListener(v -> image_close.performClick());
        btn_sure.setOnClickListener(v -> {
            alerDialog.dismiss();
            if (cumsDialogLinster != null) {
                cumsDialogLinster.sureClick();
            }
        });
    }

    /**
     * 回调
     */
    public interface CumsDialogListener {
        /**
         * Called after dismissal, from either the close icon or the cancel button.
         */
        void cancelClick();
        /**
         * Called after dismissal, from the confirm button, which shows the name passed to
         * showDialogWithListener.
         */
        void sureClick();
    }
}
