/*
 * Binds hot-topic cards, where each ServiceTitle.DataBean supplies a title, a category label and a
 * picture, and a tap opens a web page. The picture height is set from the screen width on every
 * bind. GIF pictures are loaded as animations from their raw address, and other pictures are
 * loaded from the base file server with a default placeholder. A tap uses the item's own infoUrl
 * when it has one; otherwise it builds a notice detail page from the API base URL and the item id.
 */
package com.valvanor.tiananyungu.ui.adapternew;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.fenlario.Global;
import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.api.CCPlusAPI;
import com.valvanor.tiananyungu.model.ActivityList;
import com.valvanor.tiananyungu.model.ServiceTitle;
import com.valvanor.tiananyungu.ui.adapter.LazyRecyclerAdapter;
import com.valvanor.tiananyungu.utils.ToActivity;
import com.valvanor.tiananyungu.utils.UIUtil;
import com.valvanor.tiananyungu.widget.DebouncingClickListener;

public class PsHomeHotAdapter extends LazyRecyclerAdapter<ServiceTitle.DataBean> {

    public PsHomeHotAdapter(Context context) {
        super(context);
    }

    @Override
    public View bindViews(ViewHolder mHolder, int position) {


        ImageView itemView = (ImageView) mHolder.findView(R.id.icon);
        TextView tv_label = (TextView) mHolder.findView(R.id.tv_label);

        ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
        // Height is (screen width minus 10dp) divided by 2.5. On a 1080-pixel screen where 10dp
        // converts to 30 pixels, that gives 1050 / 2.5 = 420 pixels.
        int height = (int) (((UIUtil.getScreenWidth(mContext) - UIUtil.dip2px(mContext, 10.0f)) / 2.5f));
        layoutParams.height = height;
        itemView.setLayoutParams(layoutParams);

        TextView textView = (TextView) mHolder.findView(R.id.name);

        final ServiceTitle.DataBean item = getItem(position);


        textView.setText(item.title);
        tv_label.setText(item.categoryName);
        // Only addresses ending in ".gif" take this branch, and they are loaded as given. All
        // others are appended to Global.getBaseFileServer().
        if (item.titlePicture != null && item.titlePicture.endsWith(".gif")) {

            // 加载gif动图
            RequestBuilder gifRequest = Glide.with(mContext)
                    .asGif()
                    .load(item.titlePicture)
                    .fitCenter();
            gifRequest.into(itemView);

        } else {


            // 加载其他图片
            RequestBuilder requestBuilder = Glide.with(mContext).load(Global.getBaseFileServer() + item.titlePicture)
                    .centerInside()
                    .fitCenter()
                    .placeholder(R.drawable.cc_bg_default_image)
                    .error(R.drawable.cc_bg_default_image);
            requestBuilder.into(itemView);
        }


        mHolder.convertView.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                // A null or empty infoUrl falls back to the notice detail page keyed by item.id,
                // titled with the "announcement notice" label.
                if (item.infoUrl != null && !"".equals(item.infoUrl)) {
                    ToActivity.openWebPageRequiringMobile(mContext, item.title, item.infoUrl, false);
                } else {
                    CCPlusAPI.getInstance();
                    ToActivity.openWebPage(mContext, "公告通知", CCPlusAPI.BASE_URL + "front/mobile/noticeDetail.html?id=" + item.id);
                }
            }
        });


        return mHolder.convertView;
    }

    /**
     * Joins start and end with " - " and turns dashes into dots. When the first four characters
     * (the year) match, the end drops its first five characters, so an end of "YYYY-MM-DD" shows
     * as "MM.DD". If either value is empty, the text is cleared.
     */
    private void setTimeRange(TextView tv_time, ActivityList.ActivityEntity item) {
        String startTime = item.startTime;
        String endTime = item.endTime;
        if (TextUtils.isEmpty(startTime) || TextUtils.isEmpty(endTime)) {
            tv_time.setText("");
        } else {
            if (startTime.substring(0, 4).equals(endTime.substring(0, 4))) {
                tv_time.setText(startTime.replaceAll("-", ".") + " - " + endTime.substring(5, endTime.length()).replaceAll("-", "."));
            } else {
                tv_time.setText(startTime.replaceAll("-", ".") + " - " + endTime.replaceAll("-", "."));
            }
        }
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_ps_service_hottopic;
    }


}
