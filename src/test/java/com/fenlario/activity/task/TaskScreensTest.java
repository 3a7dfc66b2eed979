/*
 * Drives the office task screens on a signed-in phone and checks both what the screen shows and
 * the server's seed data after each flow. Every test starts from the detail of the in-progress
 * task that the @Before method opens, so the flows that publish a new task first step back to the
 * list. The assertions read server.state.seed directly, so a flow counts as done only once the
 * server's copy holds the change. storedTask finds the task with id t-1001 in that copy for the
 * tests that change it in place.
 */
package com.fenlario.activity.task;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;

import com.fenlario.activity.SignedInPhone;
import com.fenlario.common.entity.ImageInfo;
import com.fenlario.common.ui.widget.ShareGridView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.valvanor.tiananyungu.CCApplicationDelegate;
import com.valvanor.tiananyungu.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A task in progress, from the office's 工作任务: its progress reports, a sub-task, a comment, an assistor, its attachments; a new task published. */
@RunWith(RobolectricTestRunner.class)
public class TaskScreensTest extends SignedInPhone {

    @Before
    public void openTaskInProgress() {
        // Opens the task list, picks the popup's in-progress entry through the title bar, and then
        // opens the task by its title. The waits let each screen's request answer before the next
        // tap.
        run("tap tab_message", "wait", "tap 移动办公", "wait", "tap 工作任务", "wait", "tap office_title_ll",
                "tap task_popup_going", "wait", "tap 园区小程序首页改版", "wait");
        assertTrue(phone.top() instanceof TaskDetailActivity);
    }

    @Test
    public void aNewTaskIsPublishedToItsOperator() {
        // Steps back from the detail to the list and opens the new-task screen; the add icon
        // appends a report-time row, which the next assertion counts.
        run("back", "wait", "tap tv_right", "wait", "tap add_huibao_iv");
        assertEquals(1, ((ViewGroup) phone.top().findViewById(R.id.huibao_layout)).getChildCount()); // a report time's row
        // Fills in the title and content, picks the operator from the address book by group and
        // then by member, and confirms with tv_right. It then sends the task and opens it from the
        // list by its title.
        run("type edit_title 会议室设备盘点", "type edit_content 清点投影和音响",
                "tap layout_operator", "wait", "tap 移动开发组", "wait", "tap 林峰", "tap tv_right", "wait",
                "tap task_originate_send_tv", "wait", "tap 会议室设备盘点", "wait");
        assertTrue(phone.top() instanceof TaskDetailActivity);
        // Sending from the new task's detail is the step that returns the flow to TaskActivity and
        // leaves the notice for the operator in appMessages.
        run("tap action_send_tv", "wait");
        assertTrue(phone.top() instanceof TaskActivity);
        assertTrue(stored("appMessages", "noticeTitle", "陈晓 发布了任务：会议室设备盘点")); // 林峰's, the task's operator
    }

    @Test
    public void aReportTimeIsPickedForANewTask() {
        run("back", "wait", "tap tv_right", "wait", "tap add_huibao_iv", "tap huibao_time_result", "tap 确定");
        assertTrue(text("huibao_time_result").matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}")); // as the picker reads it back
    }

    @Test
    public void progressListsTheOperatorsReports() {
        // The report list shows the seeded report's content and its percentage.
        run("tap action_progress_tv", "wait");
        assertTrue(phone.top() instanceof TaskReportListActivity);
        assertEquals("首页布局完成", text("child_item_content_tv"));
        assertEquals("40%", text("child_item_progress_tv"));
    }

    @Test
    public void aSubTaskIsAddedUnderTheTask() {
        // The sub-task goes through the same originate screen as a new task; after sending, the
        // flow lands back on the parent's detail.
        run("tap child_task_add_tv", "wait", "type edit_title 首页轮播图", "type edit_content 换成新版轮播",
                "tap layout_operator", "wait", "tap 移动开发组", "wait", "tap 林峰", "tap tv_right", "wait",
                "tap task_originate_send_tv", "wait");
        assertTrue(phone.top() instanceof TaskDetailActivity);
        assertEquals("首页轮播图", text("chid_task_title_tv"));
        // The server's stored sub-task carries the parent's id, t-1001, which places it under the
        // task in progress.
        assertTrue(stored("tasks", "parentId", "t-1001"));
    }

