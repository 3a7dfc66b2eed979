/*
 * Checks the share circle's tabbed pages against seed data that the test edits before the screen
 * opens. It then publishes through the release screen and reads the pages again. Each page is a
 * child fragment of ShareTabFragment's pager, found by the tag FragmentPagerAdapter gives it, so
 * page(tab, n) returns the fragment at position n. The second test publishes a share visible only
 * to its author, signs out, signs in as another member, and checks that neither of the first two
 * pages lists the share.
 */
package com.fenlario.activity.topic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fenlario.activity.SignedInPhone;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The colleague share circle (the office grid's 分享) lists the shares the member may see (热门 the most liked first, 群组 those to the member's groups) and publishes a new one, shown at the top of 我发布的. */
@RunWith(RobolectricTestRunner.class)
public class ShareMainActivityTest extends SignedInPhone {

    @Test
    public void listsAndPublishesShares() {
        JsonArray topics = server.state.seed.getAsJsonObject("office").getAsJsonArray("topics");
        JsonObject toAll = topics.get(0).getAsJsonObject().deepCopy(); // older than the seed's share, shared to 全体成员 and liked twice
        toAll.addProperty("id", "s-3002");
        toAll.addProperty("content", "周五部门聚餐");
        toAll.addProperty("createdAt", "2026-12-01 12:00:00");
        toAll.addProperty("visible", 1);
        toAll.add("groupIds", JsonParser.parseString("[\"g-all\"]"));
        toAll.add("praises", JsonParser.parseString("[\"u-linfeng\",\"u-zhouyu\"]"));
        // The copy is added before the screen opens, so the first load already includes it.
        topics.add(toAll);
        open(ShareMainActivity.class);
        assertTrue(phone.top() instanceof ShareMainActivity);
        assertTrue(shows("林峰"));
        ShareTabFragment tab = (ShareTabFragment) ((ShareMainActivity) phone.top()).fragment;
        assertEquals("周五部门聚餐", page(tab, 1).topics.get(0).getContent()); // 热门: the most liked and replied to first
        assertEquals(1, page(tab, 3).topics.size()); // 群组: the shares to the member's groups

        // tv_right opens the release screen, and releasing returns to the share circle.
        run("tap tv_right", "type topic_content_et 下午三点咖啡角有蛋糕", "tap share_release_btn", "wait");
        assertTrue(stored("topics", "content", "下午三点咖啡角有蛋糕"));

        // the result reaches the pages through ShareMainActivity: page 2 (我发布的) is shown with the new share first
        assertEquals(2, tab.mPager.getCurrentItem());
        // An empty page yields null, so the assertion reports a mismatch instead of throwing.
        ShareSubFragment mine = page(tab, 2);
        assertEquals("下午三点咖啡角有蛋糕", mine.topics.isEmpty() ? null : mine.topics.get(0).getContent());
    }

    @Test
    public void hidesAShareForItsAuthorAloneFromColleagues() {
        open(ShareMainActivity.class);
        // Sets the visibility to the author alone through the visibility picker before releasing.
        run("tap tv_right", "type topic_content_et 只给自己看的备忘：周五交周报", "tap layout_visual_type", "wait",
                "tap layout_onsself", "tap tv_right", "tap share_release_btn", "wait");
        assertTrue(stored("topics", "content", "只给自己看的备忘：周五交周报"));

        // 林峰 signs in on this phone and opens 分享 from 服务 → 移动办公
        run("back", "tap tab_mine", "wait", "tap me_settings", "wait", "tap 退出登录", "tap button1", "wait", "tap cc_intro_login_tv");
        account.login("13800000002", "Linfeng2024");
        run("tap 服务", "wait", "tap 移动办公", "wait", "tap 分享", "wait");
        ShareTabFragment tab = (ShareTabFragment) ((ShareMainActivity) phone.top()).fragment;
        // Only pages 0 and 1 are checked, and each must hold exactly the seed's single share.
        for (int n : new int[]{0, 1}) { // 全部, 热门: the seed's share, not the memo
            assertEquals("周末园区草坪有音乐会，一起去吗", page(tab, n).topics.get(0).getContent());
            assertEquals(1, page(tab, n).topics.size());
        }
    }

    private static ShareSubFragment page(ShareTabFragment tab, int n) {
        // The tag is built from the pager's view id and the position, the way FragmentPagerAdapter
        // names its fragments. The lookup returns null if that page has not been created yet.
        return (ShareSubFragment) tab.getChildFragmentManager().findFragmentByTag("android:switcher:" + tab.mPager.getId() + ":" + n);
    }
}
