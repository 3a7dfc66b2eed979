/*
 * Renders a string containing simple anchor tags in a text view, where each tag's inner text
 * becomes a clickable link and the markup itself is dropped. setHrefText calls parser to collect
 * each tag's URL, link text and offsets in the original string. It then walks those matches in
 * order, appending to a builder the plain text before each match and then a URLSpan over its link
 * text. Taps on a link go to the listener stored in a field shared by every span, or fall back to
 * the span's default handling when none is set.
 */
package com.valvanor.tiananyungu.widget;

import android.content.Context;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HrefTextView extends TextView {


    static final String TAG = "HrefTextView";
    static final String HREF_PATTERN = "<a href=\"(.*?)\">";
    /**
     * Group 1 is the link text. Only tags written exactly as <a href="..."> match, and since no
     * DOTALL flag is used, a tag whose text spans a line break stays literal.
     */
    static final String A_TAG_PATTERN = "<a href=\".*?\">(.*?)</a>";
    SpanClickListener mSpanClickListener;

    private boolean DEBUG = false;

    public void setDebug(boolean debug) {
        this.DEBUG = debug;
    }

    public interface SpanClickListener {

        void handleClick(View widget, String link);
    }


    public HrefTextView(Context context) {
        super(context);
    }

    public HrefTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    class Href {
        public String url;
        public String linkText;
        public int start;
        public int end;
    }

    /**
     * Empty or null content clears the text and returns before the listener field is replaced.
     * Content with no matching tags is shown as-is, and no link movement method is installed.
     */
    public void setHrefText(String content, SpanClickListener listener) {
        if (TextUtils.isEmpty(content)) {
            setText("");
            return;
        }
        this.mSpanClickListener = listener;

        ArrayList<Href> hrefs = parser(content);

        if (hrefs.size() == 0) {
            setText(content);
            return;
        }

        SpannableStringBuilder spb = new SpannableStringBuilder();

        int lastEnd = 0;
        for (Href href : hrefs) {
            final String linkText = href.linkText;
            final String url = href.url;
            final int start = href.start;
            final int end = href.end;

            SpannableString spanString = new SpannableString(linkText);
            URLSpan urlspan = new URLSpan(url) {
                @Override
                public void onClick(View widget) {
                    // The field is read at click time rather than when the span is created.
                    if (mSpanClickListener != null) {
                        mSpanClickListener.handleClick(widget, getURL());
                    } else {
                        super.onClick(widget);
                    }
                }
            };
            spanString.setSpan(urlspan, 0, linkText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


            // content is trimmed after each link, so offsets from the original string are shifted
            // by lastEnd, the original end of the previous tag. Example: for ab<a href="u">x</a>cd
            // the tag spans start 2 to end 19, so startText is "ab", content becomes "cd" and "x"
            // is appended as a link.
            int _len0 = start - lastEnd;
            String startText = content.substring(0, _len0);

            if (DEBUG) {
                Log.i(TAG, "content: " + content);
                Log.i(TAG, "subStart: " + _len0);
                Log.i(TAG, "frontText: " + startText);
                Log.i(TAG, "end: " + end);
                Log.i(TAG, "lastEnd: " + lastEnd);
            }
            int _len1 = end - lastEnd;
            int _len2 = content.length();

            content = content.substring(_len1, _len2);

            if (DEBUG) {
                Log.i(TAG, "end - lastEnd: " + _len1);
                Log.i(TAG, "endText: " + content);
                Log.i(TAG, "------------------------------------------");
            }

            if (!TextUtils.isEmpty(startText)) {
                spb.append(startText);
            }
            spb.append(spanString);

            lastEnd = end;
        }

        if (!TextUtils.isEmpty(content)) {
            spb.append(content);
        }
        setText(spb);
        // LinkMovementMethod routes touches to the URLSpans; without it the links would not
        // respond to taps.
        setMovementMethod(LinkMovementMethod.getInstance());
    }


    /**
     * Returns matches in the order they occur, each with start and end as offsets of the whole tag
     * in content. setHrefText relies on that order and on find() never returning overlapping
     * matches.
     */
    public ArrayList<Href> parser(String content) {
        ArrayList<Href> hrefs = new ArrayList<Href>();
        Pattern pattern = Pattern.compile(A_TAG_PATTERN);
        Matcher matcher = pattern.matcher(content);
        while (matcher.find()) {
            Href href = new Href();

            String group = matcher.group(0);

            Pattern pattern1 = Pattern.compile(HREF_PATTERN);
            Matcher matcher1 = pattern1.matcher(group);
            try {
                if (matcher1.find()) {
                    href.url = matcher1.group(1);
                }
                href.linkText = matcher.group(1);
            } catch (Exception e) {
                e.printStackTrace();
                continue;
            }

            href.start = matcher.start();
            href.end = matcher.end();

            hrefs.add(href);
        }
        return hrefs;
    }
}
