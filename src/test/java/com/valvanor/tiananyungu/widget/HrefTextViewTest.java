/*
 * Checks HrefTextView.setHrefText. Each double-quoted <a href> tag becomes its link text carrying
 * a URLSpan, and a click on that span passes the href to the listener. A single-quoted tag is
 * shown unchanged, and null text shows as empty.
 */
package com.valvanor.tiananyungu.widget;

import static org.junit.Assert.assertEquals;

import android.text.Spanned;
import android.text.style.URLSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A fresh-thing's text shows each <a href> tag as its link text, and a tap hands the link to the listener. */
@RunWith(RobolectricTestRunner.class)
public class HrefTextViewTest {

    @Test
    public void linksBecomeSpansOfTheirText() {
        HrefTextView view = new HrefTextView(RuntimeEnvironment.getApplication());
        final String[] tapped = new String[1];
        view.setHrefText("看<a href=\"http://a.example/1\">活动</a>和<a href=\"http://a.example/2\">话题</a>吧",
                (widget, link) -> tapped[0] = link);

        Spanned text = (Spanned) view.getText();
        // The tags are removed from the shown text. 话题 occupies indexes 4 to 6 (end excluded) and
        // carries the second span.
        assertEquals("看活动和话题吧", text.toString());
        URLSpan[] spans = text.getSpans(0, text.length(), URLSpan.class);
        assertEquals(2, spans.length);
        assertEquals("话题", text.subSequence(text.getSpanStart(spans[1]), text.getSpanEnd(spans[1])).toString());

        // Calling onClick on the span hands its URL to the listener given to setHrefText, which
        // stores it in tapped.
        spans[1].onClick(view);
        assertEquals("http://a.example/2", tapped[0]);
    }

    @Test
    public void textWithoutTagsOrEmptyIsShownAsIs() {
        HrefTextView view = new HrefTextView(RuntimeEnvironment.getApplication());
        // A single-quoted href is not matched, so the tag stays as literal text; a null listener
        // is accepted.
        view.setHrefText("<a href='x'>单引号不算</a>", null);
        assertEquals("<a href='x'>单引号不算</a>", view.getText().toString());
        // Null text leaves the view showing the empty string.
        view.setHrefText(null, null);
        assertEquals("", view.getText().toString());
    }
}
