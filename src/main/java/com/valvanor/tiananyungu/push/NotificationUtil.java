/*
 * Turns a parsed PushMsg1 into a system notification whose tap target is chosen from the message
 * type, URL and content. showPushMessage first picks an id from static counters and fills an
 * Intent. Some types return early when their screen is already on top. For the rest it builds the
 * text, posts a MessageRefreshEvent, and notifies through channel "default" on Android O and later
 * or through a plain builder on older versions. cancelNotification and cancelAllNotifications
 * clear notices through the application context. showGeneralNotification posts any title, text and
 * intent under the fixed id 1 on channel "1".
 */
package com.valvanor.tiananyungu.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.fenlario.activity.message.AboutMeActivity;
import com.fenlario.activity.message.BacklogTabActivity;
import com.valvanor.tiananyungu.CCApplicationDelegate;
import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.api.CCPlusAPI;
import com.valvanor.tiananyungu.api.DataApi;
import com.valvanor.tiananyungu.model.MessageRefreshEvent;
import com.valvanor.tiananyungu.model.ParkList;
import com.valvanor.tiananyungu.model.PushMsg1;
import com.valvanor.tiananyungu.ui.WebActivity;
import com.valvanor.tiananyungu.ui.message.CommonMsgActivity;
import com.valvanor.tiananyungu.ui.message.EcMsgActivity;
import com.valvanor.tiananyungu.ui.mine.MessageActivity;
import com.valvanor.tiananyungu.ui.qrcode.ScanResultActivity;
import com.valvanor.tiananyungu.utils.ItemViewUtils;
import com.valvanor.tiananyungu.utils.PrefUtil;
import com.valvanor.tiananyungu.utils.StringUtil;

import java.util.UUID;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

public class NotificationUtil {
	/**
	 * Each id series starts at its own base and advances by 10 per use, so series never share an
	 * id: this one runs 1110, 1120, 1130, while appNotifyId runs 1113, 1123, 1133.
	 */
	private static int notifyIdCounter = 1110;
	public static int unsettledNotifyId = 1111;
	public static int unusedNotifyIdO = 1112;
	public static int appNotifyId = 1113;
	public static int webNotifyId = 1114;
	public static int unusedNotifyIdR = 1115;
	public static int unusedNotifyIdS = 1116;
	public static int unusedNotifyIdT = 1117;
	public static int reportNotifyId = 1118;
	public static int messageNotifyId = 1119;

