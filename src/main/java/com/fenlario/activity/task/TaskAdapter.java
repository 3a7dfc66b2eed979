/*
 * Adapter that renders each Task of a BaseGroupAdapter as a list row with sponsor avatar, name,
 * title, publish and end times, operator, completion percentage and an optional party icon.
 * Avatars load through Glide from the preview URL prefix plus the sponsor photo path, cropped to a
 * circle. It also serves as a scroll listener that pauses Glide requests while the list flings and
 * resumes them otherwise.
 */
package com.fenlario.activity.task;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fenlario.Global;
import com.fenlario.activity.commonadapter.BaseGroupAdapter;
import com.fenlario.activity.topic.TopicHelper;
import com.fenlario.model.task.Task;
import com.valvanor.tiananyungu.R;

public class TaskAdapter extends BaseGroupAdapter<Task> implements AbsListView.OnScrollListener {
	private Context mContext;
	private LayoutInflater mInflater;

	public TaskAdapter(Context context) {
		super(context);
		this.mContext = context;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChildViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.task_child_item_layout, null);
			viewHolder = new ChildViewHolder();
			viewHolder.avatarIv = (ImageView) convertView.findViewById(R.id.iv_head);
			viewHolder.usernameTv = (TextView) convertView.findViewById(R.id.child_item_username_tv);
			viewHolder.titleTv = (TextView) convertView.findViewById(R.id.child_item_title_tv);
			viewHolder.publishTimeTv = (TextView) convertView.findViewById(R.id.child_item_time_tv);
			viewHolder.endTimeTv = (TextView) convertView.findViewById(R.id.end_time_tv);
			viewHolder.operatorTv = (TextView) convertView.findViewById(R.id.operator_name_tv);
			viewHolder.progressTv = (TextView) convertView.findViewById(R.id.task_complete_rate_tv);
			viewHolder.partyIv =  (ImageView)convertView.findViewById(R.id.ic_party);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ChildViewHolder) convertView.getTag();
		}

		final Task task = (Task) getItem(position);

		// Keyed by the layout id so the holder in the default tag is kept; code holding the row
		// can read the bound Task back from this key.
		convertView.setTag(R.layout.task_child_item_layout, task);

		// The same drawable covers both loading and failure, so a missing or broken photo still
		// shows the default picture.
		Glide.with(mContext)
			.load(Global.getEcFilePreviewUrl() + task.getSponsorPhotoUrl())
			.placeholder(R.drawable.default_photo)
			.error(R.drawable.default_photo)
			.circleCrop()
			.into(viewHolder.avatarIv);

		// A new listener is set on every bind so it captures this row's task; reusing the one from
		// a recycled row would open the previous task's sender.
		viewHolder.avatarIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The cast requires the adapter to be built with an Activity context; any other
				// Context throws ClassCastException when the avatar is tapped.
				TopicHelper.showTopicMessage((Activity)mContext, task.getSenderId());
			}
		});
		String name = task.getSponsorName();
		viewHolder.usernameTv.setText(name);

		String title = task.getTitle();
		// Six leading spaces are put in front of the title text.
		viewHolder.titleTv.setText("      " + title);

		viewHolder.publishTimeTv.setText(task.getPublishTime());
		viewHolder.endTimeTv.setText(task.getEndTime());
		// A null or empty progress shows as "0%"; a progress of "45" shows as "45%".
		viewHolder.progressTv.setText((TextUtils.isEmpty(task.getProgress())?"0":task.getProgress())+"%");
		viewHolder.operatorTv.setText(task.getOperatorName());
		
		// The icon shows only when party equals "10". The explicit GONE branch matters because a
		// recycled row may still have the icon visible from an earlier task.
		if(!TextUtils.isEmpty(task.party) && "10".equals(task.party)){
			viewHolder.partyIv.setVisibility(View.VISIBLE);
		}else{
			viewHolder.partyIv.setVisibility(View.GONE);
		}
		return convertView;
	}

	class ChildViewHolder {
		ImageView avatarIv;
		TextView usernameTv;
		TextView titleTv;
		TextView publishTimeTv;
		TextView endTimeTv;
		TextView operatorTv;
		TextView statusTv;
		TextView progressTv;
		TextView dateTv;
		TextView rateTv;
		ImageView partyIv;
	}

	@SuppressWarnings("deprecation")
	private void bindStatus(TextView textView, Task task) {
		String status = null;
		int role = TaskHelper.getInterposeRole(task);
		if (task.isRefuse()) {
			if (role == 0)
				status = mContext.getResources().getString(R.string.task_status_rejected);
			else
				status = mContext.getResources().getString(R.string.task_status_reject);
			textView.setTextColor(Color.rgb(255,77,77));
			textView.setText(status);
		} else if (task.getStatus() == 1) {
			status = mContext.getResources().getString(R.string.task_status_ongoing);
			textView.setTextColor(Color.rgb(7,207,115));
		} else if (task.getStatus() == 2) {
			status = mContext.getResources().getString(R.string.task_status_ongoing);
			textView.setTextColor(Color.rgb(7,207,115));
		} else if (task.getStatus() == 3) {
			status = mContext.getResources().getString(R.string.task_status_finished);
			textView.setTextColor(Color.rgb(7,207,115));
		} else if (task.getStatus() == 4) {
			if (role == 0)
				status = mContext.getResources().getString(R.string.task_status_redo);
			else
				status = mContext.getResources().getString(R.string.task_status_redoed);
			textView.setTextColor(Color.rgb(255,77,77));
		}
		textView.setText(status);

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Only a fling pauses loading; idle and touch scrolling both resume it. This runs only if
		// the adapter is registered as the list's scroll listener.
		if (scrollState == SCROLL_STATE_FLING) {
			Glide.with(mContext).pauseRequests();
		} else {
			Glide.with(mContext).resumeRequests();
		}
	}

	public void stop() {
	}

}
