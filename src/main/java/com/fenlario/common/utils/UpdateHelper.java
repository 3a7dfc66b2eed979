/*
 * Checks for a newer app version and offers to download it. checkVersion runs CheckVersionTask on
 * the application thread pool. The task fetches an XML file and parses it with parseUpdateInfo
 * into the shared updateInfo field. If that version code is higher than the value
 * ContextUtil.getVersionCode returns, it posts showUpdateDialog to the UI thread. Accepting the
 * dialog starts DownLoadAPKService with the download URL, file name and version.
 */
package com.fenlario.common.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;

import com.fenlario.common.entity.UpdateInfo;
import com.fenlario.common.httpapi.HttpParameters;
import com.fenlario.service.DownLoadAPKService;
import com.valvanor.tiananyungu.CCApplicationDelegate;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.xmlpull.v1.XmlPullParser;

public class UpdateHelper {
    private Activity mContext;
    private UpdateInfo updateInfo;

    public UpdateHelper(Activity ctx) {
        mContext = ctx;
    }

    /**
     * Returns at once, because the network call and the parsing happen on a pool thread.
     */
    public void checkVersion() {
    	CCApplicationDelegate.getInstance().mThreadPool.execute(new CheckVersionTask());
    }

    protected void showUpdateDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("版本更新");
        // The dialog is not cancelable, so only its two buttons close it.
        builder.setCancelable(false);
        builder.setMessage(updateInfo.getDescription());
        builder.setPositiveButton("更新", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Log.i("info", "下载apk,更新");
                Intent intent = new Intent(mContext, DownLoadAPKService.class);
                String url = updateInfo.getUrl();
                // The URL must be non-empty and contain ".apk" somewhere. The file name is
                // everything after the last slash, so "a/b/app.apk" gives "app.apk".
                if (TextUtils.isEmpty(url) || !url.contains(".apk")) {
                    CustomToast.showText(mContext, "下载地址出错...");
                } else {
                    String filename = url.substring(url.lastIndexOf("/") + 1);
                    intent.putExtra("url", url);
                    intent.putExtra("filename", filename);
                    intent.putExtra("version", updateInfo.getVersionCode());
                    mContext.startService(intent);
                    CustomToast.showText(mContext, "已经开始下载...");
                }
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.create().show();
    }

    public class CheckVersionTask implements Runnable {
        @Override
        public void run() {
            try {
                URL url = new URL(HttpParameters.updateXmlUrl);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                // This timeout covers only the connect phase of the request.
                conn.setConnectTimeout(5000);
                InputStream is = conn.getInputStream();
                updateInfo = parseUpdateInfo(is);
                if (updateInfo == null) {
                    return;
                }
                // The dialog appears only when the remote version code is strictly greater. The UI
                // step checks isFinishing because the activity may have closed while the request
                // ran.
                if (updateInfo.getVersionCode() > ContextUtil.getVersionCode(mContext)) {
                    mContext.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (!mContext.isFinishing()) {
								showUpdateDialog();
							}
						}
					});
                }
            } catch (Exception e) {
                // Any failure, including a network error or a non-numeric version, is printed and
                // ends the task without showing a dialog.
                e.printStackTrace();
            }
        }
    }

    /**
     * Walks the pull-parser events and fills only the version, url and description tags from their
     * text; other tags, and tags that are missing, leave the defaults. The returned object is
     * never null. A non-numeric version text throws NumberFormatException to the caller.
     */
    public UpdateInfo parseUpdateInfo(InputStream is) throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(is, "utf-8");
        int type = parser.getEventType();
        UpdateInfo info = new UpdateInfo();
        while (type != XmlPullParser.END_DOCUMENT) {
            switch (type) {
            case XmlPullParser.START_TAG:
                if ("version".equals(parser.getName())) {
                    String ver = parser.nextText();
                    if (ver == null) {
                        ver = "0";
                    }
                    info.setVersionCode(Integer.valueOf(ver));
                } else if ("url".equals(parser.getName())) {
                    String url = parser.nextText();
                    info.setUrl(url);
                } else if ("description".equals(parser.getName())) {
                    String description = parser.nextText();
                    info.setDescription(description);
                }
                break;
            }
            type = parser.next();
        }
        return info;
    }
}
