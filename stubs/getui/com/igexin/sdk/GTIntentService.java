package com.igexin.sdk;

import android.app.IntentService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;

import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;

/**
 * Stand-in for the Getui push SDK's GTIntentService (com.igexin, not served by any registry): the app's subclass, declared in the
 * manifest, receives the client id and each message. deliverMessage is the entry point for a device
 * harness handing over a push; the intent it starts the subclass with is handled off the main
 * thread, as the SDK does.
 */
@SuppressWarnings("deprecation")
public abstract class GTIntentService extends IntentService {

    static final String KIND_CLIENT_ID = "clientid";
    static final String KIND_MESSAGE = "message";

    public GTIntentService() {
        super("GTIntentService");
    }

    /**
     * For the device harness: hands a pass-through message to the app's GTIntentService. Returns
     * false when the manifest declares none.
     */
    public static boolean deliverMessage(Context context, String taskId, String messageId, byte[] payload) {
        return deliver(context, KIND_MESSAGE, PushManager.getInstance().getClientid(context), taskId, messageId, payload);
    }

    static boolean deliver(Context context, String kind, String cid, String taskId, String messageId, byte[] payload) {
        ComponentName service = findService(context);
        if (service == null) {
            return false;
        }
        context.startService(new Intent().setComponent(service).putExtra("kind", kind).putExtra("clientid", cid)
                .putExtra("taskid", taskId).putExtra("messageid", messageId).putExtra("payload", payload));
        return true;
    }

    private static ComponentName findService(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SERVICES);
            if (info.services != null) {
                for (ServiceInfo service : info.services) {
                    if (GTIntentService.class.isAssignableFrom(Class.forName(service.name))) {
                        return new ComponentName(context, service.name);
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
            return null;
        }
        return null;
    }

    /**
     * Only client-id and pass-through message intents reach the subclass; onReceiveServicePid,
     * onReceiveOnlineState, onReceiveCommandResult and both notification callbacks are never
     * called in this stub, whereas the Getui service calls them.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        String cid = intent.getStringExtra("clientid");
        if (KIND_CLIENT_ID.equals(intent.getStringExtra("kind"))) {
            onReceiveClientId(this, cid);
        } else if (KIND_MESSAGE.equals(intent.getStringExtra("kind"))) {
            onReceiveMessageData(this, new GTTransmitMessage(getPackageName(), cid, intent.getStringExtra("taskid"),
                    intent.getStringExtra("messageid"), intent.getByteArrayExtra("payload")));
        }
    }

    public abstract void onReceiveServicePid(Context context, int pid);

    public abstract void onReceiveClientId(Context context, String clientid);

    public abstract void onReceiveMessageData(Context context, GTTransmitMessage msg);

    public abstract void onReceiveOnlineState(Context context, boolean online);

    public abstract void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage);

    public abstract void onNotificationMessageArrived(Context context, GTNotificationMessage msg);

    public abstract void onNotificationMessageClicked(Context context, GTNotificationMessage msg);
}
