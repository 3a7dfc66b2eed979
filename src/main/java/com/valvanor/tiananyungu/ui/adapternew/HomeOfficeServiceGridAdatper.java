/*
 * A grid adapter for recommended product items. Each cell gets an image sized from the screen
 * width, a name and a price line, plus a discount line when a privilege price is present. Tapping
 * a cell records a view and opens the product detail web page. addAll appends to the list, while
 * replaceAll swaps in the new list only when it is non-empty.
 */
package com.valvanor.tiananyungu.ui.adapternew;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.api.CCPlusAPI;
import com.valvanor.tiananyungu.model.ThirtybuyModel;
import com.valvanor.tiananyungu.ui.adapter.LazyBaseAdapter;
import com.valvanor.tiananyungu.utils.PutDataService;
import com.valvanor.tiananyungu.utils.ToActivity;
import com.valvanor.tiananyungu.utils.UIUtil;
import com.valvanor.tiananyungu.widget.DebouncingClickListener;

import java.util.List;

public class HomeOfficeServiceGridAdatper extends LazyBaseAdapter<ThirtybuyModel.IndexRecommen> {
    public HomeOfficeServiceGridAdatper(Context context) {
        super(context);
    }

    public HomeOfficeServiceGridAdatper(Context context, List<ThirtybuyModel.IndexRecommen> data) {
        super(context, data);
    }

    @Override
    public void addAll(List<ThirtybuyModel.IndexRecommen> datas) {
        mData.addAll(datas);
        notifyDataSetChanged();
    }

    @Override
    public void replaceAll(List<ThirtybuyModel.IndexRecommen> datas) {
        // A null or empty list leaves the current items and skips the refresh, so an empty result
        // never blanks the grid.
        if (datas != null && datas.size() > 0) {
            mData.clear();
            mData.addAll(datas);
            notifyDataSetChanged();
        }
    }

    @Override
    public View bindViews(ViewHolder holder, int i) {

        ImageView imvIcon = (ImageView) holder.findView(R.id.icon);
        ViewGroup.LayoutParams lp = imvIcon.getLayoutParams();
        float width = UIUtil.getScreenWidth(mContext);
        // The size comes from the screen width, not the layout. On a 1080 px screen the image is
        // 421 px wide (1080 × 0.39 = 421.2) and 410 px tall (1080 × 0.38 = 410.4).
        lp.width = (int) (width * 0.39f);
        lp.height = (int) (width * 0.38f);
        imvIcon.setLayoutParams(lp);
        TextView tvName = (TextView) holder.findView(R.id.tv_name);
        TextView tv_productPrice = (TextView) holder.findView(R.id.tv_productPrice);
        TextView tv_privilegePrice = (TextView) holder.findView(R.id.tv_privilegePrice);

        final ThirtybuyModel.IndexRecommen item = getItem(i);
        // The image URL is the item's attachment prefix joined with its attachment path. The same
        // default service drawable is shown while loading and on failure.
        Glide.with(mContext)
                .load(item.attachmentPrefix + item.attachmentUrl)
                .centerInside()
                .fitCenter()
                .placeholder(R.drawable.cc_ic_default_service)
                .error(R.drawable.cc_ic_default_service)
                .into(imvIcon);

        tvName.setText(item.name);

        // String.valueOf turns a non-null privilegePrice into its text, so an empty value is
        // treated the same as a missing one and only the red product price is shown.
        if (item.privilegePrice == null || "".equals(String.valueOf(item.privilegePrice))) {
            tv_productPrice.setText(item.productPrice + "元");
            tv_productPrice.setTextColor(Color.RED);
            // Only the strike-through bit is cleared and the other paint flags are kept. Views are
            // recycled, so this undoes a strike set when the view last showed a discounted item.
            tv_productPrice.getPaint().setFlags(tv_productPrice.getPaint().getFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
            tv_privilegePrice.setVisibility(View.GONE);
        } else {
            /**
             * 1、当商品没有会员只享有商品价格
             * 2、当商品有会员价格时商品价格原价商品会员价格
             */
            tv_productPrice.setText(item.productPrice + "元");
            // This replaces the whole paint flag set with just the strike-through bit, so the
            // original product price appears crossed out above the discount line.
            tv_productPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);  //设置中划线
            tv_privilegePrice.setText("优惠价格:"+item.privilegePrice + "元");
            tv_privilegePrice.setVisibility(View.VISIBLE);
        }

        // The listener is set again on every bind so that it captures the item now at this
        // position rather than one from an earlier bind of the recycled view.
        holder.convertView.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                // The view is recorded before the page opens. The detail URL is BASE_URL plus the
                // product path plus the item id.
                PutDataService.recordServiceView(item.id);
                ToActivity.openWebPage(mContext, item.productBrandName, CCPlusAPI.BASE_URL + "30buymobile/index.html#/productDetail/" + item.id);
            }
        });


        return holder.convertView;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_home_office_service;
    }

}
