/*
 * A main-thread task that logs a failed TOUTIAO SDK start and forwards its code and message to the
 * InitCallback, if one was given.
 */
package com.open.ad.polyunion;

import com.open.ad.polyunion.util.Log;

public class TouTiaoFailRunnable implements Runnable {
    public final TouTiaoInitCallback listener;
    public final String message;
    public final int code;

    public TouTiaoFailRunnable(TouTiaoInitCallback listener, int code, String message) {
        this.listener = listener;
        this.code = code;
        this.message = message;
    }

    @Override
    public void run() {
        // The code and message are joined without a separator. For example, code 4000 with message
        // "timeout" logs ...4000timeout.
        Log.debug("穿山甲初始化失败" + this.code + this.message);
        if (this.listener.callback != null) {
            this.listener.callback.fail(this.code, this.message);
        }
    }
}
