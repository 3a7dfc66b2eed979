/*
 * Opens a share from the share circle's list and exercises its detail. Like and collect are
 * checked in the first topic of the server seed, and a comment goes through the release screen and
 * must come back in the list. Two tests work on ReplyAdapter2 directly with replies built by hand.
 * One reply has a docx attachment whose row hides its progress bar after a click; the other has an
 * id that matches an entry placed in TopicReleaseActivity's static upload cache, which is removed
 * again in finally.
 */
package com.fenlario.activity.topic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.fenlario.activity.SignedInPhone;
import com.fenlario.activity.commonadapter.ReplyAdapter2;
import com.fenlario.common.entity.Group;
import com.fenlario.common.entity.ServerFile;
import com.fenlario.common.entity.SnsFileItem;
import com.fenlario.common.entity.SnsItem;
import com.google.gson.JsonObject;
import com.valvanor.tiananyungu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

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

        run("tap praise_ll", "wait", "tap collect_ll", "wait");
        // The first topic in the seed is the share opened above, and the server adds the signed-in
        // user's id to its praises and collectors arrays.
        JsonObject topic = server.state.seed.getAsJsonObject("office").getAsJsonArray("topics").get(0).getAsJsonObject();
        assertTrue(topic.getAsJsonArray("praises").toString().contains("u-chenxiao"));
        assertTrue(topic.getAsJsonArray("collectors").toString().contains("u-chenxiao"));
        // Once the share is collected, the collect button offers to undo it.
        assertTrue(shows("取消收藏"));

        // comment_ll opens the release screen, topic_content_et takes the text and
        // share_release_btn sends it.
        run("tap comment_ll", "wait", "type topic_content_et 我也去", "tap share_release_btn", "wait");
        Thread.sleep(2500); // the release screen holds its result for two seconds on its own thread
        // After the real sleep, this wait runs what the release screen posted back, which returns
        // to the detail.
        run("wait");
        assertTrue(phone.top() instanceof TopicDetailActivity);
        assertTrue(topic.getAsJsonArray("replies").toString().contains("我也去"));
        ListView list = phone.top().findViewById(R.id.lv_share);
        // The new reply is at the end of the list, so the selection moves there before the check
        // that its text is shown.
        list.setSelection(list.getCount() - 1); // the user scrolls to the new comment at the end
        run("wait");
        assertTrue(shows("我也去"));
    }

    @Test
    public void aReplysAttachmentHidesItsProgressOnceDownloaded() {
        open(ShareMainActivity.class);
        run("tap 周末园区草坪有音乐会，一起去吗", "wait");
        // A reply is built by hand with a single docx attachment at a server file path.
        ServerFile file = new ServerFile();
        file.setFileType("docx");
        file.setFilePath("/files/doc-api.docx");
        file.setOriginalFileName("接口规范.docx");
        SnsFileItem fileItem = new SnsFileItem();
        fileItem.setSnsServerFile(file);
        SnsItem reply = new SnsItem();
        reply.setSnsItemFiles(new Group<>(Collections.singletonList(fileItem)));
        ReplyAdapter2 adapter = new ReplyAdapter2(phone.top());
        adapter.setGroup(new Group<>(Collections.singletonList(reply)));
        // getView with a null parent inflates the reply row, whose list_attach view lists the
        // reply's attachments.
        ListView attachments = adapter.getView(0, null, null).findViewById(R.id.list_attach);
        View row = attachments.getAdapter().getView(0, null, attachments);
        // Clicking the attachment row starts its download, and the following wait lets it finish.
        attachments.performItemClick(row, 0, 0);
        run("wait");
        assertEquals(View.GONE, row.findViewById(R.id.progressbar_attach).getVisibility());
    }

    @Test
    public void aReplyWithoutServerPicturesShowsItsCachedUpload() {
        // si-9 is the id given to the reply below, so ReplyAdapter2 can find this cached path for
        // a reply that carries no pictures.
        TopicReleaseActivity.getUpPicCacheMap().put("si-9", Collections.singletonList("/files/avatar-linfeng.png"));
        try {
            SnsItem reply = new SnsItem();
            reply.setId("si-9");
            ReplyAdapter2 adapter = new ReplyAdapter2(phone.top());
            adapter.setGroup(new Group<>(Collections.singletonList(reply)));
            assertEquals(View.VISIBLE, adapter.getView(0, null, null).findViewById(R.id.grid_status_image).getVisibility());
        } finally {
            TopicReleaseActivity.getUpPicCacheMap().remove("si-9");
        }
    }
}
