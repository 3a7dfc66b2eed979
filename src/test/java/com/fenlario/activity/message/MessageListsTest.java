package com.fenlario.activity.message;

import com.fenlario.activity.SignedInPhone;
import com.fenlario.activity.requisition.RequisitionDetailActivity;
import com.fenlario.activity.topic.TopicReleaseActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The office's to-do and "about me" lists, from the office endpoints' own data. */
@RunWith(RobolectricTestRunner.class)
public class MessageListsTest extends SignedInPhone {

    @Test
    public void aToDoApprovalOpensItsDetail() {
        open(BacklogTabActivity.class);
        assertEquals("审批", text("backlog_type_tv"));
        run("tap 林峰的请假申请", "wait");
        assertTrue(phone.top() instanceof RequisitionDetailActivity);
        assertEquals("林峰", text("sponsor_name_tv"));
    }

    @Test
    public void aReplyToMeShowsAndIsAnsweredFromTheList() {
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
        server.state.seed.getAsJsonObject("office").getAsJsonArray("aboutMe").add(reply);

        open(AboutMeActivity.class);
        assertEquals("回复了我", text("about_me_type_tv"));
        run("tap 周末一起去", "wait");
        assertTrue(phone.top() instanceof TopicReleaseActivity);
        assertEquals("回复林峰", ((android.widget.TextView) phone.top().findViewById(
                com.valvanor.tiananyungu.R.id.topic_content_et)).getHint().toString());
    }
}
