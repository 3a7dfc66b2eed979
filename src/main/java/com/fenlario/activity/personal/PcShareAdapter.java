/*
 * Renders each row of a list of shared topics. getView fills a recycled row holder with the author
 * name, the content text after link-block and smiley parsing, a relative time, an attachment list
 * and a picture grid, then loads the avatar through Glide. bindFiles sorts the entity's server
 * files into attachments and pictures using file-type lists read from resources, and writes
 * comma-joined paths back onto the entity. When there is no server picture, loadPictures falls
 * back to paths that TopicReleaseActivity caches under the discussion id. Tapping a picture opens
 * PhotoBrowseActivity, and tapping an attachment opens a file already on disk or starts an
 * HttpFileLoader download whose callback opens it.
 */
package com.fenlario.activity.personal;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fenlario.Global;
import com.fenlario.activity.commonadapter.AttachAdapter;
import com.fenlario.activity.commonadapter.BaseGroupAdapter;
import com.fenlario.activity.commonadapter.PictureAdapter;
import com.fenlario.activity.topic.TopicParserUtil;
import com.fenlario.activity.topic.TopicReleaseActivity;
import com.fenlario.common.entity.Attach;
import com.fenlario.common.entity.Group;
import com.fenlario.common.entity.ServerFile;
import com.fenlario.common.entity.SnsFileItem;
import com.fenlario.common.entity.TopicEntity;
import com.fenlario.common.ui.photo.PhotoBrowseActivity;
import com.fenlario.common.utils.AttachHelper;
import com.fenlario.common.utils.FileLoader;
import com.fenlario.common.utils.FileUtil;
import com.fenlario.common.utils.HttpFileLoader;
import com.fenlario.common.utils.PicHelper;
import com.fenlario.common.utils.SmileyAtReplyParser;
import com.fenlario.common.utils.StringFormatters;
import com.valvanor.tiananyungu.R;

import java.util.Arrays;
import java.util.List;

