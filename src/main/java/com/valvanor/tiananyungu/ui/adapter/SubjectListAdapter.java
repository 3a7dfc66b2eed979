/*
 * Each row is filled by bindViews from the entity at its position, using views found through the
 * holder. The holder's convertView is returned as the row.
 */
package com.valvanor.tiananyungu.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fenlario.Global;
import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.model.TopicSubjectResp;

/**
 * List adapter for choosing a topic to post under, showing its picture, name, guide and the
 * number of posts in it.
 */
public class SubjectListAdapter extends LazyBaseAdapter<TopicSubjectResp.Entity> {

    public SubjectListAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_topic_list_select_layout;
    }

    @Override
    public View bindViews(ViewHolder holder, int position) {
        final TopicSubjectResp.Entity entity = getItem(position);
        ImageView icon = holder.findView(R.id.icon);
        TextView name = holder.findView(R.id.name);
        TextView content = holder.findView(R.id.content);
        TextView count = holder.findView(R.id.cc3_topic_share);
        TextView read = holder.findView(R.id.cc3_topic_read);

        // The picture may sit on the entity or in its imageInfo, as the two topic lists send it.
        String imgPath = entity.imageInfo != null ? entity.imageInfo.imgPath : entity.imgPath;
        // The path is appended to the file server base from Global. The same default image shows
        // while loading and when loading fails.
        Glide.with(mContext).load(Global.getBaseFileServer() + imgPath)
                .centerCrop()
                .placeholder(R.drawable.cc_bg_default_topic_grid)
                .error(R.drawable.cc_bg_default_topic_grid)
                .into(icon);

        // Wrapped as #name#, the form that Constants.TOPIC_PATTERN matches in a post.
        name.setText("#" + entity.name + "#");
        content.setText(entity.guide);
        count.setText(String.valueOf(entity.count));
        // The read count view in this layout is always hidden here; only the post count is shown.
        read.setVisibility(View.GONE);
        return holder.convertView;
    }
}
