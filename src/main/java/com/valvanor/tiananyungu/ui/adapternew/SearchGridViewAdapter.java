/*
 * Lists search groups as styled text chips, each showing the name of one ServiceDataNew.PageData.
 * Tapping a group that holds services opens SearchDialogActivity with the whole group serialised
 * to JSON under "Search_Dialog_DATA", using a custom fade transition. Taps on groups with a null
 * or empty data list do nothing.
 */
package com.valvanor.tiananyungu.ui.adapternew;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.model.ServiceDataNew;
import com.valvanor.tiananyungu.ui.adapter.LazyBaseAdapter;
import com.valvanor.tiananyungu.ui.servicx.SearchDialogActivity;
import com.valvanor.tiananyungu.widget.DebouncingClickListener;

import java.util.List;

public class SearchGridViewAdapter extends LazyBaseAdapter<ServiceDataNew.PageData> {

    public SearchGridViewAdapter(Context context) {
        super(context);
    }

    public SearchGridViewAdapter(Context context, List<ServiceDataNew.PageData> list) {
        super(context, list);
    }


    @Override
    public View bindViews(final LazyBaseAdapter.ViewHolder mHolder, final int position) {
        TextView tv_search_item = (TextView) mHolder.findView(R.id.cc_common_parks_item);
        final ServiceDataNew.PageData item = getItem(position);
        tv_search_item.setText(item.name);

        // Colour, text size and background are set in code on every bind. The size is applied with
        // COMPLEX_UNIT_PX because getDimensionPixelSize already returns pixels, which avoids
        // scaling it twice.
        tv_search_item.setTextColor(mContext.getResources().getColor(R.color.cc_title));
        tv_search_item.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.users_sub_text_size));
        tv_search_item.setBackground(mContext.getResources().getDrawable(R.drawable.search_item_tv_bg));


        mHolder.convertView.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                if (item.data != null && item.data.size() > 0) {
                    // mContext must be an Activity, since the transition call casts it. The
                    // animation is applied after startActivity, which is when
                    // overridePendingTransition takes effect.
                    Intent intent = new Intent(mContext, SearchDialogActivity.class);
                    intent.putExtra("Search_Dialog_DATA", item.toJson());
                    mContext.startActivity(intent);
                    ((Activity) mContext).overridePendingTransition(R.anim.fade_in_search_activity, R.anim.fade_in_search_activity_right);
                }

            }
        });

        return mHolder.convertView;

    }


    @Override
    public int getItemLayoutId() {
        return R.layout.item_common_parks_gv;
    }

}
