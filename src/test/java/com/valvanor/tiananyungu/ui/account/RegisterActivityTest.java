/*
 * Registers a new account through the screens against the StandInServer and follows the automatic
 * login into the park choice screen. Setup grants location permissions and places the device in
 * Chengdu before the intro screen opens registration. Each test registers the same number, and the
 * checks read both the server's user records and the park that PrefUtil keeps.
 */
package com.valvanor.tiananyungu.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.ui.MainActivity;
import com.valvanor.tiananyungu.ui.park.SetDefaultParkActivityNew;
import com.valvanor.tiananyungu.utils.PrefUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.Req;

/**
 * Register with the code the server sends; the automatic login leads a user with no park to the park choice, which
 * lists the parks of the city nearest to the device first; choosing one enters it and opens the home screen.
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
        // The location is set first, the dialog confirmed and the intro's register link tapped, so
        // every test starts on the registration form.
        device.run("location 30.55 104.07", "tap dialog_btn_sure", "wait", "tap cc_intro_register_tv");
    }

    @After
    public void stop() {
        device.server.stop();
    }

    @Test
    public void registerThenChooseAPark() {
        device.run("type username_et 13900000009", "tap validcode_btn", "wait");
        // The verification code is taken from the harness for this number; the form is submitted
        // only after the agreement checkbox is ticked.
        device.run("type validcode_et " + device.code("13900000009", "1"), "type realname_et Wang Lei",
                "type nickname_et lei", "type password_et Abc12345", "tap checkbox", "tap submit_btn", "wait");
        assertNotNull(device.server.state.userByName("13900000009"));
        assertEquals(SetDefaultParkActivityNew.class, device.phone.top().getClass());
        // The location line shows 成都, the city nearest the position set in boot().
        assertEquals("成都", ((TextView) device.phone.top().findViewById(R.id.cc_loc_park_tv)).getText().toString());
        device.run("tap 天府创新园", "wait");
        assertEquals(MainActivity.class, device.phone.top().getClass());
        JsonObject user = device.server.state.userByName("13900000009");
        // Entering the park writes its id as currentParkId on the server's user record.
        assertEquals("c3f1d2e4a5b64789a0b1c2d3e4f5a6b7", user.get("currentParkId").getAsString());
        assertEquals("天府创新园", PrefUtil.getCurrentPark().name);
    }

    @Test
    public void parkFoundBySearchIsStoredWithItsLogoAndAddress() {
        registerToTheParkChoice();
        device.run("type et_park_search 天府", "tap image_search", "wait", "tap 天府创新园", "wait");
        // A park picked from the search results keeps its logo path, and its address is stored in
        // the district field.
        assertEquals("/files/park-tf1.png", PrefUtil.getCurrentPark().parkLogo);
        assertEquals("天府大道九号", PrefUtil.getCurrentPark().district);
    }

    @Test
    public void parkRefusedByTheServerKeepsTheStoredPark() {
        registerToTheParkChoice();
        // Read before the tap so it can be compared after the refused enter.
        String before = PrefUtil.getCurrentPark().id;
        // Only the enter request fails; the choice screen must stay on top and the stored park
        // must not change.
        device.server.on("baseinfo/userinfo/enter", req -> Req.fail("园区暂不开放"));
        device.run("tap 天府创新园", "wait");
        assertEquals(SetDefaultParkActivityNew.class, device.phone.top().getClass());
        assertEquals(before, PrefUtil.getCurrentPark().id);
    }

    /**
     * Shared by tests that start at the park choice; it checks the screen, so a failed
     * registration shows up here rather than in a later park step.
     */
    private void registerToTheParkChoice() {
        device.run("type username_et 13900000009", "tap validcode_btn", "wait");
        device.run("type validcode_et " + device.code("13900000009", "1"), "type realname_et Wang Lei",
                "type nickname_et lei", "type password_et Abc12345", "tap checkbox", "tap submit_btn", "wait");
        assertEquals(SetDefaultParkActivityNew.class, device.phone.top().getClass());
    }
}
