/*
 * Each test adjusts the server's seeded office data first, where needed, then opens the list
 * screen so that its fetch sees the change. The tests check the item's type label and the screen a
 * tap opens.
 */
package com.fenlario.activity.message;

import com.fenlario.activity.SignedInPhone;
import com.fenlario.activity.requisition.RequisitionDetailActivity;
import com.fenlario.activity.topic.TopicReleaseActivity;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valvanor.tiananyungu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The office's to-do, to-read and "about me" lists, from the office endpoints' own data. */
@RunWith(RobolectricTestRunner.class)
public class MessageListsTest extends SignedInPhone {

    @Test
    public void aToDoApprovalOpensItsDetail() {
        // The backlog's first row is the approval from the seed.
        open(BacklogTabActivity.class);
        assertEquals("审批", text("backlog_type_tv"));
        run("tap 林峰的请假申请", "wait");
        assertTrue(phone.top() instanceof RequisitionDetailActivity);
        assertEquals("林峰", text("sponsor_name_tv"));

        // 待阅: of the open tasks 陈晓 takes part in (年终述职材料, published here, is his to carry out), those he is to be notified of
        server.state.seed.getAsJsonObject("office").getAsJsonArray("tasks").get(1).getAsJsonObject().addProperty("published", true);
        // The screen is opened after the seed change so its fetch returns the published task.
        open(TaskToReadActivity.class);
        // Exactly one row shows, counted on the inner ListView of the pull-to-refresh wrapper.
        assertEquals(1, ((PullToRefreshListView) phone.top().findViewById(R.id.listview)).getRefreshableView().getCount());
        assertEquals("园区小程序首页改版", text("child_item_title_tv").trim());
    }

    @Test
    public void aReplyToMeShowsAndIsAnsweredFromTheList() {
        // A reply notice is built from the member u-linfeng to the signed-in user about share
        // s-3001, unread.
        JsonObject reply = new JsonObject();
        reply.addProperty("id", "am-9");
        reply.addProperty("userId", "u-chenxiao");
        reply.addProperty("topicId", "s-3001");
        reply.addProperty("topictypeid", "3");
        reply.addProperty("messageType", "reply");
        reply.addProperty("message", "回复了你的分享");
        reply.addProperty("content", "周末一起去");
        reply.addProperty("from", "u-linfeng");
        reply.addProperty("updateTime", "2026-12-12 12:00:00");
        reply.addProperty("read", false);
        // The reply is appended to the seed's aboutMe list before the screen fetches it.
        server.state.seed.getAsJsonObject("office").getAsJsonArray("aboutMe").add(reply);

        open(AboutMeActivity.class);
        assertEquals("回复了我", text("about_me_type_tv"));
        // The row is found by the reply's content text.
        run("tap 周末一起去", "wait");
        assertTrue(phone.top() instanceof TopicReleaseActivity);
        // The reply box hint names the sender, so it follows the notice's from field.
        assertEquals("回复林峰", ((android.widget.TextView) phone.top().findViewById(
                com.valvanor.tiananyungu.R.id.topic_content_et)).getHint().toString());
    }
}
