package com.valvanor.tiananyungu.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.valvanor.tiananyungu.Constants;
import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.ui.activitx.HisroryActivityInfo;
import com.valvanor.tiananyungu.ui.hikvision.PlayActivity;
import com.valvanor.tiananyungu.ui.image.ImageMutiPickActivity;
import com.valvanor.tiananyungu.ui.onerelease.ChoseGroupManActivity;
import com.valvanor.tiananyungu.utils.SafeAESTool;
import com.valvanor.tiananyungu.jsbridge.WebViewJavaScriptBridge;
import com.valvanor.tiananyungu.utils.StringUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;

import standin.device.Phone;
import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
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

    /** The page's URL, as its own calls hand it over. */
    private String pageUrl() {
        return server.baseUrl() + "h5/meeting.html?token=" + StringUtil.getAccessToken();
    }

    /** WeChat's answer to a payment as WeChat hands it to the app's wxapi entry (the test decides the outcome). */
    private void weChatAnswers(int errCode) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        resp.prepayId = "wx-prepay-0001";
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = phone.top().getPackageName();
        args.targetClassName = phone.top().getPackageName() + ".wxapi.WXPayEntryActivity";
        args.content = "weixin://sendresp";
        args.bundle = new Bundle();
        resp.toBundle(args.bundle);
        args.bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        assertTrue(MMessageActV2.send(phone.top(), args));
        phone.command("wait 1");
    }

    @Test
    public void smartiPaymentsGoToWeChatAndTheResultPageSaysUnpaid() throws Exception {
        smarti("ccWeiXinPay", new Class<?>[]{String.class, String.class}, "wx-prepay-0001", pageUrl());
        phone.command("wait 1");
        assertEquals(pageUrl() + "&chargePaidNo=wx-prepay-0001&flag=fail", engine().getLastLoadedUrl());
        smarti("ccYCGWeiXinPay", new Class<?>[]{String.class, String.class, String.class}, "wx-prepay-0002", pageUrl(), "ycg");
        phone.command("wait 1");
        assertEquals(pageUrl() + "&chargePaidNo=wx-prepay-0002&flag=fail", engine().getLastLoadedUrl());
        printed();
        smarti("ccJumpWxMiniProgramPay", new Class<?>[]{String.class}, "alipays://platformapi/startApp?appId=2");
        assertTrue(printed().contains("outside: alipays://platformapi/startApp?appId=2"));
        assertTrue(phone.top() instanceof WebActivity);
    }

    @Test
    public void weChatsAnswerLoadsTheResultPageAsPaidOrFailed() throws Exception {
        smarti("ccWeiXinPay", new Class<?>[]{String.class, String.class}, "wx-prepay-0001", pageUrl());
        phone.command("wait 1");
        weChatAnswers(BaseResp.ErrCode.ERR_OK);
        assertTrue(phone.top() instanceof WebActivity);
        assertEquals(pageUrl() + "&chargePaidNo=wx-prepay-0001&flag=success", engine().getLastLoadedUrl());
        weChatAnswers(BaseResp.ErrCode.ERR_USER_CANCEL);
        assertEquals(pageUrl() + "&chargePaidNo=wx-prepay-0001&flag=fail", engine().getLastLoadedUrl());
    }

    @Test
    public void smartiOpensTheContactPickerTheCameraAndTheShareDialog() throws Exception {
        smarti("selectMailList", new Class<?>[0]);
        assertTrue(phone.top() instanceof ChoseGroupManActivity);
        assertEquals("from_Web", phone.top().getIntent().getStringExtra("from_Web"));
        phone.command("back");
        smarti("HikRealplayControl", new Class<?>[]{String.class}, "cam-lobby");
        phone.command("wait 1");
        assertTrue(phone.top() instanceof PlayActivity);
        assertEquals("rtsp://127.0.0.1:554/openUrl/cam-lobby", phone.top().getIntent().getStringExtra("url"));
        phone.command("back");
        smarti("weChartShareUrl", new Class<?>[]{String.class}, pageUrl());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void imagesAreSavedAndDownloadsGoToAnotherApp() throws Exception {
        String image = server.fileUrl() + "/files/banner-1.png";
        smarti("ccGetImageUrl", new Class<?>[]{String.class}, image);
        phone.command("wait 2");
        assertEquals("图片已保存到手机相册", ShadowToast.getTextOfLatestToast());
        assertTrue(new File(Constants.imageDir, "IMG_" + StringUtil.md5(image) + ".jpg").length() > 0);
        printed();
        engine().getDownloadListener().onDownloadStart(server.fileUrl() + "/files/guide.pdf", "", "", "application/pdf", 10);
        phone.settle();
        assertTrue(printed().contains("outside: " + server.fileUrl() + "/files/guide.pdf"));
    }

    @Test
    public void openHandlersOpenTheirScreenAndRefuseACallWithoutAnId() {
        for (String name : new String[]{"openFreshDetail", "openTopic", "openSpecialTopic"}) {
            assertTrue(callHandler(name, "{}").contains("id 不能为空"));
        }
        send("openFreshDetail", "{\"id\":\"tp-1\"}");
        assertTrue(phone.top() instanceof com.valvanor.tiananyungu.ui.topic.FreshDetailActivity);
        assertEquals("tp-1", phone.top().getIntent().getStringExtra("serializable_data"));
        phone.command("back");
        send("openTopic", "{\"id\":\"sub-food\"}");
        assertTrue(phone.top() instanceof com.valvanor.tiananyungu.ui.topic.TopicSubjectDetailActivity);
        assertEquals("sub-food", phone.top().getIntent().getStringExtra("serializable_key"));
        phone.command("back");
        send("openSpecialTopic", "{\"id\":\"sp-green\"}");
        assertEquals("sp-green", phone.top().getIntent().getStringExtra("serializable_key"));
    }

    @Test
    public void getLocationAnswersTheDevicesPosition() {
        phone.command("location 22.5431 113.9543");
        String js = callHandler("getLocation", "{\"type\":\"gcj02\"}");
        assertTrue(js, js.contains("22.54") && js.contains("113.95"));
    }

    @Test
    public void uploadSendsTheFileNamedByItsEncryptedLocalId() throws Exception {
        assertTrue(callHandler("uploadImage", "{}").contains("localId 不能为空"));
        File photo = new File(phone.top().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            android.graphics.Bitmap.createBitmap(400, 300, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        String js = callHandler("uploadImage", "{\"localId\":\"ccplusfile://" + SafeAESTool.encrypt(photo.getAbsolutePath()) + "\"}");
        assertTrue(js, js.contains("storagePath") && js.contains("\\\"status\\\":true"));
    }

    @Test
    public void chooseImageOpensThePickerAndAnswersWithTheChosenFiles() {
        send("chooseImage", "{\"count\":3}");
        assertTrue(phone.top() instanceof ImageMutiPickActivity);
        assertEquals(3, phone.top().getIntent().getIntExtra("count", 0));
        ArrayList<String> paths = new ArrayList<>(Collections.singletonList("/sdcard/DCIM/a.jpg"));
        phone.top().setResult(Activity.RESULT_OK, new Intent().putStringArrayListExtra("paths", paths));
        phone.top().finish();
        phone.settle();
        String js = answer("chooseImage");
        assertTrue(js, js.contains("ccplusfile:") && js.contains("\\\"status\\\":true"));
    }

    @Test
    public void shareToOpensTheShareDialogAndViewCameraWantsCredentials() {
        send("shareTo", "{\"type\":\"weixin\",\"link\":\"" + pageUrl() + "\",\"title\":\"会议室\",\"desc\":\"预订\"}");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        send("viewCamera", "{\"serverUserName\":\"\",\"serverPassword\":\"\"}");
        assertEquals("用户名或密码不能为空", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anActivitysHistoryLinkShowsItsReview() {
        HisroryActivityInfo.start(phone.top(), "act-party");
        phone.command("wait 1");
        assertTrue(phone.top() instanceof HisroryActivityInfo);
        assertEquals("音乐会回顾", ((android.widget.TextView) phone.top().findViewById(R.id.yg_toolsbar_title)).getText().toString());
    }

    @Test
    public void anIndoorMapPageGetsTheBeaconPlugIn() throws Exception {
        com.valvanor.tiananyungu.utils.ToActivity.openWebPage(phone.top(), "室内导航", server.baseUrl() + "h5/indoor-map.html?bluetooth=true");
        phone.command("wait 1");
        engine = null;
        zs("bleEnable");
        assertTrue(engine().getLastEvaluatedJavascript().startsWith("javascript:on_app_ble_enable_callback("));
        zs("openCamera");
        assertEquals(1, cameraViews(phone.top().getWindow().getDecorView()));
        zs("closeCamera");
        assertTrue(phone.top() instanceof WebActivity);
    }

    /** The page's zs.method() as it reaches the map plug-in. */
    private void zs(String method) throws Exception {
        Object zs = engine().getJavascriptInterface("zs");
        Method m = zs.getClass().getMethod(method);
        m.setAccessible(true);
        m.invoke(zs);
        phone.settle();
    }

    private static int cameraViews(android.view.View view) {
        int n = view instanceof com.valvanor.tiananyungu.utils.bluetoothHelper.CameraView ? 1 : 0;
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                n += cameraViews(((android.view.ViewGroup) view).getChildAt(i));
            }
        }
        return n;
    }
}
