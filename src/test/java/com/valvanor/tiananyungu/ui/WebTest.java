/*
 * Drives the app's web container through the device harness. Each test logs in, opens the
 * meeting-room service from the message tab, and then works on the page that WebActivity shows,
 * using harness commands that play the page's bridge calls, its smarti or zs script calls, WeChat
 * payment answers, scans and taps. Most checks read the text the harness printed, such as bridge
 * answers, page loads and URLs handed to other apps, or they inspect the top activity and its
 * intent extras. The server is stopped after every test, so each one starts from its own login.
 */
package com.valvanor.tiananyungu.ui;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.valvanor.tiananyungu.Constants;
import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.ui.account.AccountPhone;
import com.valvanor.tiananyungu.ui.activitx.HisroryActivityInfo;
import com.valvanor.tiananyungu.ui.hikvision.PlayActivity;
import com.valvanor.tiananyungu.ui.image.ImageMutiPickActivity;
import com.valvanor.tiananyungu.ui.onerelease.ChoseGroupManActivity;
import com.valvanor.tiananyungu.utils.SafeAESTool;
import com.valvanor.tiananyungu.utils.StringUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;

import standin.device.Phone;
import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The web container on the device harness: a service's H5 page in WebActivity, the JS bridge, the smarti object, URL interception. */
@RunWith(RobolectricTestRunner.class)
public class WebTest {

    /**
     * The logged-in harness; server and phone are taken from it so tests can read the server's
     * state and send device commands without going through it.
     */
    private AccountPhone device;
    private StandInServer server;
    private Phone phone;

    @Before
    public void openServicePage() throws Exception {
        // login enters the given account on the login screen and returns the harness with the main
        // screen reached.
        device = new AccountPhone().toLogin().login("13800000001", "Yungu2024");
        server = device.server;
        phone = device.phone;
        // Opens the meeting-room booking service from the message tab; each wait lets the screen
        // and then the page load before a test begins.
        device.run("tap tab_message", "wait", "tap 会议室预订", "wait");
    }

    @After
    public void stop() {
        // Stopping the server here keeps one test's server from outliving it.
        server.stop();
    }

    /**
     * Looks the view up on whatever activity is on top, so it only finds the page view while
     * WebActivity is the top screen.
     */
    private com.tencent.smtt.sdk.WebView x5() {
        return phone.top().findViewById(R.id.yg_common_webview);
    }

    private ShadowWebView engine;

    /** The page's engine view (X5 falls back to the system WebView), kept while other screens cover the page. */
    private ShadowWebView engine() {
        // Filled on first use, which must happen while the page is on top because x5() reads the
        // top activity; getView() gives the engine's own android.webkit.WebView, which Robolectric
        // can shadow.
        if (engine == null) {
            engine = shadowOf((android.webkit.WebView) x5().getView());
        }
        return engine;
    }

    /** The page's WebViewJavascriptBridge.callHandler(name, data, cb) through the harness; what it printed, the answer among it. */
    private String callHandler(String name, String data) {
        // The trailing wait 1 lets the handler's asynchronous work finish, so its response line is
        // part of the returned output.
        return device.output("bridge " + name + " " + data, "wait 1");
    }

    /** What the harness printed, with the answer that went back to the page. */
    private static String answer(String printed) {
        // Fails with the whole printed text as the message when no callback response reached the
        // page.
        assertTrue(printed, printed.contains("page <- WebViewJavascriptBridge._handleResponse(\"cb_"));
        // Returns its input unchanged so a check can be chained onto it, as in
        // answer(scanned).contains(...).
        return printed;
    }

    /** The page's script calling method(args) of its smarti or zs object through the harness; what it printed. */
    private String js(String call) {
        return device.output("js " + call, "wait 1");
    }

    @Test
    public void serviceOpensItsPageWithTheToken() {
        assertTrue(phone.top() instanceof WebActivity);
        assertEquals("会议室预订", ((android.widget.TextView) phone.top().findViewById(R.id.yg_toolsbar_title)).getText().toString());
        // The show output must hold pageUrl(), so the page was opened with the access token as its
        // query parameter.
        assertTrue(device.output("show").contains("url=\"" + pageUrl() + "\""));
    }

