package com.fenlario.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.fenlario.common.utils.FileUtil;
import com.valvanor.tiananyungu.CCApplicationDelegate;

import java.io.File;

/**
 * Downloads the update package UpdateHelper found (extra "filepath") and hands it to the
 * installer.
 */
public class DownLoadUpdateService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            final String url = intent.getStringExtra("filepath");
            CCApplicationDelegate.mThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        File file = DownLoadAPKService.downloadApk(url);
                        if (file != null) {
                            FileUtil.installApk(DownLoadUpdateService.this, file);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    stopSelf();
                }
            });
        }
        return START_NOT_STICKY;
    }
}
