/*
 * Shows service search results grouped by category: each row shows the category name over a grid
 * of its services. bindViews sets the title and then picks a grid adapter from the category's
 * child lists. A new grid adapter is built on every bind, so a recycled row never shows another
 * category's services.
 */
package com.valvanor.tiananyungu.ui.adapternew;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.model.ServiceDataNew;
import com.valvanor.tiananyungu.ui.adapter.LazyRecyclerAdapter;
import com.valvanor.tiananyungu.widget.NoScrollGridView;

import java.util.List;

public class SearchRecycleAdapter extends LazyRecyclerAdapter<ServiceDataNew.PageData> {

    public SearchRecycleAdapter(Context context) {
        super(context);
    }

    public SearchRecycleAdapter(Context context, List<ServiceDataNew.PageData> data) {
        super(context, data);
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.search_recycle_item_view;
    }

    @Override
    public View bindViews(ViewHolder holder, int position) {
        ServiceDataNew.PageData item = getItem(position);
        //设置标题名字
        bindTitle(item, holder);
        //设置子项
        bindChildGrid(item,holder, position);
        return holder.convertView;
    }

    /**
     * Grid source order: non-empty children, then non-empty data, then an empty children list. If
     * both are null, the grid's adapter is cleared.
     */
    private void bindChildGrid(ServiceDataNew.PageData item, ViewHolder holder, final int position) {
        // The grid does not scroll on its own, so its whole content sits inside the row.
        NoScrollGridView gridView = (NoScrollGridView) holder.findView(R.id.cc_service_app_grid);
        if (item.children != null && item.children.size() > 0) {
            SearchGridViewAdapter adapter = new SearchGridViewAdapter(mContext, item.children);
            gridView.setAdapter(adapter);
        }else if (item.data != null && item.data.size() > 0) {
            SearchGridViewAdapterChilren adapter = new SearchGridViewAdapterChilren(mContext, item.data);
            gridView.setAdapter(adapter);
        }else if (item.children != null) {
            SearchGridViewAdapter adapter = new SearchGridViewAdapter(mContext, item.children);
            gridView.setAdapter(adapter);
        }else {
            // The adapter is cleared so that a recycled row does not keep the previous category's
            // grid.
            gridView.setAdapter(null);
        }
    }

    private void bindTitle(ServiceDataNew.PageData item, ViewHolder holder) {
        TextView title = (TextView) holder.findView(R.id.name);
        title.setText(item.name);
    }

}
