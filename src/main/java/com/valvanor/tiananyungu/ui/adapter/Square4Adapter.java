/*
 * Binds SercicePageInfo.CommonColumn items to item_square4_grid cells that show the name,
 * simpleDesc and a logo. Unlike the other grids here, no click handler is set.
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

public class Square4Adapter extends LazyBaseAdapter<SercicePageInfo.CommonColumn> {

    public Square4Adapter(Context context, List<SercicePageInfo.CommonColumn> data) {
        super(context, data);
    }

    @Override
    public View bindViews(ViewHolder holder, int position) {
        TextView titleMainView = (TextView) holder.findView(R.id.title_main_tv);
        TextView titleSubView = (TextView) holder.findView(R.id.title_sub_tv);
        ImageView titleIconView = (ImageView) holder.findView(R.id.title_sub_icon);

        // item is dereferenced without a check, so every position must hold a non-null column. A
        // null name or description becomes empty text.
        final SercicePageInfo.CommonColumn item = getItem(position);

        titleMainView.setText((item.name != null) ? item.name : "");
        titleSubView.setText((item.simpleDesc != null) ? item.simpleDesc : "");
        // No placeholder or error drawable is given, so an empty serviceLogo loads a null model
        // and leaves the icon with no default image.
        Glide.with(mContext)
                .load(TextUtils.isEmpty(item.serviceLogo) ? null : item.serviceLogo)
                .centerInside()
                .into(titleIconView);

        return holder.convertView;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_square4_grid;
    }
}
