package com.fenlario.activity.topic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fenlario.activity.SignedInPhone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The colleague share circle (the office grid's 分享) lists the shares the member may see and publishes a new one, shown at the top of 我发布的. */
@RunWith(RobolectricTestRunner.class)
public class ShareMainActivityTest extends SignedInPhone {

    @Test
    public void listsAndPublishesShares() {
        open(ShareMainActivity.class);
        assertTrue(phone.top() instanceof ShareMainActivity);
        assertTrue(shows("林峰"));

        run("tap tv_right", "type topic_content_et 下午三点咖啡角有蛋糕", "tap share_release_btn", "wait");
        assertTrue(stored("topics", "content", "下午三点咖啡角有蛋糕"));

        // the result reaches the pages through ShareMainActivity: page 2 (我发布的) is shown with the new share first
        ShareTabFragment tab = (ShareTabFragment) ((ShareMainActivity) phone.top()).fragment;
        assertEquals(2, tab.mPager.getCurrentItem());
        ShareSubFragment mine = (ShareSubFragment) tab.getChildFragmentManager()
                .findFragmentByTag("android:switcher:" + tab.mPager.getId() + ":2");
        assertEquals("下午三点咖啡角有蛋糕", mine.topics.isEmpty() ? null : mine.topics.get(0).getContent());
    }
}
