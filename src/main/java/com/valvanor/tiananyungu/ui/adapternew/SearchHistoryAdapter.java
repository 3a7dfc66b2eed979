/*
 * Shows the user's search-history entries as text rows in a list, and opens the matching service
 * when a row is tapped. bindViews fills each row from the item's name, and the click handler
 * builds the service entry from the item's permission and mobile URL.
 */
package com.valvanor.tiananyungu.ui.adapternew;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.api.CCPlusAPI;
import com.valvanor.tiananyungu.model.SearchHistoryServiceModel;
import com.valvanor.tiananyungu.model.ServiceDataNew;
import com.valvanor.tiananyungu.ui.adapter.LazyBaseAdapter;
import com.valvanor.tiananyungu.utils.PutDataService;
import com.valvanor.tiananyungu.utils.ToActivity;
import com.valvanor.tiananyungu.widget.DebouncingClickListener;

import java.util.List;

/**
 * 搜索历史记录
 */

public class SearchHistoryAdapter extends LazyBaseAdapter<SearchHistoryServiceModel.DataBean>{

    /**
     * Holds the data size given to the list constructor; the one-argument constructor leaves it at
     * 0.
     */
    int lastPosition;
    public SearchHistoryAdapter(Context context) {
        super(context);
    }

    public SearchHistoryAdapter(Context context, List<SearchHistoryServiceModel.DataBean> data) {
        super(context, data);
        lastPosition = data.size();
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_common_parks_gv;
    }

    @Override
    public View bindViews(final ViewHolder holder, int position) {
        TextView text = (TextView) holder.findView(R.id.cc_common_parks_item);
        TextView historyText = (TextView)holder.findView(R.id.tv_search_history);
        text.setVisibility(View.GONE);
        historyText.setVisibility(View.VISIBLE);
        View lineView = holder.findView(R.id.lin_view);
        lineView.setVisibility(View.VISIBLE);
        // The divider is hidden only on the row whose position equals lastPosition; every other
        // row shows it, because recycled views may carry an earlier GONE state.
        if (position == lastPosition) {
            lineView.setVisibility(View.GONE);
        }
        final SearchHistoryServiceModel.DataBean item = getItem(position);
        historyText.setText(item.name);
        // getDimensionPixelSize already returns pixels, so the unit must be PX; any scaled unit
        // would scale the size a second time.
        historyText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.users_sub_text_size));

        //点击事件
        holder.convertView.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                ServiceDataNew.DataData itemData = new ServiceDataNew.DataData();
                itemData.permission = item.permission;
                itemData.urlMb = item.urlMb;
                // Items without a mobile URL do nothing when tapped, and their view is not
                // recorded either.
                if (item.urlMb != null) {
                    //添加常用
                    PutDataService.recordServiceView(item.id);
                    if (itemData.urlMb.startsWith("http")) {
                        ToActivity.openServiceEntry(mContext, itemData);
                    } else {
                        // Relative paths are prefixed with the API base, so "svc/a" becomes
                        // BASE_URL + "svc/a" before opening.
                        itemData.urlMb = CCPlusAPI.BASE_URL + item.urlMb;
                        ToActivity.openServiceEntry(mContext, itemData);
                    }
                }

            }
        });
        return holder.convertView;
    }
}
