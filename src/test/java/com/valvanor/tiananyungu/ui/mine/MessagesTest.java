package com.valvanor.tiananyungu.ui.mine;

import com.fenlario.activity.message.BacklogTabActivity;
import com.valvanor.tiananyungu.ui.MainActivity;
import com.valvanor.tiananyungu.ui.WebActivity;
import com.valvanor.tiananyungu.ui.message.CommonMsgActivity;
import com.valvanor.tiananyungu.ui.message.EcMsgActivity;
import com.valvanor.tiananyungu.ui.qrcode.ScanResultActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import standin.device.Phone;
import standin.server.StandInServer;
import standin.server.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Part E on the device harness: the message centre, one category, push settings, the unread badge and push. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

    private StandInServer server;
    private Phone phone;
    private final ByteArrayOutputStream screen = new ByteArrayOutputStream();

    @Before
    public void boot() throws Exception {
        server = StandInServer.start(0);
        phone = new Phone(new PrintStream(new java.io.OutputStream() {
            @Override
            public void write(int b) {
                screen.write(b);
                System.out.write(b);
            }
        }, true, "UTF-8"));
        phone.boot(server.baseUrl(), server.ecUrl(), server.fileUrl());
        run("tap dialog_btn_sure", "wait");
    }

    @After
    public void stop() {
        server.stop();
    }

    private void logIn() {
        run("tap cc_intro_login_tv", "wait", "type username_et 13800000001", "type password_et Yungu2024",
                "tap checkbox", "tap submit_btn", "wait");
    }

    private void run(String... commands) {
        for (String c : commands) {
            phone.command(c);
        }
    }

    /** What "show" prints now. */
    private String show() {
        screen.reset();
        phone.command("show");
        return new String(screen.toByteArray(), StandardCharsets.UTF_8);
    }

    private boolean isRead(String id) {
        return State.find(server.state.seed.getAsJsonArray("messages"), "id", id).get("isRead").getAsBoolean();
    }

    /** Hands a message over as the push SDK would, then taps its notification (by its text): its intent starts its screen. */
    private void pushAndOpen(String json, String text) {
        run("push " + json, "note " + text);
    }

    @Test
    public void messageCentreListsCategoriesWithUnreadCounts() {
        logIn();
        run("tap toolbar_message", "wait");
        assertTrue(phone.top() instanceof MessageActivity);
        String s = show();
        assertTrue(s, s.contains("unread_msg_tv \"2\"") && s.contains("\"订单消息\"") && s.contains("\"系统消息\""));
    }

    @Test
    public void categoryShowsItsMessagesAndMarksThemAllRead() {
        logIn();
        run("tap toolbar_message", "wait", "tap 订单消息", "wait");
        assertTrue(phone.top() instanceof CommonMsgActivity);
        String s = show();
        assertTrue(s, s.contains("\"报修已完成\"") && s.contains("\"访客预约已提交\"") && !s.contains("欢迎使用"));
        assertFalse(isRead("msg-3"));
        run("tap 全部已读", "wait");
        assertTrue(isRead("msg-3") && isRead("msg-4"));
        assertFalse("another category stays unread", isRead("msg-2"));
        run("back", "wait");
        assertFalse(show().contains("unread_msg_tv \"2\""));
    }

    @Test
    public void pushSettingSwitchIsKeptByTheServer() {
        logIn();
        run("tap toolbar_message", "wait", "tap tb_right_iv", "tap id_btn_take_photo", "wait");
        assertTrue(phone.top() instanceof MessageControl);
        assertTrue(show().contains("switch_park_notice [checked]"));
        run("tap switch_park_notice", "wait", "back", "wait", "tap tb_right_iv", "tap id_btn_take_photo", "wait");
        assertTrue(phone.top() instanceof MessageControl);
        assertTrue(show().contains("switch_park_notice [unchecked]"));
    }

    @Test
    public void badgeCountsUnreadAndFollowsReadMarks() {
        logIn();
        assertTrue(phone.top() instanceof MainActivity);
        assertTrue(show().contains("red_dot_view \"5\""));
        run("tap toolbar_message", "wait", "tap 订单消息", "wait", "tap 全部已读", "wait", "back", "wait", "back", "wait");
        assertTrue(phone.top() instanceof MainActivity);
        String s = show();
        assertTrue(s, s.contains("red_dot_view \"3\""));
    }

    @Test
    public void pushShowsANotificationThatOpensItsScreen() {
        logIn();
        pushAndOpen("{\"type\":\"YY\",\"title\":\"应用\",\"content\":\"请假待审批\",\"msgId\":\"m-9\"}", "请假待审批");
        assertTrue(phone.top() instanceof EcMsgActivity);
        run("wait", "tap 林峰提交了请假申请，待你审批", "wait");
        assertTrue(phone.top() instanceof WebActivity);
        assertTrue(phone.top().getIntent().getStringExtra("url_url").contains("h5/approve.html"));
    }

    @Test
    public void pushRoutesByMessageType() {
        logIn();
        pushAndOpen("{\"type\":\"DT\",\"title\":\"园区动态\"}", "园区动态");
        assertTrue(phone.top() instanceof WebActivity);
        String url = phone.top().getIntent().getStringExtra("url_url");
        assertTrue(url, url.contains("parkId=") && url.startsWith(server.baseUrl()));
        pushAndOpen("{\"type\":\"GG\",\"title\":\"停水\",\"content\":\"明天停水\"}", "停水");
        assertTrue(phone.top() instanceof ScanResultActivity);
        assertEquals("明天停水", phone.top().getIntent().getStringExtra("result"));
        pushAndOpen("{\"type\":\"GG\",\"title\":\"网页\",\"url\":\"" + server.baseUrl() + "h5/openday.html\"}", "网页");
        assertTrue(phone.top() instanceof WebActivity);
        pushAndOpen("{\"type\":\"GG\",\"title\":\"无正文\"}", "无正文");
        assertTrue(phone.top() instanceof MessageActivity);
    }

    @Test
    public void reportPushOpensTheCategoryScreen() {
        logIn();
        pushAndOpen("{\"type\":\"TopicReport\",\"title\":\"举报\",\"content\":\"你的话题被举报\"}", "你的话题被举报");
        assertTrue(phone.top() instanceof CommonMsgActivity);
    }

    @Test
    public void approvalClassOpensTheOfficeToDoAndMarksItRead() {
        logIn();
        run("tap toolbar_message", "wait", "tap 审批", "wait");
        assertTrue(phone.top() instanceof BacklogTabActivity);
        assertTrue(show().contains("\"林峰的请假申请\""));
        assertTrue(isRead("msg-6"));
    }

    @Test
    public void messageOpensByItsKind() {
        logIn();
        run("tap toolbar_message", "wait", "tap 活动消息", "wait", "tap 圣诞市集报名成功", "wait");
        assertTrue("an activity message is only marked read", phone.top() instanceof CommonMsgActivity && isRead("msg-7"));
        run("back", "wait", "tap 系统消息", "wait", "tap 欢迎使用天安云谷", "wait");
        assertTrue(phone.top() instanceof ScanResultActivity);
        assertEquals("完善个人信息，体验园区服务。", phone.top().getIntent().getStringExtra("result"));
        run("back", "wait", "back", "wait", "tap 园区通知", "wait", "tap A 座停水通知", "wait");
        assertTrue(phone.top() instanceof WebActivity);
        String url = phone.top().getIntent().getStringExtra("url_url");
        assertTrue(url, url.startsWith(server.baseUrl() + "front/mobile/noticeDetail.html?id=info-2"));
    }

    @Test
    public void markAllReadClearsEveryClass() {
        logIn();
        run("tap toolbar_message", "wait", "tap tb_right_iv", "tap id_btn_cancelo", "wait");
        assertTrue(isRead("msg-2") && isRead("msg-3") && isRead("msg-6") && isRead("msg-7"));
        assertFalse("another user's messages stay unread", isRead("msg-5"));
        assertFalse(show().contains("unread_msg_tv"));
    }

    @Test
    public void grantAnswersAPermissionRequest() {
        logIn();
        run("location 22.64 114.07", "tap tab_mine", "wait", "tap me_switch_park", "wait", "tap btn_open_location", "wait");
        assertFalse(show().contains("cc_loc_park_tv"));
        run("grant", "location 22.64 114.07", "wait");
        assertTrue(show().contains("cc_loc_park_tv"));
    }

    @Test
    public void pushWithoutLoginShowsNothing() {
        run("push {\"type\":\"YY\",\"title\":\"应用\",\"content\":\"x\"}");
        assertFalse(show().contains("notification:"));
    }
}
