/*
 * Builds one list row per requisition history entry: the operator's avatar loaded with Glide, the
 * operator name, a summary text, and an optional picture grid and attachment list. Rows are
 * recycled through a ChildViewHolder kept in each view's tag. The adapter also acts as the
 * completion listener of its own HttpFileLoader, which it hands to PicHelper.bindAttachList for
 * attachment rows. When a download finishes, it hides that row's progress bar and opens the file
 * whose save path is held in the bar's tag.
 */
package com.fenlario.activity.requisition;

import android.app.Activity;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fenlario.Global;
import com.fenlario.activity.commonadapter.BaseGroupAdapter;
import com.fenlario.activity.topic.TopicHelper;
import com.fenlario.common.entity.Attach;
import com.fenlario.common.entity.Group;
import com.fenlario.common.entity.HistoryTask;
import com.fenlario.common.entity.SnsFileItem;
import com.fenlario.common.ui.customview.MyGridView;
import com.fenlario.common.utils.AttachHelper;
import com.fenlario.common.utils.FileLoader;
import com.fenlario.common.utils.FileUtil;
import com.fenlario.common.utils.HttpFileLoader;
import com.fenlario.common.utils.PicHelper;
import com.valvanor.tiananyungu.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RequisitionRecordAdapter extends BaseGroupAdapter<HistoryTask> implements FileLoader.OnLoadCompleteListener {

    /**
     * setTasks keeps the caller's list itself, not a copy, and hands a copy of it to the base
     * adapter's group. Rows are built from getItem(position).
     */
    private List<HistoryTask> tasks = new ArrayList<HistoryTask>();
    private Context mContext;
    private LayoutInflater mInflater;
    private HttpFileLoader mFileLoader;
    /**
     * File extensions read once from the attachfileExt string-array resource in the constructor.
     */
    private List<String> attachExts;

    public RequisitionRecordAdapter(Context context) {
        super(context);
        mContext = context;
        mInflater = LayoutInflater.from(context);
        attachExts = Arrays.asList(context.getResources().getStringArray(R.array.attachfileExt));

        // One loader is created per adapter and shared by every row's attachment list. Registering
        // this adapter as its listener is what routes each finished download to onLoadComplete.
        mFileLoader = new HttpFileLoader();
        mFileLoader.setOnLoadCompleteListener(this);
    }

    public void setTasks(List<HistoryTask> tasks) {
        this.tasks = tasks;
        setGroup(new Group<HistoryTask>(tasks));
    }

    public List<HistoryTask> getTasks() {
        return tasks;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChildViewHolder vh = null;
        // A null convertView means no recycled row is available, so the layout is inflated and its
        // child views are looked up once. The holder is stored in the tag so recycled rows skip
        // findViewById.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.requisition_record_child_item_layout, null);
            vh = new ChildViewHolder();
            vh.photoIv = (ImageView) convertView.findViewById(R.id.record_child_item_photo_iv);
            vh.usernameTv = (TextView) convertView.findViewById(R.id.record_child_item_username_tv);
            vh.contentTv = (TextView) convertView.findViewById(R.id.record_child_item_content_tv);
            vh.pictureGv = (MyGridView) convertView.findViewById(R.id.record_picture_gv);
            vh.attachList = (ListView) convertView.findViewById(R.id.record_list_attach);
            convertView.setTag(vh);
        } else {
            vh = (RequisitionRecordAdapter.ChildViewHolder) convertView.getTag();
        }
        final HistoryTask task = (HistoryTask) getItem(position);
        // The avatar URL is the preview base URL followed by the operator's photo path. The
        // default photo is used both while loading and on failure.
        Glide.with(mContext).load(Global.getEcFilePreviewUrl() + task.getOperatorPhotoUrl())
                .placeholder(R.drawable.thumble_default_photo).error(R.drawable.thumble_default_photo).centerCrop().fitCenter().into(vh.photoIv);
        // The listener is set again on every bind, so a recycled row opens the profile of the task
        // it now shows, not the one it showed before. The cast needs the adapter to have been
        // built with an Activity context.
        vh.photoIv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String operator = task.getOperator();
                // The "USER" prefix is removed to get the id, so "USER123" becomes "123". A null
                // operator gives an empty id.
                String userId = operator != null ? operator.replace("USER", "") : "";
                TopicHelper.showTopicMessage((Activity) mContext, userId);
            }

        });
        vh.usernameTv.setText(task.getOperatorName());
        vh.contentTv.setText(task.getSummary(mContext));
        bindMedia(vh, task);
        return convertView;
    }

    /**
     * Each media section is shown only when its list is non-null and non-empty. Otherwise it is
     * set to GONE, so a recycled row does not keep the previous task's pictures or files.
     */
    private void bindMedia(ChildViewHolder vh, HistoryTask task) {
        List<SnsFileItem> images = task.getSnsItemImage();
        if ((images != null) && (images.size() > 0)) {
            vh.pictureGv.setVisibility(View.VISIBLE);
            PicHelper.bindPictureGrid(mContext, vh.pictureGv, R.drawable.thumble_default_photo, images);
        } else {
            vh.pictureGv.setVisibility(View.GONE);
        }

        List<SnsFileItem> files = task.getSnsItemFiles();
        if ((files != null) && (files.size() > 0)) {
            vh.attachList.setVisibility(View.VISIBLE);
            PicHelper.bindAttachList(mContext, vh.attachList, mFileLoader, files);
        } else {
            vh.attachList.setVisibility(View.GONE);
        }
    }

    private void openAttach(Attach attach, View root) {
        ProgressBar pb = (ProgressBar) root.findViewById(R.id.progressbar_attach);
        Object savePathSource = pb.getTag();
        if ((savePathSource != null) && (!"".equals(savePathSource))) {
            String savePath = (String) savePathSource;
            if (FileUtil.isExistingFile(savePath)) {
                AttachHelper.openFile(mContext.getApplicationContext(), savePath);
                return;
            }
        }
        pb.setVisibility(View.VISIBLE);
        mFileLoader.load(Global.getEcFilePreviewUrl() + attach.attachUrl, pb);
    }

    @Override
    public void onLoadComplete(ProgressBar pb) {
        pb.setVisibility(View.GONE);
        Object savePathSource = pb.getTag();
        String savePath = (String) savePathSource;
        AttachHelper.openFile(mContext.getApplicationContext(), savePath);
    }

    private SpannableStringBuilder buildColoredSpan(int color, String text) {
        SpannableStringBuilder ssb = new SpannableStringBuilder(text);
        ssb.setSpan(new ForegroundColorSpan(color), 0, text.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        ssb.setSpan(new RelativeSizeSpan(0.8f), 0, text.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return ssb;
    }

    /**
     * Holds the child views looked up for one inflated row, so rebinding a recycled row only sets
     * data.
     */
    class ChildViewHolder {
        ImageView photoIv;
        TextView usernameTv;
        TextView contentTv;
        GridView pictureGv;
        ListView attachList;
    }
}
