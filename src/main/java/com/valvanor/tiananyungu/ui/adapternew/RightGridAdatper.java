/*
 * Fills a service grid where each cell shows an icon, a name cut to five characters and an
 * optional badge, and a tap leads into a service. Items flagged isAdd are drawn from a local
 * drawable resource and open the full service list. Other items load a remote picture, record the
 * view and then open their own service entry. addAll and replaceAll change the backing mData list
 * by their own rules, described at each method.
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
import com.valvanor.tiananyungu.ui.servicx.ServiceListActivity;
import com.valvanor.tiananyungu.utils.PutDataService;
import com.valvanor.tiananyungu.utils.ToActivity;
import com.valvanor.tiananyungu.widget.DebouncingClickListener;

import java.util.List;

public class RightGridAdatper extends LazyBaseAdapter<BannerContainServiceNewModel.ServiceModel> {


    public RightGridAdatper(Context context) {
        super(context);
    }

    public RightGridAdatper(Context context, List<BannerContainServiceNewModel.ServiceModel> list) {
        super(context, list);
    }

    /**
     * isSupportLoading is accepted but not passed on, so this behaves like the two-argument
     * constructor.
     */
    public RightGridAdatper(Context context, List<BannerContainServiceNewModel.ServiceModel> list, boolean isSupportLoading) {
        super(context, list);
    }

    @Override
    public void addAll(List<BannerContainServiceNewModel.ServiceModel> data) {
        // The last existing element is dropped before appending. With 4 items and 3 new ones, the
        // list ends with 6: the first 3 old items followed by the 3 new ones. An empty list just
        // receives the new items.
        if (mData.size() > 0) {
            mData.remove(mData.size() - 1);
        }

        mData.addAll(data);
        notifyDataSetChanged();

    }

    @Override
    public void  replaceAll(List<BannerContainServiceNewModel.ServiceModel> data) {
        // A null or empty list leaves the current data and display unchanged instead of clearing
        // them.
        if (data != null && data.size() > 0) {
            mData.clear();
            mData.addAll(data);
            notifyDataSetChanged();
        }

    }

    @Override
    public View bindViews(final ViewHolder mHolder, final int position) {
        ImageView image = (ImageView) mHolder.findView(R.id.icon);
        TextView title = (TextView) mHolder.findView(R.id.name);
        TextView redDotView = (TextView) mHolder.findView(R.id.red_dot_view);
        final BannerContainServiceNewModel.ServiceModel item = getItem(position);

        if (!item.isAdd) {
            // Pictures starting with "http" are loaded as is. Any other value is appended to the
            // base file server address.
            if (item.pic != null && item.pic.startsWith("http")) {
                String url = !TextUtils.isEmpty(item.pic) ? item.pic : null;
                Glide.with(mContext).load(url)
                        .placeholder(R.drawable.cc_ic_default_service)
                        .error(R.drawable.cc_ic_default_service)
                        .centerInside()
                        .into(image);
            } else {
                String url = Global.getBaseFileServer() + (!TextUtils.isEmpty(item.pic) ? item.pic : null);
                Glide.with(mContext).load(url)
                        .placeholder(R.drawable.cc_ic_default_service)
                        .error(R.drawable.cc_ic_default_service)
                        .centerInside()
                        .into(image);
            }
        } else {
            // For an add cell, item.drawable is boxed as an Integer and loaded as a resource id,
            // with no placeholder or error image.
            Glide.with(mContext)
                    .load(Integer.valueOf(item.drawable))
                    .centerInside()
                    .into(image);
        }
        // Names over five characters are cut and marked with "..", so "ABCDEFG" becomes "ABCDE..".
        title.setText(item.name.length() > 5 ? item.name.substring(0, 5) + ".." : item.name);

        // The badge is hidden for null, "0" or an empty string; any other value is shown as given.
        if (item.badge == null || "0".equals(item.badge)||"".equals(item.badge)) {
            redDotView.setVisibility(View.GONE);
        } else {
            redDotView.setText(item.badge);
            redDotView.setVisibility(View.VISIBLE);
        }



        mHolder.convertView.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                ServiceDataNew.DataData data = new ServiceDataNew.DataData();
                data.name = item.name;
                data.urlMb = item.link;
                data.id = item.id;

                // A missing or empty permission is sent as "none", so the built DataData always
                // carries a non-null permission.
                if (item.permission != null && !"".equals(item.permission)) {
                    data.permission = item.permission;
                } else {
                    data.permission = "none";
                }

                if (!item.isAdd) {
                    PutDataService.recordServiceView(item.id);
                    ToActivity.openServiceEntry(mContext, data);
                } else {
                    Intent intent = new Intent(mContext, ServiceListActivity.class);
                    mContext.startActivity(intent);
                }


            }
        });

        return mHolder.convertView;


    }

    @Override
    public int getItemLayoutId() {
        return R.layout.cc_item_grid_left_and_right;
    }
}
