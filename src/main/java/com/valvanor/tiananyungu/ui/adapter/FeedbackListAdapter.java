/*
 * A list adapter for feedback entries, where each row shows the creation time, the text and a
 * thumbnail of the first attached file. Tapping a row opens the feedback detail screen for that
 * entry's id.
 */
package com.valvanor.tiananyungu.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlario.Global;
import com.squareup.picasso.Picasso;
import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.model.FeedbackListRes;
import com.valvanor.tiananyungu.ui.feedback.FeedbackDetailActivity;
import com.valvanor.tiananyungu.widget.DebouncingClickListener;

public class FeedbackListAdapter extends LazyBaseAdapter<FeedbackListRes.RowsBean>{

    public FeedbackListAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_feedback_list;
    }

    @Override
    public View bindViews(ViewHolder holder, int position) {
        final FeedbackListRes.RowsBean rowBean = getItem(position);
        ImageView icon = holder.findView(R.id.icon);
        TextView cc_feedback_time = holder.findView(R.id.cc_feedback_time);
        TextView content = holder.findView(R.id.content);
        cc_feedback_time.setText(rowBean.createTime);
        content.setText(rowBean.content);

        // filePath holds comma-separated paths and only the first is shown; for "a.jpg,b.jpg", the
        // file server base plus "a.jpg" is loaded.
        if(!TextUtils.isEmpty(rowBean.filePath)){
            String[] urls = rowBean.filePath.split(",");
            // Visibility is set in both branches because a recycled row may still carry the other
            // state.
            icon.setVisibility(View.VISIBLE);
            Picasso.with(mContext).load(TextUtils.isEmpty(Global.getBaseFileServer()+urls[0])?null:Global.getBaseFileServer()+urls[0]).placeholder(R.drawable.cc_bg_default_topic_grid).error(R.drawable.cc_bg_default_topic_grid).centerInside().fit().into(icon);
        }else {
            icon.setVisibility(View.GONE);
        }

        holder.convertView.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                Intent intent = new Intent(mContext, FeedbackDetailActivity.class);
                // The detail screen receives only the id, under the key "serializable_data".
                intent.putExtra("serializable_data", rowBean.id);
                mContext.startActivity(intent);
            }
        });

        return holder.convertView;
    }
}
