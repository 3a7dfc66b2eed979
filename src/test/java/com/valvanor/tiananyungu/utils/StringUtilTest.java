/*
 * Checks StringUtil after storing the access token tk. signUrl appends access_token, a stamp st, a
 * signature equal to md5(st + token), and the app id tag. addToken adds token with "?" or "&" as
 * the URL needs. md5 and the two-digit formatters for date parts are checked as well.
 */
package com.valvanor.tiananyungu.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fenlario.Global;
import com.valvanor.tiananyungu.CCApplicationDelegate;
import com.valvanor.tiananyungu.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** URLs and signatures built from the session token. */
@RunWith(RobolectricTestRunner.class)
public class StringUtilTest {

    @Test
    public void signedUrlCarriesTokenStampAndTheirSignature() {
        Global.saveAccessToken(CCApplicationDelegate.getAppContext(), "tk");
        String url = StringUtil.signUrl("http://h/a?x=1");

        Map<String, String> params = CRequest.parseQueryParams(url, false);
        // The token and the stamp must follow the existing query directly. The signature and
        // ccapp_id are read back through CRequest, so their position does not matter.
        assertTrue(url.startsWith("http://h/a?x=1&access_token=tk&st="));
        assertEquals(StringUtil.md5(params.get("st") + "tk"), params.get("signature"));
        assertEquals(Constants.appIdVersionTag, params.get("ccapp_id"));
    }

    @Test
    public void webPagesGetTheTokenAndTwoDigitDateParts() {
        Global.saveAccessToken(CCApplicationDelegate.getAppContext(), "tk");
        assertEquals("http://h/p?token=tk", StringUtil.addToken("http://h/p"));
        assertEquals("http://h/p?a=1&token=tk", StringUtil.addToken("http://h/p?a=1"));
        // md5 returns 32 lower-case hex digits; this is the well-known MD5 of the text "123".
        assertEquals("202cb962ac59075b964b07152d234b70", StringUtil.md5("123"));
        // Single digits are padded with a leading zero (7 becomes "07"), while 12 stays "12".
        assertEquals("07", StringUtil.formatTwoDigits(7));
        assertEquals("12", StringUtil.formatMonth(12));
    }
}
