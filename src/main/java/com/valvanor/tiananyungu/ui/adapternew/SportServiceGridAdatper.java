/*
 * Shows a grid of sport and fitness services on the recommendation page. When showMoreItem is set
 * and the network is available, a final "更多" entry is added that opens the full service list.
 * addAll and replaceAll keep that entry last by removing it and adding it back around new data.
 * bindViews loads the icon from a full URL, a file-server path or a local drawable, and tapping a
 * cell either opens the service or opens the all-services screen.
 */
package com.valvanor.tiananyungu.ui.adapternew;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.fenlario.Global;
import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.model.RecommedFoodSportModel;
import com.valvanor.tiananyungu.model.ServiceDataNew;
import com.valvanor.tiananyungu.ui.adapter.LazyBaseAdapter;
import com.valvanor.tiananyungu.ui.mine.AllServiceFragmentActivity;
import com.valvanor.tiananyungu.utils.CommonUtils;
import com.valvanor.tiananyungu.utils.PutDataService;
import com.valvanor.tiananyungu.utils.ToActivity;
import com.valvanor.tiananyungu.widget.DebouncingClickListener;

import java.util.List;

/**
 * 用于推荐页的运动健身类的服务列表
 */
public class SportServiceGridAdatper extends LazyBaseAdapter<RecommedFoodSportModel.CardThemeProps> {
    /**
     * This defaults to true, but only the constructors with a flag or with data can turn it off;
     * the context-only constructor adds no entry until addAll or replaceAll is called.
     */
    private boolean showMoreItem = true;

    public SportServiceGridAdatper(Context context) {
        super(context);
    }

    public SportServiceGridAdatper(Context context, List<RecommedFoodSportModel.CardThemeProps> data, boolean showMoreItem) {
        super(context, data);
        this.showMoreItem = showMoreItem;

        // The entry is added once the superclass holds the data, so it lands after the given
        // items.
        appendMoreItem(mData);
    }

    public SportServiceGridAdatper(Context context, boolean showMoreItem) {
        super(context);
        this.showMoreItem = showMoreItem;
    }

    @Override
    public void addAll(List<RecommedFoodSportModel.CardThemeProps> items) {
        // 只移除末尾的“更多”项
        if (mData.size() > 0 && mData.get(mData.size() - 1) != null && mData.get(mData.size() - 1).isAdd) {
            mData.remove(mData.size() - 1);
        }

        this.mData.addAll(items);
        appendMoreItem(mData);

        notifyDataSetChanged();
    }

    @Override
    public void replaceAll(List<RecommedFoodSportModel.CardThemeProps> items) {
        // A null or empty list is ignored: the current items and the "更多" entry stay as they were,
        // and no refresh is sent.
        if (items != null && items.size() > 0) {
            mData.clear();
            mData.addAll(items);
            appendMoreItem(mData);

            notifyDataSetChanged();
        }
    }

    private void appendMoreItem(List<RecommedFoodSportModel.CardThemeProps> services) {
        // When offline, the entry is not added; if addAll has just removed it, the grid then has
        // no "更多" entry.
        if (!CommonUtils.isNetworkAvailable(mContext)) {
            return;
        }

        if (showMoreItem && services != null) {
            RecommedFoodSportModel.CardThemeProps moreItem = new RecommedFoodSportModel.CardThemeProps();
            moreItem.drawable = R.drawable.new_more_service;
            // isAdd is how bindViews, the click handler and addAll tell this entry apart from real
            // services.
            moreItem.isAdd = true;
            moreItem.name = "更多";
            moreItem.itemName = "更多";

            services.add(moreItem);
        }
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.cc_new_item_service_grid;
    }

    @Override
    public View bindViews(ViewHolder holder, int position) {
        ImageView icon = (ImageView) holder.findView(R.id.icon);
        TextView name = (TextView) holder.findView(R.id.name);

        final RecommedFoodSportModel.CardThemeProps item = getItem(position);
        if (!item.isAdd) {
            // Paths starting with "http" load as they are; other values are appended to the
            // file-server base.
            if (item.itemPic != null && item.itemPic.startsWith("http")) {

                Glide.with(mContext)
                        .load(TextUtils.isEmpty(item.itemPic) ? null : item.itemPic)
                        .placeholder(R.drawable.cc_ic_default_service)
                        .error(R.drawable.cc_ic_default_service)
                        .centerInside()
                        .into(icon);
            } else {

                Glide.with(mContext)
                        .load(Global.getBaseFileServer() + (TextUtils.isEmpty(item.itemPic) ? null : item.itemPic))
                        .placeholder(R.drawable.cc_ic_default_service)
                        .error(R.drawable.cc_ic_default_service)
                        .centerInside()
                        .into(icon);
            }
        } else {
            // The "更多" entry shows its local drawable by resource id, with no placeholder or error
            // image.
            Glide.with(mContext)
                    .load(Integer.valueOf(item.drawable))
                    .centerInside()
                    .into(icon);
        }

        name.setText(item.itemName);
        holder.convertView.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                ServiceDataNew.DataData dataData = new ServiceDataNew.DataData();
                dataData.name = item.name;
                dataData.urlMb = item.itemUrl;
                dataData.id = item.itemId;

                // A null or empty permission is sent as "none".
                if (item.permission != null && !"".equals(item.permission)) {
                    dataData.permission = item.permission;
                } else {
                    dataData.permission = "none";
                }


                if (!item.isAdd) {
                    // Real services record a view for their id before the service entry opens.
                    PutDataService.recordServiceView(dataData.id);
                    ToActivity.openServiceEntry(mContext, dataData);
                } else {//判断是否显示全部
                    Intent intent = new Intent();
                    intent.setClass(mContext, AllServiceFragmentActivity.class);
                    // The all-services screen is started with "serializable_key" set to false.
                    intent.putExtra("serializable_key", false);
                    mContext.startActivity(intent);
                }
            }
        });
        return holder.convertView;
    }
}
