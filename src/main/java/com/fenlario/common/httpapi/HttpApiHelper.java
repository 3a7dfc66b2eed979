/*
 * Runs a GET on the application thread pool and hands the result back on the thread that created
 * the helper, optionally behind a non-cancelable progress dialog. request stores the callback,
 * shows the dialog when a message id was set, and queues a task that calls
 * HttpApi.doGetAddressRequest and posts the result as a message. The handler then calls back and
 * dismisses the dialog, unless the activity is finishing. Set the progress message id before
 * calling request.
 */
package com.fenlario.common.httpapi;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.valvanor.tiananyungu.CCApplicationDelegate;

public class HttpApiHelper {
    private static final int MESSAGE_POST_RESULT = 1;

    private Context mContext;
    /**
     * Replaced on every request, so with two requests in flight both results go to the latest
     * callback.
     */
    private IHttpCallback<Object> callback;
    private ProgressDialog progressDialog;
    /**
     * The value -1 means no progress dialog is shown.
     */
    private int progressMessageId = -1;

    public HttpApiHelper(Context context) {
        mContext = context;
    }

    public void setProgressMessageId(int progressMessageId) {
        this.progressMessageId = progressMessageId;
    }

    public <T> void request(final String url, final boolean useCache, final Class<T> clazz, IHttpCallback callback) {
        this.callback = callback;

        // A missing context or a finishing activity gets no request and no dialog.
        if (mContext == null || (mContext instanceof Activity && ((Activity) mContext).isFinishing())) {
            return;
        }

        if (progressMessageId != -1) {
            showProgressDialog(progressMessageId);
        }

        Runnable request = new Runnable() {
            @Override
            public void run() {
                // The useCache flag fills the isGroup position, choosing the temporary-token
                // parameters when true; the cache itself is always off here.
                Object result = HttpApi.getInstance(mContext).doGetAddressRequest(url, useCache, clazz, false, false);
                deliverResult(result);
            }
        };
        CCApplicationDelegate.getInstance().mThreadPool.execute(request);
    }

    private void deliverResult(Object result) {
        Message msg = mMainHandler.obtainMessage(MESSAGE_POST_RESULT);
        msg.obj = result;
        mMainHandler.sendMessage(msg);
    }

    /**
     * Created with the no-argument constructor during field initialisation, so it uses the looper
     * of the thread that constructs the helper.
     */
    private Handler mMainHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MESSAGE_POST_RESULT) {
                // If the activity is finishing, the result is dropped and the dialog is not
                // dismissed.
                if (mContext != null && !(mContext instanceof Activity && ((Activity) mContext).isFinishing())) {
                    if (callback != null && mContext != null) {
                        callback.onResult(msg.obj);
                    }
                    dismissProgressDialog();
                }
            }
        };
    };

    private void showProgressDialog(int messageId) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(mContext);
            progressDialog.setCancelable(false);
            progressDialog.setMessage(mContext.getResources().getString(messageId));
        }
        progressDialog.show();
    }

    private void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            // Cleared so the next showProgressDialog builds a new dialog with the current message.
            progressDialog = null;
        }
    }

    public interface IHttpCallback<T> {
        void onResult(T msg);
    }
}
