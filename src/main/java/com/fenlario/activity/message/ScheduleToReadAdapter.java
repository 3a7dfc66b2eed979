package com.fenlario.activity.message;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fenlario.activity.commonadapter.BaseGroupAdapter;
import com.fenlario.model.msg.ScheduleMsgEntity;
import com.valvanor.tiananyungu.R;

public class ScheduleToReadAdapter extends BaseGroupAdapter<ScheduleMsgEntity> implements AbsListView.OnScrollListener {

	private Context mContext;
	private LayoutInflater inflater;
	
	public ScheduleToReadAdapter(Context context) {
		super(context);
		this.mContext = context;
		inflater = LayoutInflater.from(mContext);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null) {
			convertView = inflater.inflate(R.layout.msg_center_schedule_list_item_layout, null);
			holder = new ViewHolder();
			holder.avatarIv = (ImageView)convertView.findViewById(R.id.photo_iv);
			holder.nameTv = (TextView)convertView.findViewById(R.id.name_tv);
			holder.timeTv = (TextView)convertView.findViewById(R.id.time_tv);
			holder.contentTv = (TextView)convertView.findViewById(R.id.content_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		
		ScheduleMsgEntity item = (ScheduleMsgEntity)getItem(position);
		convertView.setTag(R.layout.msg_center_schedule_list_item_layout, item);
		holder.nameTv.setText(item.getSponsorName());
		holder.contentTv.setText(item.getTaskTitle());
		
		String time = "";
		time = item.getStartTime()+" ~ "+item.getEndTime();
		holder.timeTv.setText(time);
		
		Glide.with(inflater.getContext()).load(item.getSponsorphotoUrl()).placeholder(R.drawable.cc_ic_default_circle)
                .error(R.drawable.cc_ic_default_circle).into(holder.avatarIv);

		return convertView;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}
	
	private class ViewHolder {
		public ImageView avatarIv;
		public TextView nameTv;
		public TextView timeTv;
		public TextView contentTv;
	}
}
