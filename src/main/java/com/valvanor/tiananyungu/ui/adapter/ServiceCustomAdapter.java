/*
 * Binds each SercicePageInfo.UnitListEntity category to an item_service_grid row. bindTitle shows
 * categoryName and hides the more link. bindGridAdapter merges the entity's column lists into one
 * grid backed by ServiceCustomListLineGridAdatper. The editMode flag lives here and is handed to
 * each grid adapter only when that adapter is built, so a mode change reaches the grids only after
 * rows are bound again.
 */
package com.valvanor.tiananyungu.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.model.SercicePageInfo;
import com.valvanor.tiananyungu.model.ServiceItem;
import com.valvanor.tiananyungu.ui.MainActivity;
import com.valvanor.tiananyungu.widget.NoScrollGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务列表自定义适配器
 */
public class ServiceCustomAdapter extends LazyRecyclerAdapter<SercicePageInfo.UnitListEntity> {


    public ServiceCustomAdapter(Context context) {
        super(context);
    }

    public ServiceCustomAdapter(Context context, List<SercicePageInfo.UnitListEntity> data) {
        super(context, data);
    }


    @Override
    public View bindViews(ViewHolder holder, int position) {
        SercicePageInfo.UnitListEntity pageData = getItem(position);
        bindTitle(pageData, holder);
        bindGridAdapter(pageData, holder, position);

        return holder.convertView;

    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_service_grid;
    }

    /**
     * 绑定服务表格
     */
    private void bindGridAdapter(SercicePageInfo.UnitListEntity item, final ViewHolder holder, final int position) {

        NoScrollGridView gv = (NoScrollGridView) holder.findView(R.id.cc_service_app_grid);
        // Lists are appended in a fixed order: squareTwoColumn, squareFourColumn,
        // circleFourColumn, circleWKFourColumn, twoRowtwoColumn. For example, 2 two-column and 3
        // four-column entries give a 5-cell grid with the two-column cells first. Null or empty
        // lists add nothing.
        List<SercicePageInfo.CommonColumn> serviceInfoList = new ArrayList<>();

        if(item.squareTwoColumn != null && item.squareTwoColumn.size() > 0) {
            serviceInfoList.addAll(item.squareTwoColumn);
        }

        if(item.squareFourColumn != null && item.squareFourColumn.size() > 0) {
            serviceInfoList.addAll(item.squareFourColumn);
        }

        if(item.circleFourColumn != null && item.circleFourColumn.size() > 0) {
            serviceInfoList.addAll(item.circleFourColumn);
        }

        if(item.circleWKFourColumn != null && item.circleWKFourColumn.size() > 0) {
            serviceInfoList.addAll(item.circleWKFourColumn);
        }

        if(item.twoRowtwoColumn != null && item.twoRowtwoColumn.size() > 0) {
            serviceInfoList.addAll(item.twoRowtwoColumn);
        }


        // The grid adapter is built on MainActivity's instance, not mContext. An empty list clears
        // the grid's adapter; with no instance, setAdapter is not called.
        if (serviceInfoList.size() > 0 && MainActivity.getInstance() != null) {
            ServiceCustomListLineGridAdatper adatper = new ServiceCustomListLineGridAdatper(MainActivity.getInstance(), serviceInfoList,
                    isEditMode());
            gv.setAdapter(adatper);
        } else if (serviceInfoList.size() == 0) {
            gv.setAdapter(null);
        }
    }

    /**
     * 设置模块标题，包含主标题和右边操作条
     */
    private void bindTitle(SercicePageInfo.UnitListEntity groupTitle, ViewHolder holder) {
        TextView title = (TextView) holder.findView(R.id.name);
        TextView view_more = (TextView) holder.findView(R.id.view_more);
        title.setText(groupTitle.categoryName);

        // The more link is hidden on every row, so no click handler is attached to it.
        view_more.setVisibility(View.GONE);
    }


    /**
     * Read only when bindGridAdapter builds a grid adapter; false until setEditMode is called.
     */
    private boolean editMode;

    public boolean isEditMode() {
        return editMode;
    }

    /**
     * notifyDataSetChanged is what makes bindViews run again and build grid adapters with the new
     * flag. Without it, grids already on screen keep the mode they were built with.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    public void replaceItems(List<SercicePageInfo.UnitListEntity> allLists, List<ServiceItem> mineLists) {

        replaceAll(allLists);
    }


}
