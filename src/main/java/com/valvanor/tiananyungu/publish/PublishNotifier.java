/*
 * Builds and posts the three upload notifications on the fixed ids from Notifier, so each new one
 * replaces the last shown under the same id. Each builder gets a title from buildTitle and an icon
 * from getLargeIcon, then goes through showNotification. Its vibration argument is 1 for progress,
 * which stays silent, and 2 or 3 for failure and success, which vibrate. The failure notification
 * hands the unfinished models to PublishService on tap. The success one removes itself after two
 * seconds through mHandler.
 */
package com.valvanor.tiananyungu.publish;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;

import androidx.core.app.NotificationCompat;

import com.fenlario.model.pic.PublishImageModel;
import com.fenlario.model.pic.UpPicType;
import com.valvanor.tiananyungu.R;

import java.util.ArrayList;

import timber.log.Timber;

/**
 * <br><strong>类说明：</strong><br><br>
 * 图片发布通知控制
 */
public class PublishNotifier extends Notifier {

    /**
     * A plain Handler used only for the delayed cancel; it posts to the Looper of the thread that
     * constructs this notifier, which must have one.
     */
    Handler mHandler = new Handler() {

    };

    public PublishNotifier(Context context) {
        super(context.getApplicationContext());
    }

    public void notifyPublishing(PublishImageModel model, String content) {
        Timber.i("notifyPublishing-");

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setSmallIcon(R.drawable.cc_ic_upload)
                .setLargeIcon(getLargeIcon())
                .setContentTitle(buildTitle(Notifier.NOTIFICATION_ID_PUBLISHING, model))
                .setContentText(content)
                .setTicker(buildTitle(Notifier.NOTIFICATION_ID_PUBLISHING, model));
        showNotification(Notifier.NOTIFICATION_ID_PUBLISHING, 1, builder);
    }

    public void notifyPublishFailed(String content, ArrayList<PublishImageModel> list) {
        Timber.i("notifyPublishFailed-");

        Intent intent = new Intent(context, PublishService.class);
        // Tapping the notification starts PublishService with these models, which resets each to
        // create and dispatches it again.
        intent.putExtra(PublishService.EXTRA_DATA, list);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setSmallIcon(R.drawable.cc_ic_upload_fail)
                .setLargeIcon(getLargeIcon())
                .setContentTitle(buildTitle(Notifier.NOTIFICATION_ID_FAILED, null))
                .setContentText(content)
                .setTicker(buildTitle(Notifier.NOTIFICATION_ID_FAILED, null));
        // FLAG_CANCEL_CURRENT cancels any earlier PendingIntent with request code 0 for this
        // service, so a tap delivers this list rather than an older one.
        builder.setContentIntent(PendingIntent.getService(context, 0, intent,
                PendingIntent.FLAG_CANCEL_CURRENT)).setAutoCancel(true);
        showNotification(Notifier.NOTIFICATION_ID_FAILED, 2, builder);
    }

    public void notifyPublishSuccess(String content) {
        Timber.i("notifyPublishSuccess-");

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);

        builder.setSmallIcon(R.drawable.cc_ic_upload_success)
                .setLargeIcon(getLargeIcon())
                .setContentTitle(buildTitle(Notifier.NOTIFICATION_ID_SUCCESS, null))
                .setAutoCancel(true)
                .setContentText(content)
                .setTicker(buildTitle(Notifier.NOTIFICATION_ID_SUCCESS, null));

        showNotification(Notifier.NOTIFICATION_ID_SUCCESS, 3, builder);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                PublishNotifier.this.cancel(Notifier.NOTIFICATION_ID_SUCCESS);
            }
        }, 2000);
    }


    private CharSequence buildTitle(int type, PublishImageModel model) {
        switch (type) {
            case NOTIFICATION_ID_PUBLISHING:
                if (model != null) {
                    // A topic picture gets the 话题 prefix and every other type gets 办公.
                    return (model.getPicType() == UpPicType.topic ? "话题" : "办公")
                            + context.getString(R.string.publish_start);
                }
                return context.getString(R.string.publish_start);
            case NOTIFICATION_ID_SUCCESS:
                return context.getString(R.string.publish_success);
            case NOTIFICATION_ID_FAILED:
                return context.getString(R.string.publish_failed);
        }
        // Any other id gets a null title.
        return null;
    }

    private void showNotification(int type, int vibrate, NotificationCompat.Builder builder) {
        Notification notification = builder.build();
        // Only values above 1 vibrate, so progress updates, passed 1, stay silent.
        if (vibrate > 1) {
            notification.vibrate = Notifier.vibrate;
        }
        notify(type, notification);
    }

    public Bitmap getLargeIcon() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // RGB_565 stores two bytes per pixel and drops alpha, half the memory of the default
        // ARGB_8888; the bitmap is decoded again on every call.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        return BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_logo_cc, options);
    }
}
