/*
 * Runs one job off the main thread: executeOnExecutor marks the task running, calls onPreExecute
 * on the caller's thread, and submits a FutureTask to the given executor. When the future ends,
 * its done hook reads the outcome and posts it to the main thread. There the task becomes FINISHED
 * and either rethrows a failure or calls onPostExecute, unless cancel was called. Status and the
 * cancel flag are volatile because different threads write and read them.
 */
package com.valvanor.tiananyungu.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;

/**
 * Runs doInBackground on the executor it is given and hands the result to onPostExecute on the
 * main thread. A task runs once. After cancel, onPostExecute is not called.
 */
public abstract class AsyncTask<Params, Progress, Result> {

    public enum Status {
        PENDING,
        RUNNING,
        FINISHED
    }

    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    private volatile Status mStatus = Status.PENDING;
    private volatile boolean mCancelled;
    private FutureTask<Result> mFuture;

    public final Status getStatus() {
        return mStatus;
    }

    protected void onPreExecute() {
    }

    protected abstract Result doInBackground(Params... params);

    protected void onPostExecute(Result result) {
    }

    /**
     * Must be called on the main thread, since onPreExecute runs on the caller's thread.
     */
    @SafeVarargs
    public final AsyncTask<Params, Progress, Result> executeOnExecutor(Executor executor, final Params... params) {
        // Rejects a second call, whether the task is still running or has finished.
        if (mStatus != Status.PENDING) {
            throw new IllegalStateException("Cannot execute task: the task is " + mStatus);
        }
        mStatus = Status.RUNNING;
        onPreExecute();
        FutureTask<Result> future = new FutureTask<Result>(new Callable<Result>() {
            @Override
            public Result call() {
                return doInBackground(params);
            }
        }) {
            @Override
            protected void done() {
                Result result = null;
                RuntimeException failure = null;
                // A cancelled future has no result to read, so result stays null.
                if (!isCancelled()) {
                    try {
                        // get does not block here, since done runs only after the future has
                        // completed.
                        result = get();
                    } catch (InterruptedException e) {
                        failure = new RuntimeException(e);
                    } catch (ExecutionException e) {
                        // Wraps the exception thrown by doInBackground itself rather than the
                        // executor's wrapper around it.
                        failure = new RuntimeException("An error occurred while executing doInBackground()", e.getCause());
                    }
                }
                final Result finalResult = result;
                final RuntimeException finalFailure = failure;
                sMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mStatus = Status.FINISHED;
                        if (finalFailure != null) {
                            // An exception from doInBackground is rethrown on the main thread,
                            // after the status has already become FINISHED.
                            throw finalFailure;
                        }
                        // Read on the main thread, so a cancel that lands after the work ended but
                        // before this runnable runs still suppresses onPostExecute.
                        if (!mCancelled) {
                            onPostExecute(finalResult);
                        }
                    }
                });
            }
        };
        mFuture = future;
        executor.execute(future);
        return this;
    }

    public final boolean cancel(boolean mayInterruptIfRunning) {
        mCancelled = true;
        // Before execution this returns false but still sets the flag, so a later execute runs
        // doInBackground and then skips onPostExecute.
        return mFuture != null && mFuture.cancel(mayInterruptIfRunning);
    }
}
