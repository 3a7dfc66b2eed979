/*
 * Takes a requisition through the office's 申请/审批 screens and checks each outcome in
 * server.state.seed, the JSON the server reads and writes, so a change made there before a tap
 * alters what the server answers. Reject and transfer each have a success test and a refusal test;
 * in the refusal test, state is set to 3 between filling the form and submitting it. The refusal
 * tests check that the progress dialog is closed and that the screen stays put. The last test
 * fetches the H5 new-requisition page, posts its form itself over HTTP, then finds the new record
 * in the list and opens the approver's app message.
 */
package com.fenlario.activity.requisition;

import android.webkit.WebView;

import com.fenlario.activity.SignedInPhone;
import com.fenlario.activity.message.AppMessageActivity;
import com.fenlario.common.entity.HistoryTask;
import com.google.gson.JsonObject;
import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.ui.WebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Requisitions from the office's 申请/审批: reject, transfer, and a new one through the H5 form, with its app message. */
@RunWith(RobolectricTestRunner.class)
public class RequisitionTest extends SignedInPhone {

    /**
     * Returns the first requisition object in the seed tree itself, so reads after a step see the
     * server's writes, and addProperty before a step changes what the server answers.
     */
    private JsonObject leave() {
        return server.state.seed.getAsJsonObject("office").getAsJsonArray("requisitions").get(0).getAsJsonObject();
    }

    private void openLeave() {
        // Walks from the message tab through 移动办公 and 申请/审批 to the leave requisition's detail;
        // every test except the adapter test and the new-form test starts here.
        run("tap tab_message", "wait", "tap 移动办公", "wait", "tap 申请/审批", "wait", "tap 林峰的请假申请", "wait");
    }

    @Test
    public void aRejectedRequisitionLeavesMyList() {
        openLeave();
        // action_reject_tv opens the reject form, edit_content takes the opinion and tv_right
        // submits it.
        run("tap action_reject_tv", "wait", "type edit_content 材料不全", "tap tv_right", "wait");
        assertEquals(3, leave().get("state").getAsInt());
        // The opinion typed on the form is stored as the opinion of the first history entry.
        assertEquals("材料不全", leave().getAsJsonArray("history").get(0).getAsJsonObject().get("opinion").getAsString());
        assertTrue(phone.top() instanceof RequisitionActivity);
        // Back on the list, the rejected requisition is no longer listed for this user.
        assertTrue(!shows("林峰的请假申请"));
    }

    @Test
    public void aRefusedRejectClosesItsProgressDialog() {
        openLeave();
        run("tap action_reject_tv", "wait", "type edit_content 材料不全");
        leave().addProperty("state", 3); // decided meanwhile on another phone: the server refuses
        run("tap tv_right", "wait");
        assertTrue(phone.top() instanceof RequisitionRejectActivity);
        // The latest dialog the shadow recorded is the submit's progress dialog, and it must be
        // dismissed even though the request was refused.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aRequisitionIsMarkedRead() {
        openLeave();
        run("tap action_progress_tv", "wait"); // 已阅: the server answers "success", and the screen returns the record
        assertTrue(phone.top() instanceof RequisitionActivity);
    }

    @Test
    public void aRequisitionIsTransferredToAColleague() {
        openLeave();
        // From the detail, tv_right and layout_transfer_req lead to the member picker, where the
        // department is opened, the colleague is chosen and tv_right confirms the choice.
        run("tap tv_right", "wait", "tap layout_transfer_req", "wait", "tap 移动开发组", "wait", "tap 林峰", "wait",
                "tap tv_right", "wait");
        assertEquals("林峰", text("tv_transfer_node_result"));
        run("type edit_content 请林峰处理", "tap tv_right", "wait");
        // The server records the transfer target by the member's id, not by the shown name.
        assertEquals("u-linfeng", leave().get("transferTo").getAsString());
        assertTrue(phone.top() instanceof RequisitionActivity);
    }

    @Test
    public void aRefusedTransferClosesItsDialogAndShowsTheAnswer() {
        openLeave();
        run("tap tv_right", "wait", "tap layout_transfer_req", "wait", "tap 移动开发组", "wait", "tap 林峰", "wait",
                "tap tv_right", "wait", "type edit_content 请林峰处理");
        leave().addProperty("state", 3); // decided meanwhile on another phone: the server refuses
        run("tap tv_right", "wait");
        assertTrue(phone.top() instanceof RequisitionTransferActivity);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("error", ShadowToast.getTextOfLatestToast()); // the server's result, shown as is
    }

    @Test
    public void theRecordAdapterShowsTheTasksItIsGiven() {
        // One empty HistoryTask is enough, since getCount is expected to follow the size of the
        // list passed to setTasks.
        RequisitionRecordAdapter adapter = new RequisitionRecordAdapter(phone.top());
        adapter.setTasks(java.util.Arrays.asList(new HistoryTask()));
        assertEquals(1, adapter.getCount());
    }

    @Test
    public void theNewFormPageFilesARequisition() throws Exception {
        run("tap tab_message", "wait", "tap 移动办公", "wait", "tap 申请/审批", "wait", "tap 新增", "wait");
        assertTrue(phone.top() instanceof WebActivity);
        // The activity holds the SDK's WebView wrapper, and its getView returns the Android
        // WebView whose shadow records the last URL loaded.
        WebView engine = (WebView) ((com.tencent.smtt.sdk.WebView) phone.top().findViewById(R.id.yg_common_webview)).getView();
        // The shadow renders nothing, so the page is fetched again over HTTP from the same URL to
        // read its markup.
        String page = get(shadowOf(engine).getLastLoadedUrl());
        // what the page's 物品申购 form posts when the user fills it in
        Matcher form = Pattern.compile("action=\"([^\"]+)\"><h2>物品申购</h2><input type=\"hidden\" name=\"access_token\" value=\"([^\"]+)\"").matcher(page);
        // The page text is the failure message, so a mismatch prints what was served.
        assertTrue(page, form.find());
        // The body is form-encoded by hand: the token as captured, a fixed process id p-buy, the
        // item name URL-encoded as UTF-8 and an amount of 1500.
        String body = "access_token=" + form.group(2) + "&processId=p-buy&item=" + URLEncoder.encode("显示器", "UTF-8") + "&amount=1500";
        HttpURLConnection post = (HttpURLConnection) new URL(form.group(1)).openConnection();
        post.setDoOutput(true);
        try (OutputStream out = post.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        // getResponseCode sends the request and waits for the answer; 200 means the server
        // accepted the filing.
        assertEquals(200, post.getResponseCode());

        // office_title_ll opens a popup whose requisition_popup_from entry switches the list, and
        // the list then shown must hold the new requisition under the submitter's name, trimmed of
        // padding.
        run("back", "wait", "tap office_title_ll", "wait", "tap requisition_popup_from", "wait");
        assertEquals("陈晓的物品申购", text("child_item_title_tv").trim());

        open(AppMessageActivity.class); // its approver's (陈晓's) app message opens a page the server serves
        run("tap 陈晓提交了物品申购，待你审批", "wait");
        engine = (WebView) ((com.tencent.smtt.sdk.WebView) phone.top().findViewById(R.id.yg_common_webview)).getView();
        // The approval page is fetched the same way and must carry the approve title.
        assertTrue(get(shadowOf(engine).getLastLoadedUrl()).contains("<title>approve</title>"));
    }

    /**
     * Reads the whole response body as UTF-8 text; for an error status getInputStream throws,
     * which fails the calling test.
     */
    private static String get(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }
}
