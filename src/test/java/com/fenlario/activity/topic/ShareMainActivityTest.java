package com.fenlario.activity.topic;

import static org.junit.Assert.assertTrue;

import com.fenlario.activity.SignedInPhone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The colleague share circle (the office grid's 分享) lists the shares the member may see. */
@RunWith(RobolectricTestRunner.class)
public class ShareMainActivityTest extends SignedInPhone {

    @Test
    public void listsTheShares() {
        open(ShareMainActivity.class);
        assertTrue(phone.top() instanceof ShareMainActivity);
        assertTrue(shows("林峰"));
    }
}
