/*
 * Drives a logged-in AccountPhone into the settings screen and checks four jobs there: the update
 * dialog with its package download, the feedback web page, the push-message screen, and account
 * cancellation. boot logs in and opens settings before every test, so each test starts on the
 * settings screen with its own AccountPhone. Results are read from the text that output("show")
 * returns and from the top activity in device.phone.
 */
package com.valvanor.tiananyungu.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.fenlario.common.utils.BASE64Encoder;
import com.fenlario.common.utils.HttpFileLoader;

import com.valvanor.tiananyungu.ui.IntroActivity;
import com.valvanor.tiananyungu.ui.WebActivity;
import com.valvanor.tiananyungu.ui.account.AccountPhone;
import com.valvanor.tiananyungu.utils.PrefUtil;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Settings: update check and download, feedback, push settings, account cancellation. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

    private AccountPhone device;

    @Before
    public void boot() throws Exception {
        // The same account is the one accountCancellation later expects to be gone from the server
        // state.
        device = new AccountPhone().toLogin().login("13800000001", "Yungu2024");
        device.run("tap tab_mine", "wait", "tap me_settings", "wait");
    }

    @After
    public void stop() {
        // Runs after every test, whether it passed or failed, so no server is left running into
        // the next test.
        device.server.stop();
    }

    @Test
    public void updateCheckDownloadsTheNewerPackage() {
        // the home's own check after login offered it already, and 关于 shows this build's version
        assertTrue(device.output("back", "show").contains("tv_update_info \"V.1.8.7\""));
        // Ignoring the home screen's update offer and reopening settings makes settings the
        // starting point for the About check.
        device.run("tap dialog_btn_ignore", "tap me_settings", "wait", "tap setting_about_cc_ll");
        assertTrue(device.output("show").contains("about_version \"版本 1.8.6\""));
        device.run("back", "wait");
        // Both storage permissions are granted on the Robolectric application before
        // setting_share_cc_ll offers the update, so nothing stops the download for a permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertTrue(device.output("tap setting_share_cc_ll", "wait", "show").contains("tv_update_info \"V.1.8.7\""));
        // Output from the sure tap and from every poll is kept together, because the installer
        // intent may show up in any one of them rather than only the last.
        StringBuilder shown = new StringBuilder(device.output("tap dialog_btn_sure"));
        // the loader downloads on its own thread; once the package is there, the dialog closes and the installer opens
        for (int i = 0; i < 50 && !shown.append(device.output("wait 0.1", "show")).toString().contains("package-archive"); i++) {
        }
        // the package is in the loader's cache, or (where the cache lies in the provider's folders) handed to the installer
        String name = BASE64Encoder.encode((device.server.fileUrl() + "/files/app-1.8.7.apk").getBytes()) + ".apk";
        // The cache file name is the Base64 of the full download URL plus ".apk". Either that file
        // has bytes, or the installer intent names it with the APK MIME type.
        assertTrue(new File(HttpFileLoader.CACHE_DIR + name).length() > 0
                || shown.toString().contains(name + "#Intent;type=application/vnd.android.package-archive"));
        // The progress bar being gone confirms that the download dialog closed.
        assertFalse(device.output("show").contains("updateapp_progress_bar"));
    }

    @Test
    public void feedbackAndPushSettings() {
        device.run("tap setting_advice_cc", "wait");
        assertEquals(WebActivity.class, device.phone.top().getClass());
        // Only the start of url_url is compared, so anything the app appends after the feedback
        // page address does not affect the check.
        assertTrue(device.phone.top().getIntent().getStringExtra("url_url").startsWith(device.server.baseUrl() + "feedbackfront/index.html"));
        device.run("back", "wait", "tap setting_push_message", "wait", "show");
        assertEquals(MessageControl.class, device.phone.top().getClass());
    }

    @Test
    public void accountCancellation() {
        // A code is requested first so the server has one to match, and device.code supplies it
        // for this phone.
        device.run("tap setting_account_cancellation", "tap validcode_btn", "wait");
        device.run("type validcode_et " + device.code("13800000001", "99"), "tap submit_btn", "tap 确定", "wait");
        // Cancelling returns the app to IntroActivity, removes the user on the server and clears
        // the local login flag.
        assertEquals(IntroActivity.class, device.phone.top().getClass());
        assertNull(device.server.state.userById("u-chenxiao"));
        assertTrue(!PrefUtil.isLogin());
    }
}
