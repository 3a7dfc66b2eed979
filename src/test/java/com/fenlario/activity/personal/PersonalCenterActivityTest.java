package com.fenlario.activity.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fenlario.activity.SignedInPhone;
import com.fenlario.activity.topic.ShareMainActivity;
import com.fenlario.activity.topic.TopicDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A member's personal centre, opened by the avatar on a share: the card, the share tab (to a share's detail) and the library tab's categories. */
@RunWith(RobolectricTestRunner.class)
public class PersonalCenterActivityTest extends SignedInPhone {

    @Test
    public void opensFromAShareAvatarWithTheMembersTabs() {
        open(ShareMainActivity.class);
        run("tap iv_head", "wait");
        assertTrue(phone.top() instanceof PersonalCenterActivity);
        assertEquals("林峰", text("p_c_name_tv"));
        assertEquals("linfeng@example.com", text("p_c_email_tv"));

        run("tap \u3000\u3000周末园区草坪有音乐会，一起去吗", "wait");
        assertTrue(phone.top() instanceof TopicDetailActivity);
        run("back", "wait", "tap 文库", "wait");
        assertTrue(shows("技术文档"));
    }
}
