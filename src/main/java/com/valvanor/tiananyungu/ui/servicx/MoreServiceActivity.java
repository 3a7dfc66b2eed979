/*
 * Shows the entries of one service folder in a grid, with a header logo and an optional title.
 * When ServiceDataNew.fromLocal() and the "serializable_data" id are both non-null, the folder is
 * found by id. Otherwise the JSON stored under preference key "spark_apply" is parsed and the
 * folder is matched against "url_title" by name. A matching folder sets the column count, replaces
 * the adapter items and loads its logo through Glide. Without a match, initView replaces nothing
 * and the grid keeps its layout column count.
 */
package com.valvanor.tiananyungu.ui.servicx;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.fenlario.Global;
import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.model.ServiceDataNew;
import com.valvanor.tiananyungu.ui.BaseActivity;
import com.valvanor.tiananyungu.ui.adapter.HomeServiceGridAdatper;
import com.valvanor.tiananyungu.utils.GsonUtil;
import com.valvanor.tiananyungu.utils.PrefUtil;
import com.valvanor.tiananyungu.widget.TitleBar;

//加载所有更多的服务时调用
public class MoreServiceActivity extends BaseActivity {

    @BindView(R.id.titlebar)
    TitleBar mTb;
    @BindView(R.id.cc_more_service_gridview)
    GridView mGv;
    @BindView(R.id.more_service_top_image)
    ImageView imageView;
    @BindView(R.id.tvName)
    TextView tvName;

