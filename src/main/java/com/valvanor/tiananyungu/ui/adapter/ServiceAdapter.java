/*
 * Binds each ServiceDataNew.PageData row to the item_service_grid layout. bindViews fetches the
 * row, sets its title and more-link through bindTitle, fills the nested NoScrollGridView through
 * bindGridAdapter, and returns the holder's view. The grid's adapter is chosen from the row's
 * content, and children take precedence over data.
 */
package com.valvanor.tiananyungu.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.model.ServiceDataNew;
import com.valvanor.tiananyungu.ui.adapternew.SearchGridViewAdapter;
import com.valvanor.tiananyungu.ui.adapternew.SearchGridViewAdapterChilren;
import com.valvanor.tiananyungu.widget.DebouncingClickListener;
import com.valvanor.tiananyungu.widget.NoScrollGridView;

import java.util.List;

/**
 * 服务列表通用适配器
 */
public class ServiceAdapter extends LazyRecyclerAdapter<ServiceDataNew.PageData> {

    public ServiceAdapter(Context context) {
        super(context);
    }

    public ServiceAdapter(Context context, List<ServiceDataNew.PageData> data) {
        super(context, data);
    }


    @Override
    public View bindViews(ViewHolder holder, int position) {
        ServiceDataNew.PageData pageData = getItem(position);
        bindTitle(pageData, holder);
        bindGridAdapter(pageData, holder, position);

        return holder.convertView;

    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_service_grid;
    }

    /**
     * The checks run in this order. A non-empty children list gets SearchGridViewAdapter.
     * Otherwise a non-empty data list gets SearchGridViewAdapterChilren. Otherwise an empty but
     * non-null children list still gets SearchGridViewAdapter. When children is null and data is
     * null or empty, setAdapter is not called, and the grid keeps whatever adapter it already had.
     */
    private void bindGridAdapter(ServiceDataNew.PageData item, final ViewHolder holder, final int position) {

        NoScrollGridView gv = (NoScrollGridView) holder.findView(R.id.cc_service_app_grid);

        if (item.children != null && item.children.size() > 0) {
            gv.setAdapter(new SearchGridViewAdapter(mContext, item.children));
        } else if (item.data != null && item.data.size() > 0) {
            gv.setAdapter(new SearchGridViewAdapterChilren(mContext, item.data));
        } else if (item.children != null) {
            gv.setAdapter(new SearchGridViewAdapter(mContext, item.children));
        }
    }

    /**
     * 设置模块标题，包含主标题和右边操作条
     */
    private void bindTitle(ServiceDataNew.PageData groupTitle, ViewHolder holder) {
        TextView title = (TextView) holder.findView(R.id.name);
        TextView view_more = (TextView) holder.findView(R.id.view_more);
        title.setText(groupTitle.name);

        view_more.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {

            }
        });
    }


}
