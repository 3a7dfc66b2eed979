/*
 * Checks TopicParserUtil's two text helpers. parseTopic moves the @mentions out of a share's text
 * into forward text and member entries. findAtEntity locates the mention around a cursor offset.
 */
package com.fenlario.activity.topic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fenlario.common.entity.AtEntity;
import com.fenlario.common.entity.TopicEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A share's text: its @mentions come out as members and forward text, and the cursor finds the mention it is in. */
@RunWith(RobolectricTestRunner.class)
public class TopicParserUtilTest {

    @Test
    public void mentionsLeaveTheTextAndBecomeMembers() {
        TopicEntity topic = TopicParserUtil.parseTopic("周末 @林峰 @陈晓 一起去");

        // Both mentions leave the content together with their trailing spaces, so one space stays
        // between the remaining words. The forward text keeps each mention followed by its space.
        assertEquals("周末 一起去", topic.getContent());
        assertEquals("@林峰 @陈晓 ", topic.getSnsDscsForward());
        assertEquals(2, topic.getSnsDscsFwdMbr().size());
        assertEquals("陈晓", topic.getSnsDscsFwdMbr().get(1).getAtMbrName());
    }

    @Test
    public void textWithoutMentionsStaysWhole() {
        // A trailing @ with no name after it is not a mention, so the content stays whole and no
        // forward text is made.
        TopicEntity topic = TopicParserUtil.parseTopic("没有人被提到@");

        assertEquals("没有人被提到@", topic.getContent());
        assertNull(topic.getSnsDscsForward());
        assertTrue(topic.getSnsDscsFwdMbr().isEmpty());
    }

    @Test
    public void theCursorFindsTheMentionItIsIn() {
        String text = "hi @Tom ok";
        // Offset 6 falls inside @Tom, which spans 3 to 8, including the space after Tom. Offset 3,
        // on the @ itself, and offset 9, past the mention, find nothing.
        AtEntity at = TopicParserUtil.findAtEntity(text, 6);

        assertEquals("Tom", at.atContent);
        assertEquals(3, at.start);
        assertEquals(8, at.end);
        assertNull(TopicParserUtil.findAtEntity(text, 3));
        assertNull(TopicParserUtil.findAtEntity(text, 9));
    }
}
