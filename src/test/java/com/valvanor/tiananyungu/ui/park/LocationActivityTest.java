package com.valvanor.tiananyungu.ui.park;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.google.gson.JsonParser;
import com.valvanor.tiananyungu.ui.MainActivity;
import com.valvanor.tiananyungu.ui.account.AccountPhone;
import com.valvanor.tiananyungu.utils.PrefUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.Req;

/** Switch park from the "mine" tab: the park nearest to the device. */
@RunWith(RobolectricTestRunner.class)
public class LocationActivityTest {

    private AccountPhone device;

    @Before
    public void boot() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        device = new AccountPhone().toLogin().login("13800000001", "Yungu2024");
        // The same coordinates are sent again once the switch-park screen is open, and switchPark
        // expects LocationActivity on top after this whole sequence.
        device.run("location 22.64 114.07", "tap tab_mine", "wait", "tap me_switch_park", "wait", "location 22.64 114.07", "wait", "show");
    }

    @After
    public void stop() {
        // Each test builds its own AccountPhone with its own server in boot, so stopping it here
        // keeps one test's server state out of the next.
        device.server.stop();
    }

    @Test
    public void switchPark() {
        assertEquals(LocationActivity.class, device.phone.top().getClass());
        // The park nearest to the device is offered first; tapping it enters it and goes home.
        device.run("tap cc_loc_park_tv", "wait");
        assertEquals(MainActivity.class, device.phone.top().getClass());
        // The choice is checked on the server's record of the user, not only on the phone.
        assertEquals("8d897367c7f34760b37a598ad74936e1",
                device.server.state.userByName("13800000001").get("currentParkId").getAsString());
    }

    @Test
    public void addParkSidebarLetterPointsPastTheNearbyGroup() {
        // 云谷二期 is not the user's own, so Shenzhen is offered as a nearby group before the letters
        device.server.state.userByName("13800000001").getAsJsonArray("parkIds").remove(new com.google.gson.JsonPrimitive("8d897367c7f34760b37a598ad74936e1"));
        device.run("tap tb_right_iv", "wait", "location 22.64 114.07", "wait");
        AddNewParkActivity screen = (AddNewParkActivity) device.phone.top();
        // Index 0 is the nearby group, ahead of any letter group.
        assertEquals("深圳", screen.groupNames.get(0));
        assertEquals("成都", screen.groupNames.get(screen.getPositionForSection("C")));
        // Both the nearby group and the S letter group are named 深圳, so this checks only the name
        // at the position returned for S.
        assertEquals("深圳", screen.groupNames.get(screen.getPositionForSection("S")));
    }

    @Test
    public void addParkRefusedByTheServerKeepsTheStoredPark() {
        device.run("tap tb_right_iv", "wait", "location 22.64 114.07", "wait");
        String before = PrefUtil.getSelectedPark().id;
        // Only the enter call is made to fail, with a message, so the list and search still load
        // normally.
        device.server.on("baseinfo/userinfo/enter", req -> Req.fail("园区暂不开放"));
        device.run("tap 天府创新园", "wait");
        assertEquals(AddNewParkActivity.class, device.phone.top().getClass());
        // After the refusal the screen stays open and the stored park is still the one read before
        // the tap.
        assertEquals(before, PrefUtil.getSelectedPark().id);
    }

    @Test
    public void addParkFromSearchStoresItsLogoAndAddress() {
        device.run("tap tb_right_iv", "wait", "location 22.64 114.07", "wait");
        device.run("type et_park_search 天府", "tap image_search", "wait", "tap 天府创新园", "wait");
        // The logo path and the address kept in district both come from the park that the search
        // found.
        assertEquals("/files/park-tf1.png", PrefUtil.getSelectedPark().parkLogo);
        assertEquals("天府大道九号", PrefUtil.getSelectedPark().district);
    }

    @Test
    public void addParkShowsTheNearbyGroupWhenTheListIsEmpty() {
        // The city list is replaced by one holding only a local map with a single park in 深圳, so
        // there are no letter groups.
        device.server.on("baseinfo/park/findCityList", req -> Req.ok(JsonParser.parseString(
                "{\"local\": {\"深圳\": [{\"id\": \"8d897367c7f34760b37a598ad74936e1\", \"name\": \"云谷二期\", \"city\": \"深圳\"}]}}")));
        device.run("tap tb_right_iv", "wait", "location 22.64 114.07", "wait");
        AddNewParkActivity screen = (AddNewParkActivity) device.phone.top();
        // Two rows, one for the expanded group header and one for its single park.
        assertEquals(2, screen.mLv.getCount()); // the 深圳 group, expanded, and its park
    }
}
