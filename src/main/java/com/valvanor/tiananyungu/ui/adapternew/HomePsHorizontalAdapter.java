/*
 * A horizontal RecyclerView adapter for activity cards. Each card shows a banner, an avatar, a
 * shortened name and a status button. The button's text, background and click handler depend on
 * whether the activity has expired, whether the sign-up window is open, and entity.isJoin. Expired
 * activities with historyPublish 1 show a history link instead of the button. signUp and
 * cancelSignUp call DataApi behind the shared progress dialog. On success they flip entity.isJoin
 * and restyle the same button, so later binds and clicks follow the new state.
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
import com.valvanor.tiananyungu.ui.activitx.HisroryActivityInfo;
import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.api.DataApi;
import com.valvanor.tiananyungu.api.http.Callback;
import com.valvanor.tiananyungu.api.http.HttpError;
import com.valvanor.tiananyungu.model.ActivityList;
import com.valvanor.tiananyungu.model.BaseResult;
import com.valvanor.tiananyungu.ui.MainActivity;
import com.valvanor.tiananyungu.ui.adapter.LazyRecyclerAdapter;
import com.valvanor.tiananyungu.utils.DialogUtil;
import com.valvanor.tiananyungu.utils.ToActivity;
import com.valvanor.tiananyungu.utils.ToastUtil;
import com.valvanor.tiananyungu.utils.UIUtil;
import com.valvanor.tiananyungu.widget.DebouncingClickListener;

import okhttp3.Response;

import timber.log.Timber;

public class HomePsHorizontalAdapter extends LazyRecyclerAdapter<ActivityList.ActivityEntity> {
    /**
     * A single dialog helper is made from the constructor's context and shared by signUp and
     * cancelSignUp, so only one progress dialog is shown for this adapter.
     */
    DialogUtil mDialog;

    public HomePsHorizontalAdapter(Context context) {
        super(context);
        mDialog = new DialogUtil(context);
    }


    @Override
    protected int getItemLayoutId() {
        return R.layout.item_ps_home_ps_horizon_list;
    }

    @Override
    public View bindViews(ViewHolder holder, int i) {

        ImageView imvIcon = (ImageView) holder.findView(R.id.icon);
        ImageView imvUserIcon = (ImageView) holder.findView(R.id.imageView);
        TextView tvName = (TextView) holder.findView(R.id.name);
        RelativeLayout relate_layout = (RelativeLayout) holder.findView(R.id.relate_layout);
        final TextView btnSignUp = (TextView) holder.findView(R.id.tv_sign_up);
        TextView history_tv = (TextView) holder.findView(R.id.history_tv);

        final ActivityList.ActivityEntity entity = getItem(i);



        ViewGroup.LayoutParams lp = imvIcon.getLayoutParams();
        // The width comes from MainActivity.getInstance() rather than mContext. On a 1080 px
        // screen scaledWidth is 842.4, so the image is 842 px wide and 421 px tall (half of
        // 842.4).
        float scaledWidth = UIUtil.getScreenWidth(MainActivity.getInstance()) * 0.78f;
        int width = (int) scaledWidth;
        lp.width = width;
        lp.height = (int) (scaledWidth * 0.5f);
        imvIcon.setLayoutParams(lp);


        // The card's minimum width matches the banner width, so the layout is never narrower than
        // its image.
        relate_layout.setMinimumWidth(width);

        // Names longer than 16 characters are cut to their first 16 followed by "..". A
        // 20-character name shows 16 characters plus "..".
        if (!TextUtils.isEmpty(entity.name)) {
            if (entity.name.length() > 16) {
                tvName.setText(entity.name.substring(0, 16) + "..");
            } else {
                tvName.setText(entity.name);
            }
        }

        // When isRegistration is 0, the button is shown only for expired activities, labelled
        // "activity ended". When isRegistration is anything else, it is shown and the block below
        // picks its text.
        if (0 == entity.isRegistration) {
            if(entity.expiration()){
                btnSignUp.setVisibility(View.VISIBLE);
                btnSignUp.setText("活动结束");
                btnSignUp.setBackgroundResource(R.drawable.cc3_ic_ac_expired_three);

            }else{
                btnSignUp.setVisibility(View.GONE);
            }

        } else {
            btnSignUp.setVisibility(View.VISIBLE);
        }


        //首先判断是否过期
        btnSignUp.setOnClickListener(null);
        // The click listener was cleared just above, so only the branch where sign-up is open
        // attaches a new one. The "over", "not started" and expired states leave the button inert.
        if (!entity.expiration()) {
            history_tv.setVisibility(View.GONE);
            //签到是否结束
            if (entity.singUpIsOver()) {
                // Sign-up has closed but the activity itself has not expired. The button shows the
                // end text with the grey expired background.
                btnSignUp.setText(R.string.end_qd);
                btnSignUp.setBackgroundResource(R.drawable.cc3_ic_ac_expired_three);

            } else {
                //没有开始
                if (!entity.singUpIsStart()) {
                    btnSignUp.setText("未开始");
                    btnSignUp.setBackgroundResource(R.drawable.cc3_ic_ac_expired_three);
                } else {

                    // When sign-up is open, the label and background follow isJoin, and the
                    // listener below toggles between joining and cancelling.
                    if (entity.isJoin) {
                        btnSignUp.setText("已报名");
                        btnSignUp.setBackgroundResource(R.drawable.histroy_activity_three);
                    } else {
                        btnSignUp.setText(R.string.sign_up);
                        btnSignUp.setBackgroundResource(R.drawable.cc3_ic_follow_fresh_ps);

                    }

                    btnSignUp.setOnClickListener(new DebouncingClickListener() {
                        @Override
                        public void doClick(View v) {
                            // Expiry is checked again at click time, because the activity may have
                            // expired after the card was bound.
                            if (entity.expiration()) {
                                ToastUtil.showText("活动已过期");
                            } else {
                                if (entity.isJoin) {
                                    cancelSignUp(entity, btnSignUp);
                                } else {
                                    signUp(entity, btnSignUp);
                                }
                            }
                        }
                    });

                }
            }

        } else {
            //历史活动
            if(!(1 == entity.historyPublish && entity.expiration())){
                // Inside this expired branch expiration() is already true, so this test reduces to
                // historyPublish not being 1. Those cards show "activity ended". Only
                // historyPublish 1 hides the button and shows the history link.
                history_tv.setVisibility(View.GONE);
                btnSignUp.setVisibility(View.VISIBLE);
                btnSignUp.setText("活动结束");
                btnSignUp.setBackgroundResource(R.drawable.cc3_ic_ac_expired_three);
            }else {
                btnSignUp.setVisibility(View.GONE);
                history_tv.setVisibility(View.VISIBLE);
                // The history link opens HisroryActivityInfo with the activity id.
                history_tv.setOnClickListener(new DebouncingClickListener() {
                    @Override
                    public void doClick(View v) {
                        HisroryActivityInfo.start(mContext, entity.id);
                    }
                });
            }
        }

        // Both image paths are appended to filePreviewUrl. The avatar is circle-cropped and uses
        // its own round default drawable.
        Glide.with(mContext)
                .load(filePreviewUrl + entity.imageInfo.imgPath)
                .centerInside()
                .placeholder(R.drawable.cc_bg_default_image)
                .error(R.drawable.cc_bg_default_image)
                .into(imvIcon);

        Glide.with(mContext)
                .load(filePreviewUrl + entity.photoUrl)
                .placeholder(R.drawable.default_circle)
                .error(R.drawable.default_circle)
                .circleCrop()
                .into(imvUserIcon);
        holder.convertView.setOnClickListener(v -> onItemClick(v));


        return holder.convertView;
    }


    /**
     * Joins the activity behind a progress dialog. On failure the dialog is dismissed, the error
     * is logged and a toast asks the user to check. On success onJoinResult treats a null body as
     * failure, shows errorMsg when result is false, and otherwise updates the entity and the
     * button.
     */
    public void signUp(final ActivityList.ActivityEntity entity, final TextView btnSignUp) {
        mDialog.showProgressDialog(R.string.loading);
        DataApi.joinActivity(entity.id, new Callback<BaseResult>() {
            @Override
            public void failure(HttpError error) {
                mDialog.dismissProgressDialog();
                Timber.e(error.getMessage());
                ToastUtil.show(R.string.get_failed_please_check);
            }

            @Override
            public void success(BaseResult result, Response response) {
                onJoinResult(result, response);
            }

            public void onJoinResult(BaseResult data, Response response) {
                mDialog.dismissProgressDialog();

                if (data == null) {
                    ToastUtil.showText(mContext.getString(R.string.failed));
                } else {
                    if (data.result) {
                        // isJoin is stored on the entity so the next bind shows "registered" and
                        // the next tap on this button calls cancelSignUp.
                        entity.isJoin = true;

                        btnSignUp.setText("已报名");
                        btnSignUp.setBackgroundResource(R.drawable.cc3_ic_ac_quite);
                    } else {
                        ToastUtil.showText(data.errorMsg);
                    }
                }

            }
        });
    }

    /**
     * Mirrors signUp through DataApi.exitActivity, with the same dialog, failure and null-body
     * handling.
     */
    public void cancelSignUp(final ActivityList.ActivityEntity entity, final TextView btnSignUp) {
        mDialog.showProgressDialog(R.string.loading);
        DataApi.exitActivity(entity.id, new Callback<BaseResult>() {
            @Override
            public void failure(HttpError error) {
                mDialog.dismissProgressDialog();
                Timber.e(error.getMessage());
                ToastUtil.show(R.string.get_failed_please_check);
            }

            @Override
            public void success(BaseResult result, Response response) {
                onExitResult(result, response);
            }

            public void onExitResult(BaseResult data, Response response) {
                mDialog.dismissProgressDialog();

                if (data == null) {
                    ToastUtil.showText(mContext.getString(R.string.failed));
                } else {
                    if (data.result) {
                        // Resetting isJoin sends the next tap back to signUp. The text and
                        // background match what bindViews uses for an open, unjoined activity.
                        entity.isJoin = false;
                        btnSignUp.setText(R.string.sign_up);

                        btnSignUp.setBackgroundResource(R.drawable.cc3_ic_follow_fresh_ps);
                    } else {
                        ToastUtil.showText(data.errorMsg);
                    }
                }
            }
        });
    }
    private static void onItemClick(View v) {
    }

}
