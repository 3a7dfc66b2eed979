/*
 * Shows the services of one search group as a grid of icon, bold name and optional subtitle. A tap
 * records the view with PutDataService and then opens that service through ToActivity. Each item
 * is a ServiceDataNew.DataData, passed straight to openServiceEntry rather than copied into a new
 * object.
 */
package com.valvanor.tiananyungu.ui.adapternew;

import android.content.Context;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.model.ServiceDataNew;
import com.valvanor.tiananyungu.ui.adapter.LazyBaseAdapter;
import com.valvanor.tiananyungu.utils.PutDataService;
import com.valvanor.tiananyungu.utils.ToActivity;

import java.util.List;

public class SearchDialogGridAdapter extends LazyBaseAdapter<ServiceDataNew.DataData> {


    public SearchDialogGridAdapter(Context context) {
        super(context);
    }

    public SearchDialogGridAdapter(Context context, List<ServiceDataNew.DataData> list) {
        super(context, list);
    }

    @Override
    public View bindViews(final ViewHolder mHolder, final int position) {
        final ServiceDataNew.DataData item = getItem(position);
        ImageView Icon = (ImageView) mHolder.findView(R.id.cc_mine_app_icon);
        TextView title = (TextView) mHolder.findView(R.id.cc_mine_app_name);
        TextView tv_service_address = (TextView) mHolder.findView(R.id.tv_service_address);
        // Fake bold makes the paint draw the title bold without switching to a bold typeface.
        TextPaint tp = title.getPaint();
        tp.setFakeBoldText(true);

        // imagePathMb is loaded as given and centre-cropped, with default_image shown while
        // loading and on error.
        Glide.with(mContext).load(item.imagePathMb).centerCrop().error(R.drawable.default_image).placeholder(R.drawable.default_image).into(Icon);
        title.setText(item.name);
        // An empty subtitle clears the view's existing text.
        if(!TextUtils.isEmpty(item.subtitle)){
            tv_service_address.setText("" + item.subtitle);
        } else {
            tv_service_address.setText("");
        }
        // Recording comes first, then openServiceEntry receives the bound item itself.
        mHolder.convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PutDataService.recordServiceView(item.id);
                ToActivity.openServiceEntry(mContext, item);
            }
        });

        return mHolder.convertView;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_search_grid_view;
    }

}
