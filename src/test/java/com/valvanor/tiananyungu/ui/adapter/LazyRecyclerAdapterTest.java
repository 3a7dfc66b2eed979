/*
 * Checks LazyRecyclerAdapter's add2First, add2Last and remove against what a RecyclerView actually
 * lays out. show() builds a fresh activity, list and anonymous adapter with one text row per item.
 * Every test idles the main looper after changing the adapter so layout runs before child views
 * are counted.
 */
package com.valvanor.tiananyungu.ui.adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalnotix.recyclermod.HeaderAndFooterRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The RecyclerView base adapter's list helpers, on a shown list of text rows. */
@RunWith(RobolectricTestRunner.class)
public class LazyRecyclerAdapterTest {

    /**
     * Set by show(); tests count and read its children.
     */
    private RecyclerView list;

    /** A shown list of those rows. */
    private LazyRecyclerAdapter<String> show(String... rows) {
        Activity activity = Robolectric.setupActivity(Activity.class);
        list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        // The rows are copied into a new ArrayList because Arrays.asList alone has a fixed size
        // and the adapter's add and remove calls change the list.
        LazyRecyclerAdapter<String> adapter = new LazyRecyclerAdapter<String>(activity, new ArrayList<>(Arrays.asList(rows))) {
            @Override
            protected int getItemLayoutId() {
                return android.R.layout.simple_list_item_1;
            }

            @Override
            public View bindViews(ViewHolder holder, int position) {
                ((TextView) holder.findView(android.R.id.text1)).setText(getItem(position));
                return holder.convertView;
            }
        };
        list.setAdapter(adapter);
        activity.setContentView(list);
        // Idling the main looper runs the pending layout pass; without it the list has no children
        // yet.
        shadowOf(Looper.getMainLooper()).idle();
        return adapter;
    }

    @Test
    public void anItemAddedFirstShowsAboveTheRowsThatWereThere() {
        LazyRecyclerAdapter<String> adapter = show("b", "c");
        adapter.add2First("a");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, list.getChildCount());
        // After a is put in front, the former first row b sits at child index 1.
        assertEquals("b", ((TextView) list.getChildAt(1)).getText().toString());
    }

    @Test
    public void anItemAddedLastShowsAboveTheListsFooter() {
        LazyRecyclerAdapter<String> adapter = show("a", "b");
        // The wrapper adds a footer as the last child; add2Last must put c before it, so a, b, c
        // and the footer make four children with c at index 2.
        HeaderAndFooterRecyclerViewAdapter withFooter = new HeaderAndFooterRecyclerViewAdapter(adapter); // a footer, as the app's lists have
        withFooter.addFooterView(new TextView(list.getContext()));
        list.setAdapter(withFooter);
        shadowOf(Looper.getMainLooper()).idle();
        adapter.add2Last("c");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, list.getChildCount());
        assertEquals("c", ((TextView) list.getChildAt(2)).getText().toString());
    }

    @Test
    public void removedItemsLeaveTheShownList() {
        LazyRecyclerAdapter<String> adapter = show("b", "c", "d");
        // Removing c by value leaves b, d; removing index 0 leaves d; q is absent and must change
        // nothing, so one row is left.
        adapter.remove("c");
        adapter.remove(0);
        adapter.remove("q"); // not in the list
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.getChildCount());
        assertEquals("d", ((TextView) list.getChildAt(0)).getText().toString());
    }
}
