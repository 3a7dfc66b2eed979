/*
 * Shows at most limit ServiceItem entries (4 unless set otherwise) as item_service_top_3 cells
 * with logo and name, and a tap opens the item's url. getCount caps the visible cells while mData
 * may hold more. Both addAll and replaceAll are overridden: addAll drops the current last entry
 * before appending, and replaceAll ignores null or empty input.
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
 * 服务列表通用适配器
 */
public class ServiceTop3Adatper extends LazyBaseAdapter<ServiceItem> {

    public ServiceTop3Adatper(Context context) {
        super(context);
    }

    public ServiceTop3Adatper(Context context, List<ServiceItem> data) {
        super(context, data);
    }


    /**
     * Changed by the three-argument constructor or by setLimit. setLimit does not notify the view,
     * so the new cap shows on the next refresh.
     */
    private int limit = 4;

    public ServiceTop3Adatper(Context context, List<ServiceItem> data, int limit) {
        super(context, data);
        this.limit = limit;
    }

    @Override
    public void addAll(List<ServiceItem> items) {
        // The last entry is dropped before appending. For example, [A,B,C] plus [D,E] becomes
        // [A,B,D,E]. An empty list skips the removal.
        if(mData.size() > 0) {
            mData.remove(mData.size() - 1);
        }
        mData.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public void replaceAll(List<ServiceItem> items) {
        // Null or empty input leaves the current items in place and sends no notification, so an
        // empty load keeps the old entries on screen.
        if(items != null && items.size() > 0) {
            mData.clear();
            mData.addAll(items);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        // Returns the smaller of the item count and limit. For example, 6 items with limit 4 gives
        // 4, and 2 items gives 2.
        return mData.size() < limit ? mData.size() : limit;
    }

    @Override
    public View bindViews(ViewHolder holder, int position) {
        ImageView iconView = (ImageView) holder.findView(R.id.icon);
        TextView nameView = (TextView) holder.findView(R.id.name);

        final ServiceItem item = getItem(position);
        Glide.with(mContext)
                .load(TextUtils.isEmpty(item.logoPicture) ? null : item.logoPicture)
                .placeholder(R.drawable.cc_ic_default_service)
                .error(R.drawable.cc_ic_default_service)
                .centerInside()
                .into(iconView);
        nameView.setText(item.name);

        holder.convertView.setOnClickListener(new DebouncingClickListener(){
            @Override
            public void doClick(View v) {
                ToActivity.openWebPageRequiringMobile(mContext, "", item.url, true);
            }
        });

        return holder.convertView;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_service_top_3;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }
}
