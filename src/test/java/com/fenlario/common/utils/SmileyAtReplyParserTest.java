/*
 * Checks the three steps SmileyAtReplyParser applies to reply and share text.
 * convertImgTagsToSmileyText turns face images into bracket codes. toSmileySpannable turns known
 * codes into image spans. buildReplyText puts the sender and the target in front, then the named
 * mentions, then the content, and colours parts of the result with foreground spans.
 */
package com.fenlario.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;

import com.fenlario.common.entity.ForwardMember;
import com.fenlario.common.entity.Group;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Reply and share text: face tags become smiley codes, codes become pictures, @mentions and the reply prefix lead the text. */
@RunWith(RobolectricTestRunner.class)
public class SmileyAtReplyParserTest {

    @Test
    public void faceTagsBecomeSmileyCodesAndOtherTagsStay() {
        // Only img tags whose src lies under faces/ become [name] codes, and null input gives an
        // empty string.
        assertEquals("早[16.gif]好[16.gif]", SmileyAtReplyParser.convertImgTagsToSmileyText(
                "早<img src=\"faces/16.gif\">好<img src=\"faces/16.gif\">"));
        assertEquals("图<img src=\"photos/3.png\">", SmileyAtReplyParser.convertImgTagsToSmileyText("图<img src=\"photos/3.png\">"));
        assertEquals("", SmileyAtReplyParser.convertImgTagsToSmileyText(null));
    }

    @Test
    public void onlyKnownSmileyCodesBecomePictures() {
        Spanned text = (Spanned) SmileyAtReplyParser.toSmileySpannable("[1.gif][11.gif][116.gif]");
        ImageSpan[] spans = text.getSpans(0, text.length(), ImageSpan.class);
        assertEquals(2, spans.length); // 0 to 115 only; [1.gif] is not found inside [11.gif]
        assertEquals(0, text.getSpanStart(spans[0]));
        // [1.gif] spans 0 to 7 and [11.gif] spans 7 to 15, while [116.gif] gets no span.
        assertEquals(7, text.getSpanEnd(spans[0]));
        assertEquals(15, text.getSpanEnd(spans[1]));
        assertNull(SmileyAtReplyParser.toSmileySpannable(null));
        // Null input gives null, while an empty string comes back as empty text.
        assertEquals("", SmileyAtReplyParser.toSmileySpannable(""));
    }

    @Test
    public void aReplyLeadsWithItsSenderAndTheMentionsFollow() {
        Group<ForwardMember> members = new Group<>();
        ForwardMember lin = new ForwardMember();
        lin.setAtMbrName("林峰");
        members.add(lin);
        members.add(new ForwardMember()); // no name: left out

        CharSequence reply = SmileyAtReplyParser.buildReplyText("一起去", members, "陈晓", "周末音乐会");
        assertEquals("陈晓 回复 周末音乐会: @林峰 一起去", reply.toString()); // plain text goes through Html, which trims the space before ":"
        Spanned spanned = (Spanned) reply;
        assertEquals(4, spanned.getSpans(0, spanned.length(), ForegroundColorSpan.class).length);

        // A blank target drops the whole header even when a sender is given, which leaves only the
        // mentions and the content.
        assertEquals("@林峰 一起去", SmileyAtReplyParser.buildReplyText("一起去", members, "陈晓", "  ").toString());
        // With no members and no names, the reply is the content alone.
        assertEquals("一起去", SmileyAtReplyParser.buildReplyText("一起去", null, null, null).toString());
    }
}
