/*
 * Lists joined users as rows with a round avatar, a nickname and a creation time. Tapping a row
 * opens that user's personal info screen by id. Each avatar address is the base URL set through
 * setImageBaseUrl followed by the user's photo path.
 */
package com.valvanor.tiananyungu.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.model.TopicUser;
import com.valvanor.tiananyungu.ui.mine.PersonalInfoActivity;

public class JoinListAdapter extends LazyBaseAdapter<TopicUser> {
    /**
     * Prefix for every avatar address; it is set only through setImageBaseUrl.
     */
    private String imageBaseUrl;
    public JoinListAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_ac_detail_join_list;
    }

    @Override
    public View bindViews(ViewHolder mHolder, int position) {
        ImageView icon = mHolder.findView(R.id.icon);
        TextView name = mHolder.findView(R.id.name);
        TextView time = mHolder.findView(R.id.time);
        final TopicUser user = getItem(position);

        String imagePath = null;
        if (!TextUtils.isEmpty(imageBaseUrl+user.photoUrl)){
            imagePath = imageBaseUrl + user.photoUrl;
        }

        // circleCrop makes the avatar round, and the same round default drawable covers both
        // loading and failure.
        Glide.with(mContext).load(imagePath).circleCrop()
                .placeholder(R.drawable.cc_ic_default_circle)
                .error(R.drawable.cc_ic_default_circle)
                .into(icon);

        name.setText(TextUtils.isEmpty(user.nickName)?"暂无":user.nickName);
        time.setText(user.createTime);

        // A new listener is attached on every bind, so a reused row opens the user it now shows,
        // not the one it showed before.
        mHolder.convertView.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                PersonalInfoActivity.start(mContext,user.id);
            }
        });

        return mHolder.convertView;
    }

    public void setImageBaseUrl(String imageBaseUrl) {
        this.imageBaseUrl = imageBaseUrl;
    }
}
