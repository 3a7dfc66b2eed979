package com.fenlario.activity.appcenter;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenlario.activity.SignedInPhone;
import com.fenlario.common.utils.CacheUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The office's app centre: a company app's package is downloaded from the file server, then handed to the installer. */
@RunWith(RobolectricTestRunner.class)
public class AppCenterTest extends SignedInPhone {

    @Test
    public void anAppIsDownloadedThenInstalled() {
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

        downloadButton((ViewGroup) phone.top().getWindow().getDecorView()).performClick(); // clicked here so the installer's intent is read before the harness hands it on
        Intent install = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(Intent.ACTION_VIEW, install.getAction());
    }

    private static View downloadButton(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View v = group.getChildAt(i);
            if (v instanceof TextView && v.isShown() && "安装".contentEquals(((TextView) v).getText())) {
                return v;
            }
            View found = v instanceof ViewGroup ? downloadButton((ViewGroup) v) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
