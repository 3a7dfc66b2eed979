/*
 * Opens the announcements against the seed data and checks that the list shows a notice. It also
 * checks that tapping the notice opens TopicDetailActivity, the share detail screen, with the
 * announcement's category line and its body.
 */
package com.fenlario.activity.topic.notici;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fenlario.activity.SignedInPhone;
import com.fenlario.activity.topic.TopicDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Announcements (the office grid's 公告): the list reads each notice as a topic. */
@RunWith(RobolectricTestRunner.class)
public class NoticiMainActivityTest extends SignedInPhone {

    @Test
    public void listsTheNotices() {
        open(NoticiMainActivity.class);
        assertTrue(shows("元旦放假通知"));
    }

    @Test
    public void aNoticeOpensInDetail() {
        open(NoticiMainActivity.class);
        run("tap 元旦放假通知", "wait");
        assertTrue(phone.top() instanceof TopicDetailActivity);
        // The header reads 公告 and then the category, the same form the share detail uses for
        // shares.
        assertEquals("公告 > 行政", text("tv_share_type"));
        assertTrue(shows("1 月 1 日至 1 月 3 日放假，1 月 4 日正常上班。"));
    }
}
