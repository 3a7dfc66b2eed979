/*
 * A subclass implements fetchResponse, which runs on whatever thread executes run(). The outcome
 * is posted to the main looper, so callbacks may touch views.
 */
package com.valvanor.tiananyungu.api.http;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs a request on a pool thread and hands its answer to the callback on the main thread.
 */
public abstract class CallbackRunnable<T> implements Runnable {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final Callback<T> callback;

    @SuppressWarnings("unchecked")
    public CallbackRunnable(Callback<?> callback) {
        this.callback = (Callback<T>) callback;
    }

    /** Does the request; throws HttpError when it fails. */
    public abstract ResponseWrapper fetchResponse();

    @Override
    @SuppressWarnings("unchecked")
    public final void run() {
        // Only HttpError becomes a failure callback, so fetchResponse must report every failure
        // that way.
        try {
            final ResponseWrapper wrapper = fetchResponse();
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    // With a null callback the request still runs, and its result is dropped.
                    if (callback != null) {
                        // The cast is unchecked, and responseBody may be null when the body was
                        // empty.
                        callback.success((T) wrapper.responseBody, wrapper.response);
                    }
                }
            });
        } catch (final HttpError e) {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.failure(e);
                    }
                }
            });
        }
    }
}
