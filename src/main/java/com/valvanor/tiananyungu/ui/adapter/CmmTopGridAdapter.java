/*
 * Fills a grid of common columns, each cell showing a name and a logo that Glide loads into the
 * icon view.
 */
package com.valvanor.tiananyungu.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.model.SercicePageInfo;

import java.util.List;

public class CmmTopGridAdapter extends LazyBaseAdapter<SercicePageInfo.CommonColumn> {
    public CmmTopGridAdapter(Context context, List<SercicePageInfo.CommonColumn> datas) {
        super(context, datas);
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_header_gv;
    }

    @Override
    public View bindViews(ViewHolder holder, int position) {
        final TextView nameTv = (TextView) holder.findView(R.id.grid_circle_item_tv);
        final ImageView icon = (ImageView) holder.findView(R.id.grid_circle_item_iv);

        final SercicePageInfo.CommonColumn data = getItem(position);
        // A null name sets empty text, so a reused cell does not keep the previous cell's name.
        if (data.name != null) {
            nameTv.setText(data.name);
        } else {
            nameTv.setText("");
        }

        // A null or empty logo string is passed to Glide as null.
        Glide.with(mContext).load(
                TextUtils.isEmpty(data.serviceLogo) ? null : data.serviceLogo)
                .centerInside()
                .fitCenter()
                .into(icon);

        return holder.convertView;
    }
}
