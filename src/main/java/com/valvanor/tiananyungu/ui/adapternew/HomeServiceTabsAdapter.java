/*
 * A grid adapter of service tabs that binds only each item's name. A tap records a service view
 * and then opens that service's entry. replaceAll swaps in a non-empty list. addAll first drops
 * the current last item and then appends the new batch.
 */
package com.valvanor.tiananyungu.ui.adapternew;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.model.ServiceDataNew;
import com.valvanor.tiananyungu.ui.adapter.LazyBaseAdapter;
import com.valvanor.tiananyungu.utils.PutDataService;
import com.valvanor.tiananyungu.utils.ToActivity;
import com.valvanor.tiananyungu.widget.DebouncingClickListener;

import java.util.List;

public class HomeServiceTabsAdapter extends LazyBaseAdapter<ServiceDataNew.DataData> {
    public HomeServiceTabsAdapter(Context context, boolean professional) {
        super(context);
    }

    public HomeServiceTabsAdapter(Context context) {
        super(context);
    }


    public HomeServiceTabsAdapter(Context context, List<ServiceDataNew.DataData> data) {
        super(context, data);

    }

    @Override
    public void addAll(List<ServiceDataNew.DataData> datas) {
        // Before appending, the current last item is removed. With 5 items and 3 new ones, 4 are
        // kept and the grid shows 7. An empty list has nothing removed.
        int count = mData.size();
        if (count > 0) {
            mData.remove(count - 1);
        }

        mData.addAll(datas);
        notifyDataSetChanged();
    }

    @Override
    public void replaceAll(List<ServiceDataNew.DataData> datas) {
        // A null or empty list keeps the current tabs and skips the refresh.
        if (datas != null && datas.size() > 0) {
            mData.clear();
            mData.addAll(datas);
            notifyDataSetChanged();
        }
    }


    @Override
    public View bindViews(ViewHolder holder, int i) {

        TextView tvName = (TextView) holder.findView(R.id.name);

        final ServiceDataNew.DataData item = getItem(i);

        tvName.setText(item.name);

        // The click is recorded through PutDataService before ToActivity.openServiceEntry receives
        // the full item.
        holder.convertView.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                PutDataService.recordServiceView(item.id);
                ToActivity.openServiceEntry(mContext, item);
            }
        });
        return holder.convertView;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.cc_item_home_service_tabs_grid;
    }
}
