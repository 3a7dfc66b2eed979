package com.fenlario.activity.task;

import com.fenlario.activity.SignedInPhone;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A task in progress, from the office's 工作任务: its progress reports, a sub-task, a comment. */
@RunWith(RobolectricTestRunner.class)
public class TaskScreensTest extends SignedInPhone {

    @Before
    public void openTaskInProgress() {
        run("tap tab_message", "wait", "tap 移动办公", "wait", "tap 工作任务", "wait", "tap office_title_ll",
                "tap task_popup_going", "wait", "tap 园区小程序首页改版", "wait");
        assertTrue(phone.top() instanceof TaskDetailActivity);
    }

    @Test
    public void progressListsTheOperatorsReports() {
        run("tap action_progress_tv", "wait");
        assertTrue(phone.top() instanceof TaskReportListActivity);
        assertEquals("首页布局完成", text("child_item_content_tv"));
        assertEquals("40%", text("child_item_progress_tv"));
    }

    @Test
    public void aSubTaskIsAddedUnderTheTask() {
        run("tap child_task_add_tv", "wait", "type edit_title 首页轮播图", "type edit_content 换成新版轮播",
                "tap layout_operator", "wait", "tap 移动开发组", "wait", "tap 林峰", "tap tv_right", "wait",
                "tap task_originate_send_tv", "wait");
        assertTrue(phone.top() instanceof TaskDetailActivity);
        assertEquals("首页轮播图", text("chid_task_title_tv"));
        assertTrue(stored("tasks", "parentId", "t-1001"));
    }

    @Test
    public void aCommentJoinsTheTasksDiscussion() {
        run("tap office_title_right", "wait", "type edit_comment 设计稿已更新", "tap iv_comment_send", "wait");
        assertEquals("", text("edit_comment")); // cleared once sent
        JsonObject discussion = null;
        for (JsonElement e : server.state.seed.getAsJsonObject("office").getAsJsonArray("topics")) {
            if ("t-1001".equals(e.getAsJsonObject().get("id").getAsString())) {
                discussion = e.getAsJsonObject();
            }
        }
        assertEquals("设计稿已更新", discussion.getAsJsonArray("replies").get(0).getAsJsonObject().get("content").getAsString());
    }
}
