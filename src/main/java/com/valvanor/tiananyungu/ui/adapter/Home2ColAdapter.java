/*
 * Shows service items as list rows, each with a circular logo, a name and a short description.
 * Tapping a row passes the item's url to ToActivity.openWebPage.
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

public class Home2ColAdapter extends LazyBaseAdapter<ServiceItem> {
    public Home2ColAdapter(Context context, List<ServiceItem> datas) {
        super(context, datas);
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_header_home_2columns;
    }

    @Override
    public View bindViews(ViewHolder holder, int position) {
        ImageView icon = (ImageView) holder.findView(R.id.icon);
        TextView title_main = (TextView) holder.findView(R.id.title_main_tv);
        TextView title_sub = (TextView) holder.findView(R.id.title_sub_tv);
        final ServiceItem serviceItem = getItem(position);
        title_main.setText(serviceItem.name);
        title_sub.setText(serviceItem.simpleDesc);

        // A null or empty logo loads as null. The default service icon shows while loading and on
        // failure, and the image is cropped to a circle.
        Glide.with(mContext).load(
                TextUtils.isEmpty(serviceItem.logoPicture) ? null : serviceItem.logoPicture)
                .placeholder(R.drawable.cc_ic_default_service)
                .error(R.drawable.cc_ic_default_service)
                .circleCrop()
                .into(icon);
        // A new listener is set on each bind, so a reused row opens the url of the item it now
        // shows.
        holder.convertView.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                ToActivity.openWebPage(mContext, "", serviceItem.url);
            }
        });
        return holder.convertView;
    }
}
