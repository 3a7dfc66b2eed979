/*
 * Binds question replies (SnsItem) to list rows showing the answerer's name and avatar, the text
 * with parsed link blocks, the vote count, the relative time, a vote toggle, and a delete button
 * for the current member's own replies. Each clickable view gets a TimeLineListener carrying an
 * action code and the row's item. Delete and vote send blocking HTTP requests on the application
 * thread pool, then post toasts and list refreshes back through the clicked view. A vote result
 * changes the item's vote fields and count in place before the refresh, so the next bind shows the
 * new state. Helpers build picture grids, open the photo browser and download or open attachments.
 */
package com.fenlario.activity.topic;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenlario.Global;
import com.fenlario.activity.commonadapter.BaseGroupAdapter;
import com.fenlario.activity.commonadapter.PictureAdapter;
import com.fenlario.activity.topic.question.QuesDetailActivity;
import com.fenlario.activity.topic.question.QuestionReleaseActivity;
import com.fenlario.common.entity.Attach;
import com.fenlario.common.entity.Result;
import com.fenlario.common.entity.ResultQuestionInfo;
import com.fenlario.common.entity.ServerFile;
import com.fenlario.common.entity.SnsFileItem;
import com.fenlario.common.entity.SnsItem;
import com.fenlario.common.httpapi.HttpParameters;
import com.fenlario.common.ui.photo.PhotoBrowseActivity;
import com.fenlario.common.utils.AttachHelper;
import com.fenlario.common.utils.CustomToast;
import com.fenlario.common.utils.FileLoader;
import com.fenlario.common.utils.FileUtil;
import com.fenlario.common.utils.HttpFileLoader;
import com.fenlario.common.utils.PicHelper;
import com.fenlario.common.utils.StringFormatters;
import com.squareup.picasso.Picasso;
import com.valvanor.tiananyungu.CCApplicationDelegate;
import com.valvanor.tiananyungu.R;

import java.util.Arrays;
import java.util.List;

public class ReplyQuestionAdapter extends BaseGroupAdapter<SnsItem> implements FileLoader.OnLoadCompleteListener {

    /**
     * Overwritten on every getView call, so both hold the values of the last row bound; e.g. a row
     * with 4 tickets leaves ticketCount 4 and ticketTotal 5.
     */
    Integer ticketCount;
    int ticketTotal;
    private int columnCount = 3;
    private List<String> picList;
    /**
     * Extension lists are read from string array resources once in the constructor; picExts is
     * matched against ServerFile.getFileType() with an exact List.contains, so a type must equal
     * an entry to count as a picture.
     */
    private List<String> picExts;
    private List<String> attachExts;
    private Context mContext;
    LinearLayout wrapLayout;
    private LayoutInflater inflater;
    /**
     * Screen density, used only by dpToPx.
     */
    private float mScale;
    private HttpFileLoader mFileLoader;
    /**
     * Read once at construction, so rows are compared against the member id current when the
     * adapter was built.
     */
    private String mMemberId;
    /**
     * Static, so it is shared by every adapter instance; only ever set to true here, after a
     * successful delete, and nothing in this class clears it.
     */
    public static boolean replyDeleted;

    public ReplyQuestionAdapter(Context context) {
        super(context);
        mContext = context;
        attachExts = Arrays.asList(mContext.getResources().getStringArray(R.array.attachfileExt));
        picExts = Arrays.asList(mContext.getResources().getStringArray(R.array.picfileExt));
        inflater = LayoutInflater.from(mContext);
        mScale = mContext.getResources().getDisplayMetrics().density;
        mFileLoader = new HttpFileLoader();
        mMemberId = Global.getMemberId();
    }

    /**
     * Caches a row's child views on its tag so findViewById runs only when a row is first
     * inflated.
     */
    static class ViewHolder {
        TextView deleteTv;
        ImageView extraIv;
        TextView extraTv;
        ImageView headIv;
        TextView nameTv;
        TextView contentTv;
        LinearLayout linkLayout;
        TextView ticketCountTv;
        GridView picGrid;
        ListView attachList;
        TextView timeTv;
        View voteLayout;
        TextView voteTv;
        ImageView voteIv;
        View extraView;
        FrameLayout extraFrame;
        LinearLayout extraLayout;
    }

