package com.igexin.push.a;

import android.content.Context;

/**
 * Stand-in for the Getui push SDK's internal task base (com.igexin, not served by any registry), which the SDK's own command
 * tasks extend: the context they run in, and the work they do.
 */
public abstract class PushTask {

    protected Context context;

    public abstract void runTask() throws Exception;
}
