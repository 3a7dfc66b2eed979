/*
 * Downloads an APK in the background when started with a "url" extra and announces the saved file
 * by broadcast. onStartCommand hands the work to the shared thread pool, which calls downloadApk,
 * puts the returned file in a broadcast intent and stops the service; any exception is only
 * printed.
 */
package com.fenlario.service;

import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;

import com.valvanor.tiananyungu.CCApplicationDelegate;
import com.valvanor.tiananyungu.Constants;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownLoadAPKService extends Service {
	String url;
	File file = null;
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if(intent != null){
			url = intent.getStringExtra("url");
			CCApplicationDelegate.getInstance();
			CCApplicationDelegate.mThreadPool.execute(new Runnable() {
				@Override
				public void run() {
					try {
						file = downloadApk(url) ;
						Intent broadcastcastintent=new Intent("com.tarena.installapk.receiver.action");  
						broadcastcastintent.putExtra("file", file);
						sendBroadcast(broadcastcastintent);
						DownLoadAPKService.this.stopSelf();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
		// START_REDELIVER_INTENT has the system restart the service with the same intent if it is
		// killed before stopSelf, which runs the download again.
		return START_REDELIVER_INTENT;
	}
	
	public static File downloadApk(String path) throws Exception {
		// With external storage not mounted this returns null, and the caller still broadcasts
		// that null as the "file" extra.
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			URL url = new URL(path);
			HttpURLConnection con = (HttpURLConnection) url.openConnection();
			con.setConnectTimeout(5 * 1000);
			InputStream is = con.getInputStream();
			// Always the same name in Constants.downloadDir, so each download overwrites the
			// previous one.
			File file = new File(Constants.downloadDir,"updata.apk");
			FileOutputStream fos = new FileOutputStream(file);
			BufferedInputStream bis = new BufferedInputStream(is);
			byte[] buffer = new byte[1024];
			int len;
			while((len = bis.read(buffer))!=-1){
				fos.write(buffer, 0, len);
			}
			fos.close();
			bis.close();
			is.close();
			return file;
		}else{
			return null;
		}
	}
}
