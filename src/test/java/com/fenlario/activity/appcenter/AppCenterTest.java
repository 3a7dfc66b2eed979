/*
 * Walks from the message tab to the app centre, starts a download, then polls until the install
 * button appears and compares the saved file's size with the file the server holds.
 */
package com.fenlario.activity.appcenter;

import com.fenlario.activity.SignedInPhone;
import com.fenlario.common.utils.CacheUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The office's app centre: a company app's package is downloaded from the file server and the app turns to 安装. */
@RunWith(RobolectricTestRunner.class)
public class AppCenterTest extends SignedInPhone {

    @Test
    public void anAppIsDownloadedFromTheFileServer() {
        run("tap tab_message", "wait", "tap 移动办公", "wait", "tap 添加", "wait");
        assertTrue(phone.top() instanceof AppCenterFragmentTab);
        File apk = new File(CacheUtil.PLUGIN_DIR + "oa-crm.apk");
        // Deleting any earlier copy makes the final length check reflect this download only.
        apk.delete();
        run("tap 下载");
        // The loop polls up to 20 times, about 20 seconds of waiting, and stops early once 安装
        // shows.
        for (int i = 0; i < 20 && !shows("安装"); i++) {
            run("wait 1"); // the download runs on its own thread
        }
        assertTrue(shows("安装"));
        // The saved file's length must equal the byte count of the server's stored file.
        assertEquals(server.state.files.get("/files/apps/oa-crm.apk").bytes.length, apk.length());
    }
}
