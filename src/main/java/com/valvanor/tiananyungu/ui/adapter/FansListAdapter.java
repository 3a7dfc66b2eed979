/*
 * A RecyclerView adapter for a list of users, where each row shows the user's avatar, nickname and
 * a follow toggle. addAll appends a page and replaceAll swaps the whole list, and when autoFocus
 * and isSelf are both true, both first mark every incoming user as followed. bindViews draws the
 * button from each user's isFocus flag. Tapping the button sends the opposite state to the server,
 * and only a successful result flips the flag and redraws that single row. Tapping anywhere else
 * on the row opens that user's personal info screen.
 */
package com.valvanor.tiananyungu.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlario.common.utils.TransformPicasso;
import com.squareup.picasso.Picasso;
import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.api.DataApi;
import com.valvanor.tiananyungu.api.http.Callback;
import com.valvanor.tiananyungu.api.http.HttpError;
import com.valvanor.tiananyungu.model.BaseResult;
import com.valvanor.tiananyungu.model.SmartiInfo;
import com.valvanor.tiananyungu.model.TopicUser;
import com.valvanor.tiananyungu.ui.mine.PersonalInfoActivity;
import com.valvanor.tiananyungu.utils.PrefUtil;
import com.valvanor.tiananyungu.widget.DebouncingClickListener;

import java.util.List;

import okhttp3.Response;

public class FansListAdapter extends LazyRecyclerAdapter<TopicUser> {
    /**
     * autoFocus defaults to true and isSelf to false, so the one-argument constructor never
     * pre-marks users as followed; both flags must be true for that.
     */
    boolean autoFocus = true, isSelf;

    /**
     * Read once when the adapter is created, not at each bind; it is used only to hide the follow
     * button on the logged-in user's own row.
     */
    SmartiInfo.UserInfo userInfo = PrefUtil.getUserInfo();

    public FansListAdapter(Context context) {
        super(context);
    }

    public FansListAdapter(Context context, boolean autoFocus, boolean isSelf) {
        super(context);
        this.autoFocus = autoFocus;
        this.isSelf = isSelf;
    }

    @Override
    public void addAll(List<TopicUser> data) {
        // A null or empty page is ignored, so no insert notification is sent for it.
        if (data == null || data.size() <= 0) {
            return;
        }

        // Captured before appending so the insert range starts at the old end; with 20 rows and a
        // page of 10, this notifies positions 20 to 29.
        int startIndex = mData.size();
        // The flag is set on the caller's objects themselves before they enter mData.
        if(autoFocus && isSelf){
            for (TopicUser user : data) {
                user.isFocus = true;
            }
        }
        if (mData.addAll(data)) {
            notifyItemRangeInserted(startIndex, data.size());
        }
    }

    @Override
    public void replaceAll(List<TopicUser> data) {
        // Unlike addAll, only null is ignored here; an empty list still clears every row.
        if (data == null) {
            return;
        }

        mData.clear();
        if(autoFocus && isSelf){
            for (TopicUser user : data) {
                user.isFocus = true;
            }
        }
        mData.addAll(data);
        notifyDataSetChanged();
    }


    @Override
    protected int getItemLayoutId() {
        return R.layout.item_fans_list;
    }

    @Override
    public View bindViews(LazyRecyclerAdapter.ViewHolder holder, final int position) {

        ImageView icon = holder.findView(R.id.icon);
        TextView name = holder.findView(R.id.name);
        TextView content = holder.findView(R.id.content);
        final TextView follow = holder.findView(R.id.time);

        final TopicUser topicUser = getItem(position);

        // The avatar is cropped to a rounded shape, and the default circle drawable shows while
        // loading and on error.
        Picasso.with(mContext).load(filePreviewUrl + topicUser.photoUrl).error(R.drawable.default_circle).transform(TransformPicasso.createRoundedTransform(150.0F)).placeholder(R.drawable.default_circle).centerCrop().fit().into(icon);
        name.setText(topicUser.nickname);

        // Rows are recycled, and an earlier bind may have hidden the button for the logged-in
        // user's row, so it is made visible again before the check below.
        if(follow.getVisibility() == View.GONE){
            follow.setVisibility(View.VISIBLE);
        }

        if(userInfo!=null && !TextUtils.isEmpty(userInfo.id) && userInfo.id.equals(topicUser.id))follow.setVisibility(View.GONE);

        // Followed users get the muted style and "取消关注"; all others get white text and "+ 关注".
        follow.setBackgroundResource(topicUser.isFocus ? R.drawable.cc3_bg_follow_btn : R.drawable.cc3_ic_follow_fresh);
        follow.setText(topicUser.isFocus ? "取消关注" : "+ 关注");
        follow.setTextColor(topicUser.isFocus ? mContext.getResources().getColor(R.color.cc_sub_title) : Color.WHITE);

        follow.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                // Sends the desired new state, which is the inverse of isFocus, for the user's id.
                DataApi.setTopicAttention(topicUser.id, "guanzhu", !topicUser.isFocus, new Callback() {
                    @Override
                    public void success(Object o, Response response) {
                        handleFollowResponse((BaseResult) o, response);
                    }

                    public void handleFollowResponse(BaseResult result, Response response) {
                        // The local flag changes only when the server confirms; a false result or
                        // a network failure leaves the row as it was, with no message.
                        if (result != null && result.result) {
                            topicUser.isFocus = !topicUser.isFocus;
                            notifyItemChanged(position);
                        }
                    }

                    @Override
                    public void failure(HttpError error) {

                    }
                });
            }
        });

        holder.convertView.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                PersonalInfoActivity.start(mContext, topicUser.id);
            }
        });
        return holder.convertView;
    }
}
