/*
 * Checks the message centre, category screens, push settings, the unread badge and push routing on
 * a fresh device per test. Each test builds its own AccountPhone, closes the opening dialog, logs
 * in from the intro screen where needed, and stops the device's server afterwards. Assertions read
 * the screen dump from show, the top activity and its intent extras, and the isRead flags in the
 * server's seeded messages. The unread counts 2, 5 and 3 and the message ids all depend on that
 * seed.
 */
package com.valvanor.tiananyungu.ui.mine;

import com.fenlario.activity.message.BacklogTabActivity;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.ui.MainActivity;
import com.valvanor.tiananyungu.ui.WebActivity;
import com.valvanor.tiananyungu.ui.account.AccountPhone;
import com.valvanor.tiananyungu.ui.message.CommonMsgActivity;
import com.valvanor.tiananyungu.ui.message.EcMsgActivity;
import com.valvanor.tiananyungu.ui.qrcode.ScanResultActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Messages on the device harness: the message centre, one category, push settings, the unread badge and push. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

    private AccountPhone device;

    @Before
    public void boot() throws Exception {
        device = new AccountPhone();
        // Closes the dialog the app opens with, so every test starts on the intro screen that
        // logIn expects.
        device.run("tap dialog_btn_sure", "wait");
    }

    @After
    public void stop() {
        // Each device starts its own server, which is stopped here so no test leaves one running.
        device.server.stop();
    }

    private void logIn() {
        device.run("tap cc_intro_login_tv", "wait");
        device.login("13800000001", "Yungu2024");
    }

    /** What "show" prints now. */
    private String show() {
        return device.output("show");
    }

    private boolean isRead(String id) {
        // Reads the read flag from the server's seed rather than the screen, so checks see what
        // the app reported to the server.
        return State.find(device.server.state.seed.getAsJsonArray("messages"), "id", id).get("isRead").getAsBoolean();
    }

    /** Hands a message over as the push SDK would, then taps its notification (by its text): its intent starts its screen. */
    private void pushAndOpen(String json, String text) {
        // The push command delivers the JSON; note then taps the notification whose text matches,
        // which starts the screen its intent names.
        device.run("push " + json, "note " + text);
    }

    @Test
    public void messageCentreListsCategoriesWithUnreadCounts() {
        logIn();
        device.run("tap toolbar_message", "wait");
        assertTrue(device.phone.top() instanceof MessageActivity);
        String s = show();
        // The order category shows 2 unread, and both category titles appear in the dump.
        assertTrue(s, s.contains("unread_msg_tv \"2\"") && s.contains("\"订单消息\"") && s.contains("\"系统消息\""));
    }

    @Test
    public void categoryShowsItsMessagesAndMarksThemAllRead() {
        logIn();
        device.run("tap toolbar_message", "wait", "tap 订单消息", "wait");
        assertTrue(device.phone.top() instanceof CommonMsgActivity);
        String s = show();
        // Only the order category's messages are listed; the welcome message belongs to the system
        // category.
        assertTrue(s, s.contains("\"报修已完成\"") && s.contains("\"访客预约已提交\"") && !s.contains("欢迎使用"));
        assertFalse(isRead("msg-3"));
        device.run("tap 全部已读", "wait");
        assertTrue(isRead("msg-3") && isRead("msg-4"));
        assertFalse("another category stays unread", isRead("msg-2"));
        device.run("back", "wait");
        // Back on the centre, the order category no longer shows its unread count of 2.
        assertFalse(show().contains("unread_msg_tv \"2\""));
    }

    @Test
    public void aCategorysNextPageAddsOnlyItsOwnMessages() {
        JsonArray messages = device.server.state.seed.getAsJsonArray("messages");
        for (int i = 0; i < 10; i++) { // 12 order messages: two pages of 10
            // Each copy of an order message gets its own id, so lookups and read marks by id stay
            // apart.
            JsonObject m = State.find(messages, "id", "msg-3").deepCopy();
            m.addProperty("id", "msg-order-" + i);
            m.addProperty("createTime", "2026-11-1" + i + " 09:00:00");
            messages.add(m);
        }
        logIn();
        device.run("tap toolbar_message", "wait", "tap 订单消息", "wait");
        ListView list = device.phone.top().findViewById(R.id.cc_common_list);
        // Selecting the last row stands for scrolling to the bottom; settle and then wait let the
        // next page's request finish.
        list.setSelection(list.getCount() - 1); // scrolled to the bottom: page 2 loads
        device.phone.settle();
        device.run("wait");
        // The list wraps its adapter in a HeaderViewListAdapter, so the wrapped count leaves out
        // headers and footers: 2 seeded order messages plus 10 copies gives 12, with nothing from
        // other categories.
        assertEquals(12, ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount());
    }

    @Test
    public void pushSettingSwitchIsKeptByTheServer() {
        logIn();
        // The right toolbar icon opens a menu, and its id_btn_take_photo entry leads to the push
        // settings.
        device.run("tap toolbar_message", "wait", "tap tb_right_iv", "tap id_btn_take_photo", "wait");
        assertTrue(device.phone.top() instanceof MessageControl);
        assertTrue(show().contains("switch_park_notice [checked]"));
        // The switch is turned off, the screen left and reopened; unchecked on return shows the
        // setting came back from the server.
        device.run("tap switch_park_notice", "wait", "back", "wait", "tap tb_right_iv", "tap id_btn_take_photo", "wait");
        assertTrue(device.phone.top() instanceof MessageControl);
        assertTrue(show().contains("switch_park_notice [unchecked]"));
    }

    @Test
    public void badgeCountsUnreadAndFollowsReadMarks() {
        logIn();
        assertTrue(device.phone.top() instanceof MainActivity);
        // The badge shows 5 unread in all; marking the order category's 2 read leaves 3.
        assertTrue(show().contains("red_dot_view \"5\""));
        device.run("tap toolbar_message", "wait", "tap 订单消息", "wait", "tap 全部已读", "wait", "back", "wait", "back", "wait");
        assertTrue(device.phone.top() instanceof MainActivity);
        String s = show();
        assertTrue(s, s.contains("red_dot_view \"3\""));
    }

    @Test
    public void pushShowsANotificationThatOpensItsScreen() {
        logIn();
        // A YY push opens the message list, and tapping its entry opens the approval page in the
        // web screen.
        pushAndOpen("{\"type\":\"YY\",\"title\":\"应用\",\"content\":\"请假待审批\",\"msgId\":\"m-9\"}", "请假待审批");
        assertTrue(device.phone.top() instanceof EcMsgActivity);
        device.run("wait", "tap 林峰提交了请假申请，待你审批", "wait");
        assertTrue(device.phone.top() instanceof WebActivity);
        assertTrue(device.phone.top().getIntent().getStringExtra("url_url").contains("h5/approve.html"));
    }

    @Test
    public void pushRoutesByMessageType() {
        logIn();
        // A DT push opens a web page on the server's base URL carrying parkId; a GG push with
        // content shows that content as the result, a GG push with a url opens it, and a GG push
        // with neither falls back to the message centre.
        pushAndOpen("{\"type\":\"DT\",\"title\":\"园区动态\"}", "园区动态");
        assertTrue(device.phone.top() instanceof WebActivity);
        String url = device.phone.top().getIntent().getStringExtra("url_url");
        assertTrue(url, url.contains("parkId=") && url.startsWith(device.server.baseUrl()));
        pushAndOpen("{\"type\":\"GG\",\"title\":\"停水\",\"content\":\"明天停水\"}", "停水");
        assertTrue(device.phone.top() instanceof ScanResultActivity);
        assertEquals("明天停水", device.phone.top().getIntent().getStringExtra("result"));
        pushAndOpen("{\"type\":\"GG\",\"title\":\"网页\",\"url\":\"" + device.server.baseUrl() + "h5/openday.html\"}", "网页");
        assertTrue(device.phone.top() instanceof WebActivity);
        pushAndOpen("{\"type\":\"GG\",\"title\":\"无正文\"}", "无正文");
        assertTrue(device.phone.top() instanceof MessageActivity);
    }

    @Test
    public void reportPushOpensTheCategoryScreen() {
        logIn();
        // A TopicReport push opens a category screen instead of a web page.
        pushAndOpen("{\"type\":\"TopicReport\",\"title\":\"举报\",\"content\":\"你的话题被举报\"}", "你的话题被举报");
        assertTrue(device.phone.top() instanceof CommonMsgActivity);
    }

    @Test
    public void approvalClassOpensTheOfficeToDoAndMarksItRead() {
        logIn();
        // The approval category opens the office to-do list and marks its message read on opening,
        // with no tap on an entry.
        device.run("tap toolbar_message", "wait", "tap 审批", "wait");
        assertTrue(device.phone.top() instanceof BacklogTabActivity);
        assertTrue(show().contains("\"林峰的请假申请\""));
        assertTrue(isRead("msg-6"));
    }

    @Test
    public void messageOpensByItsKind() {
        logIn();
        // An activity message only gets marked read, a system message shows its text as the
        // result, and a park notice opens its detail page with the notice id.
        device.run("tap toolbar_message", "wait", "tap 活动消息", "wait", "tap 圣诞市集报名成功", "wait");
        assertTrue("an activity message is only marked read", device.phone.top() instanceof CommonMsgActivity && isRead("msg-7"));
        device.run("back", "wait", "tap 系统消息", "wait", "tap 欢迎使用天安云谷", "wait");
        assertTrue(device.phone.top() instanceof ScanResultActivity);
        assertEquals("完善个人信息，体验园区服务。", device.phone.top().getIntent().getStringExtra("result"));
        device.run("back", "wait", "back", "wait", "tap 园区通知", "wait", "tap A 座停水通知", "wait");
        assertTrue(device.phone.top() instanceof WebActivity);
        String url = device.phone.top().getIntent().getStringExtra("url_url");
        assertTrue(url, url.startsWith(device.server.baseUrl() + "front/mobile/noticeDetail.html?id=info-2"));
    }

    @Test
    public void markAllReadClearsEveryClass() {
        logIn();
        // The menu's id_btn_cancelo entry marks every category read for this user; msg-5 belongs
        // to another user and keeps its flag.
        device.run("tap toolbar_message", "wait", "tap tb_right_iv", "tap id_btn_cancelo", "wait");
        assertTrue(isRead("msg-2") && isRead("msg-3") && isRead("msg-6") && isRead("msg-7"));
        assertFalse("another user's messages stay unread", isRead("msg-5"));
        assertFalse(show().contains("unread_msg_tv"));
    }

    @Test
    public void grantAnswersAPermissionRequest() {
        logIn();
        // Before the grant, the location screen shows no park label.
        device.run("location 22.64 114.07", "tap tab_mine", "wait", "tap me_switch_park", "wait", "tap btn_open_location", "wait");
        assertFalse(show().contains("cc_loc_park_tv"));
        // After the grant, a fresh position fix is needed for the park label to appear.
        device.run("grant", "location 22.64 114.07", "wait");
        assertTrue(show().contains("cc_loc_park_tv"));
    }

    @Test
    public void pushWithoutLoginShowsNothing() {
        // Without a login, a push raises no notification in the dump.
        device.run("push {\"type\":\"YY\",\"title\":\"应用\",\"content\":\"x\"}");
        assertFalse(show().contains("notification:"));
    }
}
