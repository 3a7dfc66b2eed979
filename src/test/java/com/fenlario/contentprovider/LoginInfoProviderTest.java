/*
 * Runs LoginInfoProvider under a plain Application and reaches it only through
 * LoginInfoProviderUtil. The tests check that an inserted login comes back from queryAll with its
 * fields, that update changes the stored token, and that the Android machine code is kept.
 */
package com.fenlario.contentprovider;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.LinkedList;

/** The login-info provider stores the last login and hands it back through its URI. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoginInfoProviderTest {

    @Test
    public void insertedLoginIsQueriedAndUpdated() {
        // Registers the provider under LoginInfos.AUTHORITY, so the resolver calls made by
        // LoginInfoProviderUtil are served by it; the size check below expects this insert to be
        // the only row.
        Robolectric.setupContentProvider(LoginInfoProvider.class, LoginInfos.AUTHORITY);
        Context context = RuntimeEnvironment.getApplication();
        LoginInfoProviderUtil util = new LoginInfoProviderUtil(context);

        LoginInfo info = new LoginInfo();
        info.setUsername("zhang");
        info.setPassword("pw");
        info.setToken("t1");
        info.setCompanyName("Acme");
        util.insert(info);

        LinkedList<LoginInfo> all = util.queryAll();
        assertEquals(1, all.size());
        LoginInfo stored = all.get(0);
        assertEquals("zhang", stored.getUsername());
        assertEquals("t1", stored.getToken());
        assertEquals("Acme", stored.getCompanyName());

        // update is given the object that queryAll returned, with only its token changed.
        stored.setToken("t2");
        util.update(stored);
        assertEquals("t2", util.queryAll().get(0).getToken());
    }

    @Test
    public void theMachineCodeIsQueriedBack() {
        Robolectric.setupContentProvider(LoginInfoProvider.class, LoginInfos.AUTHORITY);
        LoginInfoProviderUtil util = new LoginInfoProviderUtil(RuntimeEnvironment.getApplication());

        LoginInfo info = new LoginInfo();
        info.setUsername("zhang");
        info.setPassword("pw");
        info.setToken("t1");
        info.setMachineCodeAndroid("mc-1");
        util.insert(info);

        // The machine code set before the insert must come back unchanged from the query.
        assertEquals("mc-1", util.queryAll().get(0).getMachineCodeAndroid());
    }
}
