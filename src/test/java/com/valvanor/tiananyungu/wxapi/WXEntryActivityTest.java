/*
 * Registers a collector for ShareEvent on the default EventBus, creates WXEntryActivity, and hands
 * it a mini-program launch response. It expects no share result to be posted and the activity to
 * be finishing.
 */
package com.valvanor.tiananyungu.wxapi;

import static org.junit.Assert.assertTrue;

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.valvanor.tiananyungu.model.ShareEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** WeChat's answers that come back to WXEntryActivity. */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    public static class Shares {
        final List<ShareEvent> posted = new ArrayList<>();

        /**
         * With the default posting thread mode, delivery is synchronous, so any event posted
         * inside onResp is already in the list when onResp returns.
         */
        @Subscribe
        public void onShare(ShareEvent event) {
            posted.add(event);
        }
    }

    @Test
    public void aMiniProgramsAnswerIsNoShareResult() {
        Shares shares = new Shares();
        EventBus.getDefault().register(shares);
        WXEntryActivity activity = Robolectric.buildActivity(WXEntryActivity.class).create().get();
        activity.onResp(new WXLaunchMiniProgram.Resp());
        // Unregistering happens before the asserts so the collector does not stay on the shared
        // default bus.
        EventBus.getDefault().unregister(shares);
        assertTrue(shares.posted.isEmpty());
        assertTrue(activity.isFinishing());
    }
}
