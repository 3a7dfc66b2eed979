/*
 * Adapter that renders each ChildTask of a BaseGroupAdapter as a list row showing its title,
 * underlined, and its sponsor. Row views are recycled: the view-holder is stored in the row's
 * default tag, and the bound ChildTask under a keyed tag.
 */
package com.fenlario.activity.task;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenlario.activity.commonadapter.BaseGroupAdapter;
import com.fenlario.model.task.ChildTask;
import com.valvanor.tiananyungu.R;

public class ChildTaskAdapter extends BaseGroupAdapter<ChildTask> {
	private Context mContext;
	private LayoutInflater mInflater;

	public ChildTaskAdapter(Context context) {
		super(context);
		this.mContext = context;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChildViewHolder viewHolder = null;
		if (convertView == null) {
			// A null parent means the inflated row is not attached here; the list attaches the
			// returned view itself.
			convertView = mInflater.inflate(R.layout.task__detail_taskchild_layout, null);
			viewHolder = new ChildViewHolder();
			viewHolder.titleTv = (TextView) convertView.findViewById(R.id.chid_task_title_tv);
			viewHolder.sponsorTv = (TextView) convertView.findViewById(R.id.chid_task_operator_tv);
			// The holder is saved only when the row is first created; a recycled row gets it back
			// from the tag in the else branch.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ChildViewHolder) convertView.getTag();
		}

		final ChildTask childTask = (ChildTask) getItem(position);

		// Stored under the layout id as key so it does not overwrite the holder in the default
		// tag; code holding the row can read the ChildTask back with
		// getTag(R.layout.task__detail_taskchild_layout).
		convertView.setTag(R.layout.task__detail_taskchild_layout, childTask);

		String title = childTask.getTitle();
		// The title is wrapped in u tags and parsed by Html.fromHtml, so any markup inside the
		// title is parsed as HTML too.
		String html = "<u>" + title + "</u>";
		viewHolder.titleTv.setText(Html.fromHtml(html));

		viewHolder.sponsorTv.setText(childTask.getSponsor());
		return convertView;
	}

	class ChildViewHolder {
		TextView titleTv;
		TextView sponsorTv;
	}
}