    @Test
    public void aCommentJoinsTheTasksDiscussion() {
        run("tap tv_right", "wait", "type edit_comment 设计稿已更新", "tap iv_comment_send", "wait");
        assertEquals("", text("edit_comment")); // cleared once sent
        // The discussion is the topic that shares the task's id. If none matches it stays null,
        // and the read below then fails with a NullPointerException rather than an assertion
        // error.
        JsonObject discussion = null;
        for (JsonElement e : server.state.seed.getAsJsonObject("office").getAsJsonArray("topics")) {
            if ("t-1001".equals(e.getAsJsonObject().get("id").getAsString())) {
                discussion = e.getAsJsonObject();
            }
        }
        assertEquals("设计稿已更新", discussion.getAsJsonArray("replies").get(0).getAsJsonObject().get("content").getAsString());
    }

    @Test
    public void anAssistorIsAddedFromTheAddressBook() {
        // The assistor is picked by group and then by member and confirmed with tv_right; the
        // server then stores that member's id as the first assistor.
        run("tap edit_assistor_name_tv", "wait", "tap 移动开发组", "wait", "tap 周宇", "tap tv_right", "wait");
        assertTrue(phone.top() instanceof TaskDetailActivity);
        assertTrue(text("assistor_name_tv").contains("周宇"));
        assertEquals("u-zhouyu", storedTask().getAsJsonArray("assistors").get(0).getAsString());
    }

    @Test
    public void theTasksAttachmentIsDownloadedAndOpened() throws Exception {
        // Tapping the attachment's name downloads it. The row's progress bar then carries the
        // saved file's path as its tag, which the test reads so it can compare the file's bytes.
        run("tap 接口规范.docx", "wait");
        ListView attachments = (ListView) phone.top().findViewById(R.id.attachment_lv);
        Object saved = attachments.getChildAt(0).findViewById(R.id.progressbar_attach).getTag(); // the path it opens
        assertEquals("stand-in document 接口规范.docx\n", new String(Files.readAllBytes(new File((String) saved).toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void aPickedPictureIsUploadedWithTheAlteredTask() throws Exception {
        // Opens the alter screen, a TaskOriginateActivity on the same task.
        run("tap action_alert_tv", "wait");
        TaskOriginateActivity alter = (TaskOriginateActivity) phone.top();
        // The picked file is written into the screen's cache directory, so the upload has a real
        // file to read.
        File picked = new File(alter.getCacheDir(), "whiteboard.png");
        Files.write(picked.toPath(), new byte[] {(byte) 0x89, 'P', 'N', 'G'});
        ImageInfo info = new ImageInfo();
        info._id = "whiteboard";
        info._data = picked.getPath();
        CCApplicationDelegate.mImageMap.put(info._id, info); // as the picker leaves its picks
        // The map entry is put in place before the result is delivered, in the order the picker
        // would leave it.
        alter.onActivityResult(ShareGridView.REQUEST_PICK_IMAGES, Activity.RESULT_OK, new Intent());
        run("tap task_originate_send_tv", "wait");
        assertTrue(phone.top() instanceof TaskDetailActivity);
        // The stored task's first image keeps the picked file's original name.
        assertEquals("whiteboard.png", storedTask().getAsJsonArray("images").get(0).getAsJsonObject().get("originalFileName").getAsString());
    }

    /** The server's copy of the task in progress. */
    private JsonObject storedTask() {
        // Scans the seed's tasks in a linear pass. It returns null when the id is absent, so a
        // caller fails with a NullPointerException.
        for (JsonElement e : server.state.seed.getAsJsonObject("office").getAsJsonArray("tasks")) {
            if ("t-1001".equals(e.getAsJsonObject().get("id").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }
}
