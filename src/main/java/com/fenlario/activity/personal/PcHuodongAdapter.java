/*
 * Feeds a list view with activity topics: each row shows a cover image, a two-colour sponsor line,
 * a theme, a start-to-end time, a relative creation time and an address. The owner hands in the
 * list through setTasks, which refreshes the view; getCount, getTopic and getView then read that
 * same list by position. Rows reuse a view holder kept in the row's plain tag, and each bound
 * topic is also stored under a keyed tag so a click handler can read it back. As a scroll
 * listener, the adapter pauses image requests tagged with its context during a fling and resumes
 * them otherwise.
 */
package com.fenlario.activity.personal;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlario.Global;
import com.fenlario.common.entity.TopicEntity;
import com.fenlario.common.utils.StringFormatters;
import com.squareup.picasso.Picasso;
import com.valvanor.tiananyungu.R;

import java.util.ArrayList;

public class PcHuodongAdapter extends BaseAdapter implements AbsListView.OnScrollListener {

	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Set only through setTasks; getCount reads its size directly, so setTasks must run before the
	 * list first asks for rows.
	 */
	private ArrayList<TopicEntity> mTasks;

	@Override
	public Object getItem(int position) {
		return getTopic(position);
	}
	
	public PcHuodongAdapter(Context ctx){
		mContext = ctx;
		mInflater = LayoutInflater.from(ctx);
	}
	
	/**
	 * Keeps the caller's list object itself, so later changes the caller makes to it appear after
	 * the next notifyDataSetChanged.
	 */
	public void setTasks(final ArrayList<TopicEntity> tasks){
		mTasks = tasks;
		notifyDataSetChanged();

	}
	
	public ArrayList<TopicEntity> getTasks(){
		return mTasks;
	}
	 @Override
	    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	        
	    }

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Pause image loading while flinging
		if (scrollState == SCROLL_STATE_FLING) {
			// The tag is mContext, the same tag every image load in getView uses, so this pauses
			// all of this adapter's row images at once.
			Picasso.with(mContext).pauseTag(mContext);
		} else {
			Picasso.with(mContext).resumeTag(mContext);
		}
	}
	
	@Override
	public int getCount() {
		return mTasks.size();
	}

	public TopicEntity getTopic(int p) {
		return mTasks.get(p);
	}
	
	
	class ChildViewHolder {
		ImageView photoIv;
		TextView nameTv;
		TextView timeTv,launchTimeTv;
		TextView addressTv;
		TextView extraTv1,extraTv2,extraTv3,themeTv;
	}

	@Override
	public long getItemId(int position) {
		// Ids are only positions, which is why hasStableIds reports false: after the list changes,
		// an id no longer names the same topic.
		return position;
	}
	
	
	@Override
	public boolean hasStableIds() {
		return false;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChildViewHolder h = null;
		// Only a freshly inflated row needs its child views looked up; a recycled row already
		// carries its holder in its tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.p_c_item_huodong, null);

			h = new ChildViewHolder();
			h.photoIv = (ImageView) convertView.findViewById(R.id.huodong_item_photo_iv);
			h.nameTv = (TextView) convertView.findViewById(R.id.huodong_item_name_tv);
			h.addressTv = (TextView) convertView.findViewById(R.id.huodong_item_location_tv);
			h.timeTv = (TextView) convertView.findViewById(R.id.huodong_item_time_tv);
			h.launchTimeTv = (TextView) convertView.findViewById(R.id.huodong_item_launch_time_tv);
			h.themeTv = (TextView) convertView.findViewById(R.id.huodong_item_theme_tv);
			convertView.setTag(h);
		} else {
			h = (ChildViewHolder) convertView.getTag();
		}
		TopicEntity t = getTopic(position);
		// The icon path is appended to the shared preview base URL, and the default photo shows
		// while loading and on failure. Tagging with mContext ties this request to the pause and
		// resume in onScrollStateChanged.
		Picasso.with(mContext).load(Global.getEcFilePreviewUrl()+t.getIconUrl()).tag(mContext)
		.placeholder(R.drawable.default_photo).error(R.drawable.default_photo)
		.centerCrop().fit().into(h.photoIv);

		String prefix = mContext.getResources().getString(R.string.sponsor_tip);
		// The sponsor label is dark grey and the user name after it is blue; a missing or empty
		// name leaves just the label.
		SpannableStringBuilder span = StringFormatters.colorText(Color.parseColor("#494949"), prefix);
		span.append(StringFormatters.colorText(Color.parseColor("#3d92bc"), TextUtils.isEmpty(t.getUserName()) ? "" : t.getUserName()));
		h.nameTv.setText(span);

		String theme = mContext.getResources().getString(R.string.share_content_blank);
		SpannableStringBuilder span2 = new SpannableStringBuilder(theme);
		span2.append(t.getActiviTheme());
		h.themeTv.setText(span2);
		// A missing start or end time becomes an empty string, so the separator still shows. For
		// example, a topic with only an end time shows the separator followed by that time.
		String startTime = t.getActistartTime() == null ? "" : StringFormatters.formatToMinute(t.getActistartTime());
		String endTime = t.getActiendTime() == null ? "" : StringFormatters.formatToMinute(t.getActiendTime());
		h.timeTv.setText(startTime+mContext.getResources().getString(R.string.tip_to)+endTime);
		h.launchTimeTv.setText(t.getCreatedAt() !=null ? StringFormatters.formatRelativeTime(t.getCreatedAt()) : "");
		h.addressTv.setText(t.getActiviAddress());

		// Keyed by the row layout id so it does not clash with the holder in the plain tag; the
		// fragment's item click reads the topic back from this key.
		convertView.setTag(R.layout.p_c_item_huodong, t);
		return convertView;
	}
	
	
	public void stop(){
	}
	
	
}
