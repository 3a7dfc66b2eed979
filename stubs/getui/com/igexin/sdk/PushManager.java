package com.igexin.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Stand-in for the Getui push SDK's PushManager (com.igexin, not served by any registry). There is no push server here: turning
 * push on gives this install a client id of its own, handed to the app's GTIntentService; messages
 * come from a device harness through GTIntentService.deliverMessage.
 */
public class PushManager {

    private static final PushManager INSTANCE = new PushManager();
    private static final String PREFS = "getui_push";

    public static PushManager getInstance() {
        return INSTANCE;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public boolean isPushTurnedOn(Context context) {
        return prefs(context).getBoolean("on", false);
    }

    public void turnOnPush(Context context) {
        String cid = getClientid(context);
        if (cid == null) {
            cid = UUID.randomUUID().toString().replace("-", "");
        }
        prefs(context).edit().putBoolean("on", true).putString("cid", cid).apply();
        GTIntentService.deliver(context, GTIntentService.KIND_CLIENT_ID, cid, null, null, null);
    }

    public void turnOffPush(Context context) {
        prefs(context).edit().putBoolean("on", false).apply();
    }

    /** The client id, or null before push was first turned on. */
    public String getClientid(Context context) {
        return prefs(context).getString("cid", null);
    }

    /** Accepts a receipt for a delivered message while push is on. */
    public boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
        // Nothing is sent: the result only checks that push is on and both ids are present,
        // whereas the Getui SDK reports the receipt to its server.
        return isPushTurnedOn(context) && taskId != null && messageId != null;
    }
}
