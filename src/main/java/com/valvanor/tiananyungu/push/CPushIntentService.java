package com.valvanor.tiananyungu.push;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.valvanor.tiananyungu.Constants;
import com.valvanor.tiananyungu.model.PushMsg1;
import com.valvanor.tiananyungu.utils.GsonUtil;
import com.valvanor.tiananyungu.utils.LogCatUtil;
import com.valvanor.tiananyungu.utils.PrefUtil;

import java.io.UnsupportedEncodingException;

import timber.log.Timber;

/**
 * 继承 GTIntentService 接收来自个推的消息<br>
 * onReceiveMessageData 处理透传消息<br>
 * onReceiveClientId 接收 cid <br>
 * onReceiveOnlineState cid 离线上线通知 <br>
 * onReceiveCommandResult 各种事件处理回执 <br>
 */
public class CPushIntentService extends GTIntentService {

	private final static String TAG = "GetuiSdkDemo";

	@Override
	public void onReceiveServicePid(Context context, int pid) {
		Log.d(TAG, "onReceiveServicePid -> " + pid);
	}

	/**
	 * 此方法用于接收和处理消息
	 */
	@Override
	public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
		Log.d(TAG, "onReceiveMessageData -> " + msg.toString());
		if (!PrefUtil.isLogin()) {
			Timber.d("GetuiSdk CPushIntentService()  当前未登录 不继续执行Notify");
			return;
		}
		String appid = msg.getAppid();
		String taskid = msg.getTaskId();
		String messageid = msg.getMessageId();
		byte[] payload = msg.getPayload();
		String pkg = msg.getPkgName();
		String cid = msg.getClientId();
		// 第三方回执调用接口
		boolean ret = PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);
		if (payload == null) {
			Log.e(TAG, "receiver payload = null");
		} else {
			try {
				String data = new String(payload, "UTF-8");
				Log.d(TAG, "receiver payload = " + data);

				LogCatUtil.logMessage("云谷透传消息=" + data);

				PushMsg1 model = GsonUtil.fromJson(data, PushMsg1.class);
				NotificationUtil.showPushMessage(context, model);

			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		Log.d(TAG, "----------------------------------------------------------------------------------------------");
	}

	/**
	 * 接收 cid
	 */
	@Override
	public void onReceiveClientId(Context context, String cid) {
		Log.e(TAG, "onReceiveClientId -> " + "clientid = " + cid);

		if (!TextUtils.isEmpty(cid)) {
			CPushReceiver.setPushClientId(Constants.cachedBaseUrl);
		}
	}

	@Override
	public void onReceiveOnlineState(Context context, boolean online) {
		Log.d(TAG, "onReceiveOnlineState -> " + (online ? "online" : "offline"));
	}

	@Override
	public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
		Log.d(TAG, "onReceiveCommandResult -> " + cmdMessage);

		int cmd = cmdMessage.getAction();
	}

	@Override
	public void onNotificationMessageArrived(Context context, GTNotificationMessage msg) {
		Log.d(TAG, "onNotificationMessageArrived -> " + "appid = " + msg.getAppid() + "\ntaskid = " + msg.getTaskId() + "\nmessageid = " + msg.getMessageId() + "\npkg = "
				+ msg.getPkgName() + "\ncid = " + msg.getClientId() + "\ntitle = " + msg.getTitle() + "\ncontent = " + msg.getContent());
	}

	/**
	 * 通知栏点击消息事件
	 */
	@Override
	public void onNotificationMessageClicked(Context context, GTNotificationMessage msg) {
		Log.d(TAG, "onNotificationMessageClicked -> " + "appid = " + msg.getAppid() + "\ntaskid = " + msg.getTaskId() + "\nmessageid = " + msg.getMessageId() + "\npkg = "
				+ msg.getPkgName() + "\ncid = " + msg.getClientId() + "\ntitle = " + msg.getTitle() + "\ncontent = " + msg.getContent());
	}
}
