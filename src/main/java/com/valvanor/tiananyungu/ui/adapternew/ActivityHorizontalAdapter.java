/*
 * Binds activity entries into fixed-width cards for a recycler list. Each card shows a label, a
 * shortened name, a formatted time range, the location, the join count and a rounded,
 * center-cropped cover loaded through Glide with the shared imageOptions. bindViews picks the
 * sign-up button's text, background and click handler from the registration flag, expiration,
 * sign-up window and joined state, though the button's visibility ends as GONE. Expired activities
 * with historyPublish equal to 1 get a history button instead. A click calls joinActivity or
 * cancelJoin, which use the shared progress dialog and call DataApi. On success they flip
 * entity.isJoin and restyle that same button, so the next click does the opposite.
 */
package com.valvanor.tiananyungu.ui.adapternew;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.fenlario.Global;
import com.valvanor.tiananyungu.ui.activitx.HisroryActivityInfo;
import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.api.DataApi;
import com.valvanor.tiananyungu.api.http.Callback;
import com.valvanor.tiananyungu.api.http.HttpError;
import com.valvanor.tiananyungu.model.ActivityList;
import com.valvanor.tiananyungu.model.BaseResult;
import com.valvanor.tiananyungu.ui.adapter.LazyRecyclerAdapter;
import com.valvanor.tiananyungu.utils.DialogUtil;
import com.valvanor.tiananyungu.utils.ToActivity;
import com.valvanor.tiananyungu.utils.ToastUtil;
import com.valvanor.tiananyungu.utils.UIUtil;
import com.valvanor.tiananyungu.widget.DebouncingClickListener;
import com.valvanor.tiananyungu.widget.imagetag.GlideRoundTransform;

import okhttp3.Response;

import timber.log.Timber;

public class ActivityHorizontalAdapter extends LazyRecyclerAdapter<ActivityList.ActivityEntity>{
    /**
     * One dialog per adapter, shown before each join or cancel request and dismissed in every
     * callback path.
     */
    DialogUtil mDialog;
    RequestOptions imageOptions;


