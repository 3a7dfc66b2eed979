/*
 * Shows status notifications for publishing a topic, using the inherited Notifier members notify,
 * cancel, context and vibrate. showPublishingNotification posts an in-progress notice under id
 * 1000 with the given path as its text. notifyPublishSuccess first posts an ImageUploadEvent on
 * EventBus and shows a toast. It then posts a success notice under id 2000 and schedules that
 * notice's removal 15 seconds later through mHandler. Both methods take their title and ticker
 * from getPublishStatusText and post through showNotification, which adds vibration only for
 * levels above 1.
 */
package com.valvanor.tiananyungu.publish;

import android.app.Notification;
import android.content.Context;
import android.os.Handler;

import androidx.core.app.NotificationCompat;

import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.model.ImageUploadEvent;
import com.valvanor.tiananyungu.model.PublishTopicModel;
import com.valvanor.tiananyungu.utils.ToastUtil;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

public class PublishTopicNotifier extends Notifier {

	// TYPE_PUBLISHING: 正在发布提示ID
	public static final int TYPE_PUBLISHING = 1000;
	// TYPE_PUBLISH_FAILURE: 发布失败提示ID
	public static final int TYPE_PUBLISH_FAILURE = 3000;
	// TYPE_PUBLISH_SUCCESS:发布成功提示ID
	public static final int TYPE_PUBLISH_SUCCESS = 2000;

	public PublishTopicNotifier(Context context) {
		// The parent receives the application context, so the notifier holds no reference to the
		// caller's activity even if it outlives it.
		super(context.getApplicationContext());
	}

	/**
	 * 正在发布提示
	 *
	 * @param path 通知内容
	 */
	public void showPublishingNotification(String path) {
		Timber.i("notifyPublishing-");
		NotificationCompat.Builder notification = new NotificationCompat.Builder(context);
		notification.setSmallIcon(R.drawable.cc_ic_upload).setContentTitle(getPublishStatusText(TYPE_PUBLISHING))
				.setContentText(path).setTicker(getPublishStatusText(TYPE_PUBLISHING));
		// Level 1 is not above the threshold in showNotification, so the in-progress notice never
		// vibrates.
		showNotification(TYPE_PUBLISHING, 1, notification);
	}

	public void onPublishResult(String cause, PublishTopicModel topicModel) {
	}

	Handler mHandler = new Handler() {

	};

	/**
	 * 发布成功状态提示
	 */
	public void notifyPublishSuccess(PublishTopicModel topicModel) {
		Timber.i("notifyPublishSuccess-");
		EventBus.getDefault().post(new ImageUploadEvent(true, topicModel));
		ToastUtil.showText("新鲜事发布成功");
		NotificationCompat.Builder notification = new NotificationCompat.Builder(context);
		notification.setSmallIcon(R.drawable.cc_ic_upload_success).setContentTitle(getPublishStatusText(TYPE_PUBLISH_SUCCESS))
				.setAutoCancel(true).setContentText("").setTicker(getPublishStatusText(TYPE_PUBLISH_SUCCESS));
		// Level 3 is above 1, so the success notice vibrates with the inherited pattern.
		showNotification(TYPE_PUBLISH_SUCCESS, 3, notification);
		// Auto-cancel only removes the notice when the user taps it; this delayed cancel of id
		// 2000 clears it after 15000 ms either way.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				cancel(TYPE_PUBLISH_SUCCESS);
			}
		}, 15000);
	}

	private void showNotification(int id, int vibrationLevel, NotificationCompat.Builder notification) {
		Notification n = notification.build();
		// Only levels of 2 or more copy the vibrate pattern onto the built notification; 0 and 1
		// leave it unset.
		if (vibrationLevel > 1) {
			n.vibrate = vibrate;
		}
		notify(id, n);
	}

	/**
	 * Maps the three type ids to status strings; any other id yields null.
	 */
	private CharSequence getPublishStatusText(int type) {
		switch (type) {
			case TYPE_PUBLISHING:
				return "新鲜事发布中...";
			case TYPE_PUBLISH_FAILURE:
				return "新鲜事发布失败, 已存入草稿箱!";
			case TYPE_PUBLISH_SUCCESS:
				return "新鲜事发布成功!";
			default:
				break;
		}
		return null;
	}
}
