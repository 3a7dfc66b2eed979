/*
 * Covers the login screen's branches, each starting on LoginActivity reached from the intro after
 * the consent. Assertions look at the top screen, the latest toast and PrefUtil, which the app
 * writes on login, server switching and guest mode.
 */
package com.valvanor.tiananyungu.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.api.CCPlusAPI;
import com.valvanor.tiananyungu.ui.IntroActivity;
import com.valvanor.tiananyungu.ui.MainActivity;
import com.valvanor.tiananyungu.uinew.MainFirstActivity;
import com.valvanor.tiananyungu.utils.PrefUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The login screen's branches: a wrong password, the agreement box, switching the server, guest mode, WeChat, back. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private AccountPhone device;

    @Before
    public void boot() throws Exception {
        device = new AccountPhone().toLogin();
    }

    @After
    public void stop() {
        device.server.stop();
    }

    @Test
    public void wrongPasswordOrNoAgreementStaysOnLogin() {
        // The first submit leaves the agreement box unticked, so even the right password stays on
        // login. The second ticks it but uses a wrong password and gets the error toast.
        device.run("type username_et 13800000001", "type password_et Yungu2024", "tap submit_btn", "wait");
        assertEquals(LoginActivity.class, device.phone.top().getClass());
        device.run("type password_et Wrong2024", "tap checkbox", "tap submit_btn", "wait");
        assertEquals(LoginActivity.class, device.phone.top().getClass());
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(PrefUtil.isLogin());
    }

    @Test
    public void switchServerThenLogIn() {
        // The server switch takes host and port without scheme or trailing slash. The stored value
        // must equal the full baseUrl in both CCPlusAPI.BASE_URL and the base_smarti_api pref.
        String host = device.server.baseUrl().replace("http://", "").replaceAll("/$", "");
        device.run("tap yg_toolsbar_right", "type username_et " + host, "tap submit_btn");
        assertEquals(LoginActivity.class, device.phone.top().getClass());
        assertEquals(device.server.baseUrl(), CCPlusAPI.BASE_URL);
        assertEquals(device.server.baseUrl(), PrefUtil.getString("base_smarti_api", ""));
        device.run("type username_et 13800000002", "type password_et Linfeng2024", "tap checkbox", "tap submit_btn", "wait");
        assertTrue(PrefUtil.isLogin());
    }

    @Test
    public void choosingTheProductionServerKeepsHttps() {
        // Picking the production entry from the list stores its https URL unchanged in the pref
        // and in CCPlusAPI.BASE_URL.
        device.run("tap yg_toolsbar_right", "tap select_ip", "tap 正式环境");
        assertEquals("https://prod.host.example/", PrefUtil.getString("base_smarti_api", ""));
        assertEquals("https://prod.host.example/", CCPlusAPI.BASE_URL);
    }

    @Test
    public void guestModeOnBackFromTheFirstPage() {
        // With the first-page flag set, toolbar back enters guest mode on MainFirstActivity and
        // sets a fixed current park.
        PrefUtil.setFirstPage(true);
        device.run("tap yg_toolsbar_back", "wait");
        assertTrue(PrefUtil.isTourisHome());
        assertEquals(MainFirstActivity.class, device.phone.top().getClass());
        assertEquals("9f8c75f65d4945ed94a6819a72607354", PrefUtil.getCurrentPark().id);
    }

    @Test
    public void backGoesUpToTheScreenThatOpensEachAccountScreen() {
        // Verification-code login and register each go back by their toolbar button to the screen
        // that opened them: login and the intro.
        device.run("tap to_vertifycode_login", "tap yg_toolsbar_back");
        assertEquals(LoginActivity.class, device.phone.top().getClass());
        device.run("back");
        assertEquals(IntroActivity.class, device.phone.top().getClass());
        device.run("tap cc_intro_register_tv", "tap yg_toolsbar_back");
        assertEquals(IntroActivity.class, device.phone.top().getClass());
    }

    @Test
    public void weChatLoginNeedsTheAgreementAndWeChat() {
        device.run("tap to_weixin_login");
        // Without the agreement ticked, the WeChat button only shows the agreement toast. Once
        // ticked, it checks for WeChat, and the toast says it is not installed.
        assertEquals(device.phone.top().getString(R.string.please_agree_with_the_cc_user_agreement), ShadowToast.getTextOfLatestToast());
        device.run("tap checkbox", "tap to_weixin_login");
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());
    }

    /** WeChat's answer comes back to WXEntryActivity, WeChat's web API gives the user, the bound account logs in. */
    @Test
    public void weChatLoginOfABoundAccount() {
        // The wechat login command delivers an auth code to WXEntryActivity. This code belongs to
        // a bound account, so the user is logged in as a third-party login and lands on
        // MainActivity.
        device.run("tap checkbox", "tap to_weixin_login", "wechat login wx-code-linfeng", "wait");
        assertEquals(MainActivity.class, device.phone.top().getClass());
        assertTrue(PrefUtil.isLogin());
        assertTrue(PrefUtil.isThirdParty());
        assertEquals("u-linfeng", PrefUtil.getSmartiInfo().data.user.id);
    }

    @Test
    public void unboundWeChatIsToldToBindFirst() {
        // The response is handled without tapping the WeChat button. An unbound code leaves the
        // user on login, not logged in, with the union id kept in the OPENID pref.
        device.run("tap checkbox", "wechat login wx-code-stranger", "wait", "show");
        assertEquals(LoginActivity.class, device.phone.top().getClass());
        assertFalse(PrefUtil.isLogin());
        assertEquals("wx-union-stranger", PrefUtil.getString("OPENID", ""));
    }
}
