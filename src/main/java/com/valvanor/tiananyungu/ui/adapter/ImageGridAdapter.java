/*
 * Binds each TopicImage to a grid cell. It builds a load address from the local file path or, when
 * one is set, from the remote path behind the preview prefix, and shows a GIF marker for paths
 * ending in .gif. The address goes to Glide with one drawable used as both placeholder and error
 * image. Cells are inflated and reused by LazyBaseAdapter.
 */
package com.valvanor.tiananyungu.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.fenlario.common.ui.widget.SquareView;
import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.model.TopicImage;

import java.util.List;

public class ImageGridAdapter extends LazyBaseAdapter<TopicImage> {
    /**
     * Prefix put in front of every remote path; it stays null when the one-argument constructor is
     * used.
     */
    String filePreviewUrl;
    /**
     * When true, a non-GIF remote address uses shortpath in place of path.
     */
    boolean useShortPath;
    public ImageGridAdapter(Context context, List<TopicImage> list,String filePreviewUrl,boolean useShortPath) {
        super(context, list);
        this.filePreviewUrl = filePreviewUrl;
        this.useShortPath = useShortPath;
    }

    public ImageGridAdapter(Context context) {
        super(context);
    }

    @Override
    public View bindViews(ViewHolder mHolder, int position) {
        SquareView ivIcon = mHolder.findView(R.id.icon_in_grid);
        ImageView gifTip = mHolder.findView(R.id.gif_tip_in_grid);
        TopicImage topicImage = getItem(position);

        String urlString = null;
        if (!TextUtils.isEmpty(topicImage.localPath)){
            urlString = "file://"+topicImage.localPath;

            if (topicImage.localPath.endsWith(".gif")){
                gifTip.setVisibility(View.VISIBLE);
            }else {
                gifTip.setVisibility(View.GONE);
            }
        }

        // This runs after the local check, so a non-empty remote path replaces the local URI and
        // resets the GIF marker.
        if (!TextUtils.isEmpty(topicImage.path)) {
            urlString = filePreviewUrl+(useShortPath?topicImage.shortpath:topicImage.path);
            // A GIF uses the full path with its first "scale" removed, whatever useShortPath says.
            if (topicImage.path.endsWith(".gif")){
                urlString = filePreviewUrl+stripScaleParam(topicImage.path);
                gifTip.setVisibility(View.VISIBLE);
            }else {
                gifTip.setVisibility(View.GONE);
            }
        }

        // If both paths are empty, urlString stays null and Glide shows the default drawable.
        Glide.with(mContext).load(urlString).centerCrop().fitCenter()
                .placeholder(R.drawable.cc_bg_default_topic_grid)
                .error(R.drawable.cc_bg_default_topic_grid)
                .into(ivIcon);

        return mHolder.convertView;
    }
    /**
     * Only the first occurrence is removed, e.g. img_scale.gif becomes img_.gif; a path without
     * "scale" is returned unchanged.
     */
    private String stripScaleParam(String path) {
        if (path.contains("scale")){
            return path.replaceFirst("scale" , "");
        }
        return path;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_topic_item_imagegrid;
    }

}
