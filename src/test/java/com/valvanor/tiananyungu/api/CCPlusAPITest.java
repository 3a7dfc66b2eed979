/*
 * Points CCPlusAPI at a MockWebServer by overwriting the static BASE_URL, and seeds "token-1" as
 * the access token before every test. Each test queues canned responses, makes one or more calls,
 * and checks the recorded request or the outcome. loginWithPassword and getUrl deliver through a
 * Callback, which waitFor collects by pumping the main looper. doRequest is called directly and
 * either returns or throws HttpError. BASE_URL is static and is set again in every setUp; tearDown
 * does not restore it.
 */
package com.valvanor.tiananyungu.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.fenlario.Global;
import com.valvanor.tiananyungu.CCApplicationDelegate;
import com.valvanor.tiananyungu.Constants;
import com.valvanor.tiananyungu.api.http.Callback;
import com.valvanor.tiananyungu.api.http.HttpError;
import com.valvanor.tiananyungu.model.BaseResult;
import com.valvanor.tiananyungu.model.TokenInfo;
import com.valvanor.tiananyungu.utils.CommonUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import okhttp3.Response;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** The backend facade: what every request carries, the session token it keeps, and how it fails. */
@RunWith(RobolectricTestRunner.class)
public class CCPlusAPITest {

    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
        // server.url("/") ends in a slash, so later paths are appended as BASE_URL + "x".
        CCPlusAPI.BASE_URL = server.url("/").toString();
        // Saved through the app context; this is the value the Authorization header is expected to
        // carry.
        Global.saveAccessToken(CCApplicationDelegate.getAppContext(), "token-1");
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void loginPostsTheFormAndDeliversTheParsedAnswerOnTheMainThread() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"result\":true,\"access_token\":\"abc\",\"data\":{\"token\":\"abc\"}}"));
        // The reference carries the answer from the callback to the test thread, and while it is
        // null it means no answer has come yet.
        final AtomicReference<TokenInfo> answer = new AtomicReference<>();
        CCPlusAPI.getInstance().loginWithPassword("13800000000", "secret", new Callback<TokenInfo>() {
            @Override
            public void success(TokenInfo tokenInfo, Response response) {
                // The callback must run on the main looper, which is why waitFor has to idle that
                // looper before the answer can appear.
                assertTrue(Looper.myLooper() == Looper.getMainLooper());
                answer.set(tokenInfo);
            }

            @Override
            public void failure(HttpError error) {
                fail(error.toString());
            }
        });
        waitFor(answer);

        assertTrue(answer.get().result);
        assertEquals("abc", answer.get().data.token);
        // The only queued response answered this login, so this is its request. The form is
        // checked with contains, so field order does not matter.
        RecordedRequest request = server.takeRequest();
        assertEquals("POST", request.getMethod());
        assertTrue(request.getPath().endsWith("/security/user/login"));
        String form = request.getBody().readUtf8();
        assertTrue(form.contains("name=13800000000"));
        assertTrue(form.contains("password=secret"));
        // from=ANDR is sent with every password login, beside the two fields the caller passed.
        assertTrue(form.contains("from=ANDR"));
    }

    @Test
    public void requestsToTheServerCarryUserAgentAppIdAndToken() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"result\":true}"));
        // doRequest runs on the test thread and its parsed result is ignored; only the headers of
        // the request matter here.
        CCPlusAPI.getInstance().doRequest(CCPlusAPI.Method.GET, CCPlusAPI.BASE_URL + "baseinfo/userinfo/check", null, null, BaseResult.class);

        RecordedRequest request = server.takeRequest();
        // The expected values come from the app's own sources, so a change there does not break
        // the test.
        assertEquals(CommonUtils.getDeviceInfo(), request.getHeader("User-Agent"));
        assertEquals(Constants.appIdVersionTag, request.getHeader("ccapp_id"));
        assertEquals("token-1", request.getHeader("Authorization"));
    }

    @Test
    public void otherHostsGetNoTokenAndNoneIsSentWhenLoggedOut() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"result\":true}"));
        server.enqueue(new MockResponse().setBody("{\"result\":true}"));
        // The same server reached by its IP address: the URL does not begin with BASE_URL, so the
        // request counts as another host.
        String otherHost = "http://127.0.0.1:" + server.getPort() + "/";
        CCPlusAPI.getInstance().doRequest(CCPlusAPI.Method.GET, otherHost + "ec/x.json", null, null, BaseResult.class);
        // The order matters: the first request ran while "token-1" was still stored, and clearing
        // it now makes the request to BASE_URL itself go without a token.
        Global.saveAccessToken(CCApplicationDelegate.getAppContext(), "");
        CCPlusAPI.getInstance().doRequest(CCPlusAPI.Method.GET, CCPlusAPI.BASE_URL + "y", null, null, BaseResult.class);

        // Requests are taken in the order sent: first the other host, then the logged-out one.
        assertNull(server.takeRequest().getHeader("Authorization"));
        assertNull(server.takeRequest().getHeader("Authorization"));
    }

    @Test
    public void aTokenHeaderReplacesBothStoredTokens() {
        // A Token header on any answer from the server must be copied into both the access token
        // and the login access token.
        server.enqueue(new MockResponse().setHeader("Token", "token-2").setBody("{\"result\":true}"));
        CCPlusAPI.getInstance().doRequest(CCPlusAPI.Method.GET, CCPlusAPI.BASE_URL + "x", null, null, BaseResult.class);

        assertEquals("token-2", Global.getAccessToken());
        assertEquals("token-2", Global.getLoginAccessToken());
    }

    @Test
    public void loginoutAnswerIsAnAuthorizationError() {
        // The HTTP status is 200; only the body's result false with data "loginout" turns it into
        // an HttpError of kind AUTHORIZATION.
        server.enqueue(new MockResponse().setBody("{\"result\":false,\"data\":\"loginout\"}"));
        try {
            CCPlusAPI.getInstance().doRequest(CCPlusAPI.Method.GET, CCPlusAPI.BASE_URL + "x", null, null, BaseResult.class);
            // Reached only if doRequest returned normally.
            fail("no error");
        } catch (HttpError e) {
            assertEquals(HttpError.Kind.AUTHORIZATION, e.getKind());
        }
    }

    @Test
    public void httpAndNetworkFailuresReachTheCallback() throws Exception {
        // A 500 status becomes an HTTP-kind error that still holds the response, so its code can
        // be read.
        server.enqueue(new MockResponse().setResponseCode(500));
        final AtomicReference<HttpError> error = new AtomicReference<>();
        Callback<BaseResult> callback = new Callback<BaseResult>() {
            @Override
            public void success(BaseResult result, Response response) {
                fail("success on a failed request");
            }

            @Override
            public void failure(HttpError e) {
                error.set(e);
            }
        };
        CCPlusAPI.getInstance().getUrl(callback, CCPlusAPI.BASE_URL + "broken", BaseResult.class);
        waitFor(error);
        assertEquals(HttpError.Kind.HTTP, error.get().getKind());
        assertEquals(500, error.get().getResponse().code());

        // Cleared so waitFor waits for the second failure instead of seeing the first.
        error.set(null);
        // The URL is taken before shutdown. Afterwards nothing listens on that port, so the call
        // cannot connect and reports NETWORK.
        String deadUrl = server.url("/x").toString();
        server.shutdown();
        CCPlusAPI.getInstance().getUrl(callback, deadUrl, BaseResult.class);
        waitFor(error);
        assertEquals(HttpError.Kind.NETWORK, error.get().getKind());
        // A new running server replaces the closed one, so tearDown's shutdown has something to
        // stop.
        server = new MockWebServer();
        server.start();
    }

    /**
     * Polls for up to ten seconds. Each round idles the main looper so posted callbacks run, then
     * sleeps 10 ms so background work can go on. If nothing arrived, the test fails with "no
     * answer".
     */
    private static void waitFor(AtomicReference<?> ref) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (ref.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("no answer", ref.get() != null);
    }
}
