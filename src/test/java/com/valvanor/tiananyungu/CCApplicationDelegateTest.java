/*
 * Seeds a saved account, the login flag and both access tokens, then calls loginOut with a null
 * argument. The test checks what the logout leaves behind. The login flag and both tokens are
 * cleared to "", while the saved username and the agreement flag remain.
 */
package com.valvanor.tiananyungu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fenlario.Global;
import com.valvanor.tiananyungu.model.Account;
import com.valvanor.tiananyungu.utils.PrefUtil;
import com.valvanor.tiananyungu.utils.StringUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Logging out (the settings' log-out and the forced one after "loginout") ends the session. */
@RunWith(RobolectricTestRunner.class)
public class CCApplicationDelegateTest {

    @Test
    public void loginOutDropsTokensAndSessionButKeepsTheAccount() {
        CCApplicationDelegate app = CCApplicationDelegate.getInstance();
        PrefUtil.saveAccount(new Account("13800000000", "secret"));
        PrefUtil.setLogin(true);
        Global.saveAccessToken(app, "token-1");
        Global.saveLoginAccessToken(app, "token-1");

        app.loginOut(null);

        assertFalse(PrefUtil.isLogin());
        // Read through StringUtil rather than Global, so the cleared value has to be seen by that
        // accessor too.
        assertEquals("", StringUtil.getAccessToken());
        assertEquals("", Global.getLoginAccessToken());
        // The account is not removed, so the username can still be offered at the next login.
        assertEquals("13800000000", PrefUtil.getAccount().username);
        assertTrue(PrefUtil.isAgreement());
    }
}
