/*
 * Binds a mixed list of activity entries, info entries and ad slots into recycled rows of
 * item_new_activity_list2. bindViews chooses per item: entries flagged isAd get a newly built
 * banner AdView in llAd, and the rest fill the card with title, time range, tag, cover image and a
 * join button. The button's state comes from expiration, the sign-up window, isRegistration,
 * historyPublish and isJoin. The button calls joinActivity or quitActivity, which go through
 * DataApi behind the shared progress dialog and, on success, flip isJoin on the entity and restyle
 * that same button. A failed ad removes its entity from the backing list and refreshes the whole
 * adapter.
 */
package com.valvanor.tiananyungu.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.bumptech.glide.Glide;
import com.open.ad.polyunion.bean.CAdInfo;
import com.open.ad.polyunion.listener.AdViewListener;
import com.open.ad.polyunion.view.AdRequestConfig;
import com.open.ad.polyunion.view.AdView;
import com.fenlario.Global;
import com.fenlario.common.utils.ContextUtil;
import com.valvanor.tiananyungu.ui.activitx.HisroryActivityInfo;
import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.api.DataApi;
import com.valvanor.tiananyungu.api.http.Callback;
import com.valvanor.tiananyungu.api.http.HttpError;
import com.valvanor.tiananyungu.model.ActivityList;
import com.valvanor.tiananyungu.model.BaseResult;
import com.valvanor.tiananyungu.ui.MainActivity;
import com.valvanor.tiananyungu.utils.DeviceIdUtil;
import com.valvanor.tiananyungu.utils.DialogUtil;
import com.valvanor.tiananyungu.utils.LogCatUtil;
import com.valvanor.tiananyungu.utils.ToActivity;
import com.valvanor.tiananyungu.utils.ToastUtil;
import com.valvanor.tiananyungu.utils.UIUtil;
import com.valvanor.tiananyungu.widget.DebouncingClickListener;
import com.valvanor.tiananyungu.widget.imagetag.TopRoundedCornersTransformation;

import okhttp3.Response;

import timber.log.Timber;

public class ActivityListAdapter2 extends LazyRecyclerAdapter<ActivityList.ActivityEntity> {

    /**
     * Progress dialog shared by joinActivity and quitActivity, built once from the constructor's
     * context.
     */
    DialogUtil mDialog;
    /**
     * Built once so every row reuses the same top-corner transform, with a radius of
     * dip2px(context, 8).
     */
    TopRoundedCornersTransformation roundedCornersTransform;

    public ActivityListAdapter2(Context context) {
        super(context);
        mDialog = new DialogUtil(context);
        roundedCornersTransform = new TopRoundedCornersTransformation(ContextUtil.dip2px(context, 8));
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_new_activity_list2;
    }

