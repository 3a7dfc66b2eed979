/*
 * Opens the photo viewer through PicHelper.startPhotoBrowse with two pictures from the test
 * server. It checks that the pager holds both pictures and starts on the one that was tapped.
 */
package com.fenlario.common.ui.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.viewpager.widget.ViewPager;

import com.fenlario.activity.SignedInPhone;
import com.fenlario.common.utils.PicHelper;
import com.valvanor.tiananyungu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The photo viewer, as a share's, an answer's or a document's picture opens it: every picture, on the tapped one. */
@RunWith(RobolectricTestRunner.class)
public class PhotoBrowseActivityTest extends SignedInPhone {

    @Test
    public void opensOnTheTappedPicture() {
        String[] pictures = {server.fileUrl() + "/files/avatar-chenxiao.png", server.fileUrl() + "/files/avatar-linfeng.png"};
        // The second argument is the tapped picture's zero-based index, so 1 opens the viewer on
        // the second picture.
        PicHelper.startPhotoBrowse(phone.top(), 1, pictures, pictures);
        run("wait");

        assertTrue(phone.top() instanceof PhotoBrowseActivity);
        ViewPager pager = phone.top().findViewById(R.id.pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
    }
}
