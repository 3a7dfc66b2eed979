package com.open.ad.polyunion;

/**
 * Stand-in for a piece of the ad aggregation SDK (com.open.ad) that the first commit lacks.
 * Posts a network's start result to the main thread.
 */
public final class MainThreadExecutor {
    private MainThreadExecutor() {
    }

    public static void post(Runnable task) {
        TaskRunner.post(task);
    }
}