	/**
	 * 根据推送内容显示到通知里 点开通知后 跳转的页面从PushMsg1中获取
	 */
	public static void showPushMessage(Context context, PushMsg1 pushMessage) {
		// A null message, for example from a parse that produced nothing, shows no notification
		// and sends no refresh event.
		if (pushMessage == null) {
			return;
		}

		Timber.i(pushMessage.toJson());

		// 没有ec_token时先获取
		if ("".equals(PrefUtil.getString("ec_token", ""))) {
			ItemViewUtils.fetchEcToken();
		}

		NotificationManager systemService = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent intent = new Intent();
		// Every target screen receives the message id under the key MSSSAGE_ID, whichever branch
		// below sets the class.
		intent.putExtra("MSSSAGE_ID", pushMessage.msgId);

		String title = "";
		String content = "";
		int notifyId;

		// The general series is the default; branches with their own series replace this id. The
		// counter has still advanced by then, so after an Approve at 1110 the next general id is
		// 1120.
		notifyId = notifyIdCounter;
		notifyIdCounter += 10;
		switch (pushMessage.type) {
			case "Approve":
				// 审批
				title = "关于我的";
				intent.setClass(context, BacklogTabActivity.class);
				break;
			case "OfficeShare":
				intent.setClass(context, AboutMeActivity.class);
				title = "问题反馈";
				break;

			case "Topic":
				break;

			case "Activity":
				// 活动动态通知
				title = "活动";
				break;
			case "ProblemFeedBack":
				//问题反馈
				title = "问题反馈";

				break;

			case "YY": {
				// 应用推送
				intent.setClass(context, EcMsgActivity.class);
				title = "应用";
				// Application pushes use the app series 1113, 1123 and so on.
				notifyId = appNotifyId;
				appNotifyId += 10;
				break;
			}
			case "DT":
			// Both types open a WebActivity page built from DataApi.BASE_URL plus a type-specific
			// path, with title 订单 for DD and 园区动态 for DT.
			case "DD": {
				String url = "";
				title = "";
				if ("DD".equals(pushMessage.type)) {
					url = DataApi.BASE_URL + DataApi.DD_PAGES_PATH;
					title = "订单";
				} else if ("DT".equals(pushMessage.type)) {
					url = DataApi.BASE_URL + DataApi.DT_DATA_PATH;
					title = "园区动态";
				}

				Timber.i(pushMessage.type + " url: " + url);

				// 拼接parkId参数
				ParkList.ParkEntity selectedPark = PrefUtil.getSelectedPark();
				// The parkId separator depends on the existing query: a URL ending in /path
				// becomes /path?parkId=5, while /path?a=1 becomes /path?a=1&parkId=5.
				if (!url.contains("?")) {
					url = url + "?parkId=" + selectedPark.id;
				} else {
					url = url + "&parkId=" + selectedPark.id;
				}

				// Unlike the default branch, which passes the push title as url_title, this branch
				// passes an empty string.
				intent.setClass(context, WebActivity.class);
				intent.putExtra("url_title", "");
				// 需要Token时拼接Token
				if (url.contains(CCPlusAPI.getInstance().BASE_URL) || url.contains("needToken=1")) {
					url = StringUtil.appendToken(url);
				}
				// The URL stored here already carries parkId and, when required, the token
				// appended after it.
				intent.putExtra("url_url", url);
				notifyId = webNotifyId;
				webNotifyId += 10;
				break;
			}

			case "ActivityReport":
			case "ActivityCommentReport":
			case "TopicCommentReport":
			case "TopicReport": {
				intent.setClass(context, CommonMsgActivity.class);
				intent.putExtra("type", CommonMsgActivity.Type.ACTIVE);
				// The id is consumed before the top-activity check, so a suppressed report still
				// advances reportNotifyId.
				notifyId = reportNotifyId;
				reportNotifyId += 10;

				// When CommonMsgActivity is already on top, the method returns before building the
				// text, so neither a MessageRefreshEvent nor a notification is produced.
				if (CCApplicationDelegate.isTopActivity(context, CommonMsgActivity.class.getName())) {
					Timber.i(CommonMsgActivity.class.getName() + " 当前在栈顶");
					return;
				}

				title = "举报";
				break;
			}

			default: {

				// With no URL, an empty content opens MessageActivity, while non-empty content
				// opens ScanResultActivity with the content under result and the title if present.
				if (pushMessage.url == null || "".equals(pushMessage.url)) {

					if (pushMessage.content == null || "".equals(pushMessage.content)) {
						intent.putExtra("serializable_key", false);
						intent.setClass(context, MessageActivity.class);
					} else {
						// 直接跳到正文
						intent.setClass(context, ScanResultActivity.class);
						if (pushMessage.title != null) {
							intent.putExtra("title", pushMessage.title);
						}
						intent.putExtra("result", pushMessage.content);
					}

					notifyId = messageNotifyId;
					messageNotifyId += 10;
					// As with reports, the message id is consumed first and the whole notification
					// is skipped when MessageActivity is on top.
					if (CCApplicationDelegate.isTopActivity(context, MessageActivity.class.getName())) {
						Timber.i(MessageActivity.class.getName() + " 当前在栈顶");
						return;
					}

					title = pushMessage.title;

				} else {
					String url = pushMessage.url;
					title = pushMessage.title;
					// The prefix test also accepts https links, and these use the web id series.
					if (pushMessage.url.startsWith("http")) {
						intent.setClass(context, WebActivity.class);
						intent.putExtra("url_title", pushMessage.title);
						// 需要Token时拼接Token
						if (url.contains(CCPlusAPI.getInstance().BASE_URL) || url.contains("needToken=1")) {
							url = StringUtil.appendToken(url);
						}
						intent.putExtra("url_url", url);
						notifyId = webNotifyId;
						webNotifyId += 10;
					} else {
						// url不是http链接时跳转到MessageActivity
						intent.putExtra("serializable_key", false);
						intent.setClass(context, MessageActivity.class);
						notifyId = messageNotifyId;
						messageNotifyId += 10;
						// The URL is not passed on in this case; only serializable_key false
						// reaches MessageActivity.
						if (CCApplicationDelegate.isTopActivity(context, MessageActivity.class.getName())) {
							Timber.i(MessageActivity.class.getName() + " 当前在栈顶");
							return;
						}
					}
				}

				break;
			}
		}

		// Without a simpleDesc the text is the raw content; with one it is " :" plus the
		// description, so simpleDesc abc gives 消息 :abc on Android O and later.
		if (TextUtils.isEmpty(pushMessage.simpleDesc)) {
			content = "";
			content = content + pushMessage.content;
		} else {
			content = " :" + pushMessage.simpleDesc;
		}

		String appName = context.getResources().getString(R.string.app_name);

		// The refresh event goes out for every message that gets this far, just before it is
		// shown.
		EventBus.getDefault().post(new MessageRefreshEvent(true));

		// On O and later the title is the type title and the text is 消息 plus content. Older
		// versions use the app name as the title and fold the type title into the text, as in
		// 新订单消息 :abc.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			Log.e("login", "大于8.0");
			NotificationChannel channel = new NotificationChannel("default", "App通知", NotificationManager.IMPORTANCE_HIGH);
			systemService.createNotificationChannel(channel);
			// A random request code keeps each PendingIntent distinct; with a shared code and
			// equal intents, FLAG_UPDATE_CURRENT would overwrite the extras of earlier
			// notifications still on screen.
			PendingIntent pendingIntent = PendingIntent.getActivity(context, UUID.randomUUID().hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			Notification notification = new NotificationCompat.Builder(context, "default").setSmallIcon(R.mipmap.ic_cc_notification).setContentTitle(title)
					.setContentText("消息" + content).setAutoCancel(true).setDefaults(Notification.DEFAULT_ALL).setWhen(System.currentTimeMillis())
					.setContentIntent(pendingIntent).build();
			systemService.notify(notifyId, notification);
		} else {
			Log.e("login", "小于8.0");
			NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
			BitmapFactory.Options options = new BitmapFactory.Options();
			// RGB_565 decodes the large icon with two bytes per pixel and no alpha channel.
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			builder.setSmallIcon(R.mipmap.ic_cc_notification).setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_logo_cc, options))
					.setDefaults(Notification.DEFAULT_ALL).setContentTitle(appName).setContentText("新" + title + "消息" + content).setTicker(appName + " 有新消息");
			// 点击后跳转
			builder.setContentIntent(PendingIntent.getActivity(context, UUID.randomUUID().hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE)).setAutoCancel(true);
			systemService.notify(notifyId, builder.build());
		}
	}

	/**
	 * Any exception from the lookup or the cancel is swallowed, so callers need no try block.
	 */
	public static void cancelNotification(int notifyId) {
		try {
			NotificationManager systemService = (NotificationManager) CCApplicationDelegate.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
			if (systemService != null) {
				systemService.cancel(notifyId);
			}
		} catch (Exception e) {
			
		}
	}

	/**
	 * Unlike cancelNotification, this has no try block, so exceptions reach the caller.
	 */
	public static void cancelAllNotifications() {
		NotificationManager systemService = (NotificationManager) CCApplicationDelegate.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
		if (systemService != null) {
			systemService.cancelAll();
		}
	}

	/**
	 * The fixed id 1 and request code 0 mean each call replaces the previous general notification,
	 * and FLAG_UPDATE_CURRENT gives an earlier equal intent the new extras. The channel is created
	 * only on O and later; older versions ignore the channel id.
	 */
	public static void showGeneralNotification(Context context, String title, String content, Intent intent) {
		String CHANNEL_ID = "1";
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "通知", NotificationManager.IMPORTANCE_DEFAULT);
			channel.enableLights(true);
			channel.setLightColor(ContextCompat.getColor(context, R.color.alpha_05_black));
			channel.setShowBadge(true);
			channel.setDescription("域的用户可见的描述这个频道");
			notificationManager.createNotificationChannel(channel);
		}
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID);
		builder.setContentTitle(title).setContentText(content)
				.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_logo_cc)).setOnlyAlertOnce(true).setDefaults(Notification.DEFAULT_ALL)
				.setWhen(System.currentTimeMillis()).setSmallIcon(R.mipmap.ic_logo_cc).setColor(ContextCompat.getColor(context, R.color.alpha_20_black));
		// setFlags replaces any flags the caller already put on the intent with
		// FLAG_ACTIVITY_NEW_TASK alone.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		builder.setContentIntent(PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE)).setAutoCancel(true);
		notificationManager.notify(1, builder.build());
	}

}
