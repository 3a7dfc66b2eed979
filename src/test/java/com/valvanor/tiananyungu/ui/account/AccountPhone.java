/*
 * Builds the per-test device: a StandInServer on a free port and a Phone booted against its three
 * URLs, after resetting process-wide state. Commands go to the phone one at a time. Every printed
 * line is echoed to standard output and appended to log. output and printed slice log from the
 * seen mark, so each returns only what was printed since the previous call. toLogin and login
 * return this so tests can chain them.
 */
package com.valvanor.tiananyungu.ui.account;

import com.valvanor.tiananyungu.utils.ImagesHelper;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.PrintStream;

import standin.device.Phone;
import standin.server.StandInServer;

/** Test helper: the stand-in server and the phone booted on it, with the prefs a fresh install has. */
public class AccountPhone {

    public final StandInServer server;
    public final Phone phone;
    /**
     * Every line the phone printed, in order; seen is the length already handed out.
     */
    private final StringBuilder log = new StringBuilder();
    private int seen;

    public AccountPhone() throws IOException {
        // EventBus is one per process, as a fresh app's is: an earlier test's sticky start-up event would let the splash
        // skip the consent, and its screens, never destroyed, would still take this test's events.
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        ImagesHelper.getInstance().clear(); // so is the gallery the pickers read once: this test's pictures are listed
        // Port 0 lets the system pick a free port, so each test's server gets its own.
        server = StandInServer.start(0);
        // Autoflushing stream whose println also records each line in log.
        phone = new Phone(new PrintStream(System.out, true) {
            @Override
            public void println(String line) {
                super.println(line);
                log.append(line).append('\n');
            }
        });
        // The base, ec and file URLs are all this server's, so every request the app makes reaches
        // it.
        phone.boot(server.baseUrl(), server.ecUrl(), server.fileUrl());
    }

    /** Accepts the consent and opens the login screen from the intro. */
    public AccountPhone toLogin() {
        run("tap dialog_btn_sure", "wait", "tap cc_intro_login_tv");
        return this;
    }

    /** Logs in through the login screen (on top). */
    public AccountPhone login(String name, String password) {
        run("type username_et " + name, "type password_et " + password, "tap checkbox", "tap submit_btn", "wait");
        return this;
    }

    public void run(String... commands) {
        for (String command : commands) {
            phone.command(command);
        }
    }

    /** What the phone prints for these commands ("started ...", "outside: ...", show's screens). */
    public String output(String... commands) {
        // Marks the end of log first, so the result leaves out anything printed before these
        // commands.
        seen = log.length();
        run(commands);
        return printed();
    }

    /** What the phone printed since the last output or printed (e.g. for what the test did to the app itself). */
    public String printed() {
        // With a 120-character log and seen at 80, the last 40 characters are returned and seen
        // becomes 120.
        String since = log.substring(seen);
        seen = log.length();
        return since;
    }

    /** The code the server sent to that name for that send type. */
    public String code(String name, String sendType) {
        // Codes are keyed by name and send type joined with "#", e.g. "13800000002#2" for a
        // password reset.
        return server.state.codes.get(name + "#" + sendType);
    }
}
