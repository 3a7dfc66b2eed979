/*
 * Base class for the screen tests. Before each test it grants the runtime permissions and logs the
 * seed user in through AccountPhone, and it keeps the resulting server and phone; after each test
 * it stops the server. The helpers drive the phone with text commands, open activities from the
 * top screen, and check either the server's seeded office data or the views currently shown.
 */
package com.fenlario.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valvanor.tiananyungu.ui.account.AccountPhone;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import standin.device.Phone;
import standin.server.StandInServer;

/** Screens' tests (the office's, the portal's, the company's and the list paging's): the stand-in server, the app booted on the harness and a seed user logged in through the screens. */
public abstract class SignedInPhone {

    protected StandInServer server;
    protected Phone phone;
    protected AccountPhone account;

    @Before
    public void logIn() throws Exception {
        // the user allows what the office screens ask for
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA);
        // The login chain yields the account, and its server and phone are shared by the whole
        // test; the permissions are granted before it runs.
        account = new AccountPhone().toLogin().login("13800000001", "Yungu2024");
        server = account.server;
        phone = account.phone;
    }

    @After
    public void stop() {
        // Stops the server that logIn took from the account.
        server.stop();
    }

    /**
     * The commands go to phone.command one at a time, in the order given.
     */
    protected void run(String... commands) {
        for (String c : commands) {
            phone.command(c);
        }
    }

    /** Opens a screen as its host in the app does, from the screen on top. */
    protected Activity open(Class<? extends Activity> screen, Object... extras) {
        Activity from = phone.top();
        Intent intent = new Intent(from, screen);
        // The extras are name and value pairs, and each value is stored as a string: open(X.class,
        // "id", 5) puts the string "5" under "id".
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra((String) extras[i], String.valueOf(extras[i + 1]));
        }
        from.startActivity(intent);
        // The wait lets the new screen reach the top before it is returned.
        run("wait");
        return phone.top();
    }

    /** Whether an item of the seed's "office" list has a field of that value (server state). */
    protected boolean stored(String list, String field, String value) {
        // The check reads server.state.seed live, so it sees changes the screens made through the
        // server; values are compared as strings.
        for (com.google.gson.JsonElement e : server.state.seed.getAsJsonObject("office").getAsJsonArray(list)) {
            com.google.gson.JsonElement v = e.getAsJsonObject().get(field);
            if (v != null && value.equals(v.getAsString())) {
                return true;
            }
        }
        return false;
    }

    /** Whether a shown view of the top screen reads that text. */
    protected boolean shows(String text) {
        return shows(phone.top().getWindow().getDecorView(), text);
    }

    /** Whether a shown view under v reads that text. */
    protected static boolean shows(View v, String text) {
        // The match is on the exact full text of a visible TextView, searched depth first through
        // every descendant.
        if (v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString())) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (shows(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    protected String text(String idName) {
        Activity top = phone.top();
        // The id is resolved by its resource name; if no view is found the result is null, and the
        // cast assumes the view is a TextView.
        int id = top.getResources().getIdentifier(idName, "id", top.getPackageName());
        View v = top.findViewById(id);
        return v == null ? null : ((TextView) v).getText().toString();
    }
}
