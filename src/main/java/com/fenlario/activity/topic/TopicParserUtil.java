/*
 * Turns the raw HTML of a post into link-card views and into plain text with @mentions split out.
 * parseLinkBlock cuts each urlcatch block out of the text with a regex and adds a card to the
 * given layout through addLinkView and bindLinkView. It then rebuilds the remaining text, removes
 * the link_title_ spans with Jsoup and appends a tip string. parseTopic and parseQuestion move the
 * mentions into ForwardMember lists. parseAtEntities and findAtEntity give the positions of the
 * mentions so a cursor position can be matched to a mention.
 */
package com.fenlario.activity.topic;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fenlario.common.entity.AtEntity;
import com.fenlario.common.entity.ForwardMember;
import com.fenlario.common.entity.Group;
import com.fenlario.common.entity.QuestionEntity;
import com.fenlario.common.entity.TopicEntity;
import com.fenlario.common.utils.ContextUtil;
import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.ui.WebActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class TopicParserUtil {

	private static final String URL_CATCH_PREFIX = "<div class=\"urlcatch\"";
	private static final String URL_CATCH_SUFFIX = "</span></div></div>";
	private static final String LINK_TITLE_PATTERN = "<span class=\"link_title_\">(.*?)\\</span>";
	/**
	 * The lazy group makes each match end at the first occurrence of the suffix after the prefix.
	 */
	private static final String URL_CATCH_PATTERN = URL_CATCH_PREFIX + "(.*?)\\" + URL_CATCH_SUFFIX;
	private static final String AT_PATTERN = "@(.*?) ";

	/**
	 * Newlines are swapped for this tag while the regex runs, because "." does not match a
	 * newline, so a block that spans lines would otherwise not match.
	 */
	private static final String NEWLINE_TAG = "<tag>";

	/** 分离链接,并返回正文内容 */
	public static String parseLinkBlock(Context context, ViewGroup linkBlock, int placeHolderResId, String content) {
		// content must not be null, because replace is called on it right away.
		content = content.replace("\n", NEWLINE_TAG);

		Pattern pattern = Pattern.compile(URL_CATCH_PATTERN);
		Matcher matcher = pattern.matcher(content);
		boolean hasLink = false;
		int linksCount = 0;
		StringBuffer contentTextSb = new StringBuffer();
		int lastEnd = 0;
		// Each match adds the text before it to the buffer and appends one card to linkBlock, in
		// order. Children already in linkBlock are kept.
		while (matcher.find()) {
			hasLink = true;
			linksCount++;
			contentTextSb.append(content.substring(lastEnd, matcher.start()));
			lastEnd = matcher.end();
			addLinkView(context, linkBlock, matcher.group(), placeHolderResId);
		}
		if (hasLink) {
			// For example, "a" followed by one urlcatch block and then "b" leaves "ab".
			content = contentTextSb.toString() + content.substring(lastEnd);
			content = content.replace(NEWLINE_TAG, "\n");

			linkBlock.setVisibility(View.VISIBLE);
			Document doc = Jsoup.parse(content);
			// Turning off pretty printing keeps html() from reindenting the text or adding
			// newlines.
			doc.outputSettings().prettyPrint(false);
			Elements titleElements = doc.body().getElementsByClass("link_title_");
			int size = titleElements != null ? titleElements.size() : 0;
			// Each link_title_ element is removed, together with a br element directly before it.
			for (Iterator<Element> it = titleElements.iterator(); it.hasNext(); ) {
				Element el = it.next();
				removeBrSibling(el);
				el.remove();
			}
			content = doc.body().html();

			// The "<br />" separator is added only when some text remains. Otherwise the tip
			// stands alone.
			if (!TextUtils.isEmpty(content)) {
				content = content + "<br />" + context.getResources().getString(R.string.tip_link);
			} else {
				content = content + context.getResources().getString(R.string.tip_link);
			}
		} else {
			linkBlock.setVisibility(View.GONE);
		}
		// On the path with no links, this puts back the original newlines, so the input comes back
		// unchanged.
		return content.replace(NEWLINE_TAG, "\n");
	}

	private static void removeBrSibling(Element el) {
		Element afterElement = el.previousElementSibling();
		if (afterElement != null && "br".compareTo(afterElement.tagName()) == 0) {
			afterElement.remove();
		}
	}

	/**
	 * Each card gets full width and a 10dp top margin before it is bound.
	 */
	private static void addLinkView(Context context, ViewGroup parentLayout, String string, int placeHolderResId) {
		if (!TextUtils.isEmpty(string)) {
			View child = inflateLinkLayout(context, parentLayout);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			lp.setMargins(0, ContextUtil.dip2px(context, 10.0F), 0, 0);
			parentLayout.addView(child, lp);
			bindLinkView(context, child, placeHolderResId, string);
		}
	}

	private static boolean isWebUrl(String url) {
		String scheme = Uri.parse(url).getScheme();
		// A value with no scheme also passes this check, unlike the adapter's check.
		return scheme == null || "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
	}

	private static View inflateLinkLayout(Context context, ViewGroup layout) {
		return LayoutInflater.from(context).inflate(R.layout.topic_link_layout, null);
	}

	/**
	 * The title comes from the first p inside the fl_right_content element, the URL from the first
	 * urlcatch element's onclick attribute, and the icon from the first img. The tap opens
	 * WebActivity in the app, passing the title and URL as extras.
	 */
	public static void bindLinkView(final Context context, View child, int placeHolderResId, String string) {
		Document linkEl = Jsoup.parse(string);
		Element bodyEl = linkEl.body();
		Element rightContentELement = bodyEl.getElementsByClass("fl_right_content").first();
		Elements linkCatchEls = bodyEl.getElementsByClass("urlcatch");

		ImageView sharedIcon = (ImageView) child.findViewById(R.id.iv_share_link);
		TextView titleTv = (TextView) child.findViewById(R.id.tv_link_title);
		Element titleElement = rightContentELement == null ? null : rightContentELement.getElementsByTag("p").first();
		final String title = titleElement != null ? titleElement.text() : "";
		titleTv.setText(title);
		// When the attribute is too short, no listener is set and tapping the card does nothing.
		if (linkCatchEls.size() > 0 && linkCatchEls.get(0).attr("onclick").length() >= 25) {
			Element linkEl2 = linkCatchEls.get(0);
			String linkUrl = linkEl2.attr("onclick");
			// This is the same trim as in the adapter: the first 13 and last 12 characters go, and
			// values under 25 characters give no link.
			linkUrl = linkUrl.subSequence(13, linkUrl.length() - 12).toString();
			final String finalLinkUrl = linkUrl;

			child.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!isWebUrl(finalLinkUrl)) {
						return;
					}
					Intent intent = new Intent(context, WebActivity.class);
					intent.putExtra("url_title", title);
					intent.putExtra("url_url", finalLinkUrl);
					context.startActivity(intent);
				}
			});
		}
		Elements imageEls = bodyEl.getElementsByTag("img");
		if (imageEls.size() > 0) {
			Element imageEl = imageEls.get(0);
			String src = imageEl.attr("src");
			Glide.with(context)
					.load(src)
					.centerCrop()
					.fitCenter()
					.placeholder(placeHolderResId)
					.error(placeHolderResId)
					.into(sharedIcon);

		}

	}

	/** 解析此条动态 */
	public static TopicEntity parseTopic(String content) {
		TopicEntity topic = new TopicEntity();
		// Null or empty input returns an entity with no content and no members set.
		if (TextUtils.isEmpty(content)) {
			return topic;
		}

		ForwardMember forwardMember = null;
		Group<ForwardMember> forwardMembers = new Group<ForwardMember>();
		Pattern pattern = Pattern.compile(AT_PATTERN);
		Matcher matcher = pattern.matcher(content);
		boolean hasAt = false;
		int linksCount = 0;
		StringBuffer contentTextSb = new StringBuffer();
		StringBuffer forwardsSb = new StringBuffer();
		int lastEnd = 0;
		// For "hi @ann @bo ok" the loop records "ann" and "bo", collects "@ann @bo " as the
		// forward string and leaves "hi ok" as the content.
		while (matcher.find()) {
			forwardMember = new ForwardMember();
			hasAt = true;
			linksCount++;
			contentTextSb.append(content.substring(lastEnd, matcher.start()));
			lastEnd = matcher.end();

			forwardMember.setAtMbrName(matcher.group(1));
			forwardMembers.add(forwardMember);
			forwardsSb.append(matcher.group());
		}
		// The member list is set even when it is empty. The forward string is set only when at
		// least one mention was found.
		topic.setSnsDscsFwdMbr(forwardMembers);
		if (hasAt) {
			content = contentTextSb.toString() + content.substring(lastEnd);
			topic.setSnsDscsForward(forwardsSb.toString());
		}
		topic.setContent(content);
		return topic;
	}

	/** 解析提问 */
	public static QuestionEntity parseQuestion(String content) {
		// Works the same way as parseTopic, but fills a QuestionEntity.
		QuestionEntity question = new QuestionEntity();
		if (TextUtils.isEmpty(content)) {
			return question;
		}

		ForwardMember forwardMember = null;
		Group<ForwardMember> forwardMembers = new Group<ForwardMember>();
		Pattern pattern = Pattern.compile(AT_PATTERN);
		Matcher matcher = pattern.matcher(content);
		boolean hasAt = false;
		int linksCount = 0;
		StringBuffer contentTextSb = new StringBuffer();
		StringBuffer forwardsSb = new StringBuffer();
		int lastEnd = 0;
		while (matcher.find()) {
			forwardMember = new ForwardMember();
			hasAt = true;
			linksCount++;
			contentTextSb.append(content.substring(lastEnd, matcher.start()));
			lastEnd = matcher.end();

			forwardMember.setAtMbrName(matcher.group(1));
			forwardMembers.add(forwardMember);
			forwardsSb.append(matcher.group());
		}
		question.setSnsDscsFwdMbr(forwardMembers);
		if (hasAt) {
			content = contentTextSb.toString() + content.substring(lastEnd);
			question.setSnsDscsForward(forwardsSb.toString());
		}
		question.setContent(content);
		return question;
	}

	/** 根据光标的位置找到所在的@对象 */
	public static AtEntity findAtEntity(String content, int selectionEnd) {
		List<AtEntity> atEntities = parseAtEntities(content);
		// First it checks that the cursor lies between the first mention's start and the last
		// mention's end, and it never matches position 1. In "hi @ann ok" the mention spans 3 to
		// 8, so selectionEnd 8 finds it and selectionEnd 3 gives null.
		if (atEntities != null && atEntities.size() != 0 && selectionEnd != 1 && selectionEnd >= atEntities.get(0).start &&
				selectionEnd <= atEntities.get(atEntities.size()-1).end) {
			for (AtEntity atBean : atEntities) {
				if (selectionEnd > atBean.start && selectionEnd <= atBean.end) {
					// The caller gets a new copy of the matching entry.
					return new AtEntity(atBean.start, atBean.end, atBean.atContent);
				}
			}
		}
		return null;
	}

	public static List<AtEntity> parseAtEntities(String content) {
		List<AtEntity> atEntities = new ArrayList<>();
		if (TextUtils.isEmpty(content)) {
			return atEntities;
		}
		Pattern pattern = Pattern.compile(AT_PATTERN);
		AtEntity atEntity = null;
		Matcher matcher = pattern.matcher(content);
		while (matcher.find()) {
			// The end index lies just past the trailing space. The stored name has neither the "@"
			// nor the space.
			atEntity = new AtEntity(matcher.start(), matcher.end(), matcher.group(1));
			atEntities.add(atEntity);
		}
		return atEntities;
	}
}
