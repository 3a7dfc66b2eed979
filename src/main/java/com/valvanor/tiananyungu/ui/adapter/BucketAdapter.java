/*
 * Shows image buckets as list rows, each with a thumbnail, a name, an image count and a check box
 * that is checked on the selected row. getView reuses rows through a ButterKnife-bound holder and
 * stores each row's position as a keyed tag. A row click reads that tag back and marks the row as
 * selected. When the hosting activity is an ImagePickActivity, the click also fills the activity's
 * temporary image list with that bucket's images and resets its picker state.
 */
package com.valvanor.tiananyungu.ui.adapter;

import android.app.Activity;
import android.net.Uri;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.model.ImageBucket;
import com.valvanor.tiananyungu.ui.image.ImagePickActivity;

import java.util.ArrayList;

public class BucketAdapter extends BaseAdapter {
    /**
     * Index of the checked bucket; -1 means that no row is checked.
     */
    private int pos = -1;
    private Activity mContext;
    private ArrayList<ImageBucket> buckets;

    @Override
    public Object getItem(int i) {
        return getBucket(i);
    }

    public BucketAdapter(ArrayList<ImageBucket> imageBuckets, Activity mContext) {
        this.buckets = imageBuckets;
        this.mContext = mContext;
    }

    /**
     * Redraws every row, so only the row whose index equals position shows as checked.
     */
    public void setSelectedPosition(int position) {
        pos = position;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return buckets.size();
    }

    public ImageBucket getBucket(int index) {
        return buckets.get(index);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ImageBucket bucket = getBucket(i);
        ViewHolder holder = null;
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(
                    R.layout.imagepicker_bucket_item, viewGroup, false);
            holder = new ViewHolder(view);
            // The holder tag lets a recycled row skip inflating and binding again.
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // The position goes under its own key because the plain tag already holds the holder; the
        // click listener reads it back from here.
        view.setTag(R.layout.imagepicker_bucket_item, i);
        if (pos == i) {
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
        }
        holder.titleTv.setText(bucket.bucketName);
        // Adds a unit suffix to the count, so an imageCount of 12 shows as "12张".
        holder.countTv.setText(bucket.imageCount + "张");
        String thumbnailUri = null;
        Uri thumbnail = null;
        // With two or more images the second image (index 1) is the thumbnail, and with exactly
        // one it is the first; with an empty list both values stay null.
        if (bucket.imageList.size() > 1) {
            thumbnailUri = "file://" + bucket.imageList.get(1).path; // 显示缩略图
            thumbnail = bucket.imageList.get(1).getUri();
        }
        if (bucket.imageList.size() == 1) {
            thumbnailUri = "file://" + bucket.imageList.get(0).path; // 显示缩略图
            thumbnail =bucket.imageList.get(0).getUri();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            Glide.with(mContext)
                    .load(thumbnail).centerCrop()
                    .into(holder.icon);
        }else{
            Glide.with(mContext)
                    .load(thumbnailUri).centerCrop()
                    .into(holder.icon);
        }

        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int pos = (int) v.getTag(R.layout.imagepicker_bucket_item);
                final ImageBucket bucket = getBucket(pos);
                setSelectedPosition(pos);
                if (mContext instanceof ImagePickActivity) {
                    ImagePickActivity act = (ImagePickActivity) mContext;
                    act.bucketPopupWindow.dismissIt();
                    // Clearing the list before addAll replaces the activity's shown images with
                    // this bucket's images instead of adding to them.
                    act.mTempList.clear();
                    act.mTempList.addAll(bucket.imageList);
                    act.folderListBtn.setText(bucket.bucketName);
                    // The single-choice adapter may be null, so it is checked before its selection
                    // is cleared and its grid redrawn.
                    if (act.singleChoiceAdapter != null) {
                        act.singleChoiceAdapter.clearSelection();
                        act.singleChoiceAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
        return view;
    }

    static class ViewHolder {
        @BindView(R.id.icon)
        public ImageView icon;
        @BindView(R.id.imagepicker_bucket_title)
        public TextView titleTv;
        @BindView(R.id.imagepicker_bucket_count)
        public TextView countTv;
        @BindView(R.id.imagepicker_bucket_check_btn)
        public CheckBox checkBox;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
