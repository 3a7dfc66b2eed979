/*
 * Shows a list of activities with name, time range, image, participant count and a status button,
 * and lets the user join or leave an activity from the list. bindViews picks the button's label,
 * background and click behaviour from the entity's registration flag, expiry and sign-up window.
 * For published past activities it shows a history button instead. joinActivity and cancelJoin
 * share one progress dialog and, on success, flip entity.isJoin and restyle the very TextView that
 * was tapped. Tapping a row opens either an info detail or an activity detail screen, chosen by
 * showType.
 */
package com.valvanor.tiananyungu.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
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
import com.valvanor.tiananyungu.utils.DialogUtil;
import com.valvanor.tiananyungu.utils.ToActivity;
import com.valvanor.tiananyungu.utils.ToastUtil;
import com.valvanor.tiananyungu.widget.DebouncingClickListener;
import com.valvanor.tiananyungu.widget.imagetag.GlideRoundTransform;

import okhttp3.Response;

import timber.log.Timber;

public class ActivityListAdapter extends LazyRecyclerAdapter<ActivityList.ActivityEntity> {
    /**
     * One progress dialog, created with the adapter's context and shared by join and cancel
     * requests.
     */
    DialogUtil mDialog;
    private RequestOptions requestOptions;

    public ActivityListAdapter(Context context) {
        super(context);
        mDialog=new DialogUtil(context);
        // Built once and reused for every row: centre crop, rounded corners of radius 5, no disk
        // cache, and the default image while loading or on error.
        requestOptions = new RequestOptions().centerCrop()
                .placeholder(R.drawable.cc_bg_default_image)
                .error(R.drawable.cc_bg_default_image)
                .priority(Priority.NORMAL)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .transform(new GlideRoundTransform( 5));


    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_new_activity_list;
    }

