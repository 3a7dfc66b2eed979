/*
 * Drives the app through AccountPhone's scripted commands. boot accepts the consent dialog and
 * waits, leaving the intro on top. The test opens the language screen, picks English and confirms
 * with the title bar's right button. It then checks the saved language code and that the intro is
 * back on top. stop shuts the device's server down after each test.
 */
package com.valvanor.tiananyungu.ui;

import static org.junit.Assert.assertEquals;

import com.valvanor.tiananyungu.ui.account.AccountPhone;
import com.valvanor.tiananyungu.utils.PrefUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The intro's language choice: a new language is saved and the screen closes back to the intro. */
@RunWith(RobolectricTestRunner.class)
public class IntroActivityTest {

    private AccountPhone device;

    @Before
    public void boot() throws Exception {
        device = new AccountPhone();
        device.run("tap dialog_btn_sure", "wait");
    }

    @After
    public void stop() {
        device.server.stop();
    }

    @Test
    public void chooseEnglish() {
        device.run("tap change_language", "show");
        assertEquals(LanguageActivity.class, device.phone.top().getClass());
        // "wait" lets the language change finish before "show" reads the top screen.
        device.run("tap English", "tap yg_toolsbar_right", "wait", "show");
        assertEquals("en", PrefUtil.getLanguageCode());
        assertEquals(IntroActivity.class, device.phone.top().getClass());
    }
}
