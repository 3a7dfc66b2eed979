/*
 * Binds each TopicEntity in the group to a reused row that shows the author, avatar, content with
 * links and smileys, relative time, counts, favorite state, a picture grid and an attachment list.
 * For each row, getView builds or reuses a ViewHolder and then runs the picture step. If the
 * entity has no picture files, it shows pictures cached in TopicReleaseActivity's upload map under
 * the discussion id. Otherwise it drops that cache entry, and bindFileViews splits the server
 * files into attachments and pictures by extension. Attachment taps go through one shared
 * HttpFileLoader whose callback opens the finished file, flinging pauses Glide requests, and
 * destroy detaches the loader's listeners.
 */
package com.fenlario.activity.commonadapter;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fenlario.Global;
import com.fenlario.activity.topic.TopicHelper;
import com.fenlario.activity.topic.TopicParserUtil;
import com.fenlario.activity.topic.TopicReleaseActivity;
import com.fenlario.common.entity.Attach;
import com.fenlario.common.entity.Group;
import com.fenlario.common.entity.ResultState;
import com.fenlario.common.entity.ServerFile;
import com.fenlario.common.entity.SnsFileItem;
import com.fenlario.common.entity.SnsPraise;
import com.fenlario.common.entity.TopicEntity;
import com.fenlario.common.httpapi.HttpApi;
import com.fenlario.common.httpapi.HttpParameters;
import com.fenlario.common.ui.customview.MyGridView;
import com.fenlario.common.utils.AttachHelper;
import com.fenlario.common.utils.CustomToast;
import com.fenlario.common.utils.FileLoader;
import com.fenlario.common.utils.FileUtil;
import com.fenlario.common.utils.HttpFileLoader;
import com.fenlario.common.utils.PicHelper;
import com.fenlario.common.utils.SmileyAtReplyParser;
import com.fenlario.common.utils.StringFormatters;
import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.ui.image.ImagesActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import timber.log.Timber;

/**
 * Implements the scroll and load-complete interfaces so the same instance can be registered as the
 * list's scroll listener and receive download callbacks from mFileLoader.
 */
