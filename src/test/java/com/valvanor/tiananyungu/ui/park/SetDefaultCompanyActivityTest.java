/*
 * Logs in with the second test account, goes from the mine tab through my account to the
 * default-company screen, picks a company by its shown name and submits. The test then checks two
 * things: the user's defaultCompanyId on the server, and that the screen closed back to
 * MySmartiActivity.
 */
package com.valvanor.tiananyungu.ui.park;

import static org.junit.Assert.assertEquals;

import com.valvanor.tiananyungu.ui.account.AccountPhone;
import com.valvanor.tiananyungu.ui.mine.MySmartiActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The default company, chosen from My account: the server keeps it and the screen closes. */
@RunWith(RobolectricTestRunner.class)
public class SetDefaultCompanyActivityTest {

    private AccountPhone device;

    @Before
    public void boot() throws Exception {
        device = new AccountPhone().toLogin().login("13800000002", "Linfeng2024");
        device.run("tap tab_mine", "wait", "tap me_account", "wait", "tap setting_company", "wait", "show");
    }

    @After
    public void stop() {
        device.server.stop();
    }

    @Test
    public void chooseTheCompany() {
        assertEquals(SetDefaultCompanyActivity.class, device.phone.top().getClass());
        // The company row is found by its visible name, and the submit tap is what sends the
        // choice to the server.
        device.run("tap 云谷数字科技有限公司", "tap submit_btn", "wait", "show");
        assertEquals("c1a2b3c4d5e6f7a8b9c0d1e2f3a4b5c6",
                device.server.state.userByName("13800000002").get("defaultCompanyId").getAsString());
        assertEquals(MySmartiActivity.class, device.phone.top().getClass());
    }
}
