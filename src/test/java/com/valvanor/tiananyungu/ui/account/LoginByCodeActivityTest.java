/*
 * Logs in through the code screen: a number is typed and a code requested, the code the server
 * issued for that number with send type 5 is read back and submitted with the agreement box
 * ticked, and the test checks the stored login flag and that the home screen is on top.
 */
package com.valvanor.tiananyungu.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.valvanor.tiananyungu.ui.MainActivity;
import com.valvanor.tiananyungu.utils.PrefUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Log in with the verification code the server sends (sendType 5). */
@RunWith(RobolectricTestRunner.class)
public class LoginByCodeActivityTest {

    private AccountPhone device;

    @Before
    public void boot() throws Exception {
        device = new AccountPhone().toLogin();
        device.run("tap to_vertifycode_login");
    }

    @After
    public void stop() {
        device.server.stop();
    }

    @Test
    public void logInByCode() {
        device.run("show", "type username_et 13800000002", "tap validcode_btn", "wait");
        device.run("type validcode_et " + device.code("13800000002", "5"), "tap checkbox", "tap submit_btn", "wait", "show");
        assertTrue(PrefUtil.isLogin());
        assertEquals(MainActivity.class, device.phone.top().getClass());
    }
}
