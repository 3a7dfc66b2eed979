/*
 * Toggles one file download run by a bound service. The first call starts and binds the service,
 * and the download begins when the binding connects. The next call cancels it once the binder is
 * known. Progress from the service reaches the caller's Handler as messages holding a
 * ProgressEntity.
 */
package com.fenlario.common.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.fenlario.common.entity.ProgressEntity;
import com.fenlario.service.DownLoadFileService;

public class DownloadFileServiceUtil {
    private DownLoadFileService.DownloadAttachBinder downloadBinder;

    private boolean isBound;
    private boolean canStart = true;
    private Context mContext;
    private Handler mHandler;

    public DownloadFileServiceUtil(Context mContext, Handler mHandler) {
        this.mContext = mContext;
        this.mHandler = mHandler;
    }

    public void startOrCancelDownload(String fileName, String downloadUrl, String sdcardSavePath) {
        // Example: call 1 starts the download and clears canStart, call 2 cancels and sets
        // canStart again, and call 3 starts anew. If call 2 comes before the service connects, the
        // binder is still null, so nothing happens and canStart stays false.
        if (canStart) {
            Intent intent = new Intent(mContext, DownLoadFileService.class);
            intent.putExtra("filename", fileName);
            intent.putExtra("downloadurl", downloadUrl);
            intent.putExtra("sdcardSavePath", sdcardSavePath);
            mContext.startService(intent);
            isBound = mContext.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
            canStart = false;
        } else if (downloadBinder != null) {
            downloadBinder.cancel();
            canStart = true;
        }
    }

    /**
     * Always unbinds if bound, but stops the service only when the download was cancelled.
     */
    public void unbindAndStopService() {
        if (isBound) {
            mContext.unbindService(serviceConnection);
            isBound = false;
        }
        if (downloadBinder != null && downloadBinder.isCanceled()) {
            Intent intent = new Intent(mContext, DownLoadFileService.class);
            mContext.stopService(intent);
        }
    }

    ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
            isBound = false;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The callback is set before start, so no progress update can come before the callback
            // exists.
            downloadBinder = (DownLoadFileService.DownloadAttachBinder) service;
            downloadBinder.setCallback(callbackResult);
            downloadBinder.start();
        }
    };

    private ICallbackResult callbackResult = new ICallbackResult() {
        @Override
        public void onProgress(Object message, Object currentSize, Object length) {
            // message must be an Integer, which becomes Message.what. currentSize and length pass
            // through unchanged in the ProgressEntity.
            int messageInt = (Integer) message;
            Message mes = mHandler.obtainMessage();
            mes.what = messageInt;
            ProgressEntity p = new ProgressEntity(messageInt, currentSize, length);
            mes.obj = p;
            mHandler.sendMessage(mes);
        }
    };

    public interface ICallbackResult {
        /**
         * @param message 作为 Message.what 转发给 Handler 的消息类型
         */
        public void onProgress(Object message, Object currentSize, Object length);
    }

}