    public ActivityHorizontalAdapter(Context context) {
        super(context);
        mDialog = new DialogUtil(context);
        this.imageOptions = new RequestOptions()
                .centerCrop()
                .placeholder(R.drawable.cc_bg_default_image)
                .error(R.drawable.cc_bg_default_image)
                .priority(Priority.HIGH)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).transform(new GlideRoundTransform(8));

    }

    @Override
    public View bindViews(ViewHolder viewHolder, int position) {
        TextView tab = (TextView)viewHolder.findView(R.id.tab_name_tv);
        ImageView image = (ImageView)viewHolder.findView(R.id.icon);

        RelativeLayout screenView = (RelativeLayout)viewHolder.findView(R.id.item_screen_relayout);

        // Cover width is 43% of UIUtil.getScreenWidth(mContext) less UIUtil.dip2px(mContext,10),
        // and its height is three quarters of that. For a width of 1080 and dip2px returning 30:
        // 1050 × 0.43 = 451.5, cast to 451, and 451 × 0.75 = 338.25, cast to 338.
        ViewGroup.LayoutParams para = image.getLayoutParams();
        int width = UIUtil.getScreenWidth(mContext) - UIUtil.dip2px(mContext,10);
        para.width = (int)(0.43f * width);
        para.height = (int)(para.width * 0.75f);
        image.setLayoutParams(para);

        // The container takes the image's width, so the card is exactly as wide as its cover.
        ViewGroup.LayoutParams params = screenView.getLayoutParams();
        params.width = para.width;
        screenView.setLayoutParams(params);

        TextView name = (TextView)viewHolder.findView(R.id.name);
        TextView content = (TextView)viewHolder.findView(R.id.content);

        TextView CountTv = (TextView)viewHolder.findView(R.id.count_tv);
        TextView timeTv = (TextView)viewHolder.findView(R.id.time_tv);
        TextView addressTv = (TextView)viewHolder.findView(R.id.address_tv);

        TextView joinTv = (TextView)viewHolder.findView(R.id.join_tv);

        TextView history_tv = (TextView)viewHolder.findView(R.id.history_tv);


        final ActivityList.ActivityEntity entity = getItem(position);
        tab.setText(entity.labelName);
        // Names over 16 characters keep their first 16 plus "..", so a 20-character name shows as
        // 18 characters; a null name skips setText and the view keeps its earlier text.
        if (entity.name != null) {
            if (entity.name.length() > 16) {
                name.setText(entity.name.substring(0, 16) + "..");
            } else {
                name.setText(entity.name);
            }
        }
        bindTimeRange(timeTv,entity);

        addressTv.setText(entity.location);

        String url = Global.getBaseFileServer() + (entity.imageInfo == null ? null : entity.imageInfo.imgPath);
        // 将图片显示到ImageView中
        Glide.with(mContext)
                .load(url)
                .apply(imageOptions)
                .into(image);

        // isRegistration 为 0 时默认隐藏报名按钮
        if (entity.isRegistration == 0) {
            joinTv.setVisibility(View.GONE);
            // With registration off, the button only appears, as 活动结束 (activity ended), once the
            // activity has expired.
            if (entity.expiration()) {
                joinTv.setVisibility(View.VISIBLE);
                joinTv.setText("活动结束");
                joinTv.setBackgroundResource(R.drawable.cc3_ic_ac_expired_three);
            }
        } else {
            joinTv.setVisibility(View.VISIBLE);
        }

        if (!entity.expiration()) {
            history_tv.setVisibility(View.GONE);
            // A recycled view may still carry a history listener from an earlier item; the history
            // button is not used while the activity runs.
            history_tv.setOnClickListener(null);
            //活动是否截止  true 截止，false 没有
            if (entity.singUpIsOver()) {
                joinTv.setText(R.string.end_qd);
                joinTv.setBackgroundResource(R.drawable.cc3_ic_ac_expired_three);
            } else if (!entity.singUpIsStart()){
                joinTv.setText("未开始");
                joinTv.setBackgroundResource(R.drawable.cc3_ic_ac_expired_three);
            }else {
                if (entity.isJoin) {
                    joinTv.setText("已报名");
                    joinTv.setBackgroundResource(R.drawable.histroy_activity_three);
                } else {
                    joinTv.setText(R.string.sign_up);
                    joinTv.setBackgroundResource(R.drawable.cc3_ic_follow_fresh_ps);
                }
                joinTv.setOnClickListener(new DebouncingClickListener() {
                    @Override
                    public void doClick(View view) {
                        // Expiration is tested again at click time instead of trusting the
                        // bind-time result. isJoin is also read at click time, so after a
                        // successful join or cancel this same listener makes the opposite call.
                        if (entity.expiration()) {
                            ToastUtil.showText("活动已过期");
                        } else {
                            if (entity.isJoin) {
                                cancelJoin(entity,joinTv);
                            } else {
                                joinActivity(entity,joinTv);
                            }
                        }
                    }
                });
            }
        }else {
            // An expired activity with historyPublish equal to 1 swaps the sign-up button for the
            // history button, which opens HisroryActivityInfo with the entity id; other values
            // show 活动结束 instead.
            if (1 == entity.historyPublish && entity.expiration()){
                joinTv.setVisibility(View.GONE);
                history_tv.setVisibility(View.VISIBLE);
                history_tv.setOnClickListener(new DebouncingClickListener() {
                    @Override
                    public void doClick(View v) {
                        HisroryActivityInfo.start(mContext, entity.id);
                    }
                });
            }else {
                history_tv.setVisibility(View.GONE);
                joinTv.setVisibility(View.VISIBLE);
                joinTv.setText("活动结束");
                joinTv.setBackgroundResource(R.drawable.cc3_ic_ac_expired_three);
            }
        }
        // 始终隐藏报名按钮
        joinTv.setVisibility(View.GONE);

        // Concatenating with "" turns the count into text; an int passed straight to setText would
        // be read as a string resource id.
        CountTv.setText(entity.joinCount + "");

        viewHolder.convertView.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View view) {
            }
        });

        return viewHolder.convertView;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_patk_activity_horizon;
    }

    /**
     * Yields 活动时间 followed by start, "-" and end with hyphens replaced by dots, or empty text if
     * either time is null or empty. When the first four characters match, the end loses its first
     * five. So start "YYYY-MM-DD" and end "YYYY-NN-EE" give 活动时间 YYYY.MM.DD-NN.EE. Each time needs
     * at least four characters, and the end five in the same-year case, or substring throws.
     */
    private void bindTimeRange(TextView timeTextView, ActivityList.ActivityEntity momentEntity) {
        String start = momentEntity.startTime;
        String end = momentEntity.endTime;
        String text = null;
        if (TextUtils.isEmpty(start) || TextUtils.isEmpty(end)) {
            text = "";
        } else {
            String startYear = start.substring(0, 4);
            String endYear = end.substring(0, 4);
            String sub = "-";
            if (startYear.equals(endYear)) {
                text = start.replaceAll("-", ".") + sub + end.substring(5, end.length()).replaceAll("-", ".");
            } else {
                text = start.replaceAll("-", ".") + sub + end.replaceAll("-", ".");
            }
            text = "活动时间 " + text;
        }

        timeTextView.setText(text);
    }

    /**
     * Updates only the given button and entity.isJoin, not the adapter data set, so the row is not
     * rebound; a later bind reads the stored isJoin.
     */
    public void joinActivity(final ActivityList.ActivityEntity entity, final TextView joinTv) {
        mDialog.showProgressDialog(R.string.loading);
        DataApi.joinActivity(entity.id, new Callback() {
            @Override
            public void success(Object object, Response response) {
                handleResult((BaseResult) object, response);
            }

            public void handleResult(BaseResult baseResult, Response response) {
                // Every response path dismisses the dialog first. A null result shows the generic
                // failed text, and result false shows baseResult.errorMsg with isJoin unchanged.
                mDialog.dismissProgressDialog();
                if (baseResult == null) {
                    ToastUtil.showText(mContext.getString(R.string.failed));
                    return;
                }
                if (baseResult.result) {
                    entity.isJoin = true;
                    joinTv.setText("已报名");
                    joinTv.setBackgroundResource(R.drawable.cc3_ic_ac_quite);

                } else {
                    ToastUtil.showText(baseResult.errorMsg);
                }
            }

            @Override
            public void failure(HttpError httpError) {
                // The HttpError message is logged through Timber and a generic failure toast is
                // shown; the entity is left as it was.
                mDialog.dismissProgressDialog();
                Timber.e(httpError.getMessage());
                ToastUtil.show(R.string.get_failed_please_check);
            }
        });
    }

    /**
     * Same flow as joinActivity against DataApi.exitActivity; a true result clears isJoin and
     * restores the sign_up text and background, so the next click joins again.
     */
    public void cancelJoin(final ActivityList.ActivityEntity entity,final TextView joinTv) {
        mDialog.showProgressDialog(R.string.loading);
        DataApi.exitActivity(entity.id, new Callback() {
            @Override
            public void success(Object object, Response response) {
                handleResult((BaseResult) object, response);
            }

            public void handleResult(BaseResult baseResult, Response response) {
                mDialog.dismissProgressDialog();
                if (baseResult == null) {
                    ToastUtil.showText(mContext.getString(R.string.failed));
                    return;
                }
                if (baseResult.result) {
                    entity.isJoin = false;
                    joinTv.setText(R.string.sign_up);
                    joinTv.setBackgroundResource(R.drawable.cc3_ic_follow_fresh_ps);
                } else {
                    ToastUtil.showText(baseResult.errorMsg);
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
}
