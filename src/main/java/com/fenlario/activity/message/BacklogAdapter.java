package com.fenlario.activity.message;

import android.app.Activity;
import android.content.Context;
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
import com.fenlario.common.utils.StringFormatters;
import com.fenlario.model.requisiton.RequisitionMaster;
import com.valvanor.tiananyungu.R;

public class BacklogAdapter extends BaseGroupAdapter<RequisitionMaster> implements AbsListView.OnScrollListener {

	private Context mContext;
	private LayoutInflater inflater;
	
	public BacklogAdapter(Context context) {
		super(context);
		this.mContext = context;
		inflater = LayoutInflater.from(mContext);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null) {
			convertView = inflater.inflate(R.layout.backlog_item_layout, null);
			holder = new ViewHolder();
			holder.avatarIv = (ImageView)convertView.findViewById(R.id.iv_head);
			holder.nameTv = (TextView)convertView.findViewById(R.id.tv_name);
			holder.typeTv = (TextView)convertView.findViewById(R.id.backlog_type_tv);
			holder.timeTv = (TextView)convertView.findViewById(R.id.backlog_time_tv);
			holder.contentTv = (TextView)convertView.findViewById(R.id.backlog_content_title_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}

		final RequisitionMaster item = (RequisitionMaster)getItem(position);
		convertView.setTag(R.layout.backlog_item_layout, item);
		holder.nameTv.setText(item.getSponsorName());
		String type = item.getTodoType();
		int typeResId = R.string.msg_shenpi_type;
		if(type.indexOf("shenpi") != -1) {
			typeResId = R.string.msg_shenpi_type;
		} else {
			typeResId = R.string.msg_renwu_type;
		}
		holder.typeTv.setText(typeResId);
		String time = StringFormatters.formatRelativeTime(item.getCreateTime());
		holder.timeTv.setText(time);
		holder.contentTv.setText(item.getTodoTitle());
		
		Glide.with(mContext)
		.load(Global.getEcFilePreviewUrl()+item.getSponsorphotoUrl())
		.placeholder(R.drawable.default_photo)
		.error(R.drawable.default_photo)
		.centerCrop()
		.into(holder.avatarIv);

		holder.avatarIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				openSponsorProfile(item, view);
			}
		});

		return convertView;
	}

	private void openSponsorProfile(final RequisitionMaster item, View anchorView) {
		TopicHelper.showTopicMessage((Activity) mContext, item.getSponsorId());
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if(scrollState == SCROLL_STATE_FLING) {
			Glide.with(mContext).pauseRequests();
		} else {
			Glide.with(mContext).resumeRequests();
		}

	}
	
	private class ViewHolder {
		public ImageView avatarIv;
		public TextView nameTv;
		public TextView typeTv;
		public TextView timeTv;
		public TextView contentTv;
	}
}
