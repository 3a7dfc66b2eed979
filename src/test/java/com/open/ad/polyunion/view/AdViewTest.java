/*
 * Checks how AdView reports failed loads. initSdk runs AdView.initSDK and blocks until its
 * listener answers. Each test then builds an AdView from an AdRequestConfig and records every
 * AdViewListener callback as a string in a Recorder. Loads that finish later are flushed by idling
 * the main looper before the events are read. A splash request without a container fails inside
 * setListener itself.
 */
package com.open.ad.polyunion.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.RelativeLayout;

import org.robolectric.RuntimeEnvironment;

import com.open.ad.polyunion.bean.CAdInfo;
import com.open.ad.polyunion.listener.AdViewListener;
import com.open.ad.polyunion.newedition.contract.DeniedUpDeviceInfo;
import com.open.ad.polyunion.newedition.contract.InitSDKListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The splash and the in-feed slot go on when AdView reports its load as failed. */
@RunWith(RobolectricTestRunner.class)
public class AdViewTest {

    /**
     * Each callback appends one entry, and failures keep their message, so the list's toString can
     * be compared whole, e.g. "[failed:...]".
     */
    static class Recorder implements AdViewListener {
        final List<String> events = new ArrayList<>();
        public void onAdReady(int ecpm) { events.add("ready"); }
        public void onAdShow(CAdInfo info) { events.add("show"); }
        public void onAdClick() { events.add("click"); }
        public void onAdFailed(String message) { events.add("failed:" + message); }
        public void onAdDismissed(String adType) { events.add("dismissed"); }
    }

    /** Runs AdView.initSDK (which works on a background thread) and returns its outcome. */
    private static String initSdk(String appId) throws Exception {
        // The one-slot array lets the anonymous listener hand back its result, and the latch tells
        // when it has been written.
        final String[] outcome = new String[1];
        final CountDownLatch done = new CountDownLatch(1);
        InitSDKConfig config = new InitSDKConfig.Builder().setAppId(appId)
                .setDeniedUpDeviceInfo(new DeniedUpDeviceInfo() { }).build();
        AdView.initSDK(RuntimeEnvironment.getApplication(), config, new InitSDKListener() {
            public void onInitSuccess() { outcome[0] = "ok"; done.countDown(); }
            public void onInitFailed() { outcome[0] = "failed"; done.countDown(); }
        });
        // If neither callback comes within ten seconds, the test fails here instead of returning
        // null.
        assertTrue(done.await(10, TimeUnit.SECONDS));
        return outcome[0];
    }

    @Test
    public void splashWithNoAdReportsFailure() throws Exception {
        assertEquals("ok", initSdk("app-1"));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The container is a RelativeLayout on the activity; the next test shows this type fails
        // at once without one.
        AdRequestConfig config = new AdRequestConfig.Builder().withAdType(20151019).withSlotId("s")
                .withContainer(new RelativeLayout(activity)).build();
        Recorder recorder = new Recorder();
        new AdView(activity, config).setListener(recorder);
        // The failure arrives asynchronously, so the main looper's clock is advanced by a second,
        // running what is posted in that time. Exactly one event means nothing else followed the
        // failure.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(1, recorder.events.size());
        // Only the prefix is fixed because the message comes from the load; the event itself is
        // the assertion message, so a failure shows it.
        assertTrue(recorder.events.get(0), recorder.events.get(0).startsWith("failed:"));
    }

    @Test
    public void splashWithoutContainerFailsAtOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Recorder recorder = new Recorder();
        // No initSdk call and no container. This type fails during setListener, before any looper
        // idle.
        new AdView(activity, new AdRequestConfig.Builder().withAdType(20151019).build()).setListener(recorder);
        // The exact message, with no other event recorded.
        assertEquals("[failed:开屏广告需要先调用setAdContainer()设置容器]", recorder.events.toString());
    }

    @Test
    public void emptyAppIdFailsTheLoad() throws Exception {
        // With an empty app id initSDK reports failure, and the later load fails with the code and
        // text checked below.
        assertEquals("failed", initSdk(""));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Recorder recorder = new Recorder();
        new AdView(activity, new AdRequestConfig.Builder().withAdType(20151018).build()).setListener(recorder);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("[failed:40003 error：The application ID is empty]", recorder.events.toString());
    }
}
