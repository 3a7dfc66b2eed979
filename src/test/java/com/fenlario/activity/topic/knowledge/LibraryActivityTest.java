/*
 * Drives LibraryActivity and its DetailAdapter on the Robolectric harness against the test
 * server's seed. The paging test appends copies to the seed's document array before the activity
 * opens, so the first request already sees them. The adapter tests build SnsItem rows directly,
 * with item and file, and bind them without a running screen. The tests that use
 * TopicReleaseActivity's static upload cache clear their entries in finally blocks, so later tests
 * start with an empty cache.
 */
package com.fenlario.activity.topic.knowledge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import com.fenlario.activity.SignedInPhone;
import com.fenlario.activity.topic.TopicReleaseActivity;
import com.fenlario.common.entity.Group;
import com.fenlario.common.entity.ServerFile;
import com.fenlario.common.entity.SnsFileItem;
import com.fenlario.common.entity.SnsItem;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valvanor.tiananyungu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

/** The knowledge library (the office grid's 文库): categories and documents with their attachments, ten a page. */
@RunWith(RobolectricTestRunner.class)
public class LibraryActivityTest extends SignedInPhone {

    @Test
    public void listsCategoriesAndDocuments() {
        open(LibraryActivity.class);
        // These names come from the seed's categories and documents, which the activity loads when
        // it opens.
        assertTrue(shows("规章制度"));
        assertTrue(shows("技术文档"));
        assertTrue(shows("接口规范.docx"));
    }

    @Test
    public void aPullUpAddsTheNextPageUntilTheLast() {
        // This edits the shared seed object itself, so the extra documents exist before open()
        // makes the first request.
        JsonArray documents = server.state.seed.getAsJsonObject("office").getAsJsonArray("documents");
        // Eleven copies plus the seed's two make 13 documents: a first page of 10 and a second
        // page of 3.
        for (int i = 1; i <= 11; i++) { // with the seed's two: two pages
            // deepCopy gives each new entry its own object, so setting the id and name on one copy
            // does not change the others or the original.
            JsonObject d = documents.get(0).getAsJsonObject().deepCopy();
            d.addProperty("id", "d-page-" + i);
            d.addProperty("name", "文档" + i + ".pdf");
            documents.add(d);
        }
        open(LibraryActivity.class);
        // Page 0 of the ViewPager holds the list of all documents; the others presumably filter by
        // category.
        PullToRefreshListView all = (PullToRefreshListView) ((ViewPager) phone.top().findViewById(R.id.viewpager)).getChildAt(0);
        assertEquals(10, all.getRefreshableView().getCount());
        pullUp(all);
        // One pull-up adds the last 3 rows: 10 + 3 = 13.
        assertEquals(13, all.getRefreshableView().getCount());
        pullUp(all);
        // A second pull on the last page loads nothing more, so the count stays at 13.
        assertEquals(13, all.getRefreshableView().getCount());
    }

    @Test
    public void aTapOnARowsUploadedPictureOpensThatRowsPictures() {
        // Keys are row ids, so each row looks up its own cached upload: si-1 maps to the first
        // picture and si-2 to the second.
        TopicReleaseActivity.getUpPicCacheMap().put("si-1", Collections.singletonList("/files/avatar-linfeng.png"));
        TopicReleaseActivity.getUpPicCacheMap().put("si-2", Collections.singletonList("/files/avatar-chenxiao.png"));
        try {
            ListView parent = new ListView(phone.top());
            DetailAdapter adapter = new DetailAdapter(phone.top(), 0, 0, new ArrayList<>(Arrays.asList(item("si-1"), item("si-2"))));
            GridView first = adapter.getView(0, null, parent).findViewById(R.id.grid_status_image);
            // Binding the second row after the first makes it the adapter's latest bound row. The
            // tap on the first row's grid must still open si-1's picture, not the one bound last.
            adapter.getView(1, null, parent);
            first.performItemClick(first.getAdapter().getView(0, null, first), 0, 0);
            run("wait");
            // The picture screen receives the paths under the "originals" extra; only the ending
            // is compared, because a prefix may be added in front of the cached path.
            assertTrue(phone.top().getIntent().getStringArrayExtra("originals")[0].endsWith("/files/avatar-linfeng.png"));
        } finally {
            // The cache is static and outlives this test, so both entries are removed even when an
            // assertion fails.
            TopicReleaseActivity.getUpPicCacheMap().remove("si-1");
            TopicReleaseActivity.getUpPicCacheMap().remove("si-2");
        }
    }

    @Test
    public void anItemWithFilesAndServerPicturesShowsItsAttachments() {
        SnsItem item = item("si-3");
        // Both attachment kinds are set on the same item, so the row must show its file list and
        // its picture grid together.
        item.setSnsItemFiles(new Group<>(Collections.singletonList(file("docx", "/files/doc-api.docx"))));
        item.setSnsItemImage(new Group<>(Collections.singletonList(file("png", "/files/avatar-linfeng.png"))));
        DetailAdapter adapter = new DetailAdapter(phone.top(), 0, 0, new ArrayList<>(Collections.singletonList(item)));
        View row = adapter.getView(0, null, new ListView(phone.top()));
        assertEquals(View.VISIBLE, row.findViewById(R.id.list_attach).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.grid_status_image).getVisibility());
    }

    private static SnsItem item(String id) {
        SnsItem item = new SnsItem();
        item.setId(id);
        item.setCreateMbrId("m-other");
        return item;
    }

    private static SnsFileItem file(String type, String path) {
        ServerFile file = new ServerFile();
        file.setFileType(type);
        file.setFilePath(path);
        file.setShortpath(path);
        // Takes the text after the last slash as the shown file name; for example,
        // /files/doc-api.docx becomes doc-api.docx.
        file.setOriginalFileName(path.substring(path.lastIndexOf('/') + 1));
        SnsFileItem item = new SnsFileItem();
        item.setSnsServerFile(file);
        return item;
    }

    /** The user scrolls to the list's end and pulls it up. */
    private void pullUp(PullToRefreshListView list) {
        ListView rows = list.getRefreshableView();
        // Scrolls to the last row first, so the wait can lay it out and its height can be read on
        // the next step.
        rows.setSelection(rows.getCount() - 1);
        run("wait");
        // Offsets the last row by the list height minus the row height, so the row sits flush with
        // the list's bottom edge and the list counts as scrolled to its end.
        rows.setSelectionFromTop(rows.getCount() - 1, rows.getHeight() - rows.getChildAt(rows.getChildCount() - 1).getHeight()); // its bottom at the list's end
        run("wait");
        // The finger starts 10 px above the bottom and moves 400 px up in one move, far enough to
        // pass the pull threshold. All three events share one timestamp, so the gesture is judged
        // only by its distance.
        int y = list.getHeight() - 10;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10, y - 400, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, y - 400, 0));
        run("wait");
    }
}
