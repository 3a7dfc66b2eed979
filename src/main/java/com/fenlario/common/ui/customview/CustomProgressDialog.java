package com.fenlario.common.ui.customview;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 带进度条的弹出框
 */
public class CustomProgressDialog extends ProgressDialog {
    
    /**
     * Static, so all instances share it; createDialog replaces it. The setters below act on
     * this instance.
     */
    private static ProgressDialog sharedDialog; 
    private Context context = null;

    public CustomProgressDialog(Context context){
        super(context);
        this.context = context;
    }

    public CustomProgressDialog(Context context, int theme) {
        super(context, theme);
    }

    public static ProgressDialog createDialog(Context context) {
        sharedDialog = new ProgressDialog(context);
        sharedDialog.setCanceledOnTouchOutside(true);
        return sharedDialog;
    }

    /**
     * 设置标题
     * @param strTitle
     * @return
     */
    public ProgressDialog setDialogTitle(String strTitle) {
        // Applies to this instance.
        setTitle(strTitle);
        return this;
    }

    /**
     * 设置显示内容
     * @param strMessage
     * @return
     */
    public ProgressDialog setDialogMessage(String strMessage) {
        setMessage(strMessage);
        return this;
    }
}
