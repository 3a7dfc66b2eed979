/*
 * Logs in, opens the mine tab and then my account before the test, dumping each screen with show
 * along the way. The one test checks that my account is on top and that its phone row shows the
 * number used to log in; the server is stopped after each test.
 */
package com.valvanor.tiananyungu.ui.mine;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.ui.account.AccountPhone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** My account from the "mine" tab shows the logged-in user. */
@RunWith(RobolectricTestRunner.class)
public class MySmartiActivityTest {

    private AccountPhone device;

    @Before
    public void boot() throws Exception {
        device = new AccountPhone().toLogin().login("13800000001", "Yungu2024");
        device.run("tap tab_mine", "wait", "show", "tap me_account", "wait", "show");
    }

    @After
    public void stop() {
        device.server.stop();
    }

    @Test
    public void accountScreen() {
        assertEquals(MySmartiActivity.class, device.phone.top().getClass());
        assertEquals("13800000001", ((TextView) device.phone.top().findViewById(R.id.phone_verify)).getText().toString());
    }
}