    @Test
    public void bridgeAnswersEachCallThroughItsCallback() {
        // Answers are JSON inside a JS string, hence the escaped quotes; an unknown handler gets
        // 不支持的方法 and data that is not JSON gets 传入参数解析错误 instead of no answer at all.
        assertTrue(callHandler("getDeviceInfo", "{}").contains("\\\"status\\\":true"));
        assertTrue(callHandler("getNetworkType", "{}").contains("networkType"));
        assertTrue(callHandler("noSuchHandler", "{}").contains("不支持的方法"));
        assertTrue(callHandler("getDeviceInfo", "not json").contains("传入参数解析错误"));
    }

    @Test
    public void scanQRCodeAnswersTheTextOrOpensIt() {
        // needResult 1 asks for the scanned text back: the scanner covers WebActivity until the
        // scan command, and the page's answer then carries the text.
        callHandler("scanQRCode", "{\"needResult\":1}");
        assertFalse(phone.top() instanceof WebActivity);
        String scanned = device.output("scan 门禁 door-7");
        assertTrue(phone.top() instanceof WebActivity);
        assertTrue(answer(scanned).contains("门禁 door-7"));
        // With needResult 0 the text is opened in ScanResultActivity as its result extra; the page
        // still gets a status true answer, and that answer holds nothing from the earlier scan.
        callHandler("scanQRCode", "{\"needResult\":0}");
        String plain = answer(device.output("scan 会议室 A301"));
        assertTrue(plain, plain.contains("\\\"status\\\":true") && !plain.contains("door-7"));
        assertTrue(phone.top() instanceof com.valvanor.tiananyungu.ui.qrcode.ScanResultActivity);
        assertEquals("会议室 A301", phone.top().getIntent().getStringExtra("result"));
    }

    @Test
    public void wxPayThroughTheBridgeAnswersUnpaid() {
        // The bridge answers status false and no other screen takes the page's place.
        String js = callHandler("wxPay", "{\"prePayId\":\"wx-prepay-0001\"}");
        assertTrue(js, js.contains("\\\"status\\\":false"));
        assertTrue(phone.top() instanceof WebActivity);
    }

    @Test
    public void smartiGivesTheTokenSigned() {
        String info = js("getTokenInfo");
        // The printed line after smarti.getTokenInfo -> (23 characters) is token, a middle value
        // and a signature joined by underscores; for tok_v_s the check is that tok is the access
        // token and s equals StringUtil.sign(v, tok). The count of 3 also requires that neither
        // the token nor the middle value holds an underscore.
        String[] parts = info.substring(info.indexOf("smarti.getTokenInfo -> ") + 23).trim().split("_");
        assertEquals(3, parts.length);
        assertEquals(StringUtil.getAccessToken(), parts[0]);
        assertEquals(StringUtil.sign(parts[1], parts[0]), parts[2]);
    }

    @Test
    public void aPageOfAnotherSiteGetsNoToken() {
        // Loads a page of another host into the same view; getTokenInfo must then print nothing
        // that contains the access token.
        x5().loadUrl("https://pages.example/offer.html");
        String info = js("getTokenInfo");
        assertFalse(info, info.contains(StringUtil.getAccessToken()));
    }

    @Test
    public void aPageOfAnotherSiteGetsNoBridgeAnswer() {
        x5().loadUrl("https://pages.example/offer.html");
        String printed = callHandler("getDeviceInfo", "{}");
        // No _handleResponse in the output means the bridge call from this page got no answer at
        // all.
        assertFalse(printed, printed.contains("_handleResponse"));
    }

    @Test
    public void telAlipayAndWechatPayLinksGoToOtherApps() {
        com.tencent.smtt.sdk.WebView view = x5();
        // The return value is dropped; the call comes first so the later printed() calls are read
        // against output from the link checks only.
        device.printed();
        // true from shouldOverrideUrlLoading means the view does not load the link itself;
        // settle() lets the resulting hand-off to another app run, which the harness prints as
        // outside: followed by the URL.
        assertTrue(view.getWebViewClient().shouldOverrideUrlLoading(view, "tel:075512345678"));
        phone.settle();
        assertTrue(device.printed().contains("outside: tel:075512345678"));
        assertTrue(view.getWebViewClient().shouldOverrideUrlLoading(view, "weixin://wap/pay?prepayid=wx1"));
        phone.settle();
        assertTrue(device.printed().contains("outside: weixin://wap/pay?prepayid=wx1"));
        assertTrue(view.getWebViewClient().shouldOverrideUrlLoading(view, "alipays://platformapi/startApp?appId=1"));
        phone.settle();
        assertTrue(device.printed().contains("outside: alipays://platformapi/startApp?appId=1"));
        assertTrue(phone.top() instanceof WebActivity);
    }

