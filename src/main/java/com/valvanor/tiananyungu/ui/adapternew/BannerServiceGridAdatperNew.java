/*
 * Adapts service entries into a grid of icon, name and badge cells, optionally ending with a
 * synthetic more cell (isAdd true) that opens AllServiceFragmentActivity. addMoreItem appends that
 * cell from the four-argument constructor, addAll and replaceAll. It does so only when
 * showMoreItem is set, the list is non-null and CommonUtils.isNetworkAvailable returns true.
 * addAll first strips a trailing more cell so the new one stays last. bindViews loads icons with
 * Glide, resolving non-http paths against the file server. A click either records the view and
 * opens the service entry, or opens the full service list.
 */
package com.valvanor.tiananyungu.ui.adapternew;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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
import com.valvanor.tiananyungu.utils.CommonUtils;
import com.valvanor.tiananyungu.utils.PutDataService;
import com.valvanor.tiananyungu.utils.ToActivity;
import com.valvanor.tiananyungu.widget.DebouncingClickListener;

import java.util.List;

public class BannerServiceGridAdatperNew extends LazyBaseAdapter<BannerContainServiceNewModel.ServiceModel> {

    /**
     * Whether a trailing more cell is appended; true unless a constructor passes false.
     */
    private boolean showMoreItem = true;
    /**
     * When false, bindViews gives the first three positions a circular background and white text;
     * when true they keep the layout's styling.
     */
    private boolean highlightTopThree = true;

    public BannerServiceGridAdatperNew(Context context) {
        super(context);
    }

    /**
     * Appends the more cell right after super(context, data); the other constructors add none
     * until addAll or replaceAll runs.
     */
    public BannerServiceGridAdatperNew(Context context, List<BannerContainServiceNewModel.ServiceModel> data, boolean showMoreItem, boolean highlightTopThree) {
        super(context, data);
        this.showMoreItem = showMoreItem;
        this.highlightTopThree = highlightTopThree;
        addMoreItem(this.mData);
    }

    public BannerServiceGridAdatperNew(Context context, boolean showMoreItem) {
        super(context);
        this.showMoreItem = showMoreItem;
    }

    @Override
    public void addAll(List<BannerContainServiceNewModel.ServiceModel> data) {

        // A trailing more cell is removed before appending, so addMoreItem can put it at the
        // end again.
        if (mData.size() > 0 && mData.get(mData.size() - 1).isAdd) {
            mData.remove(mData.size() - 1);
        }

        mData.addAll(data);
        addMoreItem(mData);
        notifyDataSetChanged();
    }

    @Override
    public void replaceAll(List<BannerContainServiceNewModel.ServiceModel> data) {

        // Null or empty input is ignored: current items, more cell included, stay and no change is
        // notified.
        if (data != null && data.size() > 0) {
            mData.clear();
            mData.addAll(data);
            addMoreItem(mData);
            notifyDataSetChanged();
        }
    }


    private void addMoreItem(List<BannerContainServiceNewModel.ServiceModel> data){

        // When offline no more cell is added; since addAll has already removed the old one, the
        // grid then ends without it.
        if (!CommonUtils.isNetworkAvailable(this.mContext)) {
            return;
        }

        if (showMoreItem && data != null) {
            // The synthetic cell carries a local drawable id instead of pic, is flagged by isAdd
            // and is named 更多 (more).
            BannerContainServiceNewModel.ServiceModel model = new BannerContainServiceNewModel.ServiceModel();
            model.drawable = R.drawable.new_more_service;
            model.isAdd = true;
            model.name = "更多";
            data.add(model);
        }
    }

    @Override
    public View bindViews(ViewHolder viewHolder, int position) {

        ImageView iconView = (ImageView) viewHolder.findView(R.id.icon);
        TextView nameView = (TextView) viewHolder.findView(R.id.name);
        TextView badgeView = (TextView) viewHolder.findView(R.id.red_dot_view);

        final BannerContainServiceNewModel.ServiceModel service = getItem(position);

        // Null, "0" and empty badges hide the badge with INVISIBLE, which keeps its layout space.
        if (service.badge == null || "0".equals(service.badge) || "".equals(service.badge)){
            badgeView.setVisibility(View.INVISIBLE);
        } else {
            badgeView.setText(service.badge);
            badgeView.setVisibility(View.VISIBLE);
        }



        if (!service.isAdd) {
            // Values starting with "http", which includes https, are loaded as given; any other
            // pic is appended to the file-server base.
            if (service.pic != null && service.pic.startsWith("http")) {
                Glide.with(mContext)
                        .load(!TextUtils.isEmpty(service.pic) ? service.pic : null)
                        .placeholder(R.drawable.cc_ic_default_service)
                        .error(R.drawable.cc_ic_default_service)
                        .centerInside()
                        .into(iconView);
            } else {
                Glide.with(mContext)
                        .load(Global.getBaseFileServer() + (!TextUtils.isEmpty(service.pic) ? service.pic : null))
                        .placeholder(R.drawable.cc_ic_default_service)
                        .error(R.drawable.cc_ic_default_service)
                        .centerInside()
                        .into(iconView);
            }
        } else {
            // The more cell loads the drawable resource id set in addMoreItem.
            Glide.with(mContext).load(service.drawable).fitCenter().into(iconView);
        }
        nameView.setText(service.name);
        if (position < 3 && !highlightTopThree) {
            nameView.setBackgroundResource(R.drawable.tv_bg_circular);
            nameView.setTextColor(Color.WHITE);
        }
        viewHolder.convertView.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                // link travels as urlMb, and an absent or empty permission becomes "none".
                ServiceDataNew.DataData data = new ServiceDataNew.DataData();
                data.name = service.name;
                data.urlMb = service.link;
                data.id = service.id;
                if (service.permission != null && !"".equals(service.permission)) {
                    data.permission = service.permission;
                } else {
                    data.permission = "none";
                }
                // Normal cells record the view through PutDataService before opening the entry;
                // the more cell opens AllServiceFragmentActivity with serializable_key false.
                if (!service.isAdd) {
                    PutDataService.recordServiceView(service.id);
                    ToActivity.openServiceEntry(mContext, data);
                } else {
                    Intent intent = new Intent();
                    intent.setClass(mContext, AllServiceFragmentActivity.class);
                    intent.putExtra("serializable_key", false);
                    mContext.startActivity(intent);

                }
            }
        });

        return viewHolder.convertView;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.cc_new_item_service_grid;
    }
}
