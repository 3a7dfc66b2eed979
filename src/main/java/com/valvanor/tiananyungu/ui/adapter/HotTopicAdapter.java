/*
 * Shows hot topics as list rows, each with a picture, the sponsor's nickname, the topic text, the
 * first label and the praise and comment counts. Each field falls back to an empty string or the
 * default topic image when its source is missing.
 */
package com.valvanor.tiananyungu.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.model.TopicImage;
import com.valvanor.tiananyungu.model.TopicList;

import java.util.List;

public class HotTopicAdapter extends LazyBaseAdapter<TopicList.Topic> {

    public HotTopicAdapter(Context context) {
        super(context);
    }

    public HotTopicAdapter(Context context, List<TopicList.Topic> datas) {
        super(context, datas);
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_hot_topics_list;
    }

    @Override
    public View bindViews(ViewHolder holder, int position) {
        TopicList.Topic topic = getItem(position);
        ImageView topicIv = (ImageView) holder.findView(R.id.icon);
        TextView topicTitleTv = (TextView) holder.findView(R.id.title_main_tv);
        TextView topicContentTv = (TextView) holder.findView(R.id.content);
        TextView topicTagTv = (TextView) holder.findView(R.id.cc_hot_topics_tag);
        TextView topicViewTv = (TextView) holder.findView(R.id.cc_hot_topics_views);
        TextView topicRepTv = (TextView) holder.findView(R.id.cc_hot_topics_comments);
        // Only the first image is used. With a null or empty list, the icon shows the default
        // image.
        if (topic.imageList != null && topic.imageList.size() > 0) {
            TopicImage image = topic.imageList.get(0);
            // An empty path goes to Glide as null, which leaves the default topic picture; a real
            // image is center-cropped to fill the view.
            Glide.with(mContext).load(TextUtils.isEmpty(image.path) ? null : image.path)
                    .placeholder(R.drawable.cc_bg_default_topic_grid)
                    .error(R.drawable.cc_bg_default_topic_grid)
                    .centerCrop()
                    .into(topicIv);
        } else {
            // The cast is needed because a bare null matches several load overloads.
            Glide.with(mContext).load((String) null)
                    .placeholder(R.drawable.cc_bg_default_topic_grid)
                    .error(R.drawable.cc_bg_default_topic_grid)
                    .into(topicIv);
        }
        // A topic without a sponsor shows an empty name instead of failing on null.
        topicTitleTv.setText(topic.sponsor != null ? topic.sponsor.nickName : "");
        topicContentTv.setText(topic.content);
        topicTagTv.setText(topic.labelList != null && topic.labelList.size() > 0 ? topic.labelList.get(0).name : "");
        // Adding an empty string turns each count into text, so a praisedCount of 5 shows as "5".
        topicViewTv.setText(topic.praisedCount + "");
        topicRepTv.setText(topic.commentCount + "");
        return holder.convertView;
    }
}
