/*
 * Binds activity entries into rows of a vertical list. Each row has a cover sized to 30% of the
 * usable width, a bold shortened name, a participant count, a time range, a sign-up button and a
 * history button. bindViews clears the sign-up listener on every bind. It then chooses the
 * button's visibility, text, background and click handler from the registration flag, expiration,
 * sign-up window and joined state. Clicks go to joinActivity or cancelJoin, which show the shared
 * progress dialog and call DataApi; on success they toggle entity.isJoin and restyle the clicked
 * button.
 */
package com.valvanor.tiananyungu.ui.adapternew;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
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
import com.valvanor.tiananyungu.ui.adapter.LazyRecyclerAdapter;
import com.valvanor.tiananyungu.utils.DialogUtil;
import com.valvanor.tiananyungu.utils.ToActivity;
import com.valvanor.tiananyungu.utils.ToastUtil;
import com.valvanor.tiananyungu.utils.UIUtil;
import com.valvanor.tiananyungu.widget.DebouncingClickListener;
import com.valvanor.tiananyungu.widget.imagetag.GlideRoundTransform;

import okhttp3.Response;

import timber.log.Timber;

public class ActivityListVerticalAdapter extends LazyRecyclerAdapter<ActivityList.ActivityEntity>{
    /**
     * Shared progress dialog for joinActivity and cancelJoin, dismissed in each callback path.
     */
    DialogUtil mDialog;
    RequestOptions imageOptions;


    public ActivityListVerticalAdapter(Context context) {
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
        ImageView image = (ImageView)viewHolder.findView(R.id.icon);
        // Width is 30% of UIUtil.getScreenWidth(mContext) less UIUtil.dip2px(mContext,10), and
        // height is three quarters of the width. For 1080 and 30: 1050 × 0.3 = 315, and 315 × 0.75
        // = 236.25, cast to 236.
        ViewGroup.LayoutParams para = image.getLayoutParams();
        int width = UIUtil.getScreenWidth(mContext) - UIUtil.dip2px(mContext,10);
        para.width = (int)(0.3f * width);
        para.height = (int)(para.width * 0.75f);
        image.setLayoutParams(para);

        TextView name = (TextView)viewHolder.findView(R.id.name);
        TextView full_tv = (TextView)viewHolder.findView(R.id.time_tv);

        // Bold is faked through the TextView's Paint rather than a typeface and is applied again
        // on each bind.
        name.getPaint().setFakeBoldText(true);

        TextView joinTv = (TextView)viewHolder.findView(R.id.join_tv);

        TextView history_tv = (TextView)viewHolder.findView(R.id.history_tv);
        TextView comment_tv = (TextView)viewHolder.findView(R.id.comment_tv);


        final ActivityList.ActivityEntity entity = getItem(position);
        // Names over 15 characters keep the first 15 plus "...", so a 20-character name shows as
        // 18 characters; a null name leaves the earlier text in place.
        if (entity.name != null) {
            if (entity.name.length() > 15) {
                name.setText(entity.name.substring(0, 15) + "...");
            } else {
                name.setText(entity.name);
            }
        }
        // A joinCount of 12 shows as 12人参加 (12 taking part).
        comment_tv.setText(entity.joinCount + "人参加");

        bindTimeRange(full_tv,entity);


        // The cover URL is imageInfo's path appended to Global.getBaseFileServer().
        String url = Global.getBaseFileServer() + (entity.imageInfo == null ? null : entity.imageInfo.imgPath);
        // 将图片显示到ImageView中
        Glide.with(mContext)
                .load(url)
                .apply(imageOptions)
                .into(image);

        // isRegistration 为 0 时默认隐藏报名按钮
        if (entity.isRegistration == 0) {
            joinTv.setVisibility(View.GONE);
            // Registration off hides the button unless the activity has expired, in which case it
            // shows 活动结束.
            if (entity.expiration()) {
                joinTv.setVisibility(View.VISIBLE);
                joinTv.setText("活动结束");
                joinTv.setBackgroundResource(R.drawable.cc3_ic_ac_expired_three);
            }
        } else {
            joinTv.setVisibility(View.VISIBLE);
        }

        // Clearing first means a recycled row never keeps a join handler from its previous item;
        // only the sign-up-window branch below sets one again.
        joinTv.setOnClickListener(null);
        if (!entity.expiration()) {
            history_tv.setVisibility(View.GONE);
            //活动是否截止  true 截止，false 没有
            if (entity.singUpIsOver()) {
                // Sign-up over: end_qd on the expired background, with no click handler.
                joinTv.setText(R.string.end_qd);
                joinTv.setBackgroundResource(R.drawable.cc3_ic_ac_expired_three);
            } else if (!entity.singUpIsStart()){
                // Sign-up not yet open: 未开始 (not started), also without a handler.
                joinTv.setText("未开始");
                joinTv.setBackgroundResource(R.drawable.cc3_ic_ac_expired_three);
            }else {
                // Joined rows read 已报名 (signed up) on histroy_activity_three; the rest read
                // sign_up on cc3_ic_follow_fresh_ps.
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
                        // isJoin and expiration are read when the click happens. A successful join
                        // or cancel flips what the next click does, and an activity that expired
                        // after binding only gets the 活动已过期 toast.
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
            // Expired rows with historyPublish equal to 1 hide the sign-up button and show the
            // history button, which opens HisroryActivityInfo for the entity id; otherwise the
            // button reads 活动结束.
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
        viewHolder.convertView.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View view) {
            }
        });

        return viewHolder.convertView;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_activity_vertical_list;
    }

    /**
     * Writes start and end joined by " - " with hyphens turned into dots, or empty text when
     * either is null or empty. When the first four characters match, the end's first five are
     * dropped: start "YYYY-MM-DD" and end "YYYY-NN-EE" give "YYYY.MM.DD - NN.EE". Each time needs
     * at least four characters, and the end five in that case, or substring throws.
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
            if (startYear.equals(endYear)) {
                text = start.replaceAll("-", ".") + " - " + end.substring(5, end.length()).replaceAll("-", ".");
            } else {
                text = start.replaceAll("-", ".") + " - " + end.replaceAll("-", ".");
            }
        }

        timeTextView.setText(text);
    }

    /**
     * A true result sets entity.isJoin and restyles only the passed button; the adapter is not
     * notified, so a later bind reads the stored flag.
     */
    public void joinActivity(final ActivityList.ActivityEntity entity, final TextView joinTv) {
        mDialog.showProgressDialog(R.string.loading);
        DataApi.joinActivity(entity.id, new Callback() {
            @Override
            public void success(Object object, Response response) {
                handleResult((BaseResult) object, response);
            }

            public void handleResult(BaseResult baseResult, Response response) {
                // Each response dismisses the dialog first. Null shows the failed string, and
                // result false shows baseResult.errorMsg, leaving isJoin unchanged.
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
                // The HttpError message goes to Timber and a generic failure toast is shown;
                // entity state is untouched.
                mDialog.dismissProgressDialog();
                Timber.e(httpError.getMessage());
                ToastUtil.show(R.string.get_failed_please_check);
            }
        });
    }

    /**
     * Counterpart of joinActivity via DataApi.exitActivity: a true result clears isJoin and
     * restores the sign_up look, so the next click joins again.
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
