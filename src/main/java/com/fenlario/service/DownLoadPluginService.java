/*
 * Downloads a plugin APK from HttpParameters.appDownloadUrl into the plugin cache directory, shows
 * its progress in a notification, and starts installation when the stream ends. Clients bind,
 * receive DownloadBinder, call start() and may register a callback or poll progress and state. The
 * download runs on its own thread and posts messages to mHandler: 0 means done and triggers the
 * install, 1 carries a percentage, 2 clears the notification after a failure or reset. The
 * canceled, progress and finished fields are plain fields written by the download thread and read
 * through the binder.
 */
package com.fenlario.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.fenlario.activity.PluginInstallActivity;
import com.fenlario.common.httpapi.HttpParameters;
import com.fenlario.common.utils.CacheUtil;
import com.fenlario.common.utils.FileUtil;
import com.valvanor.tiananyungu.CCApplicationDelegate;
import com.valvanor.tiananyungu.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 下载插件服务类
 */
public class DownLoadPluginService extends Service {
	/**
	 * Set by cancel() and checked on each loop pass; the download thread also sets it itself at
	 * end of stream.
	 */
	private boolean canceled;
	private int progress;
	private Thread downloadThread;

	private static final String savePath = CacheUtil.PLUGIN_DIR;
	private final static int notificationId = 0;
	/**
	 * Fixed target file, so each download overwrites the previous one, and installApk reads the
	 * same path.
	 */
	private static final String apkFilePath = savePath + "cn.wps.moffice_eng.1385041328502.apk";
	/**
	 * Becomes true only when a progress message of 100 or more reaches the handler.
	 */
	private boolean finished = false;
	private NotificationManager mNotificationManager;
	private DownloadBinder binder;
	private PluginInstallActivity.ICallbackResult resultCallback;
    private Context mContext = DownLoadPluginService.this;
	private CCApplicationDelegate appDelegate;

	@Override
	public void onCreate() {
		super.onCreate();
		binder = new DownloadBinder();
		mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		appDelegate = CCApplicationDelegate.getInstance();
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the app-wide downloading flag that progress messages set to true.
		appDelegate.setDownload(false);
	}

	public class DownloadBinder extends Binder {

		public void start() {
			// A second start() while the previous thread is still running does nothing.
			if (downloadThread == null || !downloadThread.isAlive()) {
				progress = 0;
				showDownloadNotification();
				CCApplicationDelegate.getInstance();
				CCApplicationDelegate.mThreadPool.execute(new Runnable() {
					@Override
					public void run() {
						startDownload();
					}
				});
			}
		}

		public void cancel() {
			canceled = true;
		}

		public int getProgress() {
			return progress;
		}

		public boolean isCanceled() {
			return canceled;
		}

		public boolean isFinished() {
			return finished;
		}

		public void setCallback(PluginInstallActivity.ICallbackResult resultCallback) {
			DownLoadPluginService.this.resultCallback = resultCallback;
		}
		
		/**
		 * Sends the same message as a failed download, which cancels the notification and clears
		 * the downloading flag.
		 */
		public void resetDownloadState() {
			mHandler.sendEmptyMessage(2);
		}
	}
	
	private void startDownload() {
		canceled = false;
		// Reset so the first whole percent of a new download is reported again.
		lastReportedProgress = 0;
		startDownloadThread();
	}
	
	private int lastReportedProgress = 0;
	
	private Runnable downloadTask = new Runnable() {
		
		@Override
		public void run() {
			try {
				URL url = new URL(HttpParameters.appDownloadUrl);
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				conn.connect();
				// this will be useful so that you can show a typical 0-100%
				// progress bar
				int fileLength = conn.getContentLength();

				// download the file
				InputStream input = conn.getInputStream();
				File saveDirFile = new File(savePath);
				if(!saveDirFile.exists()){
					saveDirFile.mkdirs();
				}
				String filePath = apkFilePath;
				File file =new File(filePath);
				FileOutputStream output = new FileOutputStream(file);

				byte data[] = new byte[1024];
				int total = 0;
				int count;
				do {
					// Reads up to 1024 bytes; at end of stream count is -1 and the loop exits
					// below before writing.
					count = input.read(data);
					total += count;
					// Float division avoids integer truncation to zero, e.g. 51200 of 102400 bytes
					// gives 50.
					progress = (int) ((float) total / fileLength * 100);
					Message msg = mHandler.obtainMessage();
					msg.what = 1;
					msg.arg1 = progress;

					// Throttles updates to whole-percent increases, e.g. going from 3 to 3.x sends
					// nothing, while 4 sends one notification update and one callback.
					if (progress >= lastReportedProgress + 1) {
						mHandler.sendMessage(msg);
						lastReportedProgress = progress;
						
						if (resultCallback != null) {
							resultCallback.onResult(progress);
						}
					}
					
					// end of stream: trigger the install and stop the loop
					if (count <= 0) {
						mHandler.sendEmptyMessage(0);
						// Setting canceled also tells getProgress/isCanceled pollers the loop is
						// over.
						canceled = true;
						break;
					}
					output.write(data, 0, count);
				} while (!canceled);

				// close all the stream
				output.close();
			    input.close();
			} catch (MalformedURLException e) {
				e.printStackTrace();
				// Any connection or read failure resets the notification through message 2 instead
				// of leaving it showing stale progress.
				mHandler.sendEmptyMessage(2);
			} catch (IOException e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(2);
			}
		}
	};
	