    public View getView(int position, View convertView, final ViewGroup parent) {
        final SnsItem item = (SnsItem) getItem(position);
        ReplyQuestionAdapter.ViewHolder holder;
        // A null convertView means a fresh row; otherwise the recycled row's holder is reused and
        // every field below must be reset, because it still shows the previous item.
        if (convertView == null) {
            holder = new ReplyQuestionAdapter.ViewHolder();
            convertView = inflater.inflate(R.layout.sns_item_question, null);
            holder.deleteTv = (TextView) convertView.findViewById(R.id.delete_reply_tv);
            holder.headIv = (ImageView) convertView.findViewById(R.id.iv_head);
            holder.nameTv = (TextView) convertView.findViewById(R.id.tv_name);
            holder.contentTv = (TextView) convertView.findViewById(R.id.tv_content);
            holder.linkLayout = (LinearLayout) convertView.findViewById(R.id.layout_wrap_link);
            holder.ticketCountTv = (TextView) convertView.findViewById(R.id.tv_total_vote);
            holder.picGrid = (GridView) convertView.findViewById(R.id.grid_status_image);
            holder.attachList = (ListView) convertView.findViewById(R.id.list_attach);
            holder.timeTv = (TextView) convertView.findViewById(R.id.tv_time);
            holder.deleteTv = (TextView) convertView.findViewById(R.id.delete_reply_tv);
            holder.voteTv = (TextView) convertView.findViewById(R.id.vote_or_cancelvote);
            holder.voteIv = (ImageView) convertView.findViewById(R.id.iv_vote);
            holder.voteLayout = convertView.findViewById(R.id.layout_vote);
            convertView.setTag(holder);
        } else {
            holder = (ReplyQuestionAdapter.ViewHolder) convertView.getTag();
        }

        // Requires getCreatePerson() to be non-null. The else branch is needed for recycled rows,
        // which could otherwise keep a visible delete button from another member's reply.
        if (item.getCreatePerson().equals(mMemberId)) {
            holder.deleteTv.setVisibility(View.VISIBLE);
            holder.deleteTv.setOnClickListener(new TimeLineListener(ACTION_DELETE, item));
        } else {
            holder.deleteTv.setVisibility(View.GONE);
        }

        // A null content becomes an empty string, so link parsing and setText always get a string.
        final String content = item.getContent() == null ? "" : item.getContent();
        holder.nameTv.setText(Global.nullToEmpty(item.getAnswerPersonName()));
        // Cleared first because parseLinkBlock adds views, and a recycled row would otherwise keep
        // the previous item's link blocks.
        holder.linkLayout.removeAllViews();
        TopicParserUtil.parseLinkBlock(mContext, holder.linkLayout, R.drawable.url_img_default, content);
        holder.contentTv.setText(content);
        // getTicketCount() returns an Integer that must be non-null here and in the unboxing
        // below.
        holder.ticketCountTv.setText(item.getTicketCount().toString());
        Log.w("TAG", item.getTicketCount() + "");
        ticketCount = item.getTicketCount();
        ticketTotal = ticketCount + 1;
        // ":00" is appended to the stored time before formatting; a null time shows an empty
        // label.
        String timeStamp = item.getCreateTime() != null ? StringFormatters.formatRelativeTime(item.getCreateTime() + ":00") : "";
        holder.timeTv.setText(timeStamp);
        // The avatar URL is the preview base URL plus the reply's icon path; default_photo is
        // shown while loading and on error, and fit() with centerCrop() sizes the image to the
        // view.
        Picasso.with(mContext).load(Global.getEcFilePreviewUrl() + item.getReplyIconUrl()).placeholder(R.drawable.default_photo).error(R.drawable.default_photo).centerCrop().fit().into(holder.headIv);

        // A new listener is set on each bind so the click acts on this row's item, not on an item
        // the row showed earlier.
        holder.voteLayout.setOnClickListener(new TimeLineListener(ACTION_VOTE, item));
        Log.w("TAG","投票之后的状态"+item.getIsVote());

        // Both branches set the icon and label, since a recycled row may show the opposite state.
        if (item.getIsVote()){
            holder.voteIv.setImageResource(R.drawable.tp);
            holder.voteTv.setText(R.string.cancel_vote);
        }else {
            holder.voteIv.setImageResource(R.drawable.tb);
            holder.voteTv.setText(R.string.vote);
        }

        //用户头像监听
        holder.headIv.setOnClickListener(new TimeLineListener(ACTION_PROFILE, item));

        return convertView;
    }

