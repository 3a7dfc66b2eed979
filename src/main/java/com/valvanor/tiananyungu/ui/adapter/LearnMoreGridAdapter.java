/*
 * Fills one grid cell per CommonColumn with its name and its serviceLogo image; SelectionAdapter
 * uses it for the circleWKFourColumn section.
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

import java.util.List;

public class LearnMoreGridAdapter extends LazyBaseAdapter<SercicePageInfo.CommonColumn> {
    public LearnMoreGridAdapter(Context context, List<SercicePageInfo.CommonColumn> list) {
        super(context, list);
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_header_learnmore;
    }

    @Override
    public View bindViews(ViewHolder mHolder, int position) {
        TextView tv = mHolder.findView(R.id.grid_circle_item_tv);
        ImageView iv = mHolder.findView(R.id.grid_circle_item_iv);

        final SercicePageInfo.CommonColumn square2 = getItem(position);


        // A null name is shown as empty text, so a recycled cell does not keep the name it showed
        // before.
        tv.setText(square2.name==null?"":square2.name);

        // An empty logo becomes a null model, so no request is made for an empty address;
        // centerInside keeps the whole logo inside the view.
        Glide.with(mContext).load(TextUtils.isEmpty(square2.serviceLogo) ? null : square2.serviceLogo).centerInside().into(iv);

        return mHolder.convertView;
    }
}