	private void startDownloadThread() {
		downloadThread = new Thread(downloadTask);
		downloadThread.start();
	}

	/**
	 * Created while the service's fields initialize, so messages run on that thread's looper
	 * rather than the download thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int status = msg.what;
			switch (status) {
			case 0:
				appDelegate.setDownload(false);
				mNotificationManager.cancel(notificationId);
				installApk();
				break;
			// Rebuilds the whole notification on every percent; setOnlyAlertOnce keeps it from
			// sounding each time.
			case 1:
				RemoteViews mRemoteViews;
				int progress = msg.arg1;
				appDelegate.setDownload(true);
				NotificationCompat.Builder builder = new NotificationCompat.Builder(DownLoadPluginService.this);
				long when = System.currentTimeMillis();
				builder.setSmallIcon(R.mipmap.ic_cc_notification)
				.setDefaults(Notification.DEFAULT_ALL)
				.setTicker("开始下载").setWhen(when)
				.setOnlyAlertOnce(true);
				// Below 100 the custom layout shows the bar; at 100 a plain completion
				// notification replaces it.
				if (progress < 100) {
					mRemoteViews = new RemoteViews(getPackageName(),
							R.layout.download_notification_layout);
					mRemoteViews.setTextViewText(R.id.tv_progress, progress + "%");
					mRemoteViews.setProgressBar(R.id.progressbar, 100, progress, false);
					builder.setContent(mRemoteViews);
				} else {
					Intent completingIntent = new Intent(mContext, PluginInstallActivity.class);
					completingIntent.putExtra("completed", "yes");
					PendingIntent completingPendingIntent = PendingIntent.getActivity(mContext, 0, completingIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
					builder.setContentTitle("下载完成").setContentText("文件已下载完毕");
					builder.setContentIntent(completingPendingIntent).setAutoCancel(true);
					// Marks completion before stopping the service, so a binder caller that polls
					// isFinished sees true once this message has run.
					finished = true;
					stopSelf();
				}
				Notification notification = builder.build();
	            mNotificationManager.notify(notificationId, notification);
				break;
			// Falls through into default, which only breaks.
			case 2:
				appDelegate.setDownload(false);
				mNotificationManager.cancel(notificationId);
			default:
				break;
			}
		}

	};
	
	/**
	 * Posts the first notification before any bytes arrive, using the same id that later progress
	 * messages replace.
	 */
	private void showDownloadNotification() {
		RemoteViews mRemoteViews;
		Intent notificationIntent;
		PendingIntent mPendingIntent;
		long when = System.currentTimeMillis();
		// 设置RemoteView
		mRemoteViews = new RemoteViews(getPackageName(), R.layout.download_notification_layout);
		mRemoteViews.setTextViewText(R.id.name, "正在下载...");
		NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
		builder.setSmallIcon(R.mipmap.ic_cc_notification)
               .setDefaults(Notification.DEFAULT_ALL)
               .setContent(mRemoteViews).setOngoing(true)
               .setTicker("开始下载").setWhen(when)
               .setOnlyAlertOnce(true);
		notificationIntent = new Intent(this, PluginInstallActivity.class);
		mPendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		// Tapping the notification opens PluginInstallActivity without the completed extra that
		// the finished notification adds.
		builder.setContentIntent(mPendingIntent).setAutoCancel(true);
		Notification notification = builder.build();
		mNotificationManager.notify(notificationId, notification);
	}
	
	/**
	 * Hands the file at the fixed download path to FileUtil for installation; it runs only from
	 * message 0, after the stream ended.
	 */
	private void installApk() {
		File file = new File(apkFilePath);
		FileUtil.installApk(mContext, file);
	}

}
