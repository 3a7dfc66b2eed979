package com.baidu.mapapi.search.core;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Baidu map SDK's search (not served by any registry). There is no map service here: every search answers, on the main thread as the SDK does,
 * with an empty result whose error is RESULT_NOT_FOUND.
 */
public final class SearchAnswer {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private SearchAnswer() {
    }

    public static void post(Runnable answer) {
        MAIN.post(answer);
    }
}
