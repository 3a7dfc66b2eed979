/*
 * Fills a grid of service entries, each cell showing a picture and the service name twice, once in
 * bold in the name field and once in the second text field. Pictures load through Glide with the
 * default service icon while loading and on error; a pic starting with http is used as is and any
 * other value is placed after Global's base file server. A debounced tap records the view and
 * opens the service through ToActivity.openServiceEntry, except for isAdd entries, which open
 * AllServiceFragmentActivity. addAll and replaceAll edit the inherited mData list and then refresh
 * the grid.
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
import com.valvanor.tiananyungu.model.BannerContainServiceNewModel;
import com.valvanor.tiananyungu.model.ServiceDataNew;
import com.valvanor.tiananyungu.ui.adapter.LazyBaseAdapter;
import com.valvanor.tiananyungu.ui.mine.AllServiceFragmentActivity;
import com.valvanor.tiananyungu.utils.PutDataService;
import com.valvanor.tiananyungu.utils.ToActivity;
import com.valvanor.tiananyungu.widget.DebouncingClickListener;

import java.util.List;

public class GridAdatperFirstTwo extends LazyBaseAdapter<BannerContainServiceNewModel.ServiceModel> {
    public GridAdatperFirstTwo(Context context, List<BannerContainServiceNewModel.ServiceModel> newsData) {
        super(context, newsData);
    }

    @Override
    public void addAll(List<BannerContainServiceNewModel.ServiceModel> items) {
        // Before appending, the last held entry is removed: 2 entries plus 2 new items leave 3,
        // since one old entry goes first; with no entries nothing is removed.
        if (mData.size() > 0) {
            mData.remove(mData.size() - 1);
        }
        mData.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public void replaceAll(List<BannerContainServiceNewModel.ServiceModel> items) {

        // Replacement happens only for a non-empty list, so passing null or an empty list leaves
        // the grid unchanged rather than emptying it.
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


        final BannerContainServiceNewModel.ServiceModel serviceEntity = getItem(position);
        if (serviceEntity.pic!=null&&serviceEntity.pic.startsWith("http")) {
            Glide.with(mContext)
                    .load(TextUtils.isEmpty(serviceEntity.pic) ? null :serviceEntity.pic)       // 原始的url
                    .placeholder(R.drawable.cc_ic_default_service)       // 加载过程中显示的图片
                    .error(R.drawable.cc_ic_default_service)   // 加载错误的时候显示的图片
                    .centerInside().into(view);

        }else {
            Glide.with(mContext)
                    .load(Global.getBaseFileServer() +
                            (TextUtils.isEmpty(serviceEntity.pic) ? null : serviceEntity.pic))       // 原始的url
                    .placeholder(R.drawable.cc_ic_default_service)       // 加载过程中显示的图片
                    .error(R.drawable.cc_ic_default_service)   // 加载错误的时候显示的图片
                    .centerInside().into(view);

        }
        nameText.setText(serviceEntity.name);
        nameText.getPaint().setFakeBoldText(true);
        timeTv.setText(serviceEntity.name);


        holder.convertView.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View view) {
                // Built on each tap from the entry captured at bind time, mapping link to urlMb
                // and id to id; permission defaults to none when missing or empty.
                ServiceDataNew.DataData dataData = new ServiceDataNew.DataData();
                dataData.name = serviceEntity.name;
                dataData.urlMb = serviceEntity.link;
                dataData.id = serviceEntity.id;
                if (serviceEntity.permission != null && !"".equals(serviceEntity.permission)) {
                    dataData.permission = serviceEntity.permission;
                } else {
                    dataData.permission = "none";
                }
                // Only non-isAdd entries call recordServiceView before opening; the isAdd path
                // starts AllServiceFragmentActivity with serializable_key set to false.
                if (!serviceEntity.isAdd) {
                    PutDataService.recordServiceView(serviceEntity.id);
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
        return R.layout.item_grid_service_2_row_2_column;
    }

}