    /**
     * Dispatches a click by the action code given at bind time, acting on the item captured then.
     */
    private class TimeLineListener implements View.OnClickListener {
        private int action;
        private SnsItem listItem;

        public TimeLineListener(int action, SnsItem listItem) {
            this.action = action;
            this.listItem = listItem;
        }

        @Override
        public void onClick(final View v) {
            switch (action) {
                case ACTION_NONE:
                    break;
                case ACTION_PROFILE:
                    // Casts mContext, so the adapter must be built with an Activity context.
                    TopicHelper.showTopicMessage((Activity) mContext, listItem.getCreatePerson());
                    break;
                case ACTION_DELETE:
                    confirmDelete(listItem, v);
                    break;
                case ACTION_VOTE:
                    // voteEnabled is shared by every row, so only one vote request runs at a time
                    // across the whole list. It is set back to true in vote() once the response
                    // arrives, whether it succeeded or not.
                    if (voteEnabled) {
                        voteEnabled = false;
                        voteAsync(listItem, v);
                    }
                    break;
            }
        }
    }

    /**
     * Runs on a pool thread and blocks on the GET request. Only a non-null response whose result
     * equals "success" counts; then the activity's reply count is reduced, and the item is removed
     * from the group on the main thread. A null or other result shows the fail_favorite toast and
     * leaves the list unchanged. mContext must be a QuesDetailActivity.
     */
    private void deleteReply(final SnsItem item, final View v) {
        String url = HttpParameters.deleteAnswerUrl(item.getId(), item.getQuestionId());
        Log.w("TAG", "--" + url);
        Result retData = CCApplicationDelegate.getInstance().getHttpApi().doGetRequest(url, Result.class, false, false);
        Log.w("TAG", "---" + retData);
        if (retData != null && "success".equals(retData.getResult())) {
            replyDeleted = true;
            ((QuesDetailActivity) mContext).reduceReplyCount();
            // Posting through the clicked view runs the removal and notifyDataSetChanged together
            // on the main thread, where adapter data must change.
            v.post(new Runnable() {
                public void run() {
                    getGroup().remove(item);
                    notifyDataSetChanged();
                }
            });
        } else {
            v.post(new Runnable() {
                @Override
                public void run() {
                    CustomToast.showResource(mContext, R.string.fail_favorite);
                }
            });
        }
    }