    @Override
    public View bindViews(ViewHolder holder, int position) {

        ImageView icon = holder.findView(R.id.icon);
        ViewGroup.LayoutParams iconParams = icon.getLayoutParams();
        // Height keeps a 343:126 width-to-height ratio against the screen width less dip2px(16).
        // For example, if getScreenWidth returns 1080 and dip2px returns 48, the height is (1080 -
        // 48) * 126 / 343 = 379.1, truncated to 379.
        iconParams.height = (int) ((UIUtil.getScreenWidth(mContext) - UIUtil.dip2px(mContext, 16)) * 126f / 343f);
        icon.setLayoutParams(iconParams);
        TextView title = holder.findView(R.id.name);
        TextView tag = holder.findView(R.id.tag);
        TextView timeTv = holder.findView(R.id.time_tv);
        TextView jionTV = holder.findView(R.id.join_tv);
        TextView historyTv = holder.findView(R.id.history_tv);
        TextView tvJoinCount = holder.findView(R.id.tvJoinCount);
        View cardView = holder.findView(R.id.cardView);
        LinearLayoutCompat llAd = holder.findView(R.id.llAd);

        final ActivityList.ActivityEntity entity = getItem(position);

        // Ad rows and content rows share one layout, so each branch sets the visibility of both
        // cardView and llAd; otherwise a recycled holder would keep the other kind's views
        // showing.
        if(entity.isAd) {

            cardView.setVisibility(View.GONE);
            llAd.setVisibility(View.VISIBLE);
            View adView = createAdView(position);
            // A new AdView is built on every bind of an ad row, and clearing first keeps a
            // recycled llAd from holding more than one. If createAdView returns null, the slot
            // stays visible but empty.
            llAd.removeAllViews();
            if (adView != null) {
                llAd.addView(adView);
            }
        }else {

            cardView.setVisibility(View.VISIBLE);
            llAd.setVisibility(View.GONE);

            tvJoinCount.setText(entity.joinCount + "人参与");
            // The count text is set even when hidden; it shows only for a positive count on
            // entries whose showType is not 2.
            tvJoinCount.setVisibility(entity.joinCount > 0 && entity.showType != 2 ? View.VISIBLE : View.GONE);

            // A null name leaves whatever title the recycled row last showed.
            if (entity.name != null) {
                title.setText(entity.name);
            }
            setTimeRange(timeTv, entity);
            // showType 2 marks an info entry: it gets its own tag colours and neither the join
            // button nor the history button.
            if (entity.showType == 2) {
                tag.setText("资讯");
                tag.setTextColor(Color.parseColor("#0F73EE"));
                tag.setBackgroundColor(Color.parseColor("#250F73EE"));
                jionTV.setVisibility(View.GONE);
                historyTv.setVisibility(View.GONE);
            }else {
                tag.setText("活动");
                tag.setTextColor(Color.parseColor("#E28F00"));
                tag.setBackgroundColor(Color.parseColor("#25E28F00"));
                // With isRegistration 0 the button is hidden unless the entry has expired, in
                // which case it shows the ended label. The unexpired branches below still set its
                // text and listener but never make it visible; the expired branch sets visibility
                // itself.
                if (entity.isRegistration == 0) {
                    jionTV.setVisibility(View.GONE);
                    if (entity.expiration()) {
                        jionTV.setVisibility(View.VISIBLE);
                        jionTV.setText("活动结束");
                        jionTV.setBackgroundResource(R.drawable.cc3_ic_ac_expired_three);
                    }
                } else {
                    jionTV.setVisibility(View.VISIBLE);
                }
                // Recycled rows may carry a listener from an earlier entry, so the button starts
                // inert. Only the open sign-up case below attaches a new listener, which also
                // makes the button clickable again.
                jionTV.setOnClickListener(null);
                jionTV.setClickable(false);
                historyTv.setVisibility(View.GONE);
                // Checks run in order: expiration first, then sign-up closed, then sign-up not yet
                // started. Only an unexpired entry with sign-up open gets a working button.
                if (!entity.expiration()) {
                    // 活动没过期
                    if (entity.singUpIsOver()) {
                        // 结束
                        jionTV.setText(R.string.end_qd);
                        jionTV.setBackgroundResource(R.drawable.cc3_ic_ac_expired_three);
                    } else if (!entity.singUpIsStart()) {
                        // 未开始
                        jionTV.setText("未开始");
                        jionTV.setBackgroundResource(R.drawable.cc3_ic_ac_expired_three);
                    } else {
                        if (entity.isJoin) {
                            jionTV.setText("已报名");
                            jionTV.setBackgroundResource(R.drawable.histroy_activity_three);
                        } else {
                            jionTV.setText("立即参与");
                            jionTV.setBackgroundResource(R.drawable.activity_bg2);
                        }
                        jionTV.setOnClickListener(new DebouncingClickListener() {

                            @Override
                            public void doClick(View v) {
                                // Expiration and isJoin are read again at click time, so a row
                                // bound before the end time still refuses after it. Likewise, a
                                // successful join switches the next click to quitActivity.
                                if (entity.expiration()) {
                                    ToastUtil.showText("活动已过期");
                                } else {
                                    if (entity.isJoin) {
                                        quitActivity(entity, jionTV);
                                    } else {
                                        joinActivity(entity, jionTV);
                                    }
                                }
                            }
                        });
                    }
                } else {
                    // 活动已结束
                    if (1 == entity.historyPublish && entity.expiration()) {
                        jionTV.setVisibility(View.GONE);
                        historyTv.setVisibility(View.VISIBLE);
                        historyTv.setOnClickListener(new DebouncingClickListener() {

                            @Override
                            public void doClick(View v) {
                                HisroryActivityInfo.start(mContext, entity.id);
                            }
                        });
                    } else {
                        historyTv.setVisibility(View.GONE);
                        jionTV.setVisibility(View.VISIBLE);
                        jionTV.setText("活动结束");
                        jionTV.setBackgroundResource(R.drawable.cc3_ic_ac_expired_three);
                    }
                }
            }

            // The cover is loaded for content rows only; the placeholder shows while loading and
            // the error drawable replaces any failed request.
            String url = Global.getBaseFileServer() + (entity.imageInfo == null ? null : entity.imageInfo.imgPath);
            Glide.with(mContext).load(url)
                    .transform(roundedCornersTransform)
                    .placeholder(R.drawable.cc_bg_default_image).error(R.drawable.cc_bg_default_image).into(icon);

            // Rows route by showType at click time: 2 opens the info detail and any other value
            // opens the activity detail, both by entity id.
            holder.convertView.setOnClickListener(new DebouncingClickListener() {

                @Override
                public void doClick(View v) {
                    if (entity.showType == 2) {
                        ToActivity.openInfoDetail(mContext, entity.id);
                    }else {
                        ToActivity.openActivityDetail(mContext, entity.id);
                    }
                }
            });
        }
        return holder.convertView;

    }

    /**
     * Formats the range from startTime and endTime, and clears the text if either is empty. Both
     * strings need at least ten characters, and the same-day case needs end to have at least
     * eleven, or substring throws.
     */
    private void setTimeRange(TextView tv, ActivityList.ActivityEntity activityEntity) {
        String start = activityEntity.startTime;
        String end = activityEntity.endTime;
        if (TextUtils.isEmpty(start) || TextUtils.isEmpty(end)) {
            tv.setText("");
            return;
        }
        // On a match of the first ten characters, end is cut to what starts at index 11 with
        // dashes turned into dots, and start is shown whole. Otherwise only the two ten-character
        // prefixes are shown around the separator.
        if (start.substring(0, 10).equals(end.substring(0, 10))) {
            end = end.substring(11);
            end = end.replaceAll("-", ".");
            tv.setText(start + " - " + end);
        } else {
            tv.setText(start.substring(0, 10) + " 至 " + end.substring(0, 10));
        }
    }

