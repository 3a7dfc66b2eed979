/*
 * Lists companies as rows, each with a name and a check box that is checked on the row at the
 * stored selected position. The check box cannot be clicked, so the selection is set only through
 * setSelectedPosition. When there is just one company, the check box is also disabled.
 */
package com.valvanor.tiananyungu.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.model.CompanyList;

import java.util.List;

public class ChangeCompAdapter extends LazyBaseAdapter<CompanyList.MyCompany> {

    /**
     * -1 means that no company is checked.
     */
    int mPos = -1;
    public ChangeCompAdapter(Context context, List<CompanyList.MyCompany> datas) {
        super(context, datas);
    }

    /**
     * This only stores the index; the check boxes change when the list is next redrawn.
     */
    public void setSelectedPosition(int pos){
        mPos = pos;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_company_change_list;
    }

    @Override
    public View bindViews(ViewHolder holder, int position) {
        CompanyList.MyCompany company = getItem(position);
        TextView topicTagTv = (TextView) holder.findView(R.id.title_main_tv);
        CheckBox check = (CheckBox) holder.findView(R.id.icon);
        check.setClickable(false);
        topicTagTv.setText(company.companyName);
        if (getCount() == 1){
            check.setEnabled(false);
        } else {
            check.setEnabled(true);
        }
        if (mPos == position){
            check.setChecked(true);
        } else {
            check.setChecked(false);
        }
        return holder.convertView;
    }
}
