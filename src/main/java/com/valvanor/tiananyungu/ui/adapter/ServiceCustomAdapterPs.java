/*
 * Binds each ServiceDataNew.PageData section to an item_all_service_grid row. bindTitle shows or
 * hides a header strip, and bindGridAdapter fills a NoScrollGridView with the section's data items
 * through HomeServiceGridAdatper. A section whose type is "icon_bg_blue" gets a blue background on
 * its header, divider line and grid.
 */
package com.valvanor.tiananyungu.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.model.ServiceDataNew;
import com.valvanor.tiananyungu.widget.NoScrollGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务列表自定义适配器
 */
public class ServiceCustomAdapterPs extends LazyRecyclerAdapter<ServiceDataNew.PageData> {

    /**
     * Set from the context passed to either constructor, right after super. bindGridAdapter hands
     * it to HomeServiceGridAdatper.
     */
    Context mContext;

    public ServiceCustomAdapterPs(Context context) {
        super(context);
        mContext = context;
    }

    public ServiceCustomAdapterPs(Context context, List<ServiceDataNew.PageData> data) {
        super(context, data);
        mContext = context;
    }


    @Override
    public View bindViews(ViewHolder holder, int position) {
        ServiceDataNew.PageData pageData = getItem(position);
        bindTitle(pageData, holder, position);
        bindGridAdapter(pageData, holder, position);
        return holder.convertView;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_all_service_grid;
    }

    /**
     * 绑定服务表格
     */
    private void bindGridAdapter(ServiceDataNew.PageData item, final ViewHolder holder, final int position) {

        NoScrollGridView gv = (NoScrollGridView) holder.findView(R.id.cc_service_app_grid);
        // Copies item.data into a new list. With null or empty data, the grid's adapter is cleared.
        List<ServiceDataNew.DataData> serviceInfoList = new ArrayList<>();

        if (item.data != null && item.data.size() > 0) {
            serviceInfoList.addAll(item.data);
        }

        if (serviceInfoList.size() > 0) {
            HomeServiceGridAdatper adatper = new HomeServiceGridAdatper(mContext, serviceInfoList);
            gv.setAdapter(adatper);
        } else {
            gv.setAdapter(null);
        }
        LinearLayout line_view = (LinearLayout) holder.findView(R.id.line_view);
        // Only the exact string "icon_bg_blue" matches. Any other type, including null, makes no
        // background change here.
        if ("icon_bg_blue".equals(item.type)) {
            line_view.setBackgroundResource(R.color.icon_bg_blue);
            gv.setBackgroundResource(R.color.icon_bg_blue);
        }

    }

    /**
     * 设置模块标题
     */
    private void bindTitle(ServiceDataNew.PageData groupTitle, ViewHolder holder, int i) {
        TextView title = (TextView) holder.findView(R.id.name);
        LinearLayout ll_linear = (LinearLayout) holder.findView(R.id.ll_linear);
        if ("icon_bg_blue".equals(groupTitle.type)) {
            ll_linear.setBackgroundResource(R.color.icon_bg_blue);
        }
        // The header strip is shown, with the name drawn in fake bold, only when
        // prototypeEntity.remark is exactly "1". Any other value, including null, hides it.
        // prototypeEntity is dereferenced without a check, so it must be non-null on every
        // section.
        if ("1".equals(groupTitle.prototypeEntity.remark)) {
            ll_linear.setVisibility(View.VISIBLE);
            title.setText(groupTitle.name);
            title.getPaint().setFakeBoldText(true);
        } else {
            ll_linear.setVisibility(View.GONE);
        }


    }


}
