package com.fenlario.activity.topic.notici;

import static org.junit.Assert.assertTrue;

import com.fenlario.activity.SignedInPhone;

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
}
