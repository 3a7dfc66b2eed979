package com.fenlario.activity.requisition;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fenlario.Global;
import com.fenlario.activity.topic.TopicHelper;
import com.fenlario.common.utils.StringFormatters;
import com.fenlario.model.requisiton.RequrtionModel;
import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.ui.adapter.LazyBaseAdapter;

import java.util.List;

public class RequrstionTabAdapter extends LazyBaseAdapter<RequrtionModel.MyCopyList>{

    public RequrstionTabAdapter(
            Context context) {
        super(context);
    }

    public RequrstionTabAdapter(
            Context context, List<RequrtionModel.MyCopyList> objects) {
        super(context, objects);
    }
    @Override public View bindViews(ViewHolder holder, int position) {
        final RequrtionModel.MyCopyList model = getItem(position);
        ImageView userPhotoIv = (ImageView) holder.findView(R.id.child_item_photo_iv);
        TextView usernameTv = (TextView) holder.findView(R.id.child_item_username_tv);
        TextView title = (TextView) holder.findView(R.id.child_item_title_tv);
        TextView item_time_tv = (TextView) holder.findView(R.id.child_item_time_tv);
        TextView state = (TextView) holder.findView(R.id.requisition_state_tv);

        // Both conditions are needed for the sponsor branch; a row that has an id uses the creator
        // fields even when it also has a sponsorId.
        if(!TextUtils.isEmpty(model.sponsorId) && TextUtils.isEmpty(model.id)){
            //如果有头像地址
            if (!TextUtils.isEmpty(model.sponsorphotoUrl)) {
                Glide.with(mContext).load(Global.getEcFilePreviewUrl()
                        + model.sponsorphotoUrl)
                                .placeholder(R.drawable.default_photo)
                                .error(R.drawable.default_photo)
                                .circleCrop()
                                .into(userPhotoIv);
            } else {
                // Clearing first stops a load still running for a reused row view from later
                // replacing the default picture.
                Glide.with(mContext).clear(userPhotoIv);
                userPhotoIv.setImageResource(R.drawable.default_photo);
            }

            usernameTv.setText(model.sponsorName);
            // Six spaces precede the title text.
            title.setText("      "+model.todoTitle);

        }else {
            //如果有头像地址
            if (!TextUtils.isEmpty(model.creatorPhotoUrl)) {
                Glide.with(mContext).load(Global.getEcFilePreviewUrl()
                        + model.creatorPhotoUrl)
                        .placeholder(R.drawable.default_photo)
                        .error(R.drawable.default_photo)
                        .circleCrop()
                        .into(userPhotoIv);
            } else {
                // Same clearing as in the sponsor branch, for rows without a creator photo.
                Glide.with(mContext).clear(userPhotoIv);
                userPhotoIv.setImageResource(R.drawable.default_photo);
            }


            usernameTv.setText(model.creatorName);
            title.setText("      "+model.flowSubject);
        }
        // The lambda captures this row's model, so each reused view opens the person of the row it
        // currently shows.
        userPhotoIv.setOnClickListener(v -> openCreatorTopic(model, v));

        item_time_tv.setText(StringFormatters.formatToMinute(model.createTime));
        return holder.convertView;

    }
    /**
     * Example: creator "USER42" becomes "42"; with no creator, sponsorId is passed as it is, even
     * when it is null.
     */
    private void openCreatorTopic(RequrtionModel.MyCopyList creatorId, View v) {
        String name = null;
        if (creatorId.creator != null) {
            name = creatorId.creator.replace("USER", "");
        }else {
            name = creatorId.sponsorId;
        }
        TopicHelper.showTopicMessage((Activity) mContext, name);
    }

    /**
     * Every row uses this one layout, which holds the ids bindViews looks up.
     */
    @Override public int getItemLayoutId() {
        return R.layout.requisition_child_item_layout;
    }
}
