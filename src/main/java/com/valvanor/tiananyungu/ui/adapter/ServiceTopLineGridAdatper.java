/*
 * Shows ServiceItem entries as item_service_grid_block cells with a logo and name. A tap opens the
 * item's url through ToActivity.openWebPage with an empty title.
 */
package com.valvanor.tiananyungu.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.model.ServiceItem;
import com.valvanor.tiananyungu.utils.ToActivity;
import com.valvanor.tiananyungu.widget.DebouncingClickListener;

import java.util.List;

/**
 * 服务列表自定义适配器
 */
public class ServiceTopLineGridAdatper extends LazyBaseAdapter<ServiceItem> {

    public ServiceTopLineGridAdatper(Context context) {
        super(context);
    }

    public ServiceTopLineGridAdatper(Context context, List<ServiceItem> data) {
        super(context, data);
    }

    @Override
    public View bindViews(ViewHolder holder, int position) {
        ImageView iconView = (ImageView) holder.findView(R.id.icon);
        TextView nameView = (TextView) holder.findView(R.id.name);

        final ServiceItem item = getItem(position);
        // An empty logoPicture becomes a null model, so Glide shows the default service icon
        // instead of loading an empty path.
        Glide.with(mContext)
                .load(TextUtils.isEmpty(item.logoPicture) ? null : item.logoPicture)
                .placeholder(R.drawable.cc_ic_default_service)
                .error(R.drawable.cc_ic_default_service)
                .centerInside()
                .fitCenter()
                .into(iconView);
        nameView.setText(item.name);

        holder.convertView.setOnClickListener(new DebouncingClickListener(){
            @Override
            public void doClick(View v) {
                // Unlike the top-3 and edit grids, a tap here uses openWebPage, not
                // openWebPageRequiringMobile.
                ToActivity.openWebPage(mContext, "", item.url);
            }
        });

        return holder.convertView;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_service_grid_block;
    }
}
