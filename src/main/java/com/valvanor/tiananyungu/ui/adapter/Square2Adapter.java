/*
 * Binds SercicePageInfo.CommonColumn items to MutiTextIconView cells in item_square2_grid. Each
 * cell shows the name as main title, simpleDesc as subtitle and serviceLogo as icon. A tap opens
 * the item's mobile URL, with its name as the page title.
 */
package com.valvanor.tiananyungu.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.bumptech.glide.Glide;
import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.model.SercicePageInfo;
import com.valvanor.tiananyungu.utils.ToActivity;
import com.valvanor.tiananyungu.widget.DebouncingClickListener;
import com.valvanor.tiananyungu.widget.MutiTextIconView;

import java.util.List;

public class Square2Adapter extends LazyBaseAdapter<SercicePageInfo.CommonColumn> {

    public Square2Adapter(Context context, List<SercicePageInfo.CommonColumn> data) {
        super(context, data);
    }

    @Override
    public View bindViews(ViewHolder holder, int position) {
        MutiTextIconView mutiTextIconView = (MutiTextIconView) holder.findView(R.id.square2_item);

        final SercicePageInfo.CommonColumn item = getItem(position);
        // A null item leaves the cell's texts and icon as they were, since no placeholder is set.
        // The click handler is still attached.
        if(item != null) {
            mutiTextIconView.setMainTitle(item.name);
            mutiTextIconView.setSubTitle(item.simpleDesc);


            Glide.with(mContext)
                    .load(TextUtils.isEmpty(item.serviceLogo) ? null : item.serviceLogo)
                    .centerInside()
                    .into(mutiTextIconView.getIcon());
        }


        holder.convertView.setOnClickListener(new DebouncingClickListener(){
            @Override
            public void doClick(View v) {
                // For a null item, an empty title and an empty URL are passed instead of reading
                // its fields.
                ToActivity.openWebPage(mContext, (item != null) ? item.name : "", (item != null) ? item.urlMobile : "");

            }
        });

        return holder.convertView;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_square2_grid;
    }
}
