/*
 * A vertical RecyclerView adapter for information and notice rows. Each row shows a rounded
 * thumbnail, a bold shortened title, the raw creation time and a view count. One RequestOptions
 * built in the constructor is applied to every thumbnail load. A tap opens the row's infoUrl when
 * it has one. Otherwise it opens the notice detail page built from BASE_URL and the row id.
 */
package com.valvanor.tiananyungu.ui.adapternew;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.fenlario.Global;
import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.api.CCPlusAPI;
import com.valvanor.tiananyungu.model.InformationListBean;
import com.valvanor.tiananyungu.ui.adapter.LazyRecyclerAdapter;
import com.valvanor.tiananyungu.utils.DialogUtil;
import com.valvanor.tiananyungu.utils.ToActivity;
import com.valvanor.tiananyungu.utils.UIUtil;
import com.valvanor.tiananyungu.widget.DebouncingClickListener;
import com.valvanor.tiananyungu.widget.imagetag.GlideRoundTransform;

public class InformationListVerticalAdapter extends LazyRecyclerAdapter<InformationListBean.RowsBean> {
    DialogUtil mDialog;
    RequestOptions requestOptions;

    public InformationListVerticalAdapter(Context context) {
        super(context);
        mDialog = new DialogUtil(context);

        // The options are built once and reused on every bind. They set centre crop, the default
        // image for loading and errors, high priority, automatic disk caching and an 8-unit
        // rounded-corner transform.
        requestOptions=new RequestOptions()
                .centerCrop()
                .placeholder(R.drawable.cc_bg_default_image)
                .error(R.drawable.cc_bg_default_image)
                .priority(Priority.HIGH)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .transform(new GlideRoundTransform(8));

    }


    @Override
    public int getItemLayoutId() {
        return R.layout.item_information_list;
    }

    @Override
    public View bindViews(ViewHolder holder, final int i) {

        ImageView imvIcon = (ImageView) holder.findView(R.id.icon);
        ViewGroup.LayoutParams lp = imvIcon.getLayoutParams();
        // The thumbnail is 30% of the screen width minus 10 dp, and its height is three quarters
        // of that. For a 1080 px screen at 3× density: (1080 − 30) × 0.30 = 315 px wide, and 315 ×
        // 0.75 = 236 px tall.
        lp.width = (int) ((UIUtil.getScreenWidth(mContext) - UIUtil.dip2px(mContext, 10)) * 0.30f);
        lp.height = (int) (lp.width * 0.75f);

        imvIcon.setLayoutParams(lp);


        TextView tvName = (TextView) holder.findView(R.id.name);
        TextView tv_time = (TextView) holder.findView(R.id.time_tv);
        // The title is drawn bold through the paint's fake-bold flag rather than through a bold
        // typeface.
        tvName.getPaint().setFakeBoldText(true);


        TextView btnSignUp = (TextView) holder.findView(R.id.join_tv);
        TextView history_tv = (TextView) holder.findView(R.id.history_tv);
        TextView tvcomment = (TextView) holder.findView(R.id.comment_tv);

        final InformationListBean.RowsBean entity = getItem(i);

        // Titles longer than 15 characters are cut to 15 and followed by "...". A null title skips
        // setText.
        if (entity.title != null) {
            if (entity.title.length() > 15) {
                tvName.setText(entity.title.substring(0, 15) + "...");
            } else {
                tvName.setText(entity.title);
            }
        }

        // createTime is shown as String.valueOf produces it, with no date formatting here.
        tv_time.setText(String.valueOf(entity.createTime));
        tvcomment.setText("阅读数："+entity.viewCount);

        // Relative picture paths are resolved against the file server
        if(entity.titlePicture != null && !entity.titlePicture.startsWith("http")){
            // The absolute URL is written back to the entity, so a later bind sees "http" and does
            // not prefix it twice; a null titlePicture is left as is.
            entity.titlePicture = Global.getBaseFileServer() + entity.titlePicture;
        }

        Glide.with(mContext)
                .load(entity.titlePicture)
                .apply(requestOptions)
                .into(imvIcon);



        holder.convertView.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                // A non-null, non-empty infoUrl opens directly with the row title as the page
                // title. Otherwise the notice detail page is opened for entity.id under a fixed
                // "notice" title.
                if (entity.infoUrl != null && !"".equals(entity.infoUrl)) {
                    ToActivity.openWebPageRequiringMobile(mContext, entity.title, entity.infoUrl,false);
                } else {
                    CCPlusAPI.getInstance();
                    ToActivity.openWebPage(mContext, "公告通知", CCPlusAPI.BASE_URL + "front/mobile/noticeDetail.html?id=" + entity.id);
                }
            }
        });


        return holder.convertView;
    }

}
