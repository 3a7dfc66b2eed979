/*
 * Shows a grid of SercicePageInfo.CommonColumn services with logo and name, in one of two cell
 * layouts chosen by LayoutType. The _30ycg layout also shows each column's simpleDesc as a
 * subtitle, and normal uses the block layout. Every tap opens the column's mobile URL, requiring
 * mobile.
 */
package com.valvanor.tiananyungu.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.model.SercicePageInfo;
import com.valvanor.tiananyungu.utils.ToActivity;
import com.valvanor.tiananyungu.widget.DebouncingClickListener;

import java.util.List;

/**
 * 服务列表自定义适配器
 */
public class ServiceListLineGridAdatper extends LazyBaseAdapter<SercicePageInfo.CommonColumn> {

    /**
     * Stays normal unless the three-argument constructor sets it. A null type passed there also
     * falls back to normal.
     */
    private LayoutType layoutType = LayoutType.normal;


    //布局类型
    public static enum LayoutType {
        _30ycg,
        normal
    }

    public ServiceListLineGridAdatper(Context context) {
        super(context);
    }

    public ServiceListLineGridAdatper(Context context, List<SercicePageInfo.CommonColumn> data, LayoutType layoutType) {
        super(context, data);
        this.layoutType = layoutType == null ? LayoutType.normal : layoutType;
    }

    @Override
    public int getItemLayoutId() {
        // The layout id depends on layoutType, and there is no setter, so the type is fixed for
        // the adapter's whole life once it is constructed.
        switch (layoutType) {
            case _30ycg:
                return R.layout.item_service_grid_30ycg;
            case normal:
            default:
                return R.layout.item_service_grid_block;
        }
    }

    @Override
    public View bindViews(ViewHolder holder, int position) {
        final SercicePageInfo.CommonColumn column = getItem(position);

        ImageView iconView = (ImageView) holder.findView(R.id.icon);
        TextView nameView = (TextView) holder.findView(R.id.name);

        Glide.with(mContext)
                .load(TextUtils.isEmpty(column.serviceLogo) ? null : column.serviceLogo)
                .placeholder(R.drawable.cc_ic_default_service)
                .error(R.drawable.cc_ic_default_service)
                .centerInside()
                .into(iconView);
        nameView.setText(column.name);

        // title_sub_tv is looked up only for _30ycg. With the normal block layout, no subtitle
        // view is touched.
        if (layoutType == LayoutType._30ycg) {
            TextView titleSubView = (TextView) holder.findView(R.id.title_sub_tv);
            titleSubView.setText(column.simpleDesc);
        }

        holder.convertView.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                ToActivity.openWebPageRequiringMobile(mContext, "", column.urlMobile, true);
            }
        });

        return holder.convertView;
    }
}
