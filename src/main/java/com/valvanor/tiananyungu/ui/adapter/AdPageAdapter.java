/*
 * Serves ViewPager banner pages, one ImageView per HeaderEntity, each loaded with Glide from
 * titlePicture and wired to onBannerClick. The constructor copies the given list into its own, so
 * getCount reflects only what was passed in. instantiateItem builds the view, adds it to the
 * container and returns the view itself as the page key. That is why isViewFromObject compares by
 * identity and destroyItem casts the key back to a View to remove it.
 */
package com.valvanor.tiananyungu.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.umeng.analytics.MobclickAgent;
import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.api.CCPlusAPI;
import com.valvanor.tiananyungu.api.http.Callback;
import com.valvanor.tiananyungu.api.http.HttpError;
import com.valvanor.tiananyungu.model.HeaderEntity;
import com.valvanor.tiananyungu.model.ServiceDataNew;
import com.valvanor.tiananyungu.utils.ToActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Response;

public class AdPageAdapter extends PagerAdapter {

    /**
     * Owned copy of the headers; later changes to the caller's list do not reach this list.
     */
    private ArrayList<HeaderEntity> headerEntities = new ArrayList<>();
    private Context mContext;

    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        return createPageView(container, position);
    }

    public AdPageAdapter(Context mContext, List<HeaderEntity> homeHeaderEntities) {
        this.mContext = mContext;
        headerEntities.clear();
        headerEntities.addAll(homeHeaderEntities);
    }

    @Override
    public int getCount() {
        return headerEntities.size();
    }

    public View createPageView(@NonNull ViewGroup container, final int position) {
        final ImageView iv = new ImageView(mContext);

        // The entity is captured per page so the click handler keeps the header this page was
        // built for.
        final HeaderEntity headerEntity = headerEntities.get(position);
        iv.setOnClickListener(view -> onBannerClick(headerEntity, view));

        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.cc_bg_default_image)
                .error(R.drawable.cc_bg_default_image)
                .priority(Priority.NORMAL)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                ;

        // The transforms run in the listed order, and RoundedCorners of 15 pixels is applied last
        // to the result.
        options.transforms(new CenterCrop(), new FitCenter(), new RoundedCorners(15));

        // A custom ImageViewTarget sets the loaded drawable directly on the page view.
        Glide.with(mContext)
                .load(headerEntities.get(position).titlePicture)
                .apply(options)
                .into(new ImageViewTarget<Drawable>(iv) {
                    @Override
                    protected void setResource(Drawable resource) {
                        iv.setImageDrawable(resource);
                    }
                });
        // The page must be attached here, because PagerAdapter expects instantiateItem to add its
        // own view to the container.
        container.addView(iv, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return iv;
    }

    /**
     * A null jumpUrl opens nothing, but the analytics event and server log below still run. A
     * jumpUrl starting with http is used as is; any other value is appended to CCPlusAPI.BASE_URL,
     * so /news/1 becomes BASE_URL followed by /news/1.
     */
    private void onBannerClick(final HeaderEntity entity, View v) {
        if (entity.jumpUrl != null) {
            ServiceDataNew.DataData serviceEntity = new ServiceDataNew.DataData();
            serviceEntity.name = entity.title;
            if (entity.jumpUrl.startsWith("http")) {
                serviceEntity.urlMb = entity.jumpUrl;
                ToActivity.openServiceEntry(mContext, serviceEntity);
            } else {
                CCPlusAPI.getInstance();
                serviceEntity.urlMb = CCPlusAPI.BASE_URL + entity.jumpUrl;
                ToActivity.openServiceEntry(mContext, serviceEntity);
            }
        }
        // Every click is reported twice: as a Umeng banner event with id, title and url, and
        // through logAction as banner_view, whose callbacks are empty.
        Map<String, String> map = new HashMap<>();
        map.put("id", entity.id);
        map.put("title", entity.title);
        map.put("url", entity.jumpUrl);
        MobclickAgent.onEvent(mContext, "banner", map);
        CCPlusAPI.getInstance().logAction(entity.id, "banner_view", new Callback<String>() {
            @Override
            public void failure(HttpError httpError) {

            }

            @Override
            public void success(String s, Response response) {

            }
        });
    }


    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

}
