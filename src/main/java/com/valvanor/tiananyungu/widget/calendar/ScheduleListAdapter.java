/*
 * Binds schedule entries into list rows. Each row shows the content (replaced by a label for
 * secret entries in mode 1), a start and end time or an all-day label, and a primary text color
 * while the current time lies inside the entry's span, or the subtitle color otherwise.
 */
package com.valvanor.tiananyungu.widget.calendar;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.fenlario.common.utils.StringFormatters;
import com.fenlario.model.schedule.ScheduleDayEntity;
import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.ui.adapter.LazyBaseAdapter;

import java.util.Date;

public class ScheduleListAdapter extends LazyBaseAdapter<ScheduleDayEntity> {

    /**
     * Display mode; in mode 1, secret entries show a label instead of their content.
     */
    private int mMode;

    public ScheduleListAdapter(Context context,int mode) {
        super(context);
        mMode = mode;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.calendar_schedule_list_item;
    }

    @Override
    public View bindViews(ViewHolder holder, int position) {
        TextView start = (TextView) holder.findView(R.id.schedule_item_time_start);
        TextView end = (TextView) holder.findView(R.id.schedule_item_time_end);
        TextView content = (TextView) holder.findView(R.id.schedule_item_content_tv);
        ScheduleDayEntity entity = getItem(position);
        // Tags the row with its entity under the layout id as key, so code holding only the row
        // view can get the entity back.
        holder.convertView.setTag(R.layout.calendar_schedule_list_item, entity);

        //私密日程在模式1下隐藏内容
        if((entity.getIsSecret().equals("1") && mMode == 1)) {
            // Flags are strings compared with "1".
            content.setText("私密日程");
        } else {
            content.setText(entity.getContent());
        }

        if(entity.getAllday().equals("1")){
            start.setText("全天日程");
            end.setVisibility(View.GONE);
        } else {
            //只显示空格后的时间部分
            String st = entity.getStartTime().substring(entity.getStartTime().indexOf(" ") + 1);
            // Each time keeps only the text after its first space. With no space, indexOf gives
            // -1, plus 1 is 0, and the whole string shows.
            String et = entity.getEndTime().substring(entity.getEndTime().indexOf(" ") + 1);
            start.setText(st);
            // The end view is made visible again because a recycled row may have hidden it for an
            // all-day entry.
            end.setVisibility(View.VISIBLE);
            end.setText(et);
        }

        Date date = new Date();
        // Start and end are parsed to milliseconds; the check below counts both bounds as inside.
        long st = StringFormatters.parseMinuteMillis(entity.getStartTime());
        long et = StringFormatters.parseMinuteMillis(entity.getEndTime());

        if(date.getTime() >= st && date.getTime() <= et){
            start.setTextColor(mContext.getResources().getColor(R.color.cc_title));
            content.setTextColor(mContext.getResources().getColor(R.color.cc_title));
        } else {
            start.setTextColor(mContext.getResources().getColor(R.color.cc_sub_title));
            content.setTextColor(mContext.getResources().getColor(R.color.cc_sub_title));
        }

        return holder.convertView;
    }

}
