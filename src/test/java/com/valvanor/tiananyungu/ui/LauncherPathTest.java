/*
 * Each test gets a fresh AccountPhone, which drives the app by text commands and runs a server
 * that stop shuts down. The tests follow the first screens. Accepting the consent stores the
 * agreement and shows the intro, and from there a login reaches MainActivity. Declining leaves no
 * activity and no agreement. One test runs the device command through Maven in a separate process
 * to check that it exits by itself when its input ends.
 */
package com.valvanor.tiananyungu.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.valvanor.tiananyungu.ui.account.AccountPhone;
import com.valvanor.tiananyungu.utils.PrefUtil;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The launcher path: the privacy consent (accept, decline), the intro, login with a seeded user, the home screen. */
@RunWith(RobolectricTestRunner.class)
public class LauncherPathTest {

    private AccountPhone device;

    @Before
    public void boot() throws Exception {
        device = new AccountPhone();
    }

    @After
    public void stop() {
        device.server.stop();
    }

    @Test
    public void consentIntroLoginHome() {
        device.run("tap dialog_btn_sure", "wait");
        assertTrue(PrefUtil.isAgreement());
        assertEquals(IntroActivity.class, device.phone.top().getClass());
        device.run("tap cc_intro_login_tv");
        // login fills in the phone number and password; this seeded user must exist on the
        // device's server for MainActivity to follow.
        device.login("13800000001", "Yungu2024");
        assertEquals(MainActivity.class, device.phone.top().getClass());
        assertTrue(PrefUtil.isLogin());
    }

    @Test
    public void theStartEndsWithItsInput() throws Exception {
        // the start command with a file of commands piped in that does not end with quit
        File session = File.createTempFile("session", ".txt");
        File output = File.createTempFile("session", ".out");
        Files.writeString(session.toPath(), "show\n");
        // Runs the exec:exec@device goal in quiet batch mode with the same local repository. It
        // reads commands from the session file and writes stdout and stderr together into the
        // output file.
        Process start = new ProcessBuilder("mvn", "-B", "-q", "-Dmaven.repo.local=" + System.getProperty("maven.repo.local"),
                "exec:exec@device").redirectInput(session).redirectOutput(output).redirectErrorStream(true).start();
        // If the end of input does not stop the process, waitFor returns false after five minutes;
        // destroy then kills it and the assertion fails on ended.
        boolean ended = start.waitFor(5, TimeUnit.MINUTES);
        start.destroy();
        assertTrue(ended && start.exitValue() == 0);
        // The transcript echoes each command after "> ", and show prints the top activity, which
        // at start must be SplashActivity.
        assertTrue(Files.readString(output.toPath()).contains("> show\nactivity: " + SplashActivity.class.getName()));
    }

    @Test
    public void declineFinishes() {
        device.run("tap dialog_btn_cancel");
        // Declining finishes the only activity, so top returns null.
        assertNull(device.phone.top());
        assertFalse(PrefUtil.isAgreement());
    }
}
