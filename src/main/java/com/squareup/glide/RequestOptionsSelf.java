/*
 * Presets shared Glide options: center crop, one default drawable as both placeholder and error
 * image, high priority, automatic disk caching, and a GlideRoundTransform(8) for every load that
 * applies these options.
 */
package com.squareup.glide;

import android.content.Context;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.widget.imagetag.GlideRoundTransform;

/**
 * 统一的Glide配置
 */
public class RequestOptionsSelf extends RequestOptions {
    public RequestOptionsSelf(Context context) {
        super();
        // DON'T CHANGE ANY OPTION!!!
        centerCrop()
                .placeholder(R.drawable.cc_bg_default_image)
                .error(R.drawable.cc_bg_default_image)
                .priority(Priority.HIGH)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .transform(new GlideRoundTransform(8));

    }
}
