/*
 * Renders each group entry as a row with its name and its start and end times formatted to the
 * minute, each time prefixed by a label string. Rows reuse a ViewHolder kept as the row tag. Each
 * bound row also carries its GroupInfo under a second tag key, so code holding the view can read
 * the entry back.
 */
package com.fenlario.activity.commonadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenlario.common.entity.GroupInfo;
import com.fenlario.common.utils.StringFormatters;
import com.valvanor.tiananyungu.R;

/**
 * 企业通讯录显示群组项适配器
 */
public class AddressGroupAdapter extends BaseGroupAdapter<GroupInfo> {
    private Context mContext;
    public LayoutInflater inflater;

    public AddressGroupAdapter(Context context) {
        super(context);
        mContext = context;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Inflated without a parent, so the root's layout attributes from XML are not applied
            // here.
            convertView = inflater.inflate(R.layout.public_group_item_layout, null);
            viewHolder.nameTv = (TextView) convertView.findViewById(R.id.group_item_name_tv);
            viewHolder.startTimeTv = (TextView) convertView.findViewById(R.id.group_item_starttime_tv);
            viewHolder.endTimeTv = (TextView) convertView.findViewById(R.id.group_item_endtime_tv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        GroupInfo info = (GroupInfo) getItem(position);
        if(info!=null&&info.getGroupName()!=null){
            viewHolder.nameTv.setText(info.getGroupName());
        }
        String startTime= StringFormatters.formatToMinute(info.getGroupBeginTime());
        String endTime=StringFormatters.formatToMinute(info.getGroupInvalidTime());
        // The label text comes first with no separator added, so a time t shows as the start label
        // followed directly by t.
        viewHolder.startTimeTv.setText(mContext.getResources().getString(R.string.tip_group_starttime)+startTime);
        viewHolder.endTimeTv.setText(mContext.getResources().getString(R.string.tip_group_endtime)+endTime);
        // Keyed by a different layout id than the one inflated; readers must use this same key to
        // get the GroupInfo.
        convertView.setTag(R.layout.address_group_item_layout,info);
        return convertView;
    }

    static class ViewHolder{
        TextView nameTv;
        TextView startTimeTv;
        TextView endTimeTv;
    }
}
