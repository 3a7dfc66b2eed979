/*
 * Turns stored post HTML into display text. It drops each "urlcatch" element and a directly
 * preceding "link_title_" sibling, converts img tags back to smiley text, and then builds plain
 * reply text through SmileyAtReplyParser.
 */
package com.fenlario.activity.topic;

import android.text.TextUtils;

import com.fenlario.common.entity.ForwardMember;
import com.fenlario.common.entity.Group;
import com.fenlario.common.utils.SmileyAtReplyParser;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * 话题工具类
 */
public class TopicUtil {

    public static String toDisplayText(String text) {
        text = removeUrlCatchLinks(text);
        text = SmileyAtReplyParser.convertImgTagsToSmileyText(text);
        return SmileyAtReplyParser.buildReplyText(text, null, null, null).toString();
    }

    private static String removeUrlCatchLinks(String text) {
        // Null or empty input returns null. With no urlcatch element, the original string comes
        // back unparsed; otherwise the result is the body HTML as Jsoup re-serializes it.
        if (TextUtils.isEmpty(text)) {
            return null;
        }

        Document doc = Jsoup.parse(text); // load the HTML.
        Elements elements = doc.body().getElementsByClass("urlcatch");
        if (elements == null || elements.size() == 0) {
            return text;
        }

        for (Element e : elements) {
            removeLinkTitle(e);
            e.remove();
        }

        return doc.body().html();
    }

    public static void removeLinkTitle(Element e) {
        Element pre = e.previousElementSibling();
        // Only removes pre when it exists and its className() equals "link_title_" exactly.
        if (pre != null && "link_title_".compareTo(pre.className()) == 0) {
            pre.remove();
        }
    }

    public static String formatTopic(Group<ForwardMember> forwardMembers, String atMember, String atOrganization){
        return "";
    }

}
