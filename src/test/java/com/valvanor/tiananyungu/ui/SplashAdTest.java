/*
 * Checks with Robolectric that the splash follows the server's ad switch for the logged-in
 * account. Each test logs in and starts SplashActivity once, so the switch answer is stored in
 * PrefUtil. It then starts the splash again and checks which screen is on top after short waits.
 * Every test builds its own AccountPhone in boot and must stop that server in stop.
 */
package com.valvanor.tiananyungu.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.valvanor.tiananyungu.ui.account.AccountPhone;
import com.valvanor.tiananyungu.uinew.MainFirstActivity;
import com.valvanor.tiananyungu.utils.PrefUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The splash asks the server's ad switch for a logged-in user and uses the answer at the next start: with ads on it
 * requests a splash ad, and the ad networks' "no ad" sends it on at once; with ads off it waits its plain 1.5 s.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashAdTest {

    private AccountPhone device;

    @Before
    public void boot() throws Exception {
        device = new AccountPhone();
    }

    @After
    public void stop() {
        device.server.stop();
    }

    /**
     * Starts the splash from the application context, which needs FLAG_ACTIVITY_NEW_TASK. Settling
     * runs its immediate work before the test's next command.
     */
    private void startSplash() {
        Application app = RuntimeEnvironment.getApplication();
        app.startActivity(new Intent(app, SplashActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        device.phone.settle();
    }

    /**
     * Home may be either MainActivity or MainFirstActivity. The top class name is the failure
     * message, so a wrong screen shows which one it was.
     */
    private void assertAtHome() {
        String top = device.phone.top().getClass().getName();
        assertTrue(top, top.equals(MainActivity.class.getName()) || top.equals(MainFirstActivity.class.getName()));
    }

    @Test
    public void noAdComingGoesStraightOnToHome() {
        device.toLogin().login("13800000002", "Linfeng2024");
        startSplash();
        // This first start only fetches and stores the switch; the wait lets that request finish
        // before PrefUtil is read.
        device.run("wait");
        assertTrue(PrefUtil.isAdConfig());

        startSplash();
        // With ads on, the splash has already left within one second.
        device.run("wait 1");
        assertAtHome();
    }

    @Test
    public void adSwitchOffShowsNoAdAndWaits() {
        device.toLogin().login("13800000001", "Yungu2024");
        startSplash();
        device.run("wait");
        assertFalse(PrefUtil.isAdConfig());

        startSplash();
        device.run("wait 1");
        // With ads off, the splash is still on top after one second, and only the next wait
        // reaches home.
        assertEquals(SplashActivity.class, device.phone.top().getClass());
        device.run("wait");
        assertAtHome();
    }
}
