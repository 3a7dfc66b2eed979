/*
 * Lists attachment choices, each row an icon and a tip text taken straight from the Attach fields
 * attachPicResId and attachTip. Rows reuse a ViewHolder stored as the row tag.
 */
package com.fenlario.activity.commonadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlario.common.entity.Attach;
import com.valvanor.tiananyungu.R;

/**
 * 附件显示适配器
 */
public class AttachAdapter extends BaseGroupAdapter<Attach> {
    private Context mContext;
    public LayoutInflater inflater;

    public AttachAdapter(Context context) {
        super(context);
        mContext = context;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_attach, null);
            viewHolder.typeIv = (ImageView) convertView.findViewById(R.id.iv_attach_type);
            viewHolder.tipTv = (TextView) convertView.findViewById(R.id.tv_attach_tip);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        Attach attach = (Attach) getItem(position);
        // attachPicResId must be a drawable resource id; it is set on every bind, so a recycled
        // row never keeps an old icon.
        viewHolder.typeIv.setImageResource(attach.attachPicResId);
        viewHolder.tipTv.setText(attach.attachTip);
        return convertView;
    }

    /**
     * Cached icon and tip views of one row.
     */
    static class ViewHolder{
        ImageView typeIv;
        TextView tipTv;
    }
}
