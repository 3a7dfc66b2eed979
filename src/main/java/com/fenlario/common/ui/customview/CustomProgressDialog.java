package com.fenlario.common.ui.customview;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 带进度条的弹出框
 */
public class CustomProgressDialog extends ProgressDialog {
    
    /**
     * Static, so all instances share it; createDialog replaces it, and the setters below act on
     * the last dialog created, not on this instance.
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
        // createDialog must have run first, otherwise sharedDialog is null here.
        sharedDialog.setTitle(strTitle);
        return sharedDialog;
    }

    /**
     * 设置显示内容
     * @param strMessage
     * @return
     */
    public ProgressDialog setDialogMessage(String strMessage) {
        sharedDialog.setMessage(strMessage);
        return sharedDialog;
    }
}
