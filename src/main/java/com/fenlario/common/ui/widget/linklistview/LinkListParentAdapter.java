/*
 * Builds the rows of a category list from Category items, reusing row views through a holder. The
 * row at the selected position gets a darker background than the others.
 */
package com.fenlario.common.ui.widget.linklistview;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenlario.activity.commonadapter.BaseGroupAdapter;
import com.fenlario.model.library.Category;
import com.valvanor.tiananyungu.R;

/**
 * 分类父节点Adapter
 */
public class LinkListParentAdapter extends BaseGroupAdapter<Category> {
	private LayoutInflater mInflater;
	/**
	 * -1 means no row is highlighted.
	 */
	private int mSelectedPosition = -1;

	public LinkListParentAdapter(Context context) {
		super(context);
		this.mInflater = LayoutInflater.from(context);
	}

	/**
	 * Only stores the position; rows change colour the next time getView is called for them.
	 */
	public void setSelectedPosition(int position) {
		this.mSelectedPosition = position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		// A new row stores its holder as the untagged tag, so recycled rows can skip the view
		// lookups.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.link_list_item, null);
			vh = new ViewHolder();
			vh.textView = (TextView) convertView.findViewById(R.id.parent_tv);
			vh.imageView = (ImageView) convertView.findViewById(R.id.parent_iv);
			vh.layout = (LinearLayout) convertView
					.findViewById(R.id.parent_layout);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		if (mSelectedPosition == position) {
			vh.layout.setBackgroundColor(Color.parseColor("#FFEEEEEE"));
		} else {
			vh.layout.setBackgroundColor(Color.parseColor("#FFF7F7F7"));
		}
		Category obj = (Category) getItem(position);
		// Stores the Category under a separate key, so it sits beside the holder without replacing
		// it.
		convertView.setTag(R.layout.link_list_item, obj);
		vh.textView.setText(obj.getCategoryName());
		return convertView;
	}

	class ViewHolder {
		TextView textView;
		ImageView imageView;
		LinearLayout layout;
	}
}