    /**
     * Signs up through DataApi with the entity id and updates only the given button, not the whole
     * row. The dialog is shown before the call and dismissed in both callbacks. On success isJoin
     * becomes true, so later clicks quit; a null result or a false result shows a toast and leaves
     * the entity unchanged.
     */
    public void joinActivity(final ActivityList.ActivityEntity activity, final TextView jionTV) {
        mDialog.showProgressDialog(R.string.loading);
        DataApi.joinActivity(activity.id, new Callback<BaseResult>() {
            @Override
            public void success(BaseResult baseResult, Response response) {
                mDialog.dismissProgressDialog();
                if (null == baseResult) {
                    ToastUtil.showText(mContext.getString(R.string.failed));
                    return;
                }

                if (baseResult.result) {
                    activity.isJoin = true;
                    jionTV.setText("已报名");
                    // This background stays until the row is bound again, when bindViews picks the
                    // joined background from isJoin.
                    jionTV.setBackgroundResource(R.drawable.activity_bg1);
                } else {
                    ToastUtil.showText(baseResult.errorMsg);
                }
            }

            @Override
            public void failure(HttpError httpError) {
                mDialog.dismissProgressDialog();
                // Transport failures are logged through Timber and reported with a generic toast,
                // and the entity is not touched.
                Timber.e(httpError.getMessage());
                ToastUtil.show(R.string.get_failed_please_check);
            }
        });
    }

    /**
     * Mirror of joinActivity through DataApi.exitActivity. On success isJoin returns to false and
     * the button gets the join text and activity_bg2, the same look bindViews gives an unjoined
     * entry.
     */
    public void quitActivity(final ActivityList.ActivityEntity activity, final TextView jionTV) {
        mDialog.showProgressDialog(R.string.loading);
        DataApi.exitActivity(activity.id, new Callback<BaseResult>() {
            @Override
            public void success(final BaseResult result, final Response response) {

                mDialog.dismissProgressDialog();
                if (null == result) {
                    ToastUtil.showText(mContext.getString(R.string.failed));
                    return;
                }
                if (result.result) {
                    activity.isJoin = false;
                    jionTV.setText("立即参与");
                    jionTV.setBackgroundResource(R.drawable.activity_bg2);
                } else {
                    ToastUtil.showText(result.errorMsg);
                }
            }

            @Override
            public void failure(HttpError httpError) {
                mDialog.dismissProgressDialog();
                Timber.e(httpError.getMessage());
                ToastUtil.show(R.string.get_failed_please_check);
            }
        });
    }

    /**
     * Builds a banner AdView for the ad entry at position, or returns null if building the config
     * or the view throws.
     */
    private View createAdView(final int position){
        try {
            // Start time captured for the onAdShow log, which records the milliseconds from here
            // until the ad is shown.
            long s = System.currentTimeMillis();
            //设置广告请求参数
            Point point = DeviceIdUtil.getScreenSizeDp(mContext);
            AdRequestConfig adRequestConfig = new AdRequestConfig.Builder()
                    .withAdType(20151018)           //广告类型
                    .withSlotId("2324212")          //广告位
                    .withMaxWidth(point.x - 22)//广告期望宽度
                    .withMaxHeight(196)  //广告期望高度
                    .withSourceType(0)	    //广告源类型
                    .withSkipEnabled(false)         //是否显示跳过按钮
                    .build();

            // The entity is captured now rather than looked up later, so onAdFailed removes this
            // item even if positions have shifted by then.
            final ActivityList.ActivityEntity adEntity = getItem(position);
            //创建广告AdView并设置广告请求参数及监听
            final AdView adView = new AdView(MainActivity.getInstance(), adRequestConfig);
            adView.setListener(new AdViewListener() {
                @Override
                public void onAdReady(int i) {
                    Log.e("AdConfig--Banner", "onAdReady");
                }

                @Override
                public void onAdShow(CAdInfo cAdInfo) {
                    Log.e("AdConfig--Banner", "onAdShow");
                    LogCatUtil.logError("AdConfig--Banner--time",System.currentTimeMillis() - s + "");
                }

                @Override
                public void onAdClick() {
                    Log.e("AdConfig--Banner", "onAdClick");
                }

                @Override
                public void onAdFailed(String s) {
                    Log.e("AdConfig--Banner", "onAdFailed：" + s);
                    // A failed ad removes the item that was bound at that time and
                    // redraws the whole list.
                    getAllData().remove(adEntity);
                    notifyDataSetChanged();
                }

                @Override
                public void onAdDismissed(String s) {
                    Log.e("AdConfig--Banner", "onAdDismissed");
                }
            });

            adView.setBackgroundColor(Color.WHITE);
            return adView;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
