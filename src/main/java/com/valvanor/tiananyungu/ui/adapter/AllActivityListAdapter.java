/*
 * Binds activity entries into rows of item_topic_list_select_layout: a cover built from the file
 * server and imgPath, the name, the introduction, the join count followed by the joined string,
 * and startTime.
 */
package com.valvanor.tiananyungu.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fenlario.Global;
import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.model.ActivityList;

public class AllActivityListAdapter extends LazyBaseAdapter<ActivityList.ActivityEntity> {


    public AllActivityListAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_topic_list_select_layout;
    }

    @Override
    public View bindViews(ViewHolder holder, int position) {

        final ActivityList.ActivityEntity entity = getItem(position);
        ImageView icon = holder.findView(R.id.icon);
        TextView name = holder.findView(R.id.name);
        TextView content = holder.findView(R.id.content);
        TextView cc3_topic_share = holder.findView(R.id.cc3_topic_share);
        TextView cc3_topic_read = holder.findView(R.id.cc3_topic_read);

        // The cover is cropped to fill, and the same topic drawable serves as both placeholder and
        // error image.
        Glide.with(mContext).load(Global.getBaseFileServer() + (entity.imageInfo != null ? entity.imageInfo.imgPath : null))
                .centerCrop()
                .placeholder(R.drawable.cc_bg_default_topic_grid)
                .error(R.drawable.cc_bg_default_topic_grid)
                .into(icon);

        name.setText(entity.name);
        content.setText(entity.introduction);
        cc3_topic_share.setText(entity.joinCount +" "+ mContext.getResources().getString(R.string.joined));
        // The read view is forced visible on every bind and shows startTime rather than a read
        // count.
        cc3_topic_read.setVisibility(View.VISIBLE);
        cc3_topic_read.setText(entity.startTime);



        return holder.convertView;
    }

}