public class TimelineAdapter extends BaseGroupAdapter<TopicEntity> implements AbsListView.OnScrollListener,
        FileLoader.OnLoadCompleteListener {

    private Context mContext;
    private LayoutInflater inflater;
    private HttpFileLoader mFileLoader;
    private float mScale; // 密度系数
    /**
     * Only stored and returned through the accessors; bindPendingPictures reads its list from the
     * upload cache map, not from this field.
     */
    private List<String> pendingPictures;
    /**
     * Both lists are matched with exact, case-sensitive List.contains on the file type. A type
     * listed in both counts as an attachment in bindFileViews but as a picture in hasPictureFiles.
     */
    private List<String> attachExts; //附件扩展名列表
    private List<String> picExts;//图片扩展名列表
    
    /**
     * The extension arrays are read from resources once here. The adapter registers itself as the
     * loader's completion listener, which destroy later removes.
     */
    public TimelineAdapter(Context context, Group<TopicEntity> group) {
        super(context, group);
        mContext = context;
        attachExts = Arrays.asList(mContext.getResources().getStringArray(R.array.attachfileExt));
        picExts = Arrays.asList(mContext.getResources().getStringArray(R.array.picfileExt));
        inflater = LayoutInflater.from(mContext);
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        mScale = dm.density;
        mFileLoader = new HttpFileLoader();
        mFileLoader.setOnLoadCompleteListener(this);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_share1, null);
            holder.headIcon = (ImageView) convertView.findViewById(R.id.iv_head);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
            holder.contentView = (TextView) convertView.findViewById(R.id.tv_content);
            holder.linkLayout = (LinearLayout) convertView.findViewById(R.id.layout_wrap_link);
            holder.picGrid = (MyGridView) convertView.findViewById(R.id.grid_status_image);
            holder.attachList = (ListView) convertView.findViewById(R.id.list_attach);
            holder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
            holder.commentCountView = (TextView) convertView.findViewById(R.id.tv_comment_count);
            holder.praiseCountView = (TextView) convertView.findViewById(R.id.tv_praise_count);
            holder.favoriteIcon = (ImageView) convertView.findViewById(R.id.iv_favorite);
            holder.praiseIcon = (ImageView) convertView.findViewById(R.id.item_share1_praise_iv);
            holder.partyIcon = (ImageView)convertView.findViewById(R.id.ic_party);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The cast is needed because getItem returns Object.
        final TopicEntity topicEntity = (TopicEntity) getItem(position);

        // Stores the entity under a keyed tag, which does not overwrite the ViewHolder kept by the
        // plain setTag above.
        convertView.setTag(R.layout.item_share, topicEntity);
        holder.nameView.setText(topicEntity.getUserName());

        // Null content becomes an empty string so the parsers below always receive text.
        String replyText = topicEntity.getContent() == null ? "" : topicEntity.getContent();
        // Reused rows still hold the previous item's link views, so they are cleared before
        // parseLinkBlock fills the layout; its returned text replaces replyText for the smiley
        // steps.
        holder.linkLayout.removeAllViews();
        replyText = TopicParserUtil.parseLinkBlock(mContext, holder.linkLayout, R.drawable.url_img_default, replyText);
        replyText = SmileyAtReplyParser.convertImgTagsToSmileyText(replyText);
        CharSequence sequence = SmileyAtReplyParser.buildReplyText(replyText, topicEntity.getSnsDscsFwdMbr(), null, null);
        // The resource string is placed before the parsed content in the same builder.
        String templateS = mContext.getResources().getString(R.string.share_content_blank);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(templateS);
        spannableStringBuilder.append(sequence);
        holder.contentView.setText(spannableStringBuilder);
        if (spannableStringBuilder.equals("")) {
            holder.contentView.setVisibility(View.GONE);
        } else {
            holder.contentView.setVisibility(View.VISIBLE);
        }
        holder.timeView.setText(topicEntity.getCreatedAt() == null ? ""
                : StringFormatters.formatRelativeTime(topicEntity.getCreatedAt()));

        // Displays one less than the reply count, with zero kept at zero so it never shows -1; for
        // example, 5 replies show 4 and 0 shows 0.
        int do_replyCount = topicEntity.getReplCount() == 0 ? 0 : topicEntity.getReplCount() - 1;
        holder.commentCountView.setText(do_replyCount + "");
        holder.praiseCountView.setText((topicEntity.getGoodCount() == 0 ? 0 : topicEntity.getGoodCount()) + "");
        // Comparing from the literal side keeps a null flag from throwing; any value other than
        // "Y" shows the not-collected icon.
        if ("Y".equals(topicEntity.getIfCol())) {
            holder.favoriteIcon.setImageResource(R.drawable.collected_bg4);
        } else {
            holder.favoriteIcon.setImageResource(R.drawable.collect_bg4);
        }

        //判断是否是新建话题后，刚有有图片
        if (!hasPictureFiles(topicEntity)) {
            bindPendingPictures(holder, topicEntity);
        } else {
            // Once the server returns picture files for this discussion, the cached pending
            // pictures are dropped so later binds use the server files.
            TopicReleaseActivity.getUpPicCacheMap().remove(topicEntity.getDiscussionId());
        }
        List<String> uids = new ArrayList<String>();
        Group<SnsPraise> snsPraises = topicEntity.getSnsPraise();
        if (snsPraises != null && snsPraises.size() != 0) {
            for (SnsPraise snsPraise2 : snsPraises) {
                uids.add(snsPraise2.getMemberId());
            }
        }
        // This runs after the pending-picture step and sets the visibility of the attachment list
        // on every path, and of the grid unless pending pictures are shown, which reused rows rely on.
        bindFileViews(holder, topicEntity);

        // The avatar URL is the preview base plus iconUrl; the default photo shows while loading
        // and on error, and the image is cropped to a circle.
        Glide.with(mContext)
                .load(Global.getEcFilePreviewUrl() + topicEntity.getIconUrl())
                .placeholder(R.drawable.default_photo)
                .error(R.drawable.default_photo)
                .circleCrop()
                .into(holder.headIcon);

        // Listeners are set again on every bind so they capture this position's entity rather than
        // the one a reused row last held. The cast requires the adapter to be built with an
        // Activity context.
        holder.headIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                TopicHelper.showTopicMessage(((Activity) mContext), topicEntity.getCreateMbrId());
            }
        });

        holder.picGrid.setOnTouchBlankPositionListener(new MyGridView.OnTouchBlankPositionListener() {

            @Override
            public boolean onTouchBlankPosition(int position) {
                // Position -1 is handled and the touch consumed; any other position returns false
                // and is left to normal grid handling.
                if (position == -1) {
                    handleBlankTouch(topicEntity);
                    return true;
                }
                return false;
            }
        });

        //根据party字段来控制是否展示标识
        if (!TextUtils.isEmpty(topicEntity.party) && "10".equals(topicEntity.party)) {
            // Both branches set visibility so a reused row never keeps the badge of a previous
            // item.
            holder.partyIcon.setVisibility(View.VISIBLE);
        } else {
            holder.partyIcon.setVisibility(View.GONE);
        }
        return convertView;
    }

    public List<String> getPendingPictures() {
        return pendingPictures;
    }

    public void setPendingPictures(List<String> pendingPictures) {
        this.pendingPictures = pendingPictures;
    }

    /**
     * 是否有图片文件
     */
    private boolean hasPictureFiles(TopicEntity topicEntity) {
        // Returns true at the first file whose type is in picExts and skips files with an empty
        // type. Each SnsFileItem is expected to carry a non-null server file.
        if (topicEntity.getSnsItemFiles() != null && topicEntity.getSnsItemFiles().size() > 0) {
            for (SnsFileItem snsfile2 : topicEntity.getSnsItemFiles()) {
                ServerFile item = snsfile2.getSnsServerFile();
                if (TextUtils.isEmpty(item.getFileType()))
                    continue;
                if (picExts.contains(item.getFileType())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 绑定暂缓上传的图片
     */
    private void bindPendingPictures(ViewHolder holder, TopicEntity topicEntity) {
        // Preview URLs are joined with commas and the trailing comma is trimmed before splitting.
        // For example, cached ["a.jpg","b.jpg"] becomes "Pa.jpg,Pb.jpg," and then 2 URLs, where P
        // is the preview base. With an empty cached list the grid is made visible but its adapter
        // and listener are left unchanged.
        if (TopicReleaseActivity.getUpPicCacheMap().containsKey(topicEntity.getDiscussionId())) {
            List<String> pendingPictures = TopicReleaseActivity.getUpPicCacheMap().get(topicEntity.getDiscussionId());
            holder.picGrid.setVisibility(View.VISIBLE);
            String previewPictures = "";
            for (String pendingPicture : pendingPictures) {
                previewPictures += Global.getEcFilePreviewUrl() + pendingPicture + ",";
            }
            if (previewPictures.length() > 0) {
                String trimmedPictures = previewPictures.substring(0, previewPictures.length() - 1);
                previewPictures.substring(0, previewPictures.length() - 1);
                // Both arrays hold the same URLs, so the viewer receives the grid's own list.
                final String[] picUrls = trimmedPictures.split(",");
                final String[] thumbUrls = trimmedPictures.split(",");
                PictureAdapter imageAdapter = new PictureAdapter(mContext, R.drawable.url_img_default, picUrls);
                holder.picGrid.setAdapter(imageAdapter);
                holder.picGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                        launchImageViewer(arg2, picUrls, thumbUrls);
                    }
                });
            }
        } else {
            holder.picGrid.setVisibility(View.GONE);
        }
    }

    private void handleBlankTouch(TopicEntity t) {
    }

    /**
     * Builds comma-terminated lists of attachment paths and names and of thumbnail and full
     * picture paths. Each list is trimmed, written back onto the entity and bound to the
     * attachment list or picture grid.
     */
    private void bindFileViews(ViewHolder holder, TopicEntity topicEntity) {
        final StringBuilder attachPaths = new StringBuilder();
        final StringBuilder attachTips = new StringBuilder();
        final StringBuilder thumbPics = new StringBuilder();
        final StringBuilder originalPics = new StringBuilder();

        if (topicEntity.getSnsItemFiles() != null && topicEntity.getSnsItemFiles().size() > 0) {
            //区分附件、图片
            for (SnsFileItem snsfile : topicEntity.getSnsItemFiles()) {
                ServerFile item = snsfile.getSnsServerFile();
                if (TextUtils.isEmpty(item.getFileType()))
                    continue;
                // The attachment check runs first, so an extension found in both lists is treated
                // as an attachment here.
                if (attachExts.contains(item.getFileType())) {//附件
                    attachPaths.append(item.getFilePath() + ",");
                    attachTips.append(item.getOriginalFileName() + ",");
                } else if (picExts.contains(item.getFileType())) {//图片
                    thumbPics.append(item.getShortpath() + ",");
                    originalPics.append(item.getFilePath() + ",");
                }
            }

            //绑定附件
            String filePath = attachPaths.toString();
            String fileTip = attachTips.toString();
            if (TextUtils.isEmpty(filePath)) {
                holder.attachList.setVisibility(View.GONE);
            } else {
                holder.attachList.setVisibility(View.VISIBLE);
                // A non-empty string always ends with the comma appended above, so cutting at the
                // last comma removes only that comma; for example, "f1,f2," becomes "f1,f2".
                filePath = filePath.substring(0, filePath.lastIndexOf(","));
                fileTip = fileTip.substring(0, fileTip.lastIndexOf(","));
                // This changes the data item itself, so the joined paths remain on the entity
                // after binding.
                topicEntity.setAttachPath(filePath);
                topicEntity.setAttachTip(fileTip);
                final Group<Attach> attachGroup = AttachHelper.buildAttachGroup(filePath, fileTip);
                // An adapter and click listener are set only when the built group is non-empty;
                // otherwise the list stays visible with whatever adapter it had.
                if (attachGroup.size() > 0) {
                    final AttachAdapter attachAdapter = new AttachAdapter(mContext);
                    holder.attachList.setAdapter(attachAdapter);
                    attachAdapter.setGroup(attachGroup);
                    holder.attachList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            onAttachClick(attachGroup.get(position), view);
                        }
                    });
                }
            }

            //绑定图片
            String picturePath = thumbPics.toString();
            String originalPicture = originalPics.toString();
            // Whether pictures exist is decided from the full paths. With none, the grid is hidden
            // unless bindPendingPictures is showing cached uploads for this discussion.
            if (TextUtils.isEmpty(originalPicture)) {
                if (!TopicReleaseActivity.getUpPicCacheMap().containsKey(topicEntity.getDiscussionId()))
                    holder.picGrid.setVisibility(View.GONE);
            } else {
                holder.picGrid.setVisibility(View.VISIBLE);
                picturePath = picturePath.substring(0, picturePath.lastIndexOf(","));
                originalPicture = originalPicture.substring(0, originalPicture.lastIndexOf(","));
                topicEntity.setThumbnailPic(picturePath);
                topicEntity.setOriginalPic(originalPicture);
                // The grid shows URLs built from the short paths, while thumbUrls holds the
                // full-path URLs that the viewer opens.
                final String[] picUrls = PicHelper.toFullUrls(picturePath);
                final String[] thumbUrls = PicHelper.toFullUrls(originalPicture);
                if (picUrls.length > 0) {
                    PictureAdapter imageAdapter = new PictureAdapter(mContext, R.drawable.thumble_default_photo, picUrls);
                    holder.picGrid.setAdapter(imageAdapter);
                    // Keeps the grid from taking focus so the enclosing list row can still receive
                    // item clicks.
                    holder.picGrid.setFocusable(false);
                    holder.picGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                            launchImageViewer(arg2, picUrls, thumbUrls);
                        }
                    });
                }
            }
        } else {
            // With no files at all, the attachment list is hidden, and the grid too unless pending
            // pictures are shown, so reused rows do not show old content.
            if (!TopicReleaseActivity.getUpPicCacheMap().containsKey(topicEntity.getDiscussionId()))
                holder.picGrid.setVisibility(View.GONE);
            holder.attachList.setVisibility(View.GONE);
        }

    }

    private void onAttachClick(Attach attach, View v) {
        // The progress bar's tag records download state: null or empty means not yet downloaded,
        // and otherwise it holds a local file path.
        ProgressBar progressBar = v.findViewById(R.id.progressbar_attach);
        Object tag = progressBar.getTag();
        if (tag == null || "".equals(tag)) {//尚未下载
            progressBar.setVisibility(View.VISIBLE);
            mFileLoader.load(Global.getEcFilePreviewUrl() + attach.attachUrl, progressBar);
            Timber.e(Global.getEcFilePreviewUrl() + attach.attachUrl + " / " + attach.attachUrl);
        } else {//已下载
            String filePath = (String) tag;
            // A recorded path whose file no longer exists triggers a new download rather than an
            // open attempt.
            if (FileUtil.isExistingFile(filePath)) {
                AttachHelper.openFile(mContext.getApplicationContext(), filePath);
            } else {
                progressBar.setVisibility(View.VISIBLE);
                mFileLoader.load(Global.getEcFilePreviewUrl() + attach.attachUrl, progressBar);
                Timber.e(Global.getEcFilePreviewUrl() + attach.attachUrl + " / " + attach.attachUrl);
            }
        }

    }

    private void launchImageViewer(int arg2, String[] picUrls, String[] thumbUrls) {
        // Only the tapped index and thumbUrls are passed, and callers put the full-size URLs in
        // thumbUrls.
        ImagesActivity.launch(mContext, thumbUrls, arg2);
    }

    /**
     * Adding 0.5 before truncating rounds positive values to the nearest pixel; for example,
     * 10.25dp at density 2.0 gives 20.5 + 0.5 = 21.0, so 21.
     */
    private int dpToPx(float dp) {
        return (int) (dp * mScale + 0.5f);
    }

    /**
     * Holds the child views looked up once per inflated row so reuse skips repeated findViewById
     * calls.
     */
    static class ViewHolder {
        ImageView partyIcon;
        ImageView headIcon;
        ImageView extraIcon;
        TextView nameView;
        TextView contentView;
        LinearLayout linkLayout;
        TextView timeView;
        MyGridView picGrid;
        ListView attachList;
        FrameLayout extraFrame;
        LinearLayout extraLayout;
        TextView extraText;

        TextView commentCountView;
        TextView praiseCountView;
        ImageView favoriteIcon;
        ImageView praiseIcon;
    }

    public void stop() {

    }

    /** 快速滚动时暂停图片加载，其余状态恢复 */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Any state other than a fling, such as idle or touch scrolling, resumes the paused Glide
        // requests.
        if (scrollState == SCROLL_STATE_FLING) {
            //手势滚动
            Glide.with(mContext).pauseRequests();
        } else {
            //停止滚动
            Glide.with(mContext).resumeRequests();

        }

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    /**
     * 附件下载完成回调
     */
    @Override
    public void onLoadComplete(ProgressBar bar) {
        // The path is read from the same bar tag that onAttachClick checks to decide whether a
        // file was already downloaded.
        bar.setVisibility(View.GONE);
        String filePath = (String) bar.getTag();
        AttachHelper.openFile(mContext.getApplicationContext(), filePath);
    }

    /**
     * The view grows from 30% to full size over 100 ms and then, starting at 100 ms, shrinks back
     * to 30% over the next 100 ms; clearAnimation first stops any animation still running.
     */
    private void playClickAnimation(View view) {
        Animation scale1 = new ScaleAnimation(0.3f, 1f, 0.3f, 1f);
        scale1.setDuration(100);
        scale1.setStartOffset(0);

        Animation scale2 = new ScaleAnimation(1f, 0.3f, 1f, 0.3f);
        scale2.setDuration(100);
        scale2.setStartOffset(100);

        AnimationSet set = new AnimationSet(true);
        set.addAnimation(scale1);
        set.addAnimation(scale2);

        view.clearAnimation();
        view.startAnimation(set);
    }

    private void togglePraise(final boolean isPraised, final TopicEntity entity, final TextView countView, final View praiseIcon, final List<String> praisers) {
        // The request is a GET to the praise URL for this topic's id with type argument 1, run off
        // the main thread.
        final String path = HttpParameters.praiseUrl(1, entity.getTopicId());
        final HttpApi httpApi = HttpApi.getInstance(mContext);
        new AsyncTask<Void, Void, Boolean>() {

            @Override
            protected Boolean doInBackground(Void... params) {
                ResultState resultState = httpApi.doGetRequest(path, ResultState.class, false, false);
                // A call counts as successful only when a result came back with state 0; a null
                // result is a failure.
                if (resultState != null && resultState.getState() == 0) {
                    return true;
                }
                return false;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                // On success the count moves by one in the direction of the toggle, for example 3
                // becomes 2 when un-praising. The praiser list and icon tag follow that change. On
                // failure the count stays as it was, the icon background is reset and a toast is
                // shown.
                if (result) {
                    if (isPraised) {
                        countView.setText((entity.getGoodCount() - 1) + "");
                        entity.setGoodCount(entity.getGoodCount() - 1);
                        praisers.remove(Global.getMemberId());
                        praiseIcon.setTag(false);
                    } else {
                        countView.setText((entity.getGoodCount() + 1) + "");
                        entity.setGoodCount(entity.getGoodCount() + 1);
                        praisers.add(Global.getMemberId());
                        praiseIcon.setTag(true);
                    }
                } else {
                    if (isPraised) {
                        praiseIcon.setBackgroundResource(R.drawable.p_praise_icon_pressed);
                    } else {
                        praiseIcon.setBackgroundResource(R.drawable.praise_bg4);
                    }
                    CustomToast.showResource(mContext, R.string.hint_fail);
                }
            }

        }.execute();
    }

    /**
     * Clears both loader listeners so a pending download cannot call back into this adapter after
     * the list is gone.
     */
    public void destroy() {
        //销毁对象
        if (mFileLoader != null) {
            mFileLoader.setOnLoadCompleteListener(null);
            mFileLoader.setOnLoadListener(null);
            mFileLoader = null;
        }
    }

}