    /**
     * The OK button dismisses the dialog and hands deleteReply to the thread pool, keeping the
     * network call off the main thread; the negative button only dismisses.
     */
    private void confirmDelete(final SnsItem item, final View v) {
        new AlertDialog.Builder(mContext).setTitle(R.string.delete_share).setMessage(R.string.delete_ok).setPositiveButton(R.string.ok,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        CCApplicationDelegate.getInstance().mThreadPool.execute(new Runnable() {
                            public void run() {
                                deleteReply(item, v);
                            }
                        });
                    }
                }).setNegativeButton(R.string.cancle, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        }).create().show();
    }

    /**
     * Action codes passed to TimeLineListener; ACTION_NONE makes a click do nothing.
     */
    private static final int ACTION_NONE = 0x01;
    private static final int ACTION_PROFILE = 0x02;
    private static final int ACTION_DELETE = 0x03;
    private static final int ACTION_VOTE = 0x04;
    /**
     * Moves the request to the application thread pool; the caller has already cleared
     * voteEnabled.
     */
    private void voteAsync(final SnsItem item, final View v) {
        Log.w("TAG", "1111");
        CCApplicationDelegate.getInstance().mThreadPool.execute(new Runnable() {
            public void run() {
                vote(item, v);
            }
        });
    }

    /**
     * Starts true, so the first vote tap in the list is accepted.
     */
    boolean voteEnabled = true;

    /**
     * One request both casts and cancels: it sends the item's current voteId, and a response with
     * a non-null voteId counts as success. Whether it was a vote or a cancel is decided by the
     * local isVote flag, not by the response. Example: an unvoted item with 4 tickets gets the
     * returned voteId, isVote true and 5 tickets; tapping again clears the voteId, sets isVote
     * false and goes back to 4. The item is changed before the refresh is posted, so the rebind
     * shows the new values.
     */
    private void vote(final SnsItem item, final View v) {

        String url = HttpParameters.voteAnswerUrl(item.getId(), item.getQuestionId(), item.getVoteId());
        Log.w("TAG", "投票传过去的状态    "+item.getVoteId());
        Log.w("TAG", "投票" + url);
        ResultQuestionInfo resultQuestionInfo = CCApplicationDelegate.getInstance().getHttpApi().doGetRequest(url, ResultQuestionInfo.class, false, false);
        Log.w("TAG", "-投票--" + resultQuestionInfo);
        if (resultQuestionInfo != null && resultQuestionInfo.getVoteId() != null) {
            // Re-enabled as soon as the response is accepted, so the next tap anywhere in the list
            // can start a request.
            voteEnabled = true;

            if (!item.getIsVote()) {
                v.post(new Runnable() {
                    @Override
                    public void run() {
                        CustomToast.showResource(mContext, R.string.vote_success);
                    }
                });
                item.setVoteId(resultQuestionInfo.getVoteId());
                item.setIsVote(true);
                item.setTicketCount(item.getTicketCount() +1);
                Log.w("TAG", "-success--");
            } else {
                v.post(new Runnable() {
                    @Override
                    public void run() {
                        CustomToast.showResource(mContext, R.string.vote_cancel);
                    }
                });

                item.setVoteId(null);
                item.setIsVote(false);
                item.setTicketCount(item.getTicketCount()-1);
            }
            v.post(new Runnable() {
                public void run() {
                    notifyDataSetChanged();
                }
            });
        } else {
            voteEnabled = true;
            v.post(new Runnable() {
                @Override
                public void run() {
                    CustomToast.showResource(mContext, R.string.fail_favorite);
                }
            });
        }
    }


    /**
     * Prefixes each cached path with the preview base URL and joins them with commas, then trims
     * the trailing comma and splits again. For example, paths a.jpg and b.jpg become two full
     * URLs, and the same URLs serve as both thumbnails and originals.
     */
    private void loadPictures(final ReplyQuestionAdapter.ViewHolder holder, final SnsItem item) {
        if (TopicReleaseActivity.getUpPicCacheMap().containsKey(item.getId())) {
            List<String> paths = QuestionReleaseActivity.getUpPicCacheMap().get(item.getId());
            holder.picGrid.setVisibility(View.VISIBLE);
            String filePaths = "";
            for (String path : paths) {
                String s = Global.getEcFilePreviewUrl() + path;
                filePaths += s + ",";
            }
            // Guards the trailing-comma trim, which needs at least one character.
            if (filePaths.length() > 0) {
                String thumbnails = filePaths.substring(0, filePaths.length() - 1);
                filePaths.substring(0, filePaths.length() - 1);
                final String[] thumbnails1 = thumbnails.split(",");
                final String[] originals = thumbnails.split(",");
                PictureAdapter adapter = new PictureAdapter(mContext, R.drawable.thumble_default_photo, thumbnails1);
                holder.picGrid.setAdapter(adapter);

                holder.picGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, final View view, int i, long l) {
                        openPhotoBrowser(i, thumbnails1, originals);
                    }
                });
            }
        } else {
            holder.picGrid.setVisibility(View.GONE);
        }
    }

    public List<String> getPicList() {
        return picList;
    }

    public void setPicList(List<String> picList) {
        this.picList = picList;
    }

    /**
     * Returns true at the first file whose type is in picExts; files with an empty type are
     * skipped. Each file item must have a non-null ServerFile.
     */
    private boolean hasPicFile(SnsItem item) {
        if (item.getSnsItemFiles() != null && item.getSnsItemFiles().size() > 0) {
            for (SnsFileItem fileItem : item.getSnsItemFiles()) {
                ServerFile serverFile = fileItem.getSnsServerFile();
                if (TextUtils.isEmpty(serverFile.getFileType())) {
                    continue;
                }
                if (picExts.contains(serverFile.getFileType())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Collects the path of each picture-type file into a comma-joined string, e.g. "p1,p2," for
     * two pictures, skipping files with an empty type. With no picture files the grid is hidden;
     * otherwise the trimmed lists are stored on the item and expanded by PicHelper.toFullUrls.
     */
    private void bindPictures(final ReplyQuestionAdapter.ViewHolder holder, final SnsItem item) {
        if (item.getSnsItemFiles() != null && item.getSnsItemFiles().size() > 0) {
            StringBuilder thumbnails = new StringBuilder();
            StringBuilder originals = new StringBuilder();
            for (SnsFileItem fileItem : item.getSnsItemFiles()) {
                ServerFile serverFile = fileItem.getSnsServerFile();
                if (TextUtils.isEmpty(serverFile.getFileType())) {
                    continue;
                }
                if (picExts.contains(serverFile.getFileType())) {
                    originals.append(fileItem.getFilePath() + ",");
                }
            }
            String s = thumbnails.toString();
            String s2 = originals.toString();
            if (TextUtils.isEmpty(s2)) {
                holder.picGrid.setVisibility(View.GONE);
            } else {
                holder.picGrid.setVisibility(View.VISIBLE);
                final String s1 = s.substring(0, s.lastIndexOf(","));
                final String s3 = s2.substring(0, s2.lastIndexOf(","));
                item.setThumbnailPic(s1);
                item.setOriginalPic(s3);
                final String[] thumbnails1 = PicHelper.toFullUrls(s1);
                final String[] originals1 = PicHelper.toFullUrls(s3);
                // The adapter and click handler are set only when the URL array is non-empty.
                if (thumbnails1.length > 0) {
                    PictureAdapter adapter = new PictureAdapter(mContext, R.drawable.thumble_default_photo, thumbnails1);
                    holder.picGrid.setAdapter(adapter);
                    holder.picGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, final View view, int i, long l) {
                            openPhotoBrowser(i, thumbnails1, originals1);
                        }
                    });
                }
            }
        } else {
            holder.attachList.setVisibility(View.GONE);
            holder.picGrid.setVisibility(View.GONE);
        }
    }

    /**
     * A non-empty tag on the progress bar is taken as a local path. When FileUtil.isExistingFile accepts it,
     * the file opens without a download. Otherwise the bar is shown and onLoadComplete hides it
     * when the download finishes.
     */
    private void downloadAttachment(Attach attach, View view) {
        ProgressBar progressView = (ProgressBar) view.findViewById(R.id.progressbar_attach);
        Object tag = progressView.getTag();
        String url = null;
        // An empty-string tag is treated the same as no tag.
        if (tag != null && !"".equals(tag)) {
            url = (String) tag;
            if (FileUtil.isExistingFile(url)) {
                AttachHelper.openFile(mContext, url);
                return;
            }
        }
        // The download URL is the preview base URL plus the attachment's attachUrl.
        progressView.setVisibility(View.VISIBLE);
        mFileLoader.load(Global.getEcFilePreviewUrl() + attach.attachUrl, progressView);
    }

    /**
     * Passes the tapped index and both URL arrays as extras under the keys PhotoBrowseActivity
     * reads.
     */
    private void openPhotoBrowser(final int position, String[] thumbnails, String[] originals) {
        Intent intent = new Intent(mContext, PhotoBrowseActivity.class);
        intent.putExtra("position", position);
        intent.putExtra("thumbnails", thumbnails);
        intent.putExtra("originals", originals);
        mContext.startActivity(intent);
    }

    /**
     * Adds 0.5 before truncating to round to the nearest pixel: at density 1.5, 5dp gives 7.5 +
     * 0.5 = 8px, and at density 2.0, 10.3dp gives 21.1, which becomes 21px.
     */
    private int dpToPx(float dp) {
        return (int) (dp * mScale + 0.5f);
    }

    @Override
    public void onLoadComplete(ProgressBar progressView) {
        progressView.setVisibility(View.GONE);
        AttachHelper.openFile(mContext, (String) progressView.getTag());
    }
}