    /**
     * Created and attached in initView before any lookup, so the grid has an adapter even when no
     * folder matches.
     */
    private HomeServiceGridAdatper adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cc_more_service);
        ButterKnife.bind(this);

        initView();
    }

    private void initView() {
        adapter = new HomeServiceGridAdatper(MoreServiceActivity.this, false, true);
        mGv.setAdapter(adapter);

        Intent intent = getIntent();
        String url_Id = intent.getStringExtra("serializable_data");
        String url_title = intent.getStringExtra("url_title");
        if (!TextUtils.isEmpty(url_title)) {
            tvName.setText(url_title);
        }
        // Transparent title bar with a black back icon.
        mTb.setBackgroundColor(Color.TRANSPARENT);
        mTb.setIconReturn(R.drawable.black_back);
        ServiceDataNew serviceDataNew = ServiceDataNew.fromLocal();

        // The id path needs both the cached data and the id. Otherwise the name path runs; if
        // url_title is also null there, nothing can match.
        if (serviceDataNew != null && url_Id != null) {

            if (serviceDataNew.data != null && serviceDataNew.data.pageData.size() > 0) {

                // Only children of "cascade_3_column" or "cascade_2_column" sections are searched.
                // The loops never break, so if several children share the id the grid ends with
                // the last match's items, and each match starts its own logo load.
                for (int s = 0; s < serviceDataNew.data.pageData.size(); s++) {
                    if ("cascade_3_column".equals(serviceDataNew.data.pageData.get(s).type) ||
                            "cascade_2_column".equals(serviceDataNew.data.pageData.get(s).type)) {
                        for (int j = 0; j < serviceDataNew.data.pageData.get(s).children.size(); j++) {
                            if (url_Id.equals(serviceDataNew.data.pageData.get(s).children.get(j).id)) {

                                // "folder_3_column" gives 3 columns and "folder_4_column" gives 4;
                                // any other type leaves the current count.
                                if ("folder_3_column".equals(serviceDataNew.data.pageData.get(s).children.get(j).type)) {
                                    mGv.setNumColumns(3);
                                }
                                if ("folder_4_column".equals(serviceDataNew.data.pageData.get(s).children.get(j).type)) {
                                    mGv.setNumColumns(4);
                                }

                                adapter.replaceAll(serviceDataNew.data.pageData.get(s).children.get(j).data);
                                // The logo URL is the file server base plus submoduleLogo. Non-GIF
                                // logos load only when submoduleLogo is non-empty, with the
                                // default grid background as placeholder and error image; GIFs
                                // load with neither.
                                if (serviceDataNew.data.pageData.get(s).children.get(j).prototypeEntity.submoduleLogo != null) {
                                    String logoUrl = Global.getBaseFileServer()+serviceDataNew.data.pageData.get(s).children.get(j).prototypeEntity.submoduleLogo;
                                    if (!logoUrl.endsWith("gif") && !logoUrl.endsWith("GIF")) {
                                        if (serviceDataNew.data.pageData.get(s).children.get(j).prototypeEntity.submoduleLogo != null && !"".equals(serviceDataNew.data.pageData.get(s).children.get(j).prototypeEntity.submoduleLogo)) {
                                            Glide.with(this)
                                                    .load(logoUrl)
                                                    .placeholder(R.drawable.cc_bg_default_topic_grid)
                                                    .error(R.drawable.cc_bg_default_topic_grid)
                                                    .into(imageView);
                                        }
                                    } else {
                                        Glide.with(this).asGif()
                                                .load(logoUrl)
                                                .into(imageView);
                                    }
                                }

                            }
                        }
                    }
                }
            }

        } else {
            // 从缓存的服务数据中按名称查找
            ServiceDataNew serviceLocalData = GsonUtil.fromJson(PrefUtil.getString("spark_apply",""), ServiceDataNew.class);

            if (serviceLocalData != null && serviceLocalData.data != null && serviceLocalData.data.pageData != null) {
                for (ServiceDataNew.PageData item : serviceLocalData.data.pageData) {
                    // Column count follows only folder items whose name matches, so the last
                    // matching folder_3_column or folder_4_column entry sets it.
                    if ("folder_3_column".equals(item.type) && url_title != null && url_title.equals(item.name)) {
                        mGv.setNumColumns(3);
                    }
                    if ("folder_4_column".equals(item.type) && url_title != null && url_title.equals(item.name)) {
                        mGv.setNumColumns(4);
                    }

                    // Only "folder", "folder_3_column" and "folder_4_column" items replace the
                    // grid content. Every such match replaces it again, so the last matching
                    // folder in pageData wins.
                    if (url_title != null && url_title.equals(item.name)) {
                        if ("folder".equals(item.type) || "folder_3_column".equals(item.type) || "folder_4_column".equals(item.type)) {
                            adapter.replaceAll(item.data);
                            if (item.prototypeEntity.submoduleLogo != null) {
                                String logoUrl = Global.getBaseFileServer()+item.prototypeEntity.submoduleLogo;
                                if (!logoUrl.endsWith("gif") && !logoUrl.endsWith("GIF")) {
                                    if (item.prototypeEntity.submoduleLogo != null && !"".equals(item.prototypeEntity.submoduleLogo)) {
                                        Glide.with(this)
                                                .load(logoUrl)
                                                .placeholder(R.drawable.cc_bg_default_topic_grid)
                                                .error(R.drawable.cc_bg_default_topic_grid)
                                                .into(imageView);
                                    }
                                } else {
                                    // This GIF path centre-crops at high priority with automatic
                                    // disk caching and no error drawable. Both listener callbacks
                                    // return false, so Glide still delivers the result to
                                    // imageView.
                                    RequestOptions requestOptions = new RequestOptions()
                                            .centerCrop()
                                            .error(null)
                                            .priority(Priority.HIGH)
                                            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);

                                    Glide.with(this).load(logoUrl).listener(new RequestListener() {
                                        @Override
                                        public boolean onLoadFailed(GlideException e, Object o, Target target, boolean b) {
                                            return false;
                                        }

                                        @Override
                                        public boolean onResourceReady(Object o, Object o2, Target target, DataSource dataSource, boolean b) {
                                            // Casts the loaded resource to Drawable and delegates;
                                            // the delegate always returns false.
                                            return handleReadyResource((Drawable) o, o2, (Target<Drawable>) target, dataSource, b);
                                        }

                                        public boolean handleReadyResource(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource , boolean isFirstResource) {
                                            return false;
                                        }
                                    }).apply(
                                            requestOptions)
                                            .into(imageView);
                                }
                            }

                        }
                    }
                }
            }
        }
    }
}
