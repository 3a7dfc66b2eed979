/*
 * Shows link cards, taken from an HTML fragment, as rows of a list. setContent parses the fragment
 * with Jsoup, keeps each element with class "urlcatch" and refreshes the list. getView fills one
 * row from one such element: a heading from the element just before it, a title from its first p,
 * a subtitle from its first span and an icon loaded by Glide from its first img. A tap opens the
 * URL cut from the element's onclick attribute in an outside viewer.
 */
package com.fenlario.activity.topic;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.valvanor.tiananyungu.R;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class TopicLinkAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Stays null until setContent gets non-null content, and getCount reports 0 until then.
	 */
	private Elements links;
	private int placeholderResId;

	public TopicLinkAdapter(Context context, int placeholderResId) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		this.placeholderResId = placeholderResId;
	}

	public void setContent(String content) {
		// Null content keeps the current rows and sends no change notice.
		if (content == null) {
			return;
		}

		parseLinks(content);

		// This runs after parseLinks so the list reads the new count.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return links != null ? links.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return getElement(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public Element getElement(int position) {
		// A position out of range gives null instead of throwing, so getView relies on being
		// called only for positions below getCount.
		return position < 0 || position >= getCount() ? null : links.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.topic_link_item_layout, null);
			vh = createViewHolder(convertView);
			// The holder is stored as the tag, so a recycled row reuses its looked-up views.
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		Element link = getElement(position);
		String title = getLinkTitle(link);
		if (title != null) {
			vh.shareTitleView.setText(title);
		} else {
			// A recycled row may still show an earlier heading, so the text is cleared when there
			// is none.
			vh.shareTitleView.setText("");
		}
		// 正标题
		Element titleElement = link.getElementsByTag("p").first();
		vh.titleView.setText(titleElement != null ? titleElement.text() : "");
		// 副标题
		Element contentElement = link.getElementsByTag("span").first();
		vh.contentView.setText(contentElement != null ? contentElement.text() : "");
		// 图片
		Elements images = link.getElementsByTag("img");
		if (images.size() > 0) {
			Element image = images.get(0);
			String src = image.attr("src");
			Glide.with(mContext)
					.load(src)
					.placeholder(placeholderResId)
					.error(placeholderResId)
					.centerCrop()
					.into(vh.shareIcon);
		}

		// 打开链接
		String onclick = link.attr("onclick");
		// Drops the first 13 and last 12 characters of the attribute, so a 40-character value
		// keeps characters 13 to 27. A value shorter than 25 characters gives no link.
		final String linkUrl = onclick.length() >= 25
				? onclick.subSequence(13, onclick.length() - 12).toString() : null;
		// A new listener is set on each bind so a recycled row opens its current URL, not the one
		// it showed before.
		vh.shareLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (linkUrl == null) {
					return;
				}
				Uri uri = Uri.parse(linkUrl);
				if (!isWebUri(uri)) {
					return;
				}
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				// The intent runs only after isWebUri has accepted the value's scheme.
				mContext.startActivity(it);
			}
		});
		return convertView;
	}

	/**
	 * A value with no scheme, or any scheme other than http or https, makes the click do
	 * nothing.
	 */
	private static boolean isWebUri(Uri uri) {
		String scheme = uri.getScheme();
		return scheme != null && ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme));
	}

	private void parseLinks(String content) {
		Document document = Jsoup.parse(content);
		Element body = document.body();
		// The matches come in document order and include nested elements.
		Elements links = body.getElementsByClass("urlcatch");
		this.links = links;
	}

	private String getLinkTitle(Element element) {
		Element titleWrapperElement = element.previousElementSibling();
		// className returns the whole class attribute, so the heading counts only when that
		// attribute is exactly "link_title_" and the element has text.
		if (titleWrapperElement != null && "link_title_".compareTo(titleWrapperElement.className()) == 0) {
			if (titleWrapperElement.hasText()) {
				return titleWrapperElement.text();
			}
		}
		return null;
	}

	private ViewHolder createViewHolder(View convertView) {
		ViewHolder vh = new ViewHolder();
		vh.shareIcon = (ImageView) convertView.findViewById(R.id.iv_share_link);
		vh.titleView = (TextView) convertView.findViewById(R.id.tv_link_title);
		vh.contentView = (TextView) convertView.findViewById(R.id.tv_link_content);
		vh.shareLayout = (LinearLayout) convertView.findViewById(R.id.layout_share_link);
		vh.shareTitleView = (TextView) convertView.findViewById(R.id.tv_share_link_title);
		return vh;
	}

	class ViewHolder {
		ImageView shareIcon;
		TextView titleView;
		TextView contentView;
		LinearLayout shareLayout;
		TextView shareTitleView;
	}
}
