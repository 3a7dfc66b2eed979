/*
 * Binds application notification entries to list rows: sender name, source app, relative creation
 * time, title and sender photo. While the list is flung, Glide image loads are paused. Each row's
 * view is tagged with its entity so AppMessageActivity can open it on click, and tapping the photo
 * passes the sender id to TopicHelper.showTopicMessage.
 */
package com.fenlario.activity.message;

import android.app.Activity;
import android.content.Context;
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
import com.fenlario.common.utils.StringFormatters;
import com.fenlario.model.msg.AppMsgEntity;
import com.valvanor.tiananyungu.R;

/**
 * 应用通知信息的适配器
 */

public class AppMsgAdapter extends BaseGroupAdapter<AppMsgEntity> implements AbsListView.OnScrollListener {
    private LayoutInflater inflater;
    private Context mContext;

    public AppMsgAdapter(Context context) {
        super(context);
        mContext = context;
        inflater = LayoutInflater.from(mContext);

    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder holder;
        // Rows are recycled; the holder is made once per inflated view and read back from its tag
        // afterwards.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.message_center_app_item_layout, null);
            holder = new ViewHolder();
            holder.iconView = (ImageView) convertView.findViewById(R.id.iv_head);
            holder.nameTv = (TextView) convertView.findViewById(R.id.tv_name);
            holder.typeTv = (TextView) convertView.findViewById(R.id.app_type_tv);
            holder.timeTv = (TextView) convertView.findViewById(R.id.app_time_tv);
            holder.titleTv= (TextView) convertView.findViewById(R.id.app_content_title_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final AppMsgEntity entity = (AppMsgEntity) getItem(position);
        // Stored under the layout id so AppMessageActivity.openMessage can read the entity from
        // the clicked row.
        convertView.setTag(R.layout.message_center_app_item_layout, entity);
        //加载姓名
        holder.nameTv.setText(entity.getSponsorName());
        //加载类型
        holder.typeTv.setText("来自  "+entity.getAppName());
        //加载时间
        String time = StringFormatters.formatRelativeTime(TextUtils.isEmpty(entity.getCreateTime())? "" : entity.getCreateTime());
        // time was formatted from an empty string whenever the creation time is null or empty.
        holder.timeTv.setText(time);
        //加载标题
        holder.titleTv.setText(entity.getNoticeTitle());
        // The photo URL is Global's base file server plus the entity's photo path, with the
        // default photo shown while loading and on error.
        Glide.with(mContext)
                .load(Global.getBaseFileServer() + entity.getPhotoUrl())
                .placeholder(R.drawable.default_photo)
                .error(R.drawable.default_photo)
                .centerCrop()
                .fitCenter()
                .into(holder.iconView);
        holder.iconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mContext must be an Activity, because it is cast here before being handed to
                // TopicHelper with the sender id.
                TopicHelper.showTopicMessage((Activity)mContext,entity.getSponsorId());
            }
        });
        return convertView;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Loads pause only during a fling and resume in every other scroll state.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
            Glide.with(mContext).pauseRequests();
        } else {
            Glide.with(mContext).resumeRequests();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {

    }

    //ViewHolder
    private class ViewHolder {
        ImageView iconView;//发起人头像
        TextView nameTv;//发起人姓名
        TextView typeTv;//来自哪里的消息
        TextView timeTv;//时间
        TextView titleTv;//标题
    }
}
