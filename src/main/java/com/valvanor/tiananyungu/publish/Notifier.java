/*
 * Base class for posting and removing system notifications. The constructor fetches the
 * NotificationManager once from the given Context. Subclasses post with notify and remove with
 * cancel, keyed by an integer id, and posting again under an id replaces the notification already
 * shown under it. The three id constants are the only slots cancelAll clears. It reaches the
 * manager through the application context, so it needs no instance.
 */
package com.valvanor.tiananyungu.publish;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.valvanor.tiananyungu.CCApplicationDelegate;

/**
 * <br><strong>类说明：</strong><<p>
 * 消息通知基类</p>
 */
public abstract class Notifier {

    public static final int NOTIFICATION_ID_PUBLISHING = 1000;
    public static final int NOTIFICATION_ID_SUCCESS = 2000;
    public static final int NOTIFICATION_ID_FAILED = 3000;

    protected final Context context;
    private final NotificationManager notificationManager;
    /**
     * Pattern in milliseconds: no initial delay, vibrate 150, pause 100, vibrate 250.
     */
    public static final long[] vibrate = new long[]{0, 150, 100, 250};

    public Notifier(Context context) {
        super();
        this.context = context;
        this.notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
    }


    protected final void notify(int id, Notification notification) {
        notificationManager.notify(id, notification);
    }

    public final void cancel(int id) {
        notificationManager.cancel(id);
    }

    public static void cancelAll() {
        NotificationManager notificationManager = (NotificationManager) CCApplicationDelegate.getAppContext()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(NOTIFICATION_ID_PUBLISHING);
        notificationManager.cancel(NOTIFICATION_ID_SUCCESS);
        notificationManager.cancel(NOTIFICATION_ID_FAILED);
    }


}
