package com.valvanor.tiananyungu.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;

import com.valvanor.tiananyungu.R;

import com.valvanor.tiananyungu.ui.park.SetDefaultParkActivityNew;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Register with the code the server sends; the automatic login leads a user with no park to the park choice, which
 * (location allowed) lists the parks.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    private AccountPhone device;

    @Before
    public void boot() throws Exception {
        // The device allows location and is in Chengdu: the nearest city's parks come first.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        device = new AccountPhone();
        device.run("tap dialog_btn_sure", "wait", "tap cc_intro_register_tv");
    }

    @After
    public void stop() {
        device.server.stop();
    }

    @Test
    public void registerThenChooseAPark() {
        device.run("type username_et 13900000009", "tap validcode_btn", "wait");
        device.run("type validcode_et " + device.code("13900000009", "1"), "type realname_et Wang Lei",
                "type nickname_et lei", "type password_et Abc12345", "tap checkbox", "tap submit_btn", "wait");
        assertNotNull(device.server.state.userByName("13900000009"));
        assertEquals(SetDefaultParkActivityNew.class, device.phone.top().getClass());
        device.run("location 30.55 104.07", "wait");
        assertEquals(View.VISIBLE, device.phone.top().findViewById(R.id.rlContent).getVisibility());
    }
}
