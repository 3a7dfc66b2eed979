package com.fenlario.activity.appcenter;

import android.app.NotificationManager;
import android.content.Context;

import com.fenlario.activity.PluginInstallActivity;
import com.fenlario.activity.SignedInPhone;
import com.fenlario.common.httpapi.HttpParameters;
import com.fenlario.common.utils.CacheUtil;
import com.valvanor.tiananyungu.CCApplicationDelegate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.ServerSocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The office's app centre: a company app's package is downloaded from the file server and the app turns to 安装. */
@RunWith(RobolectricTestRunner.class)
public class AppCenterTest extends SignedInPhone {

    @Test
    public void anAppIsDownloadedFromTheFileServer() {
        run("tap tab_message", "wait", "tap 移动办公", "wait", "tap 添加", "wait");
        assertTrue(phone.top() instanceof AppCenterFragmentTab);
        File apk = new File(CacheUtil.PLUGIN_DIR + "oa-crm.apk");
        apk.delete();
        run("tap 下载");
        for (int i = 0; i < 20 && !shows("安装"); i++) {
            run("wait 1"); // the download runs on its own thread
        }
        assertTrue(shows("安装"));
        assertEquals(server.state.files.get("/files/apps/oa-crm.apk").bytes.length, apk.length());
    }

    @Test
    public void aFailedPluginDownloadClearsItsNotificationAndFlag() throws Exception {
        String url = HttpParameters.appDownloadUrl;
        try (ServerSocket closed = new ServerSocket(0)) { // a port nothing listens on: the connection is refused
            HttpParameters.appDownloadUrl = "http://127.0.0.1:" + closed.getLocalPort() + "/mobile/app/download.apk";
        }
        try {
            ((PluginInstallActivity) open(PluginInstallActivity.class)).install();
            run("wait"); // the service starts and is bound, and its download begins
            NotificationManager notifications = (NotificationManager) phone.top().getSystemService(Context.NOTIFICATION_SERVICE);
            for (int i = 0; i < 10 && !Shadows.shadowOf(notifications).getAllNotifications().isEmpty(); i++) {
                run("wait 1"); // the download runs on its own thread
            }
            assertTrue(Shadows.shadowOf(notifications).getAllNotifications().isEmpty());
            assertFalse((Boolean) ReflectionHelpers.getField(CCApplicationDelegate.getInstance(), "download"));
        } finally {
            HttpParameters.appDownloadUrl = url;
        }
    }
}
