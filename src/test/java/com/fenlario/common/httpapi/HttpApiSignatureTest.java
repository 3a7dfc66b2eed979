/*
 * Builds the app-list URL, signs it with HttpApi.appendAuthParams and checks the signed form. It
 * then fetches the list through HttpApi and sends two altered URLs through the app's raw client.
 * send skips HttpApi's own signing, so the server sees each URL exactly as given, while the answer
 * is still parsed through parseResponse.
 */
package com.fenlario.common.httpapi;

import com.fenlario.Global;
import com.fenlario.activity.SignedInPhone;
import com.fenlario.common.utils.JSonUtils;
import com.fenlario.model.appcenter.AppInfoResult;
import com.valvanor.tiananyungu.CCApplicationDelegate;
import com.valvanor.tiananyungu.Constants;
import com.valvanor.tiananyungu.utils.PrefUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import okhttp3.Request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** HttpApi adds the EC session token to the URLs HttpParameters builds and signs them; the office server answers only signed ones. */
@RunWith(RobolectricTestRunner.class)
public class HttpApiSignatureTest extends SignedInPhone {

    /** The app's own client sends the URL as given; HttpApi reads the answer as AppGridViewFragment does. */
    private String send(String url) throws Exception {
        HttpApi api = HttpApi.getInstance(CCApplicationDelegate.getAppContext());
        return api.parseResponse(CCApplicationDelegate.getInstance().mHttpClient.newCall(new Request.Builder().url(url).build()).execute(),
                url, String.class, false);
    }

    @Test
    public void theAppListAnswersASignedRequestAndRefusesATamperedOne() throws Exception {
        String url = HttpParameters.companyAppListUrl();
        assertEquals(server.ecUrl() + "mobile/appcenter/getCompanyAppList.json", url);
        // The signed URL appends access_token, then st, then ccapp_id last to the plain URL.
        String signed = HttpApi.appendAuthParams(url);
        String ecToken = PrefUtil.getString("ec_token", ""); // the EC login's; the signature is over the BASE token
        // The EC token must be set and must differ from Global's access token.
        assertFalse(ecToken.isEmpty() || ecToken.equals(Global.getAccessToken()));
        assertTrue(signed.startsWith(url + "?access_token=" + ecToken + "&st="));
        assertTrue(signed.endsWith("&ccapp_id=" + Constants.appIdVersionTag));

        // doGetRequest is given the unsigned URL and signs it itself. A JSON array without
        // errormsg means the server accepted the request.
        String apps = HttpApi.getInstance(CCApplicationDelegate.getAppContext()).doGetRequest(url, String.class, false, false);
        assertTrue(apps.startsWith("[{") && !apps.contains("errormsg"));

        // Extracts the digits of st. The first altered URL raises st by one, and the second drops
        // st and everything after it.
        String st = signed.replaceAll(".*&st=(\\d+).*", "$1");
        for (String bad : new String[]{signed.replace("&st=" + st, "&st=" + (Long.parseLong(st) + 1)), signed.split("&st=")[0]}) {
            AppInfoResult refused = JSonUtils.fromJson(send(bad), AppInfoResult.class);
            assertEquals("签名错误", refused.getErrormsg());
            // A refused request carries the error message and no data.
            assertNull(refused.getData());
        }
    }
}
