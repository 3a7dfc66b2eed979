/*
 * Downloads one file into a caller-chosen directory and reports progress to a bound callback.
 * onStartCommand records name, URL and directory from the intent and deletes an old copy; a client
 * then binds, sets a callback through DownloadAttachBinder and calls start, which queues a new
 * thread running downloadTask. The binder reads the shared progress and canceled fields, and
 * cancel sets the flag the copy loop checks each pass.
 */
package com.fenlario.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.fenlario.common.utils.DownloadFileServiceUtil;
import com.valvanor.tiananyungu.CCApplicationDelegate;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class DownLoadFileService extends Service {
	
	private boolean canceled;
	private int progress;
	private Thread downloadThread;
	private DownloadFileServiceUtil.ICallbackResult resultCallback;
	private String saveDir;
	private String localFilePath;
	private DownloadAttachBinder attachBinder;
	private String mDownloadUrl;
	private String filename;

	private boolean finished = false;

	@Override
	public void onCreate() {
		super.onCreate();
		attachBinder = new DownloadAttachBinder();
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if(intent != null){
			filename = intent.getStringExtra("filename");
			mDownloadUrl = intent.getStringExtra("downloadurl");
			saveDir = intent.getStringExtra("sdcardSavePath");
			// Plain concatenation, so saveDir needs a trailing separator: "/data/dl/" plus "a.pdf"
			// gives /data/dl/a.pdf, while "/data/dl" gives /data/dla.pdf.
			localFilePath = saveDir+filename;
			File fileName = new File(localFilePath);
			// Deletes the old file only when it resolves inside saveDir, so a name with ../
			// pointing elsewhere is left alone.
			if(isInsideDir(fileName, saveDir) && fileName.exists())
				fileName.delete();
		}
		return START_REDELIVER_INTENT;
	}

	/**
	 * Compares canonical paths, which resolve .. and symbolic links, and adds a separator to the
	 * base so /dl2/x doesn't match base /dl; the directory itself doesn't count as inside. A null
	 * dir or an IOException returns false.
	 */
	private static boolean isInsideDir(File file, String dir) {
		if (dir == null) {
			return false;
		}
		try {
			String base = new File(dir).getCanonicalPath();
			String target = file.getCanonicalPath();
			String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			return target.startsWith(prefix);
		} catch (IOException e) {
			return false;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return attachBinder;
	}

	public class DownloadAttachBinder extends Binder {

		public void start() {
			// Starts a run only when no download thread exists or the last one has ended; progress
			// is reset before the pool task creates the thread.
			if (downloadThread == null || !downloadThread.isAlive()) {
				progress = 0;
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
		
		public void setCallback(DownloadFileServiceUtil.ICallbackResult resultCallback) {
			DownLoadFileService.this.resultCallback = resultCallback;
		}
		
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		
	}

	private void startDownload() {
		canceled = false;
		lastReportedProgress = 0;
		startDownloadThread();
	}
	
	private int lastReportedProgress = 0;
	
	private Runnable downloadTask = new Runnable() {
		
		@Override
		public void run() {
			try {
				if (localFilePath == null || !isInsideDir(new File(localFilePath), saveDir)) {
					return;
				}
				URL url = new URL(mDownloadUrl);
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				conn.connect();
				// this will be useful so that you can show a typical 0-100%
				// progress bar
				int fileLength = conn.getContentLength();

				// download the file
				InputStream input = conn.getInputStream();
				File saveDirFile = new File(saveDir);
				if(!saveDirFile.exists()){
					saveDirFile.mkdirs();
				}
				String filePath = localFilePath;
				File file =new File(filePath);
				FileOutputStream output = new FileOutputStream(file);

				byte data[] = new byte[1024];
				int total = 0;
				int count;
				do {
					count = input.read(data);
					total += count;
					// Percentage of the reported content length, for example 5120 of 10240 bytes
					// gives 50.
					progress = (int) ((float) total / fileLength * 100);
					
					// Reports only when progress gains at least one point, so a large file yields
					// about 100 callbacks instead of one per 1 KB read.
					if (progress >= lastReportedProgress + 1) {
						lastReportedProgress = progress;
						
						if (resultCallback != null) {
							resultCallback.onProgress(progress, total, fileLength);
						}
					}
					
					// end of stream also ends the loop through the canceled flag; the progress 0 reported
					// below is what the caller takes as the finished download
					if (count <= 0) {
						canceled = true;
						break;
					}
					output.write(data, 0, count);
				} while (!canceled);

				// close all the stream
				output.close();
			    input.close();
			    
				// A user cancel also arrives here with canceled true, so it sends the same
				// progress 0 as a finished stream.
				if (canceled) {
					if (resultCallback != null) {
						resultCallback.onProgress(0, total, fileLength);
					}
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	};
	
	private void startDownloadThread() {
		downloadThread = new Thread(downloadTask);
		downloadThread.start();
	}
	
}
