/*
 * Signs in on the device harness, grows the server's seeded activity list, and checks that the
 * find tab's all-activities list loads ten at a time as the user flings to the bottom, stops after
 * its last page, and asks for a failed page again. The tests edit server.state.seed directly, so
 * the next page request sees those edits. The last test posts a sticky park-change event before
 * two lists open and checks that EventBus logged no error when their handlers received it.
 */
package com.valvanor.tiananyungu.ui.fragment;

import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.fenlario.activity.SignedInPhone;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.model.ParkRefreshEvent;
import com.valvanor.tiananyungu.ui.adapter.ActivityListAdapter2;
import com.valvanor.tiananyungu.ui.mine.FansFollowersActivity;
import com.valvanor.tiananyungu.utils.PrefUtil;
import com.valvanor.tiananyungu.widget.LoadingFooter;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The list base's paging (BaseListFragment) through the find tab's activity list, ten activities a page. */
@RunWith(RobolectricTestRunner.class)
public class ListPagingTest extends SignedInPhone {

    /**
     * Appends count copies of the first seeded activity, numbered from the current size: with
     * three seeded, addActivities(13) adds act-page-3 through act-page-15. isTop 0, a fixed start
     * time and an empty join list are set on every copy.
     */
    private void addActivities(int count) {
        JsonArray activities = server.state.seed.getAsJsonArray("activities");
        JsonObject model = activities.get(0).getAsJsonObject();
        int n = activities.size();
        for (int i = 0; i < count; i++) {
            // deepCopy lets each copy's fields change without touching the model or the other
            // copies.
            JsonObject a = model.deepCopy();
            a.addProperty("id", "act-page-" + (n + i));
            a.addProperty("name", "活动 " + (n + i));
            a.addProperty("isTop", 0);
            a.addProperty("startTime", "2026-10-01 08:00");
            a.add("joinUserIds", new JsonArray());
            activities.add(a);
        }
    }

    /**
     * Searches depth first, into child fragment managers, for a SubActivitiesFragmemt with no
     * arguments and a created view; returns null if none matches.
     */
    private static SubActivitiesFragmemt allActivities(List<Fragment> fragments) {
        for (Fragment f : fragments) {
            if (f instanceof SubActivitiesFragmemt && f.getArguments() == null && f.getView() != null) {
                return (SubActivitiesFragmemt) f;
            }
            SubActivitiesFragmemt inner = allActivities(f.getChildFragmentManager().getFragments());
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    /** A fling to the list's end: its scroll listener sees the last row when the list comes to rest. */
    private void flingToTheEnd(RecyclerView list) {
        // The velocity is far more than the list's height needs; the two-unit wait lets the fling
        // come to rest and the next page's answer arrive.
        list.fling(0, 20000);
        phone.command("wait 2");
    }

    /** The find tab's list of all activities, showing its first page. */
    private SubActivitiesFragmemt openList() {
        // 3 seeded plus 13 makes 16 activities: a first page of 10 and a second page of 6.
        addActivities(13); // with the seed's three: two pages
        phone.command("tap tab_found");
        phone.command("wait");
        SubActivitiesFragmemt fragment = allActivities(((FragmentActivity) phone.top()).getSupportFragmentManager().getFragments());
        assertNotNull(fragment);
        assertEquals(10, ((ActivityListAdapter2) fragment.getAdapter()).getAllData().size());
        return fragment;
    }

    @Test
    public void theBottomLoadsTheNextPageUntilTheLast() {
        SubActivitiesFragmemt fragment = openList();
        RecyclerView list = fragment.getView().findViewById(R.id.cc_common_list);

        flingToTheEnd(list);
        // The second page adds six for 16 in all; the last one, at index 15, is named from n + i =
        // 3 + 12.
        assertEquals(16, ((ActivityListAdapter2) fragment.getAdapter()).getAllData().size());
        assertEquals("活动 15", ((ActivityListAdapter2) fragment.getAdapter()).getAllData().get(15).name);

        addActivities(5); // the server now has a third page; the list asks no more after its last
        // The second page came back short, so the list asks for no third page and the five new
        // activities stay unseen.
        flingToTheEnd(list);
        assertEquals(16, ((ActivityListAdapter2) fragment.getAdapter()).getAllData().size());
        assertEquals(LoadingFooter.State.TheEnd, fragment.loadingFooter.getState());
    }

    @Test
    public void aFailedPageIsAskedAgainAtTheNextBottom() {
        SubActivitiesFragmemt fragment = openList();
        RecyclerView list = fragment.getView().findViewById(R.id.cc_common_list);
        JsonArray activities = server.state.seed.getAsJsonArray("activities");
        JsonObject broken = new JsonObject(); // no isTop: the server fails the page
        // Given the same parkId as the first activity, so the page request covers it.
        broken.add("parkId", activities.get(0).getAsJsonObject().get("parkId"));
        activities.add(broken);

        flingToTheEnd(list);
        assertEquals(10, ((ActivityListAdapter2) fragment.getAdapter()).getAllData().size());
        // The failed page adds nothing, and the footer shows Error.
        assertEquals(LoadingFooter.State.Error, fragment.loadingFooter.getState());

        // Once the broken entry is gone, the next bottom asks for page two again and gets all six.
        activities.remove(broken);
        flingToTheEnd(list);
        assertEquals(16, ((ActivityListAdapter2) fragment.getAdapter()).getAllData().size());
    }

    @Test
    public void aParkChangeStoredBeforeAListOpensReachesItsHandlerWithoutAnError() {
        // Posted sticky so subscribers that register later, when the list views are created, still
        // receive it.
        EventBus.getDefault().postSticky(new ParkRefreshEvent(PrefUtil.getSelectedPark(), ParkRefreshEvent.Type.change));
        try {
            phone.command("wait");
            openList(); // its view registers for the stored event (its own handler)
            open(FansFollowersActivity.class); // the fans list's view too (the base's handler)
        } finally {
            // Removed in finally so the stored event cannot reach later tests, even if opening a
            // list fails.
            EventBus.getDefault().removeStickyEvent(ParkRefreshEvent.class);
        }
        // EventBus logs an exception thrown in a subscriber method under its own tag, so no ERROR
        // entry under that tag means both handlers took the event.
        assertTrue(ShadowLog.getLogsForTag("EventBus").stream().noneMatch(l -> l.type == Log.ERROR));
    }
}
