package com.igexin.push.core.command;

import android.os.Bundle;
import android.util.Log;

import android.content.Context;

/**
 * Stand-in for the Getui push SDK's internal command controller (com.igexin, not served by any registry). Commands go to the push
 * service, which has no server here, so a dispatched command is only logged.
 */
public final class PushController {

    private static final PushController INSTANCE = new PushController();

    public static PushController getInstance() {
        return INSTANCE;
    }

    public static Bundle prepareState(String state) {
        Bundle bundle = new Bundle();
        bundle.putString("state", state);
        return bundle;
    }

    public static void dispatch(Context context, int command, Bundle data) {
        Log.i("PushController", "command " + command + ": " + data);
    }
}