public class PcShareAdapter extends BaseGroupAdapter<TopicEntity> implements AbsListView.OnScrollListener,
        FileLoader.OnLoadCompleteListener {

    private LayoutInflater inflater;
    private HttpFileLoader mFileLoader;
    /**
     * File types treated as attachments. bindFiles checks this list before picExts, so a type that
     * appears in both lists counts as an attachment.
     */
    private List<String> attachExts;
    private List<String> picExts;
    /**
     * Screen density, read once and used only by dpToPx.
     */
    private float mScale;
    private Context mContext;
    private List<String> selectedPaths;

    /**
     * The extension lists and density are read once here, and the loader reports completed
     * downloads back to this adapter's onLoadComplete.
     */
    public PcShareAdapter(Context mContext) {
        super(mContext);
        this.mContext = mContext;
        attachExts = Arrays.asList(mContext.getResources().getStringArray(R.array.attachfileExt));
        picExts = Arrays.asList(mContext.getResources().getStringArray(R.array.picfileExt));
        inflater = LayoutInflater.from(this.mContext);
        mScale = this.mContext.getResources().getDisplayMetrics().density;
        mFileLoader = new HttpFileLoader();
        mFileLoader.setOnLoadCompleteListener(this);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.p_c_item_share, null);
            holder.headImage = (ImageView) convertView.findViewById(R.id.iv_head);
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
            holder.contentText = (TextView) convertView.findViewById(R.id.tv_content);
            holder.wrapLinkLayout = (LinearLayout) convertView.findViewById(R.id.layout_wrap_link);
            holder.shareLinkLayout = (LinearLayout) convertView.findViewById(R.id.layout_share_link);
            holder.shareLinkImage = (ImageView) convertView.findViewById(R.id.iv_share_link);
            holder.linkTitleText = (TextView) convertView.findViewById(R.id.tv_link_title);
            holder.statusImageGrid = (GridView) convertView.findViewById(R.id.grid_status_image);
            holder.attachList = (ListView) convertView.findViewById(R.id.list_attach);
            holder.timeText = (TextView) convertView.findViewById(R.id.tv_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The entity is stored on the row under the layout id as key, so PcShareTabFragment's item
        // click can read it back from the clicked view.
        TopicEntity entity = (TopicEntity) getItem(position);
        convertView.setTag(R.layout.p_c_item_share, entity);
        holder.nameText.setText(entity.getUserName());

        // 话题内容处理
        String content = entity.getContent() == null ? "" : entity.getContent();

        // Recycled rows still hold link views from their previous item, and parseLinkBlock adds
        // into this layout, so it must be cleared first.
        holder.wrapLinkLayout.removeAllViews();

        // step 1 : 完成url转为可点击链接
        content = TopicParserUtil.parseLinkBlock(mContext, holder.wrapLinkLayout, R.drawable.url_img_default, content);

        // step 2 : 表情
        content = SmileyAtReplyParser.convertImgTagsToSmileyText(content);
        CharSequence spanContent = SmileyAtReplyParser.buildReplyText(content, entity.getSnsDscsFwdMbr(), null, null);

        // The prefix is only for display. Visibility is decided by the parsed content, so the text
        // view is hidden whenever that content is empty, even though contentStr still holds the
        // prefix.
        String contentPrefix = mContext.getResources().getString(R.string.share_content_blank);
        CharSequence contentStr = new SpannableStringBuilder(contentPrefix);
        ((SpannableStringBuilder) contentStr).append(spanContent);
        holder.contentText.setText(contentStr);
        if (content.equals("")) {
            holder.contentText.setVisibility(View.GONE);
        } else {
            holder.contentText.setVisibility(View.VISIBLE);
        }

        // 时间
        String time = entity.getCreatedAt() == null ? "" : StringFormatters.formatRelativeTime(entity.getCreatedAt());
        holder.timeText.setText(time);

        // 图片。没有服务器图片时从本地缓存中获取。
        bindFiles(holder, entity);
        if (!hasPicture(entity)) {
            loadPictures(holder, entity);
        } else {
            TopicReleaseActivity.getUpPicCacheMap().remove(entity.getDiscussionId());
        }
        // 头像
        Glide.with(mContext).load(Global.getEcFilePreviewUrl() + entity.getIconUrl())
                .placeholder(R.drawable.default_photo).error(R.drawable.default_photo).centerCrop()
                .into(holder.headImage);
        return convertView;
    }

    public List<String> getSelectedPaths() {
        return selectedPaths;
    }
    public void setSelectedPaths(List<String> selectedPaths) {
        this.selectedPaths = selectedPaths;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
            Glide.with(mContext).pauseRequests();
        } else {
            Glide.with(mContext).resumeRequests();
        }
    }

    @Override
    public void onLoadComplete(ProgressBar mProgressBar) {
        mProgressBar.setVisibility(View.GONE);
        Object tag = mProgressBar.getTag();
        AttachHelper.openFile(mContext.getApplicationContext(), (String) tag);
    }

    public void stop() {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    /**
     * Caches the row's child views so that findViewById runs only when a row is first inflated.
     */
    static class ViewHolder {
        ImageView headImage;
        TextView nameText;
        TextView contentText;
        LinearLayout wrapLinkLayout;
        LinearLayout shareLinkLayout;
        ImageView shareLinkImage;
        TextView linkTitleText;
        GridView statusImageGrid;
        ListView attachList;
        TextView timeText;
        FrameLayout frameLayout;
        TextView textViewW;
        ImageView imageViewY;
        TextView textViewX;

    }

    /**
     * Returns true at the first server file whose type is in picExts. Files with an empty type are
     * skipped, and a null or empty file list gives false.
     */
    private boolean hasPicture(TopicEntity entity) {
        if (entity.getSnsItemFiles() != null && entity.getSnsItemFiles().size() > 0) {
            for (SnsFileItem fileEntity : entity.getSnsItemFiles()) {
                ServerFile serverFile = fileEntity.getSnsServerFile();
                if (TextUtils.isEmpty(serverFile.getFileType())) {
                    continue;
                }
                String fileExt = serverFile.getFileType();
                if (picExts.contains(fileExt)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Cached paths are joined into preview URLs with a trailing comma, which is cut off before the
     * string is split back apart. For example, ["a.jpg","b.jpg"] becomes "base/a.jpg,base/b.jpg,",
     * then "base/a.jpg,base/b.jpg", then two array entries. Both arrays come from the same joined
     * string.
     */
    private void loadPictures(ViewHolder holder, TopicEntity entity) {
        if (TopicReleaseActivity.getUpPicCacheMap().containsKey(entity.getDiscussionId())) {
            final List<String> optionImg = TopicReleaseActivity.getUpPicCacheMap().get(entity.getDiscussionId());
            holder.statusImageGrid.setVisibility(View.VISIBLE);
            String sOruginal = "", sThumbnail = "";
            for (String imgShortPath : optionImg) {
                sOruginal += (Global.getEcFilePreviewUrl() + imgShortPath + ",");
            }
            if (sOruginal.length() > 0) {
                sThumbnail = sOruginal.substring(0, sOruginal.length() - 1);
                sOruginal = sOruginal.substring(0, sOruginal.length() - 1);
                final String[] thumbnails = sOruginal.split(",");
                final String[] originals = sOruginal.split(",");
                PictureAdapter imageAdapter = new PictureAdapter(mContext, R.drawable.url_img_default,
                        thumbnails);
                holder.statusImageGrid.setAdapter(imageAdapter);
                holder.statusImageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        openPhotoBrowser(position, thumbnails, originals);
                    }
                });
            }
        } else {
            holder.statusImageGrid.setVisibility(View.GONE);
        }
    }

    /**
     * Each file with a non-empty type is appended, with a trailing comma, to either the attachment
     * builders (file path and original name) or the picture builders (short path and file path).
     * Types in neither list are ignored.
     */
    private void bindFiles(ViewHolder holder, TopicEntity entity) {
        if (entity.getSnsItemFiles() != null && entity.getSnsItemFiles().size() > 0) {

            StringBuilder attachShortPath = new StringBuilder();
            StringBuilder attachOriginalPass = new StringBuilder();
            StringBuilder imageShortPath = new StringBuilder();
            StringBuilder imageOriginalPath = new StringBuilder();

            for (SnsFileItem fileEntity : entity.getSnsItemFiles()) {
                ServerFile serverFile = fileEntity.getSnsServerFile();
                if (TextUtils.isEmpty(serverFile.getFileType())) {
                    continue;
                }
                String fileExt = serverFile.getFileType();
                if (attachExts.contains(fileExt)) {
                    attachShortPath.append(
                            serverFile.getFilePath() + ",");
                    attachOriginalPass.append(
                            serverFile.getOriginalFileName()
                                    + ",");
                } else if (picExts.contains(fileExt)) {
                    imageShortPath.append(serverFile.getShortpath()
                            + ",");
                    imageOriginalPath.append(
                            serverFile.getFilePath() + ",");

                }
            }

            String attachmentShortPath = attachShortPath.toString();
            String attachmentOriginalPath = attachOriginalPass.toString();
            if (TextUtils.isEmpty(attachmentShortPath)) {
                holder.attachList.setVisibility(View.GONE);
            } else {
                holder.attachList.setVisibility(View.VISIBLE);
                // Cuts off the trailing comma, so "f1,f2," becomes "f1,f2". The paths and names
                // keep the same order, which lets buildAttachGroup pair them by index.
                attachmentShortPath = attachmentShortPath.substring(0,
                        attachmentShortPath.lastIndexOf(","));
                attachmentOriginalPath = attachmentOriginalPath
                        .substring(0,
                                attachmentOriginalPath.lastIndexOf(","));
                entity.setAttachPath(attachmentShortPath);
                entity.setAttachTip(attachmentOriginalPath);

                // The adapter and click handler are set only when the built group is non-empty.
                // The click position indexes straight into this captured group.
                final Group<Attach> g = AttachHelper.buildAttachGroup(
                        attachmentShortPath, attachmentOriginalPath);
                if (g.size() > 0) {
                    AttachAdapter mAdapter = new AttachAdapter(mContext);
                    holder.attachList.setAdapter(mAdapter);
                    mAdapter.setGroup(g);
                    holder.attachList
                            .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent,
                                                        View view, int position, long id) {
                                    downloadAttach(g.get(position), view);

                                }
                            });
                }
            }
            String imgShortPath = imageShortPath.toString();
            String imgOrignalPath = imageOriginalPath.toString();
            // Whether the grid shows depends on the original-path string. Both strings get one
            // entry for each picture, so they are empty together.
            if (TextUtils.isEmpty(imgOrignalPath)) {
                holder.statusImageGrid.setVisibility(View.GONE);
            } else {
                holder.statusImageGrid.setVisibility(View.VISIBLE);
                imgShortPath = imgShortPath.substring(0, imgShortPath.lastIndexOf(","));
                imgOrignalPath = imgOrignalPath.substring(0, imgOrignalPath.lastIndexOf(","));
                entity.setThumbnailPic(imgShortPath);
                entity.setOriginalPic(imgOrignalPath);
                // Thumbnails and originals are built in the same order, so index i of each refers
                // to the same picture when PhotoBrowseActivity receives the tapped position.
                final String[] thumbnails = PicHelper.toFullUrls(imgShortPath);
                final String[] originals = PicHelper.toFullUrls(imgOrignalPath);
                if (thumbnails.length > 0) {
                    PictureAdapter imageAdapter = new PictureAdapter(mContext,
                            R.drawable.thumble_default_photo, thumbnails);
                    holder.statusImageGrid.setAdapter(imageAdapter);
                    holder.statusImageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            openPhotoBrowser(position, thumbnails, originals);
                        }
                    });
                }
            }
        } else {
            holder.statusImageGrid.setVisibility(View.GONE);
            holder.attachList.setVisibility(View.GONE);
        }
    }

    /**
     * If the row's progress bar tag names a file that still exists, that file is opened and no
     * download happens. In every other case (null tag, empty tag or missing file) the bar is shown
     * and the file is fetched from the preview base plus attachUrl, and onLoadComplete hides the
     * bar again.
     */
    private void downloadAttach(Attach attach, View mView) {
        ProgressBar pb = (ProgressBar) mView.findViewById(R.id.progressbar_attach);
        Object tag = pb.getTag();
        if (tag == null || "".equals(tag)) {
        } else {
            String fileId = (String) tag;
            if (FileUtil.isExistingFile(fileId)) {
                AttachHelper.openFile(mContext.getApplicationContext(), fileId);
                return;
            }
        }
        pb.setVisibility(View.VISIBLE);
        mFileLoader.load(Global.getEcFilePreviewUrl() + attach.attachUrl, pb);
    }

    /**
     * PhotoBrowseActivity receives the tapped index along with the parallel thumbnail and original
     * URL arrays, under the keys "position", "thumbnails" and "originals".
     */
    private void openPhotoBrowser(int position, String[] thumbnails, String[] originals) {
        Intent intent = new Intent(mContext, PhotoBrowseActivity.class);
        intent.putExtra("position", position);
        intent.putExtra("thumbnails", thumbnails);
        intent.putExtra("originals", originals);
        mContext.startActivity(intent);
    }

    /**
     * Adding 0.5 before truncating rounds to the nearest pixel. For example, 3dp at density 1.5
     * gives 4.5 + 0.5 = 5.0, which becomes 5.
     */
    private int dpToPx(final float dp) {
        return (int) (dp * mScale + 0.5f);
    }
}
