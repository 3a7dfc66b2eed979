/*
 * Covers settings reached from the mine tab: before the test a new device logs in and opens
 * settings. One test walks change password, back, clear cache and log out in order, and checks
 * that logging out returns to the intro screen with the login flag and access token cleared. The
 * server is stopped after each test.
 */
package com.valvanor.tiananyungu.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.valvanor.tiananyungu.ui.IntroActivity;
import com.valvanor.tiananyungu.ui.account.AccountPhone;
import com.valvanor.tiananyungu.ui.account.FindPwdActivity;
import com.valvanor.tiananyungu.utils.PrefUtil;
import com.valvanor.tiananyungu.utils.StringUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Settings from the home screen's "mine" tab: change password, clear cache, log out. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    private AccountPhone device;

    @Before
    public void boot() throws Exception {
        device = new AccountPhone().toLogin().login("13800000001", "Yungu2024");
        device.run("tap tab_mine", "wait", "tap me_settings", "wait", "show");
    }

    @After
    public void stop() {
        device.server.stop();
    }

    @Test
    public void changePasswordClearCacheLogOut() {
        assertEquals(SettingsActivity.class, device.phone.top().getClass());
        device.run("tap setting_change_psw");
        // Change password reuses the find-password screen.
        assertEquals(FindPwdActivity.class, device.phone.top().getClass());
        device.run("back", "tap setting_clear_cache", "wait", "show");
        // Logging out asks first; 确定 confirms.
        device.run("tap cc_loginout_btn", "show", "tap 确定", "wait", "show");
        assertEquals(IntroActivity.class, device.phone.top().getClass());
        // Logging out clears the login flag and leaves an empty access token.
        assertFalse(PrefUtil.isLogin());
        assertEquals("", StringUtil.getAccessToken());
    }
}
