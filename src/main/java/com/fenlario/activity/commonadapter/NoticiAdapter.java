/*
 * Lists notices with a title and a day-and-month date tile taken from the creation time. Tapping a
 * title opens TopicDetailActivity for that topic through startActivityForResult, so the adapter
 * must be built with an Activity context.
 */
package com.fenlario.activity.commonadapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.fenlario.activity.topic.TopicDetailActivity;
import com.fenlario.common.entity.TopicEntity;
import com.fenlario.common.utils.StringFormatters;
import com.valvanor.tiananyungu.R;

import java.util.Calendar;

/**
 * 公告列表数据适配器
 */
public class NoticiAdapter extends BaseGroupAdapter<TopicEntity> implements AbsListView.OnScrollListener {
    private LayoutInflater inflater;
    private Context mContext;

    public NoticiAdapter(Context context) {
        super(context);
        mContext = context;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Inflated without a parent, so the root's layout attributes from XML are not applied
            // here.
            convertView = inflater.inflate(R.layout.notice_item_layout1, null);
            viewHolder.titleTv = (TextView) convertView.findViewById(R.id.notice_item_title_tv);
            viewHolder.dayTv = (TextView) convertView.findViewById(R.id.notice_item_day_tv);
            viewHolder.monthTv = (TextView) convertView.findViewById(R.id.notice_item_month_tv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The click listener is replaced on every bind, so a recycled row opens the topic it now
        // shows.
        final TopicEntity topic = (TopicEntity) getItem(position);
        viewHolder.titleTv.setText(topic.getTitle());
        viewHolder.titleTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NoticiAdapter.this.onTopicClick(topic);
            }
        });
        // Day and month are read from createdAt parsed with StringFormatters.dateTimeFormat and
        // padded to two digits, e.g. day 5 gives 05; the month text gets the tip_month string
        // appended.
        if (!TextUtils.isEmpty(topic.getCreatedAt())) {
            int day = StringFormatters.getDateField(Calendar.DAY_OF_MONTH, topic.getCreatedAt(), StringFormatters.dateTimeFormat);
            int month = StringFormatters.getDateField(Calendar.MONTH, topic.getCreatedAt(), StringFormatters.dateTimeFormat);
            viewHolder.dayTv.setText(String.format("%02d",day));
            String monthDate = String.format("%02d",month)+mContext.getResources().getString(R.string.tip_month);
            viewHolder.monthTv.setText(monthDate);
        }
        return convertView;
    }

    /**
     * Passes the topic id under topic_ID and type 2 under topic_type; request code 2 returns the
     * result to the hosting Activity's onActivityResult.
     */
    private void onTopicClick(TopicEntity topic) {
        Intent intent = new Intent(mContext, TopicDetailActivity.class);
        intent.putExtra("topic_ID", topic.getTopicId());
        intent.putExtra("topic_type", 2);
        ((Activity) mContext).startActivityForResult(intent, 2);
    }

    /**
     * Cached title, day and month views of one row.
     */
    static class ViewHolder{
        TextView titleTv;
        TextView dayTv;
        TextView monthTv;
    }


    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {


    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    public void stop() {

    }
}
