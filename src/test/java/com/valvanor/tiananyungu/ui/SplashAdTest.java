package com.valvanor.tiananyungu.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.valvanor.tiananyungu.uinew.MainFirstActivity;
import com.valvanor.tiananyungu.utils.PrefUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.device.Phone;
import standin.server.StandInServer;

/**
 * The splash asks the server's ad switch for a logged-in user and uses the answer at the next start: with ads on it
 * requests a splash ad, and the ad networks' "no ad" sends it on at once; with ads off it waits its plain 1.5 s.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashAdTest {

    private StandInServer server;
    private Phone phone;

    @Before
    public void boot() throws Exception {
        server = StandInServer.start(0);
        phone = new Phone(System.out);
        phone.boot(server.baseUrl(), server.ecUrl(), server.fileUrl());
    }

    @After
    public void stop() {
        server.stop();
    }

    private void logIn(String mobile, String password) {
        for (String line : new String[]{"tap dialog_btn_sure", "wait", "tap cc_intro_login_tv", "wait",
                "type username_et " + mobile, "type password_et " + password, "tap checkbox", "tap submit_btn", "wait"}) {
            phone.command(line);
        }
    }

    private void startSplash() {
        Application app = RuntimeEnvironment.getApplication();
        app.startActivity(new Intent(app, SplashActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        phone.settle();
    }

    private void assertAtHome() {
        String top = phone.top().getClass().getName();
        assertTrue(top, top.equals(MainActivity.class.getName()) || top.equals(MainFirstActivity.class.getName()));
    }

    @Test
    public void noAdComingGoesStraightOnToHome() {
        logIn("13800000002", "Linfeng2024");
        startSplash();
        phone.command("wait");
        assertTrue(PrefUtil.isAdConfig());

        startSplash();
        phone.command("wait 1");
        assertAtHome();
    }

    @Test
    public void adSwitchOffShowsNoAdAndWaits() {
        logIn("13800000001", "Yungu2024");
        startSplash();
        phone.command("wait");
        assertFalse(PrefUtil.isAdConfig());

        startSplash();
        phone.command("wait 1");
        assertEquals(SplashActivity.class, phone.top().getClass());
        phone.command("wait");
        assertAtHome();
    }
}