    /** The page's URL, as its own calls hand it over. */
    private String pageUrl() {
        // Pay and share tests use this as the return URL, so a result page URL is this string plus
        // &chargePaidNo=<prepay id>&flag=<outcome>.
        return server.baseUrl() + "h5/meeting.html?token=" + StringUtil.getAccessToken();
    }

    @Test
    public void smartiPaymentsGoToWeChatAndTheResultPageSaysUnpaid() {
        // ccWeiXinPay takes a prepay id and a return URL; with no payment answer yet, the page
        // loads the return URL plus &chargePaidNo=wx-prepay-0001&flag=fail. ccYCGWeiXinPay, with
        // its extra argument, ends the same way, and ccJumpWxMiniProgramPay hands its URL to
        // another app.
        assertTrue(js("ccWeiXinPay wx-prepay-0001 " + pageUrl()).contains("page loads " + pageUrl() + "&chargePaidNo=wx-prepay-0001&flag=fail"));
        assertTrue(js("ccYCGWeiXinPay wx-prepay-0002 " + pageUrl() + " ycg").contains("page loads " + pageUrl() + "&chargePaidNo=wx-prepay-0002&flag=fail"));
        assertTrue(js("ccJumpWxMiniProgramPay alipays://platformapi/startApp?appId=2").contains("outside: alipays://platformapi/startApp?appId=2"));
        assertTrue(phone.top() instanceof WebActivity);
    }

    @Test
    public void weChatsAnswerLoadsTheResultPageAsPaidOrFailed() {
        js("ccWeiXinPay wx-prepay-0001 " + pageUrl());
        // The harness delivers a WeChat payment response with ERR_OK, and the page reloads its
        // return URL with flag=success; a later ERR_USER_CANCEL for the same prepay id reloads it
        // with flag=fail.
        String paid = device.output("wechat pay " + BaseResp.ErrCode.ERR_OK, "wait 1");
        assertTrue(phone.top() instanceof WebActivity);
        assertTrue(paid, paid.contains("page loads " + pageUrl() + "&chargePaidNo=wx-prepay-0001&flag=success"));
        assertTrue(device.output("wechat pay " + BaseResp.ErrCode.ERR_USER_CANCEL, "wait 1")
                .contains("page loads " + pageUrl() + "&chargePaidNo=wx-prepay-0001&flag=fail"));
    }

