package com.valvanor.tiananyungu.ui;

import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.jsbridge.WebViewJavaScriptBridge;
import com.valvanor.tiananyungu.utils.StringUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;

import standin.device.Phone;
import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Part D on the device harness: a service's H5 page in WebActivity, the JS bridge, the smarti object, URL interception. */
@RunWith(RobolectricTestRunner.class)
public class WebTest {

    private StandInServer server;
    private Phone phone;
    private final ByteArrayOutputStream screen = new ByteArrayOutputStream();

    @Before
    public void openServicePage() throws Exception {
        server = StandInServer.start(0);
        phone = new Phone(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                screen.write(b);
                System.out.write(b);
            }
        }, true, "UTF-8"));
        phone.boot(server.baseUrl(), server.ecUrl(), server.fileUrl());
        for (String c : new String[]{"tap dialog_btn_sure", "wait", "tap cc_intro_login_tv", "wait",
                "type username_et 13800000001", "type password_et Yungu2024", "tap checkbox", "tap submit_btn", "wait",
                "tap tab_message", "wait", "tap 会议室预订", "wait"}) {
            phone.command(c);
        }
    }

    @After
    public void stop() {
        server.stop();
    }

    private com.tencent.smtt.sdk.WebView x5() {
        return phone.top().findViewById(R.id.yg_common_webview);
    }

    private ShadowWebView engine;

    /** The page's engine view (X5 falls back to the system WebView), kept while other screens cover the page. */
    private ShadowWebView engine() {
        if (engine == null) {
            engine = shadowOf((android.webkit.WebView) x5().getView());
        }
        return engine;
    }

    /** What the harness printed since the last call. */
    private String printed() {
        String s = new String(screen.toByteArray(), StandardCharsets.UTF_8);
        screen.reset();
        return s;
    }

    /** The page's WebViewJavascriptBridge.callHandler(name, data, cb) as it reaches the app; returns the JS that answers it. */
    private String callHandler(String name, String data) {
        send(name, data);
        return answer(name);
    }

    private void send(String name, String data) {
        WebViewJavaScriptBridge.JsEntry entry = (WebViewJavaScriptBridge.JsEntry) engine().getJavascriptInterface(WebViewJavaScriptBridge.JS_OBJECT);
        entry.send(name, data, "cb_" + name);
        phone.command("wait 1");
    }

    private String answer(String name) {
        String js = engine().getLastEvaluatedJavascript();
        assertTrue(js, js.startsWith("WebViewJavascriptBridge._handleResponse(\"cb_" + name + "\""));
        return js;
    }

    private Object smarti(String method, Class<?>[] types, Object... args) throws Exception {
        Object smarti = engine().getJavascriptInterface("smarti");
        Method m = smarti.getClass().getMethod(method, types);
        m.setAccessible(true);
        Object out = m.invoke(smarti, args);
        phone.settle();
        return out;
    }

    @Test
    public void serviceOpensItsPageWithTheToken() {
        assertTrue(phone.top() instanceof WebActivity);
        assertEquals("会议室预订", ((android.widget.TextView) phone.top().findViewById(R.id.yg_toolsbar_title)).getText().toString());
        assertEquals(server.baseUrl() + "h5/meeting.html?token=" + StringUtil.getAccessToken(), engine().getLastLoadedUrl());
    }

    @Test
    public void bridgeAnswersEachCallThroughItsCallback() {
        assertTrue(callHandler("getDeviceInfo", "{}").contains("\\\"status\\\":true"));
        assertTrue(callHandler("getNetworkType", "{}").contains("networkType"));
        assertTrue(callHandler("noSuchHandler", "{}").contains("不支持的方法"));
        assertTrue(callHandler("getDeviceInfo", "not json").contains("传入参数解析错误"));
    }

    @Test
    public void scanQRCodeAnswersTheTextOrOpensIt() {
        send("scanQRCode", "{\"needResult\":1}");
        assertFalse(phone.top() instanceof WebActivity);
        phone.command("scan 门禁 door-7");
        assertTrue(phone.top() instanceof WebActivity);
        assertTrue(answer("scanQRCode").contains("门禁 door-7"));
        send("scanQRCode", "{\"needResult\":0}");
        phone.command("scan 会议室 A301");
        String plain = answer("scanQRCode");
        assertTrue(plain, plain.contains("\\\"status\\\":true") && !plain.contains("door-7"));
        assertTrue(phone.top() instanceof com.valvanor.tiananyungu.ui.qrcode.ScanResultActivity);
        assertEquals("会议室 A301", phone.top().getIntent().getStringExtra("result"));
    }

    @Test
    public void wxPayThroughTheBridgeAnswersUnpaid() {
        String js = callHandler("wxPay", "{\"prePayId\":\"wx-prepay-0001\"}");
        assertTrue(js, js.contains("\\\"status\\\":false"));
        assertTrue(phone.top() instanceof WebActivity);
    }

    @Test
    public void smartiGivesTheTokenSigned() throws Exception {
        String info = (String) smarti("getTokenInfo", new Class<?>[0]);
        String[] parts = info.split("_");
        assertEquals(3, parts.length);
        assertEquals(StringUtil.getAccessToken(), parts[0]);
        assertEquals(StringUtil.sign(parts[1], parts[0]), parts[2]);
    }

    @Test
    public void telAlipayAndWechatPayLinksGoToOtherApps() {
        com.tencent.smtt.sdk.WebView view = x5();
        printed();
        assertTrue(view.getWebViewClient().shouldOverrideUrlLoading(view, "tel:075512345678"));
        phone.settle();
        assertTrue(printed().contains("outside: tel:075512345678"));
        assertTrue(view.getWebViewClient().shouldOverrideUrlLoading(view, "weixin://wap/pay?prepayid=wx1"));
        phone.settle();
        assertTrue(printed().contains("outside: weixin://wap/pay?prepayid=wx1"));
        assertTrue(view.getWebViewClient().shouldOverrideUrlLoading(view, "alipays://platformapi/startApp?appId=1"));
        phone.settle();
        assertTrue(printed().contains("outside: alipays://platformapi/startApp?appId=1"));
        assertTrue(phone.top() instanceof WebActivity);
    }
}
