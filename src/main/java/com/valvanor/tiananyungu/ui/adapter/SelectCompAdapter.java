/*
 * Lists companies as rows that show one fixed company icon and the company's name as the main
 * title.
 */
package com.valvanor.tiananyungu.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.model.ComtactsModelNew;

import java.util.List;

public class SelectCompAdapter extends LazyBaseAdapter<ComtactsModelNew.DataBean.CompaniesBean> {

    public SelectCompAdapter(Context context, List<ComtactsModelNew.DataBean.CompaniesBean> list) {
        super(context, list);
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_company_list;
    }

    @Override
    public View bindViews(ViewHolder mHolder, int position) {

        ComtactsModelNew.DataBean.CompaniesBean item = getItem(position);
        ImageView iv = mHolder.findView(R.id.icon);
        TextView tv_main= mHolder.findView(R.id.title_main_tv);
        TextView tv_sub= mHolder.findView(R.id.title_sub_tv);

        // The same drawable is set for every row, whatever the company.
        iv.setImageResource(R.drawable.ic_company_three);
        tv_main.setText(item.name);

        return mHolder.convertView;
    }
}
