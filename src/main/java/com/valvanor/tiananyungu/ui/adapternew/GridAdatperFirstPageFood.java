/*
 * Fills a grid of recommended food places, each cell showing a picture, the bold item name and the
 * address. Pictures load through Glide with the default service icon as placeholder and error
 * image; picture addresses starting with http are loaded directly and any others are appended to
 * Global's base file server. A debounced tap either records a view of the service and opens it
 * through ToActivity.openServiceEntry with a DataData built from the entry, or, for an entry
 * marked isAdd, opens AllServiceFragmentActivity. addAll and replaceAll change the inherited mData
 * list and refresh the grid.
 */
package com.valvanor.tiananyungu.ui.adapternew;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fenlario.Global;
import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.model.RecommedFoodSportModel;
import com.valvanor.tiananyungu.model.ServiceDataNew;
import com.valvanor.tiananyungu.ui.adapter.LazyBaseAdapter;
import com.valvanor.tiananyungu.ui.mine.AllServiceFragmentActivity;
import com.valvanor.tiananyungu.utils.PutDataService;
import com.valvanor.tiananyungu.utils.ToActivity;
import com.valvanor.tiananyungu.widget.DebouncingClickListener;

import java.util.List;

public class GridAdatperFirstPageFood extends LazyBaseAdapter<RecommedFoodSportModel.CardThemeProps> {
    public GridAdatperFirstPageFood(Context context, List<RecommedFoodSportModel.CardThemeProps> newsData) {
        super(context, newsData);
    }

    @Override
    public void addAll(List<RecommedFoodSportModel.CardThemeProps> items) {
        // Appending first drops the current last entry: with 4 entries and 3 new items the list
        // holds 3 + 3 = 6 afterwards, not 7; an empty list loses nothing.
        if (mData.size() > 0) {
            mData.remove(mData.size() - 1);
        }
        mData.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public void replaceAll(List<RecommedFoodSportModel.CardThemeProps> items) {

        // A null or empty list is ignored and the current entries stay shown, so this method
        // cannot clear the grid.
        if (items != null && items.size() > 0) {
            mData.clear();
            mData.addAll(items);
            notifyDataSetChanged();
        }
    }

    @Override
    public View bindViews(ViewHolder holder, int position) {

        ImageView view = (ImageView) holder.findView(R.id.icon);
        TextView nameText = (TextView) holder.findView(R.id.name);
        TextView timeTv = (TextView) holder.findView(R.id.time_tv);


        final RecommedFoodSportModel.CardThemeProps serviceEntity = getItem(position);
        // A null itemPic fails this guard and goes to the base-server branch.
        if (serviceEntity.itemPic!=null&&serviceEntity.itemPic.startsWith("http")) {
            Glide.with(mContext)
                    .load(TextUtils.isEmpty(serviceEntity.itemPic) ? null : serviceEntity.itemPic)       // 原始的url
                    .placeholder(R.drawable.cc_ic_default_service)       // 加载过程中显示的图片
                    .error(R.drawable.cc_ic_default_service)   // 加载错误的时候显示的图片
                    .centerInside().into(view);

        }else {
            Glide.with(mContext)
                    .load(Global.getBaseFileServer() +
                            (TextUtils.isEmpty(serviceEntity.itemPic) ? null : serviceEntity.itemPic))       // 原始的url
                    .placeholder(R.drawable.cc_ic_default_service)       // 加载过程中显示的图片
                    .error(R.drawable.cc_ic_default_service)   // 加载错误的时候显示的图片
                    .centerInside().into(view);

        }
        nameText.setText(serviceEntity.itemName);
        // Bolding is set on the paint the TextView draws with, so it is synthesized rather than
        // taken from a bold font face.
        nameText.getPaint().setFakeBoldText(true);
        timeTv.setText(serviceEntity.address);


        holder.convertView.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View view) {
                ServiceDataNew.DataData dataData = new ServiceDataNew.DataData();
                dataData.name = serviceEntity.name;
                dataData.urlMb = serviceEntity.itemUrl;
                dataData.id = serviceEntity.itemId;
                // An absent or empty permission is sent on as the string none, so openServiceEntry
                // gets a non-empty value from this path.
                if (serviceEntity.permission != null && !"".equals(serviceEntity.permission)) {
                    dataData.permission = serviceEntity.permission;
                } else {
                    dataData.permission = "none";
                }
                // isAdd entries open the full service list with serializable_key false instead of
                // a single service, and no view is recorded for them.
                if (!serviceEntity.isAdd) {
                    PutDataService.recordServiceView(serviceEntity.itemId);
                    ToActivity.openServiceEntry(mContext, dataData);

                } else {
                    Intent intent = new Intent();
                    intent.setClass(mContext, AllServiceFragmentActivity.class);
                    intent.putExtra("serializable_key", false);
                    mContext.startActivity(intent);
                }
            }
        });

        return holder.convertView;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_grid_first_page_food;
    }

}
