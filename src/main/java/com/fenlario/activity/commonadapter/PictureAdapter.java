/*
 * Shows a fixed array of picture URLs as image rows, loading each through Glide with one
 * placeholder resource used both while loading and on failure. Unlike the group adapters, it holds
 * the array as given, and a null array counts as zero items. Flings pause Glide loading when the
 * adapter is registered as the list's scroll listener.
 */
package com.fenlario.activity.commonadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.valvanor.tiananyungu.R;

/**
 * 图片列表显示列表适配器
 */
public class PictureAdapter extends BaseAdapter
        implements AbsListView.OnScrollListener {

    private Context mContext;
    private LayoutInflater inflater;
    // 图片网址
    private String[] picUrls;
    // 占位图片
    int placeholderRes;

    public PictureAdapter(Context context, int placeholderRes, String[] urls) {
        mContext = context;
        inflater = LayoutInflater.from(mContext);
        picUrls = urls;
        this.placeholderRes = placeholderRes;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_timeline_image, null);
            viewHolder = new ViewHolder();
            viewHolder.imageIv = (ImageView) convertView.findViewById(R.id.iv_timeline);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // getItem returns null for a null array or a position past its end, and a null URL clears
        // the image so a recycled row does not keep another picture.
        String url = getItem(position);
        if (url != null) {
            Glide.with(mContext).load(url).placeholder(placeholderRes)
                    .error(placeholderRes)
                    .centerCrop().fitCenter()
                    .into(viewHolder.imageIv);

        } else {
            viewHolder.imageIv.setImageBitmap(null);
        }
        return convertView;
    }

    /**
     * @see android.widget.Adapter#getCount()
     */
    @Override
    public int getCount() {
        return picUrls != null ? picUrls.length : 0;
    }

    /**
     * @see android.widget.Adapter#getItem(int)
     */
    @Override
    public String getItem(int position) {
        // Positions at or beyond the length give null rather than an exception.
        return picUrls != null && position < picUrls.length ? picUrls[position] : null;
    }

    /**
     * @see android.widget.Adapter#getItemId(int)
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Pausing during a fling skips loads for rows that only scroll past; idle or touch
        // scrolling resumes them.
        if (scrollState == SCROLL_STATE_FLING) {
            Glide.with(mContext).pauseRequests();
        } else {
            Glide.with(mContext).resumeRequests();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    /**
     * Cached image view of one row, set as the row tag at inflation.
     */
    static class ViewHolder{
        public ImageView imageIv;
    }
}
