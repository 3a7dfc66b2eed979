/*
 * Binds requisition records to list rows, choosing for each row whether the sponsor or the creator
 * is the person shown, and pauses image loading while the list flings. getView inflates a row once
 * and caches its views in a ChildViewHolder tag, then fills avatar, name, title and time from the
 * item at that position. Avatars load through Glide from the file preview base URL joined with the
 * record's photo path, and tapping one opens the topic screen for that user. The pause behaviour
 * applies only if this adapter is also registered as the list's scroll listener.
 */
package com.fenlario.activity.requisition;

import android.app.Activity;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.fenlario.Global;
import com.fenlario.activity.commonadapter.BaseGroupAdapter;
import com.fenlario.activity.topic.TopicHelper;
import com.fenlario.common.utils.StringFormatters;
import com.fenlario.model.requisiton.RequisitionMaster;
import com.valvanor.tiananyungu.R;

import java.util.ArrayList;
import java.util.List;

public class RequisitionAdapter extends BaseGroupAdapter<RequisitionMaster> implements AbsListView.OnScrollListener {

	private Context mContext;
	private LayoutInflater mInflater;
	private List<RequisitionMaster> masters = new ArrayList<RequisitionMaster>();
	
	public RequisitionAdapter(Context context) {
		super(context);
		
		this.mContext = context;
		this.mInflater = LayoutInflater.from(context);
	}
	
	/**
	 * Keeps the caller's list by reference rather than copying it, then asks the list to redraw.
	 */
	public void setMasters(List<RequisitionMaster> masters) {
		this.masters = masters;
		notifyDataSetChanged();
	}
	
	public List<RequisitionMaster> getMasters() {
		return this.masters;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChildViewHolder holder;
		// Rows are recycled. Only a fresh row is inflated and has its views looked up; a reused
		// row gets its holder back from the view tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.requisition_child_item_layout, null);
			holder = new ChildViewHolder();
			
			holder.photoIv = (ImageView) convertView.findViewById(R.id.child_item_photo_iv);
			holder.usernameTv = (TextView) convertView.findViewById(R.id.child_item_username_tv);
			holder.titleTv = (TextView) convertView.findViewById(R.id.child_item_title_tv);
			holder.timeTv = (TextView) convertView.findViewById(R.id.child_item_time_tv);
			holder.stateTv = (TextView) convertView.findViewById(R.id.requisition_state_tv);
			convertView.setTag(holder);
		} else {
			holder = (ChildViewHolder) convertView.getTag();
		}
		

		final RequisitionMaster master = (RequisitionMaster) getItem(position);
		// The record is stored under a keyed tag, so code holding only the row view can recover
		// it, while the untagged slot stays the holder.
		convertView.setTag(R.layout.requisition_child_item_layout, master);
		if(!TextUtils.isEmpty(master.getSponsorId())&& TextUtils.isEmpty(master.getId())){
			if (!TextUtils.isEmpty(master.getSponsorphotoUrl())) {
				Glide.with(mContext).load(Global.getEcFilePreviewUrl() + master.getSponsorphotoUrl())
                        .placeholder(R.drawable.default_photo).error(R.drawable.default_photo)
                        .circleCrop()
                        .into(holder.photoIv);
			} else {
				// Clearing first cancels any pending Glide load left on a recycled row, so a late
				// image from a previous record cannot replace the default photo.
				Glide.with(mContext).clear(holder.photoIv);
				holder.photoIv.setImageResource(R.drawable.default_photo);
			}
			holder.usernameTv.setText(master.getSponsorName());
			holder.titleTv.setText("      "+master.getTodoTitle());
		}else{
			if (!TextUtils.isEmpty(master.getCreatorPhotoUrl())) {
				Glide.with(mContext).load(Global.getEcFilePreviewUrl() + master.getCreatorPhotoUrl())
                        .placeholder(R.drawable.default_photo).error(R.drawable.default_photo)
                        .circleCrop()
                        .into(holder.photoIv);
			} else {
				Glide.with(mContext).clear(holder.photoIv);
				holder.photoIv.setImageResource(R.drawable.default_photo);
			}
			holder.usernameTv.setText(master.getCreatorName());
			holder.titleTv.setText("      "+master.getFlowSubject());
		}
		// A new listener is set on every bind, so it captures this row's record rather than the
		// one the recycled view showed last.
		holder.photoIv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Every "USER" substring is removed from creator ids, so "USER42" becomes "42".
				// With no creator, the sponsor id is used instead, and that may itself be null.
				String userId = master.getCreator();
				if (userId != null) {
					userId = userId.replace("USER", "");
				} else {
					userId = master.getSponsorId();
					}
				// The context passed to the constructor must be an Activity, or this cast throws.
				TopicHelper.showTopicMessage((Activity)mContext, userId);
			}
		});
		holder.timeTv.setText(StringFormatters.formatToMinute(master.getCreateTime()));

		return convertView;
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Glide requests for this context stay paused only during a fling and resume on idle or
		// touch scrolling, so fast scrolling does not start loads for rows that will pass off
		// screen.
		if (scrollState == SCROLL_STATE_FLING) {
			Glide.with(mContext).pauseRequests();
		} else {
			Glide.with(mContext).resumeRequests();
		}
	}

	public void stop() {
	}

	class ChildViewHolder {
		ImageView photoIv;
		TextView usernameTv;
		TextView titleTv;
		TextView timeTv;
		TextView stateTv;
	}
	
    /**
     * Wraps the whole string in a colour span and an 80% size span; the inclusive flags make text
     * inserted at either end take the same style.
     */
    private SpannableStringBuilder buildColorSpan(int spanColor, String actionStr){
    	SpannableStringBuilder builder = new SpannableStringBuilder(actionStr); 
    	
    	ForegroundColorSpan colorSpan = new ForegroundColorSpan(spanColor);  
    	builder.setSpan(colorSpan, 0, actionStr.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);  
    	builder.setSpan(new RelativeSizeSpan(0.8f), 0, actionStr.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
    	
    	return builder;
    }
}
