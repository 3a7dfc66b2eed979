/*
 * Binds notice titles into a RecyclerView list, each row showing only the title. A debounced tap
 * opens the entry's infoUrl through openWebPageRequiringMobile when it is present, and otherwise
 * builds a notice detail page address from CCPlusAPI's BASE_URL and the entry id. formatDateRange
 * turns a start and end time into one dotted range string.
 */
package com.valvanor.tiananyungu.ui.adapternew;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.api.CCPlusAPI;
import com.valvanor.tiananyungu.model.ActivityList;
import com.valvanor.tiananyungu.model.ServiceTitle;
import com.valvanor.tiananyungu.ui.adapter.LazyRecyclerAdapter;
import com.valvanor.tiananyungu.utils.ToActivity;
import com.valvanor.tiananyungu.widget.DebouncingClickListener;

public class HomeHotNewsAdapter extends LazyRecyclerAdapter<ServiceTitle.DataBean> {
    public HomeHotNewsAdapter(Context context) {
        super(context);
    }


    @Override
    public View bindViews(LazyRecyclerAdapter.ViewHolder holder, int position) {
        ImageView view = (ImageView) holder.findView(R.id.icon);
        TextView nameText = (TextView) holder.findView(R.id.name);


        final ServiceTitle.DataBean serviceNewsEntity = getItem(position);
        nameText.setText(serviceNewsEntity.title);

        holder.convertView.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View view) {

                // A null or empty infoUrl selects the fallback page keyed by id; the false here is
                // handed straight to ToActivity.
                if (serviceNewsEntity.infoUrl != null && !"".equals(serviceNewsEntity.infoUrl)) {
                        ToActivity.openWebPageRequiringMobile(mContext, serviceNewsEntity.title, serviceNewsEntity.infoUrl, false);

                } else {
                    ToActivity.openWebPage(mContext, "公告通知", CCPlusAPI.getInstance().BASE_URL + "front/mobile/noticeDetail.html?id=" + serviceNewsEntity.id);
                }

            }
        });

        return holder.convertView;
    }

    private void formatDateRange(TextView textView, ActivityList.ActivityEntity activityEntity) {

        String start = activityEntity.startTime;
        String end = activityEntity.endTime;
        // Either time missing or empty clears the text instead of showing half a range.
        if (TextUtils.isEmpty(start) || TextUtils.isEmpty(end)) {
            textView.setText("");
            return;
        }

        // Compares the first four characters, so both strings need at least four and the end at
        // least five for the substring; for values shaped YYYY-MM-DD in the same year the result
        // reads YYYY.MM.DD - MM.DD, while across years both keep their year.
        if (start.substring(0, 4).equals(end.substring(0, 4))) {
            //如果年份一样则缩短结束日期
            textView.setText(start.replaceAll("-", ".") + " - " + end.substring(5, end.length()).replaceAll("-", "."));
        } else {
            textView.setText(start.replaceAll("-", ".") + " - " + end.replaceAll("-", "."));
        }
    }


    @Override
    public int getItemLayoutId() {
        return R.layout.item_service_hot_news;
    }

}
