/*
 * Reaches a member's personal centre by tapping the avatar (iv_head) in the share circle. It
 * checks the card fields, the path from the share tab to a share's detail and back to the library
 * tab, and that a tap on a footer row leaves the centre open. The last test puts an entry into
 * TopicReleaseActivity's static upload cache before opening the centre and removes it in finally,
 * so the shared map holds nothing extra for other tests.
 */
package com.fenlario.activity.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenlario.activity.SignedInPhone;
import com.fenlario.activity.topic.ShareMainActivity;
import com.fenlario.activity.topic.TopicDetailActivity;
import com.fenlario.activity.topic.TopicReleaseActivity;
import com.valvanor.tiananyungu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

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

    @Test
    public void aTapOnTheFooterRowOfTheSharesAndActivitiesKeepsTheCentre() {
        open(ShareMainActivity.class);
        run("tap iv_head", "wait");
        // The pager's list pages are PullToRefreshListView children, and each wraps the real
        // ListView returned by getRefreshableView, whose count includes the footer.
        ViewGroup pager = phone.top().findViewById(R.id.p_c_vp);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i) instanceof PullToRefreshListView) {
                ListView list = ((PullToRefreshListView) pager.getChildAt(i)).getRefreshableView();
                int footer = list.getCount() - 1; // the empty row under the last item
                // performItemClick needs a row view, so the adapter builds one for the footer
                // position, and the id is the list's own id at that position, as an item click
                // listener would receive them.
                list.performItemClick(list.getAdapter().getView(footer, null, list), footer, list.getItemIdAtPosition(footer));
            }
        }
        run("wait");
        // The footer click must neither start another screen nor close this one.
        assertTrue(phone.top() instanceof PersonalCenterActivity);
    }

    @Test
    public void aShareWithoutServerPicturesShowsItsCachedUpload() {
        // Keyed by the share id s-3001 with one local picture path, so a share that has no server
        // pictures falls back to this cached upload.
        TopicReleaseActivity.getUpPicCacheMap().put("s-3001", Collections.singletonList("/files/avatar-linfeng.png"));
        try {
            open(ShareMainActivity.class);
            run("tap iv_head", "wait");
            assertEquals(View.VISIBLE, phone.top().findViewById(R.id.grid_status_image).getVisibility());
        } finally {
            TopicReleaseActivity.getUpPicCacheMap().remove("s-3001");
        }
    }
}