    @Override
    public View bindViews(ViewHolder holder, int position) {
        ImageView icon = holder.findView(R.id.icon);
        TextView nameTv = holder.findView(R.id.name);
        TextView countTv = holder.findView(R.id.count_tv);
        TextView timeTv = holder.findView(R.id.time_tv);
        final TextView join_tv = holder.findView(R.id.join_tv);
        TextView history_tv = holder.findView(R.id.history_tv);

        final ActivityList.ActivityEntity entity = getItem(position);

        if (entity.name != null) {
            // Names longer than 16 characters are cut to 16 and followed by "..", so a
            // 20-character name shows its first 16 characters plus "..".
            if (entity.name.length() > 16) {
                nameTv.setText(entity.name.substring(0, 16) + "..");
            } else nameTv.setText(entity.name);
        }

        bindTimeRange(timeTv, entity);
        // The image path is appended to the base file server address taken from Global.
        String url = Global.getBaseFileServer() + (entity.imageInfo == null ? null : entity.imageInfo.imgPath);
        Glide.with(mContext).load(url)
                .apply(requestOptions)
                .into(icon);

        // With isRegistration 0 the button is hidden unless the activity has expired, when it
        // shows the ended label; any other value shows it.
        if(entity.isRegistration==0){
            join_tv.setVisibility(View.GONE);
            if (entity.expiration()) {
                join_tv.setVisibility(View.VISIBLE);
                join_tv.setText(("活动结束"));
                join_tv.setBackgroundResource(R.drawable.cc3_ic_ac_expired_three);
            }
        }else {
            join_tv.setVisibility(View.VISIBLE);
        }

        // Clears the click handler and hides the history button first, so only the branches below
        // that need them turn them back on.
        join_tv.setOnClickListener(null);
        join_tv.setClickable(false);
        history_tv.setVisibility(View.GONE);
        // Not expired: label by sign-up state (over, not started, or open). Only an open sign-up
        // gets a click handler, which toggles joined versus not joined.
        if (!entity.expiration()) {
            if(entity.singUpIsOver()){
                join_tv.setText(R.string.end_qd);
                join_tv.setBackgroundResource(R.drawable.cc3_ic_ac_expired_three);
            }else{
                if(!entity.singUpIsStart()){
                    join_tv.setText("未开始");
                    join_tv.setBackgroundResource(R.drawable.cc3_ic_ac_expired_three);
                }else{
                    if (entity.isJoin) {
                        join_tv.setText("已报名");
                        join_tv.setBackgroundResource(R.drawable.activity_bg1);
                    } else {
                        join_tv.setText("立即参与");
                        join_tv.setBackgroundResource(R.drawable.activity_bg2);
                    }
                    join_tv.setOnClickListener(new DebouncingClickListener() {
                        @Override
                        public void doClick(View view) {
                            // Expiry is checked again at tap time, because the activity may have
                            // ended after the row was bound.
                            if(entity.expiration()){
                                ToastUtil.showText("活动已过期");
                            }else if (entity.isJoin){
                                cancelJoin(entity,join_tv);
                            }else{
                                joinActivity(entity,join_tv);
                            }
                        }
                    });
                }
            }
        } else {
            // Expired activities with historyPublish 1 swap the status button for a history button
            // that opens the past activity by id; all others show the ended label.
            if (1 == entity.historyPublish&&entity.expiration()) {//显示历史活动
                join_tv.setVisibility(View.GONE);
                history_tv.setVisibility(View.VISIBLE);
                history_tv.setOnClickListener(new DebouncingClickListener() {
                    @Override
                    public void doClick(View view) {
                       HisroryActivityInfo.start(mContext, entity.id);
                    }
                });
            } else {
                history_tv.setVisibility(View.GONE);
                join_tv.setVisibility(View.VISIBLE);
                join_tv.setText("活动结束");
                join_tv.setBackgroundResource(R.drawable.cc3_ic_ac_expired_three);
            }

        }

        countTv.setText(entity.joinCount + "人参与");
        // The count is hidden when zero or less, so "0人参与" never shows.
        countTv.setVisibility(entity.joinCount > 0 ? View.VISIBLE : View.GONE);

        holder.convertView.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View view) {
                // showType 2 opens the info detail screen; every other value opens the activity
                // detail screen.
                if (entity.showType == 2) {
                    ToActivity.openInfoDetail(mContext, entity.id);
                } else {
                    ToActivity.openActivityDetail(mContext, entity.id);
                }
            }
        });

        return holder.convertView;
    }

    /**
     * Shortens the range when both times share their first four characters (the year). For
     * example, "yyyy-MM-dd" to a later date in the same year becomes "yyyy.MM.dd - MM.dd", since
     * the end string loses its first five characters. Each time string needs at least four
     * characters (five for the end when years match), or substring throws. If either is empty, the
     * text is cleared.
     */
    private void bindTimeRange(TextView timeTv, ActivityList.ActivityEntity entity) {
        String startTime = entity.startTime;
        String endTime = entity.endTime;
        if (!TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(endTime)) { // 开始，结束的时间都不为空的时候
            String preString = startTime.substring(0, 4);
            String sufString = endTime.substring(0, 4);
            if (preString.equals(sufString)) {// 同一年份， 简短显示
                timeTv.setText(startTime.replaceAll("-", ".") + " - " + endTime.substring(5, endTime.length())
                    .replaceAll("-", "."));
            } else {
                timeTv.setText(startTime.replaceAll("-", ".") + " - " + endTime.replaceAll("-", ".")); // 正常的显示
            }
        } else {
            timeTv.setText(""); // 清空
        }
    }


    /**
     * 参与活动
     */
    public void joinActivity(final ActivityList.ActivityEntity activityEntity, final TextView statusView) {
        // The progress dialog opens before the request and is dismissed in both the success and
        // failure callbacks.
        this.mDialog.showProgressDialog(R.string.loading);
        DataApi.joinActivity(activityEntity.id, new Callback<BaseResult>() {
            @Override
            public void success(BaseResult result, Response response) {
                handleJoinResult(result, response);
            }

            // 处理报名结果
            public void handleJoinResult(BaseResult result, Response response) {
              mDialog.dismissProgressDialog();
                if (result == null) {
                    ToastUtil.showText(mContext.getString(R.string.failed));

                    return;
                }
                if (result.result) {
                  // Updates the entity and the tapped view directly, without rebinding, so the row
                  // shows "已报名" at once and the next tap cancels.
                  activityEntity.isJoin = true;
                  statusView.setText("已报名");
                  statusView.setBackgroundResource(R.drawable.activity_bg1);

                } else {
                    ToastUtil.showText(result.errorMsg);
                }

            }

            @Override
            public void failure(HttpError error) {
               // Network failure leaves isJoin and the button unchanged; it only logs the error
               // and shows a toast.
               mDialog.dismissProgressDialog();
                Timber.e(error.getMessage());
                ToastUtil.show(R.string.get_failed_please_check);
            }
        });
    }

    /**
     * 取消活动
     */
    public void cancelJoin(final ActivityList.ActivityEntity activityEntity, final TextView statusView) {
        // Mirror of joinActivity: it calls exitActivity, and on a true result resets isJoin so the
        // next tap joins again.
        this.mDialog.showProgressDialog(R.string.loading);
        DataApi.exitActivity(activityEntity.id, new Callback<BaseResult>() {
            @Override
            public void success(BaseResult result, Response response) {
                handleCancelResult(result, response);
            }

            // 处理取消活动结果
            public void handleCancelResult(BaseResult result, Response response) {
                mDialog.dismissProgressDialog();
                if (result == null) {
                    ToastUtil.showText(mContext.getString(R.string.failed));
                    return;
                }
                if (result.result) {
                   // Puts back the not-joined label and background on the same view that was
                   // tapped.
                   activityEntity.isJoin = false;
                   statusView.setText("立即参与");
                   statusView.setBackgroundResource(R.drawable.activity_bg2);
                } else {
                    ToastUtil.showText(result.errorMsg);
                }
            }

            @Override
            public void failure(HttpError error) {
               // Failure path matches joinActivity: it dismisses the dialog, logs the error and
               // shows a toast, leaving the entity unchanged.
               mDialog.dismissProgressDialog();
                Timber.e(error.getMessage());
                ToastUtil.show(R.string.get_failed_please_check);
            }
        });
    }
}
