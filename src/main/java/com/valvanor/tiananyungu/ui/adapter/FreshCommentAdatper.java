/*
 * A list adapter for the comments under a topic, or under a hawk-eye item when hawkEyeMode is set.
 * Each row shows the author's name, avatar and time, plus the content, where a reply carries a
 * clickable prefix with the replied-to nickname. Tapping a row opens a dialog chosen by ownership:
 * the user's own comments offer delete, and other comments offer reply and report, or reply and
 * cancel in hawk-eye mode. Deletion runs as a chain: showDeleteDialog stores selectedComment, the
 * confirm step calls deleteComment, and the shared deleteCallback removes that comment and asks
 * the host activity to reload. hawkEyeMode picks the API and the reply screen at each step.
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

import com.fenlario.common.utils.TransformPicasso;
import com.squareup.picasso.Picasso;
import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.api.DataApi;
import com.valvanor.tiananyungu.api.http.Callback;
import com.valvanor.tiananyungu.api.http.HttpError;
import com.valvanor.tiananyungu.model.DeleteReplyResp;
import com.valvanor.tiananyungu.model.ReportModel;
import com.valvanor.tiananyungu.model.TopicComment;
import com.valvanor.tiananyungu.ui.feedback.ReportActivity;
import com.valvanor.tiananyungu.ui.hawkeye.HawkEyeDetailActivity;
import com.valvanor.tiananyungu.ui.hawkeye.HawkEyeReplyActivity;
import com.valvanor.tiananyungu.ui.mine.PersonalInfoActivity;
import com.valvanor.tiananyungu.ui.topic.AllFreshCommentActivity;
import com.valvanor.tiananyungu.ui.topic.FreshDetailActivity;
import com.valvanor.tiananyungu.ui.topic.ReplyActivity;
import com.valvanor.tiananyungu.utils.DialogUtil;
import com.valvanor.tiananyungu.utils.PrefUtil;
import com.valvanor.tiananyungu.utils.ToActivity;
import com.valvanor.tiananyungu.utils.ToastUtil;
import com.valvanor.tiananyungu.widget.DebouncingClickListener;

import okhttp3.Response;

import timber.log.Timber;

public class FreshCommentAdatper extends LazyBaseAdapter<TopicComment> {
    // 文件服务器路径
    private String filePreviewUrl;
    private String topicId;// 主题帖Id，用于发表评论
    private String currentUserId;// 当前登录用户 Id ， 用于判断该评论是否是当前登录用户发表，以确定评论后的操作弹出对话框

    private TopicComment selectedComment;// 记住被选中的项，删除成功后从列表中移除该评论

    public FreshCommentAdatper(Context context, String topicId) {
        super(context);
        this.topicId = topicId;
        // Read once at construction; every ownership check below compares comment.authorId against
        // this value.
        currentUserId = PrefUtil.getSmartiInfo().data.user.id;// 获取当前登录用户 Id
    }

    /**
     * Must be set before rows bind, because each avatar URL is this prefix joined to the comment's
     * photo path.
     */
    public void setFilePreviewUrl(String filePreviewUrl) {
        this.filePreviewUrl = filePreviewUrl;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_fresh_detail_comments;
    }

    @Override
    public View bindViews(final ViewHolder holder, int i) {
        final TopicComment comment = getItem(i);
        bindComment(comment, holder);
        return holder.convertView;
    }

    public void bindComment(final TopicComment comment, final ViewHolder holder) {
        ImageView iconView = holder.findView(R.id.icon);
        TextView titleTv = holder.findView(R.id.title_main_tv);
        TextView timeTv = holder.findView(R.id.title_sub_tv);
        ImageView deleteIv = holder.findView(R.id.cc_reply_delete_iv);
        TextView contentTv = holder.findView(R.id.content);

        // 昵称优先显示呢称
        if (comment.authorNickName == null || "".equals(comment.authorNickName.replace(" ", ""))) {
            titleTv.setText(comment.authorName);
        } else {
            titleTv.setText(comment.authorNickName);
        }

        timeTv.setText(comment.createTime);// 时间
        Picasso.with(mContext)
                .load(TextUtils.isEmpty(filePreviewUrl + comment.authorPhoto) ? null : filePreviewUrl + comment.authorPhoto)
                .transform(TransformPicasso.createRoundedTransform(150.0F))
                .centerCrop()
                .fit()
                .placeholder(R.drawable.cc_ic_default_circle)
                .error(R.drawable.cc_ic_default_circle)
                .into(iconView);

        if (!TextUtils.isEmpty(comment.replyPersonId)) {
            SpannableStringBuilder ssb = new SpannableStringBuilder();
            final String reply = mContext.getResources().getString(R.string.reply);

            // Only the nickname and colon become clickable: if the reply string is 2 characters
            // long and replyNickName is "Tom", the span covers offsets 2 to 6, which is "Tom:".
            ssb.append(reply + comment.replyNickName + ":" + comment.content);
            ssb.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    // Drops the default link underline and colors the nickname blue_cc.
                    ds.setUnderlineText(false);
                    ds.setColor(mContext.getResources().getColor(R.color.blue_cc));
                }

                @Override
                public void onClick(View widget) {
                    PersonalInfoActivity.start(mContext, comment.replyPersonId, false);//查看用户信息
                }
            }, reply.length(), (reply + comment.replyNickName + ":").length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            contentTv.setText(ssb);
            // Without LinkMovementMethod, the ClickableSpan would never receive taps.
            contentTv.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            contentTv.setText(comment.content);
        }

        iconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 跳转到个人信息
                PersonalInfoActivity.start(mContext, comment.authorId);
            }
        });

        // 点击评论，弹出回复、举报或删除对话框
        holder.convertView.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                // An own comment always leads to the delete dialog, whatever the mode; other
                // comments lead to a dialog that depends on hawkEyeMode.
                if (!TextUtils.isEmpty(comment.authorId) && comment.authorId.equals(currentUserId)) {
                    showDeleteDialog(topicId, comment);
                } else {
                    if (!hawkEyeMode) {
                        showReplyOrReportDialog(topicId, comment);
                    } else {
                        showReplyDialog(topicId, comment);
                    }
                }
            }
        });
    }

    /**
     * Defaults to false. It is read when the user taps, not when the row binds, so a later
     * setHawkEyeMode call affects taps on rows already shown.
     */
    private boolean hawkEyeMode;

    /**
     * Remembers the comment a pending delete targets; deleteCallback removes whatever is stored
     * here when the response arrives.
     */
    public void setSelectedComment(TopicComment comment) {
        selectedComment = comment;
    }

    public void removeSelectedComment() {
        // A no-op when nothing was selected; otherwise the comment is removed from mData with
        // List.remove(Object), and the whole list is refreshed.
        if (selectedComment != null) {
            mData.remove(selectedComment);
            notifyDataSetChanged();
        }
    }

    /**
     * 删除评论
     */
    private void deleteComment(String replyId) {
        // Returns before the progress dialog opens, so nothing is left showing.
        if (TextUtils.isEmpty(replyId)) {
            Timber.e("传入的 评论 Id 为空");
            return;
        }

        // The progress dialog is dismissed in both the success and failure paths of
        // deleteCallback.
        mDialogUtil.showProgressDialog(R.string.dialog_loading);
        if (!hawkEyeMode) {
            DataApi.deleteTopicComment(replyId, deleteCallback);
        } else {
            DataApi.deleteHawkEyeComment(replyId, deleteCallback);
        }
    }

    /**
     * One callback instance serves every delete, in both modes; it acts on selectedComment rather
     * than on the id that was sent.
     */
    private Callback<DeleteReplyResp> deleteCallback = new Callback<DeleteReplyResp>() {
        @Override
        public void success(DeleteReplyResp deleteReplyResp, Response response) {
            handleDeleteResponse(deleteReplyResp, response);
        }

        public void handleDeleteResponse(DeleteReplyResp resp, Response response) {
            mDialogUtil.dismissProgressDialog();

            // On a null response, only the progress dialog is dismissed.
            if (resp != null) {
                if (resp.result) {
                    // The comment is removed locally first, and then the host reloads: the detail
                    // activities call loadComments and AllFreshCommentActivity calls onRefresh,
                    // while any other host gets only the local removal.
                    removeSelectedComment();
                    // 刷新评论
                    if (mContext instanceof FreshDetailActivity) {
                        FreshDetailActivity activity = (FreshDetailActivity) mContext;
                        activity.loadComments();
                    } else if (mContext instanceof HawkEyeDetailActivity) {
                        HawkEyeDetailActivity activity = (HawkEyeDetailActivity) mContext;
                        activity.loadComments();
                    } else if(mContext instanceof AllFreshCommentActivity){
                        AllFreshCommentActivity activity = (AllFreshCommentActivity) mContext;
                        activity.onRefresh();
                    }
                } else {
                    // When the server returns result false, the comment stays in the list and a
                    // toast reports the failure.
                    ToastUtil.show(R.string.delete_commment_failed);
                }
            }
        }

        @Override
        public void failure(HttpError error) {
            mDialogUtil.dismissProgressDialog();
            // A network failure shows a hint to check the connection and prints the stack trace.
            ToastUtil.show(R.string.get_failed_please_check);
            error.printStackTrace();
        }

    };
    /**
     * Field initializers run after the superclass constructor returns, so this uses mContext as it
     * stands at that point.
     */
    DialogUtil mDialogUtil = new DialogUtil(mContext);


    /**
     * Offers item 0 to reply and item 1 to report.
     */
    public void showReplyOrReportDialog(final String topicId, final TopicComment comment) {
        new AlertDialog.Builder(mContext).setTitle(comment.authorNickName)
                .setAdapter(new ArrayAdapter<String>(mContext, android.R.layout.simple_list_item_1,
                        new String[]{mContext.getString(R.string.reply),
                                mContext.getString(R.string.report)}),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case 0: {
                                        if (!hawkEyeMode) {
                                            // Opens the reply screen, passing the topic id, the
                                            // comment id being answered and its author's nickname.
                                            ReplyActivity.start(mContext, topicId, comment.id, comment.authorNickName, false, false);// 跳转到发表评论的界面
                                        } else {
                                            HawkEyeReplyActivity.start(mContext, topicId, comment.id, false);
                                        }
                                        break;
                                    }
                                    case 1: {
                                        // From bindComment, this dialog is reached only for other
                                        // users' comments; this check also blocks self-reports
                                        // when the method is called directly.
                                        if (!TextUtils.isEmpty(comment.authorId) && comment.authorId.equals(currentUserId)) {
                                            ToastUtil.showText(mContext.getString(R.string.report_self));
                                        } else {
                                            // The report identifies the comment by its id, author
                                            // and creation time, with the source type set to
                                            // TopicCommentReport.
                                            ReportModel model = new ReportModel();
                                            model.publishPerson = comment.authorId;
                                            model.sourceId = comment.id;
                                            model.publishTime = comment.createTime;
                                            model.sourceName = ReportModel.Type.TopicCommentReport.name();
                                            ReportActivity.start(mContext, model);
                                        }
                                        break;
                                    }
                                    default:
                                        break;
                                }
                            }
                        }).create().show();
    }

    /**
     * Only item 0 acts, opening the reply screen; item 1, the cancel entry, falls to default and
     * does nothing in the listener.
     */
    public void showReplyDialog(final String topicId, final TopicComment comment) {
        new AlertDialog.Builder(mContext).setTitle(comment.authorNickName)
                .setAdapter(new ArrayAdapter<String>(mContext, android.R.layout.simple_list_item_1,
                        new String[]{mContext.getString(R.string.reply),
                                mContext.getString(R.string.cancel_button)}),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case 0: {
                                        if (!hawkEyeMode) {
                                            ReplyActivity.start(mContext, topicId, comment.id, comment.authorNickName, false, false);// 跳转到发表评论的界面
                                        } else {
                                            HawkEyeReplyActivity.start(mContext, topicId, comment.id, false);
                                        }
                                        break;
                                    }
                                    default:
                                        break;
                                }
                            }
                        }).create().show();
    }

    /**
     * Offers delete and cancel, and deletion needs a second confirmation before any request is
     * sent.
     */
    public void showDeleteDialog(final String topicId, final TopicComment comment) {
        new AlertDialog.Builder(mContext).setTitle(comment.authorNickName)
                .setAdapter(new ArrayAdapter<String>(mContext, android.R.layout.simple_list_item_1,
                        new String[]{mContext.getString(R.string.delete),
                                mContext.getString(R.string.cancel)}),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case 0: {
                                        // The selection is stored before the confirm dialog opens,
                                        // so that deleteCallback knows which row to drop once the
                                        // server answers.
                                        setSelectedComment(comment);
                                        DialogUtil.showConfirmDialog(mContext, mContext.getString(R.string.sure_to_delte_comment), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                                // 删除评论
                                                deleteComment(comment.id);
                                            }
                                        });
                                        break;
                                    }
                                    default:
                                        break;
                                }
                            }
                        }).create().show();
    }

    /**
     * Selects between the topic-comment and hawk-eye APIs and reply screens for deletes, replies
     * and the dialog choice.
     */
    public void setHawkEyeMode(boolean hawkEyeMode) {
        this.hawkEyeMode = hawkEyeMode;
    }
}
