/*
 * Shows the services inside one search group as text chips, using the same layout and styling as
 * the group chips. A tap records the view with PutDataService and then opens that service's entry
 * through ToActivity. Unlike the group chips, every item here responds to a tap, with no check on
 * its contents.
 */
package com.valvanor.tiananyungu.ui.adapternew;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.model.ServiceDataNew;
import com.valvanor.tiananyungu.ui.adapter.LazyBaseAdapter;
import com.valvanor.tiananyungu.utils.PutDataService;
import com.valvanor.tiananyungu.utils.ToActivity;
import com.valvanor.tiananyungu.widget.DebouncingClickListener;

import java.util.List;

public class SearchGridViewAdapterChilren extends LazyBaseAdapter<ServiceDataNew.DataData> {


    public SearchGridViewAdapterChilren(Context context) {
        super(context);
    }

    public SearchGridViewAdapterChilren(Context context, List<ServiceDataNew.DataData> list) {
        super(context, list);
    }


    @Override
    public View bindViews(final LazyBaseAdapter.ViewHolder mHolder, final int position) {
        TextView tv_search_item = (TextView) mHolder.findView(R.id.cc_common_parks_item);
        final ServiceDataNew.DataData item = getItem(position);
        tv_search_item.setText(item.name);

        tv_search_item.setTextColor(mContext.getResources().getColor(R.color.cc_title));
        // getDimensionPixelSize already returns pixels, so the size is set with COMPLEX_UNIT_PX to
        // keep it from being scaled again.
        tv_search_item.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.users_sub_text_size));
        tv_search_item.setBackground(mContext.getResources().getDrawable(R.drawable.search_item_tv_bg));



        mHolder.convertView.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                // The id is recorded first, then the bound DataData itself goes to
                // openServiceEntry.
                PutDataService.recordServiceView(item.id);
                ToActivity.openServiceEntry(mContext, item);
            }
        });
        return mHolder.convertView;
    }


    @Override
    public int getItemLayoutId() {
        return R.layout.item_common_parks_gv;
    }


}
