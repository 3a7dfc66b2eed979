/*
 * Walks the forgot-password flow from the login screen. It requests a code, reads the code the
 * server stored for that number and send type 2, then submits it with a new password. The test
 * checks that the server now holds the new password and that login is on top again.
 */
package com.valvanor.tiananyungu.ui.account;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Reset the password with the code the server sends (sendType 2); the screen closes back to login. */
@RunWith(RobolectricTestRunner.class)
public class FindPwdActivityTest {

    private AccountPhone device;

    @Before
    public void boot() throws Exception {
        device = new AccountPhone().toLogin();
        device.run("tap to_forgetpwd_tv");
    }

    @After
    public void stop() {
        device.server.stop();
    }

    @Test
    public void resetThenLogIn() {
        // The wait lets the code request reach the server before device.code reads it.
        device.run("show", "type username_et 13800000002", "tap validcode_btn", "wait");
        device.run("type validcode_et " + device.code("13800000002", "2"), "type password_et NewPass2025", "tap submit_btn", "wait", "show");
        assertEquals("NewPass2025", device.server.state.userByName("13800000002").get("password").getAsString());
        assertEquals(LoginActivity.class, device.phone.top().getClass());
    }
}
