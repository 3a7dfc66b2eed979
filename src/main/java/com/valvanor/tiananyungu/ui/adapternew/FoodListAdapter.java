/*
 * Shows recommended food entries as a name per row and makes each row open a web page. The page
 * opened is the adapter-wide moreUrl given to the three-argument constructor, not the row's own
 * itemUrl; the row's itemUrl, copied into a local DataData, only decides whether a tap does
 * anything.
 */
package com.valvanor.tiananyungu.ui.adapternew;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.api.CCPlusAPI;
import com.valvanor.tiananyungu.model.RecommedFoodSportModel;
import com.valvanor.tiananyungu.model.ServiceDataNew;
import com.valvanor.tiananyungu.ui.adapter.LazyBaseAdapter;
import com.valvanor.tiananyungu.utils.ToActivity;

import java.util.List;

public class FoodListAdapter extends LazyBaseAdapter<RecommedFoodSportModel.CardThemeProps> {

    
    
    public String moreUrl;


    public FoodListAdapter(Context context, List<RecommedFoodSportModel.CardThemeProps> newsData, String moreUrl) {
        super(context, newsData);
        this.moreUrl =moreUrl;
    }

    public FoodListAdapter(Context context) {
        super(context);
    }

    @Override
    public View bindViews(ViewHolder holder, int position) {

        ImageView view = (ImageView) holder.findView(R.id.icon);
        TextView nameText = (TextView) holder.findView(R.id.name);


        RecommedFoodSportModel.CardThemeProps serviceEntity = getItem(position);
        nameText.setText(serviceEntity.itemName);
        ServiceDataNew.DataData dataData = new ServiceDataNew.DataData();
            dataData.urlMb = serviceEntity.itemUrl;
            dataData.permission = "";

        dataData.id = serviceEntity.itemId;

        holder.convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null itemUrl makes the tap do nothing.
                if (dataData.urlMb != null) {
                    // A moreUrl starting with http is opened as is; any other value is treated as
                    // a path under CCPlusAPI's BASE_URL and prefixed with that base before
                    // opening.
                    if (moreUrl.startsWith("http")) {
                        ToActivity.openWebPage(mContext, "", moreUrl);
                    }else{
                        ToActivity.openWebPage(mContext, "", CCPlusAPI.getInstance().BASE_URL+moreUrl);

                    }
                }

            }
        });

        return holder.convertView;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_food_list;
    }

}
