/*
 * Binds Library items into list rows: author, avatar, title, summary, keyword, time, categories, a
 * favorite toggle, an image grid, an attachment list and a party badge. Image and attachment
 * entries are filtered by file-extension arrays from resources. The kept entries are joined into
 * comma strings, written back onto the Library and expanded into grid or list adapters. Tapping
 * the favorite icon runs a background request; on success it flips the Library's flag and tells
 * LibraryTabFragment.instance to add or remove the item. Tapping an attachment opens a file
 * already on disk or downloads it through HttpFileLoader, whose callback opens it. The adapter
 * also acts as a scroll listener that pauses Glide during flings.
 */
package com.fenlario.activity.topic.knowledge;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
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
import com.fenlario.activity.topic.TopicHelper;
import com.fenlario.common.entity.Attach;
import com.fenlario.common.entity.Group;
import com.fenlario.common.entity.Result;
import com.fenlario.common.entity.SnsFileItem;
import com.fenlario.common.httpapi.HttpApi;
import com.fenlario.common.httpapi.HttpParameters;
import com.fenlario.common.ui.photo.PhotoBrowseActivity;
import com.fenlario.common.utils.AttachHelper;
import com.fenlario.common.utils.FileLoader;
import com.fenlario.common.utils.FileUtil;
import com.fenlario.common.utils.HttpFileLoader;
import com.fenlario.common.utils.PicHelper;
import com.fenlario.common.utils.T;
import com.fenlario.model.library.Library;
import com.valvanor.tiananyungu.R;

import java.util.Arrays;
import java.util.List;

