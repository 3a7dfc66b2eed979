/*
 * Expandable-list adapter over tasks held as a list of groups, each group being a list of Task.
 * Group headers show the status text of the group's first task, the group's size and an open or
 * closed icon. Child rows show the sponsor photo, a name picked by the user's role, the title with
 * an out-of-date mark, and a time line followed by status fragments. setTasks must be called
 * before the list asks for counts, because every accessor reads mTasks directly. During a fling
 * Glide requests are paused as in the list adapter.
 */
package com.fenlario.activity.task;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fenlario.Global;
import com.fenlario.common.utils.StringFormatters;
import com.fenlario.model.task.Task;
import com.valvanor.tiananyungu.R;

import java.util.ArrayList;

public class TaskAdapter1 extends BaseExpandableListAdapter implements AbsListView.OnScrollListener {
	private Context mContext;
	private LayoutInflater mInflater;
	private ArrayList<ArrayList<Task>> mTasks;

	public TaskAdapter1(Context context) {
		this.mContext = context;
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * Keeps the caller's list by reference and asks the list to redraw at once.
	 */
	public void setTasks(ArrayList<ArrayList<Task>> taskGroup) {
		this.mTasks = taskGroup;
		notifyDataSetChanged();
	}

	public ArrayList<ArrayList<Task>> getTasks() {
		return mTasks;
	}

	public Task getTask(int groupPosition, int childPosition) {
		return mTasks.get(groupPosition).get(childPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return getTask(groupPosition, childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// The task id is parsed as an integer, so a non-numeric id throws NumberFormatException.
		return Integer.valueOf(getTask(groupPosition, childPosition).getId());
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		ChildViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.task_child_item_layout1, null);
			viewHolder = new ChildViewHolder();
			viewHolder.photoIv = (ImageView) convertView.findViewById(R.id.child_item_photo_iv);
			viewHolder.usernameTv = (TextView) convertView.findViewById(R.id.child_item_username_tv);
			viewHolder.titleTv = (TextView) convertView.findViewById(R.id.child_item_title_tv);
			viewHolder.timeTv = (TextView) convertView.findViewById(R.id.child_item_time_tv);
			viewHolder.importantIv = (ImageView) convertView.findViewById(R.id.task_important_iv);
			viewHolder.urgentIv = (ImageView) convertView.findViewById(R.id.task_urgent_iv);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ChildViewHolder) convertView.getTag();
		}

		final Task task = getTask(groupPosition, childPosition);
		// The photo URL is built from the base file server prefix and is center-cropped, not
		// circle-cropped.
		Glide.with(mContext)
			.load(Global.getBaseFileServer() + task.getSponsorPhotoUrl())
			.placeholder(R.drawable.default_photo)
			.error(R.drawable.default_photo)
			.centerCrop()
			.into(viewHolder.photoIv);

		// The role decides which name is shown (role 0 shows the operator, any other role the
		// sponsor) and also which wording the redo and reject fragments use.
		int role = TaskHelper.getInterposeRole(task);
		if (role == 0)
			viewHolder.usernameTv.setText(task.getOperatorName());
		else
			viewHolder.usernameTv.setText(task.getSponsorName());

		String title = task.getTitle();
		viewHolder.titleTv.setText(title);
		// setText first replaces whatever a recycled row held, and then append adds the
		// out-of-date text after the title.
		if (task.getExpired().equals("out")) {
			SpannableStringBuilder ssb = StringFormatters.colorText(Color.RED, mContext.getResources().getString(R.string.out_of_date));
			viewHolder.titleTv.append(ssb);
		}
		// The time line is rebuilt from scratch, then fragments are appended in a fixed order:
		// redo, progress, reject. For example, a refused task with status 4 and role 0 shows the
		// publish time, the redo text, the progress text formatted with 0, and the rejected text.
		viewHolder.timeTv.setText(task.getPublishTime());

		if (task.getStatus() == 4) {
			String status = null;
			if (role == 0)
				status = mContext.getResources().getString(R.string.task_status_redo);
			else
				status = mContext.getResources().getString(R.string.task_status_redoed);
			SpannableStringBuilder ssb = StringFormatters.colorText(Color.RED, status);
			viewHolder.timeTv.append(ssb);
		}

		// Every status other than 1 gets the progress text, and it is always formatted with the
		// value 0.
		if (task.getStatus() != 1) {
			String progressFmt = mContext.getResources().getString(R.string.task_status_progress2);
			int color = Color.parseColor("#3062ac");
			SpannableStringBuilder ssb = StringFormatters.colorText(color, String.format(progressFmt, 0));
			viewHolder.timeTv.append(ssb);
		}

		if (task.isRefuse()) {
			String status = null;
			if (role == 0)
				status = mContext.getResources().getString(R.string.task_status_rejected);
			else
				status = mContext.getResources().getString(R.string.task_status_reject);
			SpannableStringBuilder ssb = StringFormatters.colorText(Color.RED, status);
			viewHolder.timeTv.append(ssb);
		}

		boolean important = task.getImportant();
		boolean urgent = task.getUrgent();
		// INVISIBLE, not GONE, so the icons keep their space and the row layout does not shift
		// between tasks.
		if (important)
			viewHolder.importantIv.setVisibility(View.VISIBLE);
		else
			viewHolder.importantIv.setVisibility(View.INVISIBLE);
		if (urgent)
			viewHolder.urgentIv.setVisibility(View.VISIBLE);
		else
			viewHolder.urgentIv.setVisibility(View.INVISIBLE);
		return convertView;
	}

	class ChildViewHolder {
		ImageView photoIv;
		TextView usernameTv;
		TextView titleTv;
		TextView timeTv;
		ImageView importantIv;
		ImageView urgentIv;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return mTasks.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return getGroupTasks(groupPosition);
	}

	public ArrayList<Task> getGroupTasks(int groupPosition) {
		return mTasks.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return mTasks.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Group ids are just positions, and hasStableIds returns false, so ids are not kept across
		// data changes.
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		GroupViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.task_group_item_layout, null);
			viewHolder = new GroupViewHolder();
			viewHolder.departmentIv = (ImageView) convertView.findViewById(R.id.group_item_departments_iv);
			viewHolder.departmentTv = (TextView) convertView.findViewById(R.id.group_item_departments_tv);
			viewHolder.countTv = (TextView) convertView.findViewById(R.id.group_item_count_tv);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (GroupViewHolder) convertView.getTag();
		}

		ArrayList<Task> tasks = getGroupTasks(groupPosition);
		int groupIcon = isExpanded ? R.drawable.p_group_open : R.drawable.p_group_close;
		viewHolder.departmentIv.setImageResource(groupIcon);
		// The header label comes from the first task only, so each group must be non-empty, and
		// its tasks are expected to share one status.
		int status = tasks.get(0).getStatus();
		String departmentText = TaskHelper.getStatusText(mContext, status);
		viewHolder.departmentTv.setText(departmentText);

		String countText = String.valueOf(tasks.size());
		viewHolder.countTv.setText(countText);
		return convertView;
	}

	class GroupViewHolder {
		ImageView departmentIv;
		TextView departmentTv;
		TextView countTv;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_FLING) {
			Glide.with(mContext).pauseRequests();
		} else {
			Glide.with(mContext).resumeRequests();
		}
	}

	public void stop() {
	}
}
