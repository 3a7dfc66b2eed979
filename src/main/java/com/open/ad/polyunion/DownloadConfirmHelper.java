/*
 * Supplies one shared DownloadConfirmListener that logs each download-confirm request and shows a
 * DownloadConfirmDialog for it.
 */
package com.open.ad.polyunion;

import android.app.Activity;
import android.util.Log;

import com.qq.e.comm.compliance.DownloadConfirmCallBack;
import com.qq.e.comm.compliance.DownloadConfirmListener;

public class DownloadConfirmHelper {
  public static final DownloadConfirmListener downloadConfirmListener = new DownloadConfirmListener() {
    @Override
    public void onDownloadConfirm(Activity activity, int scenes, String componentName,
        DownloadConfirmCallBack callBack) {
      Log.d("DownloadConfirmHelper",
          "scenes:" + scenes + " info url:" + componentName);
      // With no activity, or one that is finishing, the request is only logged and the callback
      // goes to no dialog.
      if (null == activity || activity.isFinishing()) {
        return;
      }

      new DownloadConfirmDialog(activity, componentName, callBack).show();
    }
  };

}
