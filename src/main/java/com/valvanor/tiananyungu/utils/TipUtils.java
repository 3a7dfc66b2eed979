/*
 * Shows a ProgressDialog kept in a static field so that any caller can later close it with
 * dismissDialog. Most show overloads keep a dialog that is already visible; the String-only
 * overload always replaces it. Every overload skips finishing activities, sets the static
 * cancelable flag, and then builds the dialog through createProgressDialog, which reads that flag,
 * so the flag must be set first.
 */
package com.valvanor.tiananyungu.utils;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;

public class TipUtils {
    private static Dialog progressDialog;
    /**
     * Read by createProgressDialog. A direct caller of that method gets whatever value the last
     * show set, or false before any show.
     */
    private static boolean cancelable;


    public static void dismissDialog(){
        if(progressDialog!=null){
            // Cancels the dialog, then clears the field so that the next show builds a new dialog.
            progressDialog.cancel();
            progressDialog = null;
        }
    }

    public static void showDialog(Activity context, int msgRes) {
        // A visible dialog is kept as it is, even if the requested message differs.
        if (progressDialog != null && progressDialog.isShowing()) {
            return;
        } else {
            // A dialog that exists but is no longer showing is released before a new one is built.
            dismissDialog();
        }
        // Showing a dialog on a finishing activity is skipped.
        if (context.isFinishing()) {
            return;
        }
        cancelable = true;
        progressDialog = createProgressDialog(context, context.getString(msgRes));
        progressDialog.show();
    }

    public static void showDialog(Activity context, String message) {
        // Unlike the other overloads, this one replaces a visible dialog instead of keeping it.
        dismissDialog();
        if (context.isFinishing()) {
            return;
        }
        cancelable = true;
        progressDialog = createProgressDialog(context, message);
        progressDialog.show();
    }

    public static void showDialog(Activity context, int msgRes, boolean canCancel) {
        if (progressDialog != null && progressDialog.isShowing()) {
            return;
        } else {
            dismissDialog();
        }
        if (context.isFinishing()) {
            return;
        }
        // Only these two overloads let the caller choose cancelability; the others always pass
        // true.
        cancelable = canCancel;
        progressDialog = createProgressDialog(context, context.getString(msgRes)) ;
        progressDialog.show();
    }

    public static void showDialog(Activity context, String message, boolean canCancel) {
        if (progressDialog != null && progressDialog.isShowing()) {
            return;
        } else {
            dismissDialog();
        }
        if (context.isFinishing()) {
            return;
        }
        cancelable = canCancel;
        progressDialog = createProgressDialog(context, message);
        progressDialog.show();
    }

    public static Dialog createProgressDialog(Activity context, String message) {
        ProgressDialog dialog = new ProgressDialog(context);
        // The same flag controls both back-button cancel and cancel on touch outside.
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
        dialog.setMessage(message);
        return dialog;
    }


}