    @Test
    public void smartiOpensTheContactPickerTheCameraAndTheShareDialog() {
        // selectMailList opens ChoseGroupManActivity with from_Web set to its own name; back
        // returns to the page before the next script call.
        js("selectMailList");
        assertTrue(phone.top() instanceof ChoseGroupManActivity);
        assertEquals("from_Web", phone.top().getIntent().getStringExtra("from_Web"));
        phone.command("back");
        js("HikRealplayControl cam-lobby");
        assertTrue(phone.top() instanceof PlayActivity);
        assertEquals("rtsp://127.0.0.1:554/openUrl/cam-lobby", phone.top().getIntent().getStringExtra("url"));
        phone.command("back");
        js("weChartShareUrl " + pageUrl());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void imagesAreSavedAndDownloadsGoToAnotherApp() {
        String image = server.fileUrl() + "/files/banner-1.png";
        js("ccGetImageUrl " + image);
        phone.command("wait 2");
        assertEquals("图片已保存到手机相册", ShadowToast.getTextOfLatestToast());
        // The saved file is named IMG_ plus the md5 of the full image URL plus .jpg under
        // Constants.imageDir, so one URL always gives the same file name.
        assertTrue(new File(Constants.imageDir, "IMG_" + StringUtil.md5(image) + ".jpg").length() > 0);
        device.printed();
        // The engine's download listener is called directly, with empty user agent and content
        // disposition and a length of 10; the PDF URL must then be handed to another app rather
        // than loaded.
        engine().getDownloadListener().onDownloadStart(server.fileUrl() + "/files/guide.pdf", "", "", "application/pdf", 10);
        phone.settle();
        assertTrue(device.printed().contains("outside: " + server.fileUrl() + "/files/guide.pdf"));
    }

    @Test
    public void openHandlersOpenTheirScreenAndRefuseACallWithoutAnId() {
        for (String name : new String[]{"openFreshDetail", "openTopic", "openSpecialTopic"}) {
            // Each open handler answers id 不能为空 for an object without id, before any screen opens.
            assertTrue(callHandler(name, "{}").contains("id 不能为空"));
        }
        callHandler("openFreshDetail", "{\"id\":\"tp-1\"}");
        assertTrue(phone.top() instanceof com.valvanor.tiananyungu.ui.topic.FreshDetailActivity);
        // The fresh detail gets the id as serializable_data, while the two topic screens get it as
        // serializable_key.
        assertEquals("tp-1", phone.top().getIntent().getStringExtra("serializable_data"));
        phone.command("back");
        callHandler("openTopic", "{\"id\":\"sub-food\"}");
        assertTrue(phone.top() instanceof com.valvanor.tiananyungu.ui.topic.TopicSubjectDetailActivity);
        assertEquals("sub-food", phone.top().getIntent().getStringExtra("serializable_key"));
        phone.command("back");
        callHandler("openSpecialTopic", "{\"id\":\"sp-green\"}");
        // The special-topic screen is checked only by the extra on the top activity's intent.
        assertEquals("sp-green", phone.top().getIntent().getStringExtra("serializable_key"));
    }

    @Test
    public void getLocationAnswersTheDevicesPosition() {
        phone.command("location 22.5431 113.9543");
        String js = callHandler("getLocation", "{\"type\":\"gcj02\"}");
        // Only two decimal places of each coordinate must appear in the answer.
        assertTrue(js, js.contains("22.54") && js.contains("113.95"));
    }

    @Test
    public void uploadSendsTheFileNamedByItsEncryptedLocalId() throws Exception {
        // An empty object is refused with localId 不能为空 before any file is looked at.
        assertTrue(callHandler("uploadImage", "{}").contains("localId 不能为空"));
        File photo = new File(phone.top().getCacheDir(), "photo.png");
        // A real 400 by 300 PNG is written to the cache directory so the upload has a picture to
        // send.
        try (FileOutputStream out = new FileOutputStream(photo)) {
            android.graphics.Bitmap.createBitmap(400, 300, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        String js = callHandler("uploadImage", "{\"localId\":\"ccplusfile://" + SafeAESTool.encrypt(photo.getAbsolutePath()) + "\"}");
        assertTrue(js, js.contains("storagePath") && js.contains("\\\"status\\\":true"));
    }

    @Test
    public void theSamePathGivesADifferentLocalIdEachTime() {
        String path = new File(phone.top().getCacheDir(), "photo.png").getAbsolutePath();
        String first = SafeAESTool.encrypt(path);
        // Two encryptions of one path differ, yet each decrypts back to it, so localIds have to be
        // decrypted, not compared, to tell whether they name the same file.
        assertFalse(first.equals(SafeAESTool.encrypt(path)));
        assertEquals(path, SafeAESTool.decrypt(first));
    }

    @Test
    public void uploadOfAPictureNoLongerOnThePhoneAnswersAFailure() {
        File gone = new File(phone.top().getCacheDir(), "deleted.png");
        // The file is never created, so the id names a path that does not exist, and the answer
        // must be status false.
        String js = callHandler("uploadImage", "{\"localId\":\"ccplusfile://" + SafeAESTool.encrypt(gone.getAbsolutePath()) + "\"}");
        assertTrue(js, js.contains("\\\"status\\\":false"));
    }

    @Test
    public void chooseImageOpensThePickerAndAnswersWithTheChosenFiles() {
        // Puts a picture in the device gallery for the picker to list.
        phone.command("photo lake");
        callHandler("chooseImage", "{\"count\":3}");
        assertTrue(phone.top() instanceof ImageMutiPickActivity);
        // count 3 from the call reaches the picker as its count extra.
        assertEquals(3, phone.top().getIntent().getIntExtra("count", 0));
        // Granting the permission, ticking one picture and confirming must answer the page with
        // ccplusfile: ids and status true.
        String js = answer(device.output("grant", "wait", "tap imagepicker_grid_item_cb", "tap yg_toolsbar_right"));
        assertTrue(js, js.contains("ccplusfile:") && js.contains("\\\"status\\\":true"));
    }

    @Test
    public void shareToOpensTheShareDialogAndViewCameraWantsCredentials() {
        callHandler("shareTo", "{\"type\":\"weixin\",\"link\":\"" + pageUrl() + "\",\"title\":\"会议室\",\"desc\":\"预订\"}");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        // Empty credentials stop viewCamera with a toast before any player opens.
        callHandler("viewCamera", "{\"serverUserName\":\"\",\"serverPassword\":\"\"}");
        assertEquals("用户名或密码不能为空", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSecondShareSharesItsOwnLink() {
        android.content.pm.PackageInfo weChat = new android.content.pm.PackageInfo(); // WeChat installed
        weChat.packageName = "com.tencent.mm";
        // The signature must match WECHAT_CERT for the check described at that field to let the
        // share through.
        weChat.signatures = new android.content.pm.Signature[]{new android.content.pm.Signature(WECHAT_CERT)};
        shadowOf(phone.top().getPackageManager()).installPackage(weChat);
        callHandler("shareTo", "{\"type\":\"weixin\",\"link\":\"" + server.baseUrl() + "h5/first.html\",\"title\":\"一\"}");
        ShadowDialog.getLatestDialog().dismiss();
        callHandler("shareTo", "{\"type\":\"weixin\",\"link\":\"" + server.baseUrl() + "h5/second.html\",\"title\":\"二\"}");
        // The first dialog was dismissed unsent; tapping the WeChat friend choice in the second
        // dialog must hand over second.html and nothing of first.html.
        String sent = device.output("tap 微信好友", "wait 1");
        assertTrue(sent, sent.contains("outside: ") && sent.contains("second.html") && !sent.contains("first.html"));
    }

    /** WeChat's signing certificate, which the WeChat SDK checks before it hands a request to the app. */
    private static final String WECHAT_CERT = "308202eb30820254a00302010202044d36f7a4300d06092a864886f70d01010505003081b9310b300906035504061302383631123010060355040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355040a132c54656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a3038060355040b133154656e63656e74204775616e677a686f7520526573656172636820616e6420446576656c6f706d656e742043656e7465723110300e0603550403130754656e63656e74301e170d3131303131393134333933325a170d3431303131313134333933325a3081b9310b300906035504061302383631123010060355040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355040a132c54656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a3038060355040b133154656e63656e74204775616e677a686f7520526573656172636820616e6420446576656c6f706d656e742043656e7465723110300e0603550403130754656e63656e7430819f300d06092a864886f70d010101050003818d0030818902818100c05f34b231b083fb1323670bfbe7bdab40c0c0a6efc87ef2072a1ff0d60cc67c8edb0d0847f210bea6cbfaa241be70c86daf56be08b723c859e52428a064555d80db448cdcacc1aea2501eba06f8bad12a4fa49d85cacd7abeb68945a5cb5e061629b52e3254c373550ee4e40cb7c8ae6f7a8151ccd8df582d446f39ae0c5e930203010001300d06092a864886f70d0101050500038181009c8d9d7f2f908c42081b4c764c377109a8b2c70582422125ce545842d5f520aea69550b6bd8bfd94e987b75a3077eb04ad341f481aac266e89d3864456e69fba13df018acdc168b9a19dfd7ad9d9cc6f6ace57c746515f71234df3a053e33ba93ece5cd0fc15f3e389a3f365588a9fcb439e069d3629cd7732a13fff7b891499";

    @Test
    public void anActivitysHistoryLinkShowsItsReview() {
        // Opens the history screen for the activity id act-party; its title must be the review
        // title 音乐会回顾.
        HisroryActivityInfo.start(phone.top(), "act-party");
        phone.command("wait 1");
        assertTrue(phone.top() instanceof HisroryActivityInfo);
        assertEquals("音乐会回顾", ((android.widget.TextView) phone.top().findViewById(R.id.yg_toolsbar_title)).getText().toString());
    }

    @Test
    public void anIndoorMapPageGetsTheBeaconPlugIn() {
        // Opens the indoor map with bluetooth=true in its URL; bleEnable is then answered by
        // loading a javascript: URL that calls on_app_ble_enable_callback.
        com.valvanor.tiananyungu.utils.ToActivity.openWebPage(phone.top(), "室内导航", server.baseUrl() + "h5/indoor-map.html?bluetooth=true");
        phone.command("wait 1");
        assertTrue(js("bleEnable").contains("page <- javascript:on_app_ble_enable_callback("));
        js("openCamera");
        // openCamera must place exactly one CameraView in the window's view tree, and closeCamera
        // leaves WebActivity on top.
        assertEquals(1, cameraViews(phone.top().getWindow().getDecorView()));
        js("closeCamera");
        assertTrue(phone.top() instanceof WebActivity);
    }

    private static int cameraViews(android.view.View view) {
        // Counts depth first, the view itself included; a decor view holding a FrameLayout holding
        // one CameraView gives 0 + 0 + 1 = 1.
        int n = view instanceof com.valvanor.tiananyungu.utils.bluetoothHelper.CameraView ? 1 : 0;
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                n += cameraViews(((android.view.ViewGroup) view).getChildAt(i));
            }
        }
        return n;
    }
}
