/*
 * Opens a share from the circle's list, likes it and collects it, and then comments on it through
 * the release screen, checking the screen and the seeded topic in turn. The topic object is read
 * once from server.state.seed and checked again after the comment, so the server's changes are
 * expected on that same object.
 */
package com.fenlario.activity.topic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.fenlario.activity.SignedInPhone;
import com.google.gson.JsonObject;
import com.valvanor.tiananyungu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A share's detail, opened from the share circle's list: the member likes, collects and comments on it. */
@RunWith(RobolectricTestRunner.class)
public class TopicDetailActivityTest extends SignedInPhone {

    @Test
    public void opensFromTheListAndIsLikedCollectedAndCommented() throws Exception {
        open(ShareMainActivity.class);
        run("tap 周末园区草坪有音乐会，一起去吗", "wait");
        assertTrue(phone.top() instanceof TopicDetailActivity);
        assertTrue(shows("周末园区草坪有音乐会，一起去吗"));
        assertTrue(shows("周末一起去")); // the reply under it
        assertEquals("分享 > 公开", text("tv_share_type"));

        // Likes the share and then collects it. After that the collect button reads 取消收藏.
        run("tap praise_ll", "wait", "tap collect_ll", "wait");
        JsonObject topic = server.state.seed.getAsJsonObject("office").getAsJsonArray("topics").get(0).getAsJsonObject();
        // The signed-in member's id must appear in both the praises array and the collectors
        // array.
        assertTrue(topic.getAsJsonArray("praises").toString().contains("u-chenxiao"));
        assertTrue(topic.getAsJsonArray("collectors").toString().contains("u-chenxiao"));
        assertTrue(shows("取消收藏"));

        run("tap comment_ll", "wait", "type topic_content_et 我也去", "tap share_release_btn", "wait");
        Thread.sleep(2500); // the release screen holds its result for two seconds on its own thread
        run("wait");
        assertTrue(phone.top() instanceof TopicDetailActivity);
        assertTrue(topic.getAsJsonArray("replies").toString().contains("我也去"));
        ListView list = phone.top().findViewById(R.id.lv_share);
        list.setSelection(list.getCount() - 1); // the user scrolls to the new comment at the end
        run("wait");
        assertTrue(shows("我也去"));
    }
}