public class LibraryAdapter extends BaseGroupAdapter<Library>
        implements
        AbsListView.OnScrollListener, FileLoader.OnLoadCompleteListener {

    // 文档关联图片集合
    private List<String> picExts;
    // 文档关联附件集合
    private List<String> attachExts;
    private Context mContext;
    private LayoutInflater inflater;
    private float mScale;

    /**
     * One loader serves every attachment row; its completion comes back to onLoadComplete with
     * that row's progress bar.
     */
    private HttpFileLoader mFileLoader;

    public LibraryAdapter(Context context) {
        super(context);

        this.mContext = context;
        attachExts = Arrays.asList(mContext.getResources()
                .getStringArray(R.array.attachfileExt));
        picExts = Arrays.asList(mContext.getResources().getStringArray(
                R.array.picfileExt));
        inflater = LayoutInflater.from(mContext);

        mScale = mContext.getResources().getDisplayMetrics().density;
        mFileLoader = new HttpFileLoader();
        mFileLoader.setOnLoadCompleteListener(this);

        // A single dialog is shared by all collect requests. It is shown before each request and
        // dismissed when the request finishes.
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(context.getString(R.string.loading));
    }


    /**
     * Rows are recycled through ViewHolder, so title visibility, category icon, favorite icon and
     * party badge are set in both branches to clear what the previous item left.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.library_child_item_layout,
                    null);
            holder.headImage = convertView.findViewById(R.id.iv_head);
            holder.nameText = convertView.findViewById(R.id.tv_name);
            holder.timeText = convertView.findViewById(R.id.tv_time);
            holder.contentTip = convertView.findViewById(R.id.tip_tv_content);
            holder.contentText = convertView.findViewById(R.id.tv_content);
            holder.tv_title = convertView.findViewById(R.id.tv_title);

            holder.keywordText = convertView.findViewById(R.id.tv_keyword);
            holder.keywordTip = convertView.findViewById(R.id.tip_tv_keyword);
            holder.parentCategoryText = convertView
                    .findViewById(R.id.tv_category_parent_name);
            holder.subCategoryText = convertView
                    .findViewById(R.id.tv_category_sub_name);
            holder.categoryIcon = convertView.findViewById(R.id.iv_category);

            holder.linkLayout = convertView.findViewById(R.id.layout_wrap_link);
            holder.imageGrid = convertView.findViewById(R.id.grid_status_image);
            holder.attachList = convertView.findViewById(R.id.list_attach);

            holder.favoriteIcon = convertView.findViewById(R.id.iv_favorite);
            holder.partyIcon = convertView.findViewById(R.id.ic_party);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final Library library = (Library) getItem(position);
        // Stores the bound Library on the row under the layout id key, separate from the
        // ViewHolder tag.
        convertView.setTag(R.layout.library_child_item_layout, library);

        holder.nameText.setText(library.getCreatorName());

        //设置标题
        String title = library.getTitle() == null ? "" : library.getTitle();
        // A non-empty title gets nine leading spaces. With no title, the content label below takes
        // that indent instead, so whichever line comes first carries it.
        if (!TextUtils.isEmpty(title)) {
            holder.tv_title.setVisibility(View.VISIBLE);
            holder.tv_title.setText("         " + title);
        } else {
            holder.tv_title.setVisibility(View.GONE);
        }

        //设置内容
        String content = library.getSummary() == null ? ""
                : library.getSummary();
        if (TextUtils.isEmpty(title)) {
            holder.contentTip.setText("         "
                    + mContext.getResources().getString(
                    R.string.tip_library_content));
        } else {
            holder.contentTip.setText(R.string.tip_library_content);
        }
        holder.contentText.setText(content);

        holder.keywordText.setText(library.getKeyword());
        holder.timeText
                .setText(library.getCreateTime() == null ? "" : library
                        .getCreateTime());

        holder.parentCategoryText
                .setText(library.getParentCategoryName() == null ? ""
                        : library.getParentCategoryName());
        if (!TextUtils.isEmpty(library.getCategoryName())) {
            holder.categoryIcon.setVisibility(View.VISIBLE);
            holder.subCategoryText.setText(library.getCategoryName());
        } else {
            holder.categoryIcon.setVisibility(View.GONE);
            holder.subCategoryText.setText("");
        }

        if (library.isIfCollectByMe()) {
            holder.favoriteIcon.setImageResource(R.drawable.collected_bg4);
        } else {
            holder.favoriteIcon.setImageResource(R.drawable.collect_bg4);
        }
        // isIfCollectByMe is read when the icon is tapped, not at bind time. -1 is sent for an
        // item already collected and 1 otherwise, matching how onPostExecute flips the flag.
        holder.favoriteIcon.setOnClickListener(v -> {
            toggleCollect(library, (ImageView) v,
                    library.isIfCollectByMe() ? -1 : 1);
        });

        bindImages(holder, library);
        bindAttachments(holder, library);

        // The avatar URL is the preview base plus the photo path, cropped to a circle; the default
        // photo shows while loading and on error.
        Glide.with(mContext)
                .load(Global.getEcFilePreviewUrl() + library.getPhotoUrl())
                .placeholder(R.drawable.default_photo)
                .error(R.drawable.default_photo)
                .circleCrop()
                .into(holder.headImage);

        //点击头像 进行弹窗
        holder.headImage.setOnClickListener(v -> {
            openCreatorProfile(library, v);
        });

        // The badge shows only when party is exactly "10"; null, empty or any other value hides
        // it.
        if (!TextUtils.isEmpty(library.party) && "10".equals(library.party)) {
            holder.partyIcon.setVisibility(View.VISIBLE);
        } else {
            holder.partyIcon.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * showTopicMessage takes an Activity, so the adapter's context is cast and must be an
     * Activity.
     */
    private void openCreatorProfile(Library library, View v) {
        Activity activity = (Activity) mContext;
        TopicHelper.showTopicMessage(activity, library.getCreatePerson());
    }

    ProgressDialog progressDialog;

    void showProgress() {
        // show is skipped when there is no context.
        if (null != progressDialog && null != mContext) progressDialog.show();
    }

    void dismissProgress() {
        if (null != progressDialog) progressDialog.dismiss();
    }

    private void toggleCollect(final Library library, final ImageView img,
                               final int action) {
        new AsyncTask<Void, Void, Result>() {

            protected void onPreExecute() {
                super.onPreExecute();
                showProgress();
            }

            @Override
            protected Result doInBackground(Void... params) {
                Result result = HttpApi.getInstance(mContext).doGetRequest(
                        HttpParameters.collectDocLibraryUrl(library.getId(), action),
                        Result.class, false, false);
                return result;
            }

            @Override
            protected void onPostExecute(Result result) {
                dismissProgress();
                // The request counts as a success only when the result string equals "success".
                // The stored flag is flipped only then, so on failure it still picks the right
                // message.
                if (result != null
                        && "success".compareTo(result.getResult()) == 0) {
                    if (library.isIfCollectByMe()) {
                        library.setIfCollectByMe(false);
                        img.setImageResource(R.drawable.collect_bg4);
                        T.showShortRes(mContext,
                                R.string.cancle_lib_success);
                        // The static LibraryTabFragment.instance may be null; when it is present
                        // it is told to drop or add the item so it can reflect the change.
                        if (LibraryTabFragment.instance != null) {
                            LibraryTabFragment.instance.removeLibrary(library);
                        }
                    } else {
                        library.setIfCollectByMe(true);
                        img.setImageResource(R.drawable.collected_bg4);
                        T.showShortRes(mContext,
                                R.string.collect_lib_success);
                        if (LibraryTabFragment.instance != null) {
                            LibraryTabFragment.instance.addLibrary(library);
                        }
                    }
                    // Rebinds the rows so the favorite icons match the updated flags.
                    notifyDataSetChanged();
                } else {
                    if (library.isIfCollectByMe()) {
                        T.showShortRes(mContext,
                                R.string.cancle_lib_fail);
                    } else {
                        T.showShortRes(mContext,
                                R.string.collect_lib_fail);
                    }
                }
            }
        }.execute();
    }

    /**
     * 绑定图片
     */
    private void bindImages(ViewHolder holder, final Library library) {
        // Only items whose file type is in picExts are used. Short paths become thumbnails and
        // full paths originals, appended in the same loop so that the nth entry of each belongs to
        // the same picture.
        if (library.getAttachmentImageList() != null
                && library.getAttachmentImageList().size() > 0) {
            StringBuilder faceUrls = new StringBuilder();
            StringBuilder largeUrls = new StringBuilder();
            for (SnsFileItem fileItem : library.getAttachmentImageList()) {
                if (TextUtils.isEmpty(fileItem.getFileType())
                        || !picExts.contains(fileItem.getFileType())) {
                    continue;
                }
                faceUrls.append(fileItem.getShortPath() + ",");
                largeUrls.append(fileItem.getFilePath() + ",");
            }
            String faceUrlStr = faceUrls.toString();
            String largeUrlStr = largeUrls.toString();
            // Example: two passing items with short paths s1 and s2 leave "s1,s2,", and cutting at
            // the last comma gives "s1,s2". An empty string means nothing passed, so the grid is
            // hidden.
            if (TextUtils.isEmpty(largeUrlStr)) {
                holder.imageGrid.setVisibility(View.GONE);
            } else {
                holder.imageGrid.setVisibility(View.VISIBLE);
                faceUrlStr = faceUrlStr.substring(0,
                        faceUrlStr.lastIndexOf(","));
                largeUrlStr = largeUrlStr.substring(0,
                        largeUrlStr.lastIndexOf(","));

                // The joined strings are written back onto the Library before PicHelper expands
                // them into arrays.
                library.setThumbnailPic(faceUrlStr);
                library.setOriginalPic(largeUrlStr);
                final String[] thumbnails = PicHelper.toFullUrls(faceUrlStr);
                final String[] originals = PicHelper.toFullUrls(largeUrlStr);

                if (thumbnails.length > 0) {
                    PictureAdapter adapter = new PictureAdapter(mContext,
                            R.drawable.thumble_default_photo, thumbnails);
                    holder.imageGrid.setAdapter(adapter);
                    holder.imageGrid
                            .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                                @Override
                                public void onItemClick(
                                        AdapterView<?> parent,
                                        View view,
                                        int position,
                                        long id) {
                                    // The browser gets the tapped position together with both
                                    // arrays so it can open that picture.
                                    openPhotoBrowser(position, thumbnails,
                                            originals);
                                }
                            });
                }
            }
        } else {
            holder.imageGrid.setVisibility(View.GONE);
        }
    }

    /**
     * 绑定文件
     */
    private void bindAttachments(ViewHolder holder, final Library library) {
        // Same pattern as bindImages but with attachExts. Paths and file names are joined in
        // matching order, so the nth path and the nth name belong to one file.
        if (library.getAttachmentFileList() != null
                && library.getAttachmentFileList().size() > 0) {
            StringBuilder attachUrls = new StringBuilder();
            StringBuilder attachNames = new StringBuilder();
            String attachType;
            for (SnsFileItem fileItem : library.getAttachmentFileList()) {
                attachType = fileItem.getFileType();
                if (TextUtils.isEmpty(attachType)
                        || !attachExts.contains(attachType)) {
                    continue;
                }
                attachUrls.append(fileItem.getFilePath() + ",");
                attachNames.append(fileItem.getFileName() + ",");
            }
            String attachUrlStr = attachUrls.toString();
            String attachNamesStr = attachNames.toString();
            if (TextUtils.isEmpty(attachUrlStr)) {
                holder.attachList.setVisibility(View.GONE);
            } else {
                holder.attachList.setVisibility(View.VISIBLE);
                // The trailing comma is removed as in bindImages. The strings are then stored on
                // the Library and turned into an Attach group by AttachHelper.
                attachUrlStr = attachUrlStr.substring(0,
                        attachUrlStr.lastIndexOf(","));
                attachNamesStr = attachNamesStr.substring(0,
                        attachNamesStr.lastIndexOf(","));

                library.setAttachPath(attachUrlStr);
                library.setAttachTip(attachNamesStr);

                final Group<Attach> group = AttachHelper.buildAttachGroup(
                        attachUrlStr, attachNamesStr);
                if (group.size() > 0) {
                    AttachAdapter adapter = new AttachAdapter(mContext);
                    holder.attachList.setAdapter(adapter);
                    adapter.setGroup(group);

                    holder.attachList
                            .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent,
                                                        View view,
                                                        int position,
                                                        long id) {
                                    // group is the one built for this row, so position indexes it
                                    // directly.
                                    Attach attach = group.get(position);
                                    openAttach(attach, view);
                                }
                            });
                }
            }
        } else {
            holder.attachList.setVisibility(View.GONE);
        }
    }

    /**
     * The progress bar's tag is treated as a local file path, and a non-empty tag naming an
     * existing file is opened without loading. Otherwise the bar is shown and the file is fetched
     * from the preview base plus attachUrl.
     */
    private void openAttach(Attach attach, View view) {
        ProgressBar proBar = view.findViewById(R.id.progressbar_attach);
        Object progTag = proBar.getTag();
        if (progTag != null) {
            String attachPath = (String) progTag;
            if (!"".equals(attachPath)) {
                if (FileUtil.isExistingFile(attachPath)) {    // 文件已经存在
                    AttachHelper.openFile(mContext.getApplicationContext(),
                            attachPath);
                    return;
                }
            }
        }

        proBar.setVisibility(View.VISIBLE);
        mFileLoader.load(Global.getEcFilePreviewUrl() + attach.attachUrl, proBar);
    }

    /**
     * 打开图片浏览页
     */
    private void openPhotoBrowser(int position, String[] faceUrls,
                                  String[] largeUrls) {
        Intent intent = new Intent(mContext, PhotoBrowseActivity.class);
        intent.putExtra("position", position);
        intent.putExtra("thumbnails", faceUrls);
        intent.putExtra("originals", largeUrls);
        mContext.startActivity(intent);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Glide requests are paused during a fling and resumed once scrolling settles or is driven
        // by touch.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
            Glide.with(mContext).pauseRequests();
        } else {
            Glide.with(mContext).resumeRequests();
        }
    }

    public void stop() {
    }

    static class ViewHolder {
        ImageView headImage, favoriteIcon, categoryIcon, partyIcon;
        TextView nameText, timeText, contentText, contentTip, keywordText,
                keywordTip;
        TextView parentCategoryText, subCategoryText, tv_title;

        LinearLayout linkLayout;
        GridView imageGrid;
        ListView attachList;
    }

    /**
     * Hides the bar and opens the file named by the bar's tag, which is the same tag openAttach
     * checks on later taps.
     */
    @Override
    public void onLoadComplete(ProgressBar pb) {
        pb.setVisibility(View.GONE);
        Object progTag = pb.getTag();
        String filePath = (String) progTag;
        AttachHelper.openFile(mContext.getApplicationContext(), filePath);
    }
}
