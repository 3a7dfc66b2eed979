package com.valvanor.tiananyungu.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.valvanor.tiananyungu.ui.account.AccountPhone;
import com.valvanor.tiananyungu.utils.PrefUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The launcher path: the privacy consent (accept, decline), the intro, login with a seeded user, the home screen. */
@RunWith(RobolectricTestRunner.class)
public class LauncherPathTest {

    private AccountPhone device;

    @Before
    public void boot() throws Exception {
        device = new AccountPhone();
    }

    @After
    public void stop() {
        device.server.stop();
    }

    @Test
    public void consentIntroLoginHome() {
        device.run("tap dialog_btn_sure", "wait");
        assertTrue(PrefUtil.isAgreement());
        assertEquals(IntroActivity.class, device.phone.top().getClass());
        device.run("tap cc_intro_login_tv");
        device.login("13800000001", "Yungu2024");
        assertEquals(MainActivity.class, device.phone.top().getClass());
        assertTrue(PrefUtil.isLogin());
    }

    @Test
    public void declineFinishes() {
        device.run("tap dialog_btn_cancel");
        assertNull(device.phone.top());
        assertFalse(PrefUtil.isAgreement());
    }
}
