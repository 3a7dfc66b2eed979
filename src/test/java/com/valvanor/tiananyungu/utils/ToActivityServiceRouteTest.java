/*
 * Drives ToActivity's service router from a bare Robolectric Activity and reads the result from
 * Robolectric's shadows: either the next started Intent once the main looper is idle, or the
 * latest Dialog. entry builds a ServiceDataNew.DataData with a name, URL and required permission.
 * Each test sets PrefUtil state (privileges, guest mode or user info) before calling the router.
 * The get_service_url preference set in setUp is the base that relative H5 URLs are joined to.
 */
package com.valvanor.tiananyungu.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import android.app.AlertDialog;

import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.model.ServiceDataNew;
import com.valvanor.tiananyungu.model.SmartiInfo;
import com.valvanor.tiananyungu.ui.WebActivity;
import com.valvanor.tiananyungu.ui.account.BindAccountActivity;
import com.valvanor.tiananyungu.ui.activitx.ParkBusinessActivity;
import com.valvanor.tiananyungu.ui.facecheck.FaceCheckActivity;
import com.valvanor.tiananyungu.ui.message.CommonMsgActivity;
import com.valvanor.tiananyungu.ui.mine.BillActivity;
import com.valvanor.tiananyungu.ui.score.ScoreActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

/** The service router (ToActivity.openServiceEntry / routeServiceUrl): privilege check, ccplus:// routes, H5, bind-phone ask. */
@RunWith(RobolectricTestRunner.class)
public class ToActivityServiceRouteTest {

    private Activity activity;

    @Before
    public void setUp() {
        // Built through setup, the plain Activity is resumed, and the shadows record the intents
        // it starts and the dialogs it shows.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        PrefUtil.setString("get_service_url", "http://127.0.0.1:9/api/");
    }

    private static ServiceDataNew.DataData entry(String name, String url, String permission) {
        ServiceDataNew.DataData data = new ServiceDataNew.DataData();
        data.id = "svc-" + name;
        data.name = name;
        data.urlMb = url;
        // In these tests a null or empty permission means the entry needs no privilege.
        data.permission = permission;
        return data;
    }

    private Intent started() {
        // Idles the main looper first, so any start the router posted has run.
        // getNextStartedActivity also removes the intent it returns, so each call sees only newer
        // starts, and it gives null when nothing started.
        ShadowLooper.idleMainLooper();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void nativeRoutesOpenTheirScreensWithOrWithoutAPermission() {
        // The user holds only the points privilege. Each route is opened once with no permission
        // and once requiring points, and both must reach the same screen.
        PrefUtil.saveUserPrivs(Arrays.asList("points"));
        Object[][] routes = {{"ccplus://parkBusiness", ParkBusinessActivity.class}, {"ccplus://MyPoints", ScoreActivity.class},
                {"ccplus://FaceEntry", FaceCheckActivity.class}, {"ccplus://myOrderList", BillActivity.class}};
        for (Object[] route : routes) {
            ToActivity.openServiceEntry(activity, entry("a", (String) route[0], null));
            assertEquals(((Class<?>) route[1]).getName(), started().getComponent().getClassName());
            ToActivity.openServiceEntry(activity, entry("b", (String) route[0], "points"));
            assertEquals(((Class<?>) route[1]).getName(), started().getComponent().getClassName());
        }
    }

    @Test
    public void aMessageListLinkWithoutAQueryOpensTheList() {
        // With no query, the message-list link carries no parameters and still opens
        // CommonMsgActivity.
        ToActivity.openServiceEntry(activity, entry("园区通知", "ccplus://messageTypeList", null));
        assertEquals(CommonMsgActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void otherUrlsOpenAsH5OnTheServiceGateway() {
        ToActivity.openServiceEntry(activity, entry("会议室预订", "h5/meeting.html", ""));
        Intent web = started();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("会议室预订", web.getStringExtra("url_title"));
        assertTrue(web.getStringExtra("url_url").startsWith("http://127.0.0.1:9/api/h5/meeting.html"));
    }

    @Test
    public void aMissingPrivilegeShowsNoPermissionAndAGuestIsAskedToLogIn() {
        // The user holds kaoqin but the entry needs visitor_audit, so nothing starts and the
        // no-permission dialog shows instead.
        PrefUtil.saveUserPrivs(Arrays.asList("kaoqin"));
        ToActivity.openServiceEntry(activity, entry("访客审核", "h5/visitor-audit.html", "visitor_audit"));
        assertNull(started());
        // These router dialogs expose R.id.title_text and R.id.dialog_btn_cancel, while the
        // bind-mobile ask below is an AlertDialog with standard buttons.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Sorry,您还没有操作权限哦", ((TextView) dialog.findViewById(R.id.title_text)).getText().toString());

        // The privileges are unchanged, yet guest mode gets the login ask instead of the
        // no-permission dialog, so the guest check comes first.
        PrefUtil.setTourisHome(true);
        ToActivity.openServiceEntry(activity, entry("访客审核", "h5/visitor-audit.html", "visitor_audit"));
        assertNull(started());
        assertEquals("该服务需要登录才能使用哦",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title_text)).getText().toString());
    }

    @Test
    public void aGuestCanCancelTheLoginAsk() {
        PrefUtil.saveUserPrivs(Arrays.asList("kaoqin"));
        PrefUtil.setTourisHome(true);
        ToActivity.openServiceEntry(activity, entry("访客审核", "h5/visitor-audit.html", "visitor_audit"));
        assertNull(started());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Cancelling the login ask only dismisses it.
        dialog.findViewById(R.id.dialog_btn_cancel).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void withoutABoundMobileTheUserIsAskedToBindFirst() {
        // An empty UserInfo has no mobile number bound, so openWebPageRequiringMobile asks before
        // it opens the page.
        PrefUtil.saveUserInfo(new SmartiInfo.UserInfo());
        ToActivity.openWebPageRequiringMobile(activity, "报修", "h5/repair.html", true);
        assertNull(started());
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        // The positive button leads to BindAccountActivity. The negative button, tried below,
        // still opens the page in WebActivity.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(BindAccountActivity.class.getName(), started().getComponent().getClassName());

        ToActivity.openWebPageRequiringMobile(activity, "报修", "h5/repair.html", true);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(WebActivity.class.getName(), started().getComponent().getClassName());
    }
}
