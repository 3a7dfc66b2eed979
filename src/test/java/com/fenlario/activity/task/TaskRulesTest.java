/*
 * Checks the task helpers directly against plain entities built in the test, with no server or
 * login. task() builds a Task from an interpose string and a publisher flag, and actor() builds an
 * Actor from an id, a name and a status. The tests cover role mapping, the role and status texts,
 * the comma-joined id and name lists, and the styled name spans.
 */
package com.fenlario.activity.task;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;

import com.fenlario.common.entity.Actor;
import com.fenlario.common.entity.Group;
import com.fenlario.model.task.Task;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The task rules the task screens rest on: the member's role and its text, status texts, actor lists. */
@RunWith(RobolectricTestRunner.class)
public class TaskRulesTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * publisher is passed straight to setIsPublisher; 1 marks the member as the task's publisher.
     */
    private static Task task(String interpose, int publisher) {
        Task t = new Task();
        t.setInterpose(interpose);
        t.setIsPublisher(publisher);
        return t;
    }

    private static Actor actor(String id, String name, int status) {
        Actor a = new Actor();
        a.setId(id);
        a.setName(name);
        a.setStatus(status);
        return a;
    }

    @Test
    public void roleFollowsTheInterposeAndWhetherTheMemberPublished() {
        // Interpose matching ignores case: HOST and host map to the same role.
        assertEquals(TaskHelper.ROLE_HOST, TaskHelper.getInterposeRole(task("HOST", 0)));
        assertEquals(TaskHelper.ROLE_HELP, TaskHelper.getInterposeRole(task("help", 0)));
        assertEquals(TaskHelper.ROLE_NOTIFY, TaskHelper.getInterposeRole(task("look", 0)));
        // An unrecognised interpose gives INTERPOSE_UNKNOWN when the member is not the publisher,
        // but ROLE_NONE (see below) when they are.
        assertEquals(TaskHelper.INTERPOSE_UNKNOWN, TaskHelper.getInterposeRole(task("other", 0)));
        assertEquals(TaskHelper.ROLE_PUBLISHER_HOST, TaskHelper.getInterposeRole(task("host", 1)));
        assertEquals(TaskHelper.ROLE_PUBLISHER_HELP, TaskHelper.getInterposeRole(task("help", 1)));
        assertEquals(TaskHelper.ROLE_PUBLISHER_LOOK, TaskHelper.getInterposeRole(task("look", 1)));
        assertEquals(TaskHelper.ROLE_NONE, TaskHelper.getInterposeRole(task("other", 1)));
        // An empty or null interpose gives ROLE_NONE whatever the publisher flag.
        assertEquals(TaskHelper.ROLE_NONE, TaskHelper.getInterposeRole(task("", 0)));
        assertEquals(TaskHelper.ROLE_NONE, TaskHelper.getInterposeRole(task(null, 0)));
    }

    @Test
    public void roleAndStatusTextsFallBackToTheNumber() {
        // A null interpose maps to ROLE_NONE, whose text is 发起人.
        assertEquals("发起人", TaskHelper.getInterposeText(context, task(null, 0)));
        assertEquals("负责人", TaskHelper.getInterposeText(context, task("host", 0)));
        assertEquals("协办人", TaskHelper.getInterposeText(context, task("help", 0)));
        assertEquals("知会人", TaskHelper.getInterposeText(context, task("look", 0)));
        // A role with no text of its own is shown as its number, so a publisher who is host reads
        // "4" and an unknown role reads "-1".
        assertEquals("4", TaskHelper.getInterposeText(context, task("host", 1)));
        assertEquals("-1", TaskHelper.getInterposeText(context, task("other", 0)));

        assertEquals("未开始", TaskHelper.getStatusText(context, TaskHelper.STATUS_NOT_STARTED));
        assertEquals("进行中", TaskHelper.getStatusText(context, TaskHelper.STATUS_ONGOING));
        // Paused and overdue tasks share the ongoing text.
        assertEquals("进行中", TaskHelper.getStatusText(context, TaskHelper.STATUS_PAUSED));
        assertEquals("进行中", TaskHelper.getStatusText(context, TaskHelper.STATUS_OVERDUE));
        assertEquals("已归档", TaskHelper.getStatusText(context, TaskHelper.STATUS_ARCHIVED));
        // A status with no text falls back to its number.
        assertEquals("7", TaskHelper.getStatusText(context, 7));
    }

    @Test
    public void actorListsJoinIdsAndNamesWithCommas() {
        Group<Actor> actors = new Group<>();
        actors.add(actor("u-1", "林峰", 0));
        actors.add(actor("u-2", "陈晓", 1));
        // Joined with commas and no spaces, in list order.
        assertEquals("u-1,u-2", ActorHelper.joinIds(actors));
        assertEquals("林峰,陈晓", ActorHelper.joinNames(actors));
        // A null or empty group gives an empty string, not null.
        assertEquals("", ActorHelper.joinIds(null));
        assertEquals("", ActorHelper.joinNames(new Group<Actor>()));
    }

    @Test
    public void styledNamesShowEachActorsState() {
        Group<Actor> actors = new Group<>();
        actors.add(actor("u-1", "甲", 0));
        actors.add(null);
        actors.add(actor("u-2", "乙", 1));
        actors.add(actor("u-3", "丙", 2));
        actors.add(actor("u-4", null, 9));
        SpannableStringBuilder names = TaskEntityHelper.buildStyledNames(actors);
        // The three names are each followed by one space; the null actor and the actor with a null
        // name add nothing.
        assertEquals("甲 乙 丙 ", names.toString()); // a null actor is skipped, a null name is empty

        ForegroundColorSpan[] colours = names.getSpans(0, names.length(), ForegroundColorSpan.class);
        // One colour span per named actor; the first two colours are checked against the expected
        // values.
        assertEquals(3, colours.length);
        assertEquals(Color.parseColor("#959595"), colours[0].getForegroundColor());
        assertEquals(Color.parseColor("#ff225ba9"), colours[1].getForegroundColor());
        StrikethroughSpan[] struck = names.getSpans(0, names.length(), StrikethroughSpan.class);
        assertEquals(1, struck.length);
        // "甲 乙 " is 4 characters, so a strikethrough starting at 4 covers only 丙, the actor with
        // status 2.
        assertEquals(4, names.getSpanStart(struck[0])); // only the third name, 丙
        // A null group yields an empty builder rather than null.
        assertTrue(TaskEntityHelper.buildStyledNames(null).length() == 0);
    }
}
