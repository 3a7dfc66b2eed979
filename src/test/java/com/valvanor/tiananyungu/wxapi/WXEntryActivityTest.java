package com.valvanor.tiananyungu.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.valvanor.tiananyungu.ui.MainActivity;
import com.valvanor.tiananyungu.ui.account.AccountPhone;
import com.valvanor.tiananyungu.ui.account.LoginActivity;
import com.valvanor.tiananyungu.utils.PrefUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** WeChat login: WeChat's answer comes back to WXEntryActivity, WeChat's web API gives the user, the bound account logs in. */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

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
    public void weChatLoginOfABoundAccount() {
        device.run("tap checkbox", "tap to_weixin_login", "wechat login wx-code-linfeng", "wait");
        assertEquals(MainActivity.class, device.phone.top().getClass());
        assertTrue(PrefUtil.isLogin());
        assertTrue(PrefUtil.isThirdParty());
        assertEquals("u-linfeng", PrefUtil.getSmartiInfo().data.user.id);
    }

    @Test
    public void unboundWeChatIsToldToBindFirst() {
        device.run("tap checkbox", "wechat login wx-code-stranger", "wait", "show");
        assertEquals(LoginActivity.class, device.phone.top().getClass());
        assertFalse(PrefUtil.isLogin());
        assertEquals("wx-union-stranger", PrefUtil.getString("OPENID", ""));
    }
}
