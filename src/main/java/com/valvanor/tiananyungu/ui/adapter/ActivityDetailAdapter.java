/*
 * Shows each comment on an activity's detail view as a row and handles deleting, replying to and
 * reporting comments. bindViews fills in author, time, avatar and content, colouring the reply
 * target's name when the comment answers someone. It also wires the taps: avatar to the author's
 * profile, delete icon to a confirm dialog, row to a reply/report menu. Deleting records the
 * tapped comment in selectedComment and sends its id with activityId; when the server confirms,
 * that stored comment is removed from the list.
 */
package com.valvanor.tiananyungu.ui.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.api.DataApi;
import com.valvanor.tiananyungu.api.http.Callback;
import com.valvanor.tiananyungu.api.http.HttpError;
import com.valvanor.tiananyungu.model.DeleteReplyResp;
import com.valvanor.tiananyungu.model.TopicComment;
import com.valvanor.tiananyungu.ui.BaseActivity;
import com.valvanor.tiananyungu.ui.activitx.AllActivityCommentActivity;
import com.valvanor.tiananyungu.ui.mine.PersonalInfoActivity;
import com.valvanor.tiananyungu.utils.DialogUtil;
import com.valvanor.tiananyungu.utils.PrefUtil;
import com.valvanor.tiananyungu.utils.ToastUtil;
import com.valvanor.tiananyungu.widget.DebouncingClickListener;

import java.util.List;

import okhttp3.Response;

import timber.log.Timber;

/**
 * 活动详情评论
 */

public class ActivityDetailAdapter extends LazyBaseAdapter<TopicComment> {

    /**
     * Prefix joined to each comment's authorPhoto to build the avatar address; set through
     * setFilePreviewUrl.
     */
    private String filePreviewUrl;
    /**
     * The comment whose delete icon was last tapped; removeSelectedComment removes this one, not
     * the id sent in the request.
     */
    private TopicComment selectedComment;
    /**
     * Read once at construction from stored login info; it decides who sees the delete icon and
     * who may not report a comment.
     */
    private String currentUserId;
    /**
     * Sent with every delete request, so setActivityId should be called before any deletion.
     */
    private String activityId;

    public ActivityDetailAdapter(Context context, List<TopicComment> list) {
        super(context, list);
        // Both constructors read the id the same way, so the stored login info must already hold a
        // user when the adapter is created.
        currentUserId = PrefUtil.getSmartiInfo().data.user.id;
    }

    public ActivityDetailAdapter(Context context) {
        super(context);
        currentUserId = PrefUtil.getSmartiInfo().data.user.id;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_topic_detail_comments;
    }

    @Override
    public View bindViews(final ViewHolder holder, int position) {
        ImageView icon = holder.findView(R.id.icon);
        TextView tvAuthorName = holder.findView(R.id.title_main_tv);
        TextView tvTime = holder.findView(R.id.title_sub_tv);
        ImageView ivDelete = holder.findView(R.id.cc_reply_delete_iv);
        TextView tvContent = holder.findView(R.id.content);

        final TopicComment comment = getItem(position);
        // The delete icon shows only for the viewer's own comments; an empty authorId hides it,
        // even if currentUserId is also empty.
        if (!TextUtils.isEmpty(comment.authorId) && comment.authorId.equals(currentUserId)) {
            ivDelete.setVisibility(View.VISIBLE);
        } else {
            ivDelete.setVisibility(View.GONE);
        }

        tvAuthorName.setText(comment.authorNickName);
        tvTime.setText(comment.createTime);
        // The circular default image shows while loading and whenever the load fails.
        Glide.with(mContext)
            .load(TextUtils.isEmpty(filePreviewUrl + comment.authorPhoto) ? null : filePreviewUrl + comment.authorPhoto)
            .circleCrop()
            .placeholder(R.drawable.cc_ic_default_circle)
            .error(R.drawable.cc_ic_default_circle)
            .into(icon);

        // 设置span文字
        if (!TextUtils.isEmpty(comment.replyPersonId)) {
            // Text reads as prefix, reply target's nickname, a colon, then the content, and the
            // span covers only the nickname and colon. For example, with a 2-character prefix and
            // nickname "Li", the span runs from index 2 to 5.
            SpannableStringBuilder builder = new SpannableStringBuilder();
            String pre = mContext.getString(R.string.reply);// 回复
            builder.append(pre + comment.replyNickName + ":" + comment.content);
            ClickableSpan span = new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    // Drops the default link underline and uses the app's blue so the name looks
                    // highlighted rather than like a link.
                    ds.setUnderlineText(false);
                    ds.setColor(mContext.getResources().getColor(R.color.blue_cc));
                }

                @Override
                public void onClick(View v) {

                }
            };
            builder.setSpan(span, pre.length(), (pre + comment.replyNickName + ":").length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvContent.setText(builder);
            // Without LinkMovementMethod the TextView would not route touches to the
            // ClickableSpan.
            tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            tvContent.setText(comment.content);
        }

        icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PersonalInfoActivity.start(mContext, comment.authorId);
            }
        });

        // 删除评论
        ivDelete.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View view) {
                // Stores the comment before the dialog appears, so the async success callback
                // knows which row to remove.
                setSelectedComment(comment);
                DialogUtil.showConfirmDialog(mContext, mContext.getString(R.string.sure_to_delte_comment), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        deleteComment(comment.id);
                    }
                });
            }
        });

        // Tapping anywhere else on the row opens the reply/report menu for that comment.
        holder.convertView.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View view) {
                showCommentMenu(comment);
            }
        });

        return holder.convertView;
    }

    private void setSelectedComment(TopicComment comment) {
        this.selectedComment = comment;
    }

    public void setFilePreviewUrl(String filePreviewUrl) {
        this.filePreviewUrl = filePreviewUrl;
    }

    /**
     * 移除选中的评论
     */
    public void removeSelectedComment() {
        // If no delete was ever started, selectedComment is null and nothing is removed.
        if (selectedComment != null) {
            remove(selectedComment);
        }
    }

    /**
     * 删除评论
     */
    public void deleteComment(String commentId) {
        // An empty id is only logged; no request is sent and no progress dialog appears.
        if (TextUtils.isEmpty(commentId)) {
            Timber.e("传入的 评论 Id 为空");
            return;
        }
        Context context = mContext;
        // The progress dialog is shown only when the adapter's context is a BaseActivity;
        // otherwise the request runs without it.
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).showProgress(R.string.dialog_loading);
        }
        DataApi.deleteActivityComment(commentId, activityId, new Callback<DeleteReplyResp>() {
            @Override
            public void success(DeleteReplyResp deleteReplyResp, Response response) {
                if (mContext instanceof BaseActivity) {
                    ((BaseActivity) mContext).dismissProgress();
                }
                // A null body only dismisses progress; the list is left as is and no message is
                // shown.
                if (deleteReplyResp != null) {
                    if (deleteReplyResp.result) {
                        removeSelectedComment();
                    } else {
                        // 删除失败，请稍后重试
                        ToastUtil.show(R.string.Delete_failed);
                    }
                }
            }

            @Override
            public void failure(HttpError error) {
                if (mContext instanceof BaseActivity) {
                    ((BaseActivity) mContext).dismissProgress();
                }
                // On network failure the list is unchanged, and the user sees a generic toast
                // while the error is logged.
                ToastUtil.show(R.string.get_failed_please_check);
                Timber.i(error.getMessage());
                error.printStackTrace();
            }
        });
    }

    /**
     * 显示评论操作：回复，举报
     */
    public void showCommentMenu(final TopicComment comment) {
        // Menu item indexes follow the array order: 0 is reply, 1 is report.
        new AlertDialog.Builder(mContext).setTitle(comment.authorNickName)
            .setAdapter(new ArrayAdapter<>(mContext, android.R.layout.simple_list_item_1,
                new String[]{mContext.getString(R.string.reply), mContext.getString(R.string.report)}),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                TopicComment replyModel = comment;
                                // Reply only works when the host screen is
                                // AllActivityCommentActivity, which receives the comment to set
                                // its reply hint; other hosts ignore the choice.
                                if (mContext instanceof AllActivityCommentActivity) {
                                    ((AllActivityCommentActivity) mContext).setReplayHint(replyModel);
                                }
                                break;
                            case 1:
                                // Reporting one's own comment is refused with a toast, using the
                                // same ownership test as the delete icon.
                                if (!TextUtils.isEmpty(comment.authorId) && comment.authorId.equals(currentUserId)) {
                                    ToastUtil.show(R.string.report_self);
                                } else {
                                    // 举报 暂不实现
                                }
                                break;
                        }
                    }
                }).create().show();
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }
}
