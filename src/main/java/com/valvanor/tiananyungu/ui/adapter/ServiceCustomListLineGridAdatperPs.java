/*
 * Shows a grid of ServiceDataNew.DataData services in item_service_all_grid cells, each with a
 * logo from imagePathMb and a name. A tap first records a view of that service's id through
 * PutDataService, then opens its entry through ToActivity.openServiceEntry.
 */
package com.valvanor.tiananyungu.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.model.ServiceDataNew;
import com.valvanor.tiananyungu.utils.PutDataService;
import com.valvanor.tiananyungu.utils.ToActivity;
import com.valvanor.tiananyungu.widget.DebouncingClickListener;

import java.util.List;

/**
 * 服务列表自定义适配器
 */
public class ServiceCustomListLineGridAdatperPs extends LazyBaseAdapter<ServiceDataNew.DataData> {

    public ServiceCustomListLineGridAdatperPs(Context context) {
        super(context);
    }

    public ServiceCustomListLineGridAdatperPs(Context context, List<ServiceDataNew.DataData> data) {
        super(context, data);
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_service_all_grid;
    }

    @Override
    public View bindViews(ViewHolder holder, int position) {
        final ServiceDataNew.DataData dataData = getItem(position);
        ImageView iconView = (ImageView) holder.findView(R.id.icon);
        TextView nameView = (TextView) holder.findView(R.id.name);
        // An empty imagePathMb becomes a null model, so Glide shows the default service icon
        // rather than loading an empty path.
        Glide.with(mContext)
                .load(TextUtils.isEmpty(dataData.imagePathMb) ? null : dataData.imagePathMb)
                .placeholder(R.drawable.cc_ic_default_service)
                .error(R.drawable.cc_ic_default_service)
                .centerInside()
                .into(iconView);
        nameView.setText(dataData.name);

        holder.convertView.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                // The view is recorded before the entry is opened. The whole DataData object is
                // passed on, not just a URL.
                PutDataService.recordServiceView(dataData.id);
                ToActivity.openServiceEntry(mContext, dataData);
            }
        });

        return holder.convertView;
    }

}
