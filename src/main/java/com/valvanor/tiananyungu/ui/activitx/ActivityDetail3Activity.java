/*
 * Shows one activity's detail screen. onCreate reads the activity id, builds a three-page pager
 * (rules, shares, comments) and asks DataApi for the detail. The callback passes the entity to
 * renderDetail, which fills the header and picks the bottom button's label. The stored entity and
 * that label then steer later clicks: onClicks opens the history screen, or joins or exits.
 * doJoinAC and doExitAC flip entity.isJoin and refresh the comment fragment's members. Coming back
 * from the comment screen with RESULT_OK reloads the comments.
 */
package com.valvanor.tiananyungu.ui.activitx;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.squareup.picasso.Picasso;
import com.valvanor.tiananyungu.Constants;
import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.api.CCPlusAPI;
import com.valvanor.tiananyungu.api.DataApi;
import com.valvanor.tiananyungu.api.http.Callback;
import com.valvanor.tiananyungu.api.http.HttpError;
import com.valvanor.tiananyungu.model.ActivityDetail;
import com.valvanor.tiananyungu.model.BaseResult;
import com.valvanor.tiananyungu.model.PublishTopicModel;
import com.valvanor.tiananyungu.model.TopicComment;
import com.valvanor.tiananyungu.ui.AllTextActivity;
import com.valvanor.tiananyungu.ui.BaseActivity;
import com.valvanor.tiananyungu.ui.adapter.CommonFragmentAdapter;
import com.valvanor.tiananyungu.ui.fragment.ActivityCommentFragment;
import com.valvanor.tiananyungu.ui.fragment.ActivityRuleFragment;
import com.valvanor.tiananyungu.ui.fragment.WaterFallFragment;
import com.valvanor.tiananyungu.ui.topic.FreshReleaseActivity;
import com.valvanor.tiananyungu.utils.ToActivity;
import com.valvanor.tiananyungu.utils.ToastUtil;
import com.valvanor.tiananyungu.widget.AppBarStateChangeListener;
import com.valvanor.tiananyungu.widget.DebouncingClickListener;
import com.valvanor.tiananyungu.widget.PagerSlidingTabStrip2;
import com.valvanor.tiananyungu.widget.ShareDialog;

import okhttp3.Response;

import solid.ren.skinlibrary.SkinConfig;

import timber.log.Timber;

/**
 * 活动详情
 */
public class ActivityDetail3Activity extends BaseActivity  {

    /**
     * Request code handed to startActivityForResult in toAllCommentsActivity; onActivityResult
     * reloads comments only when the returned code matches it.
     */
    private static final int REQUEST_CODE_COMMENT  = 14360;
    @BindView(R.id.collapsing_toolbar)
    CollapsingToolbarLayout collapsing_toolbar;
    @BindView(R.id.yg_toolsbar_title)
    TextView                mTitleTv;
    @BindView(R.id.ac_detail_join_tv)
     TextView mBottomJoinTv ;
    @BindView(R.id.content)
    TextView                mDespTv;
    @BindView(R.id.ac_join_count)
    TextView                mJoinCountTv;
    @BindView(R.id.topbar_bg_iv)
    ImageView               mTopBgIv;
    @BindView(R.id.ac_detail_time_tv)
    TextView                mTimeTv;
    @BindView(R.id.ac_detail_address_tv)
    TextView                mAddressTv;
    @BindView(R.id.ac_detail_tag_tv)
    TextView                mTagTv;
    @BindView(R.id.ac_detail_fresh_tv)
     TextView mToShareFresh;
    @BindView(R.id.ac_detail_comment_tv)
     TextView toReply;

    @BindView(R.id.ac_detail_vp)
    ViewPager               mViewPager;
    @BindView(R.id.community_pst_tabs)
    PagerSlidingTabStrip2   mTabStrip2;

    private ShareDialog     mShareDialog;

    ActivityRuleFragment    ruleFragment;
    @BindView(R.id.appbar)
    AppBarLayout             mAppBarLayout;
    /**
     * Null until a successful detail response reaches renderDetail, so overflow and the join
     * clicks return early until then. The join and exit callbacks write isJoin back into it, which
     * decides whether the next tap joins or exits.
     */
    private ActivityDetail.Entity entity;

    public ActivityCommentFragment mActivityCommentFragment;

    CommonFragmentAdapter pagerAdapter;
    LinearLayout           joinLayout;

    /**
     * Activity id read from the "serializable_data" extra. It is the key for every DataApi call
     * here and is passed to the share and comment fragments, so it must be read before the pager
     * is built.
     */
    private String id;

    public static void start(Context context, String id) {
        // This does not open this screen. It opens the activity's web page, titled 活动详情.
        ToActivity.openActivityDetail(context, id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            // KitKat 状态栏着色
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.black);
        }
        // The content view must be set before ButterKnife.bind, because binding looks views up in
        // the window's hierarchy.
        setContentView(R.layout.activity_activity_new_detail);
        ButterKnife.bind(this);
        cancelScreenAdapter();
        // The join bar has no @BindView field, so it is looked up by hand after binding;
        // renderDetail toggles its visibility.
        joinLayout = findViewById(R.id.line_ac_detail_join_tv);
        id = getIntent().getStringExtra("serializable_data");

        // A non-default skin gets white selected and grey normal tab text; the default skin uses
        // the title color resources.
        if (!SkinConfig.isDefaultSkin(this)) {
            mTabStrip2.setTextColorSelected(getResources().getColor(R.color.white));
            mTabStrip2.setTextColorNormal(Color.parseColor("#959595"));
        } else {
            mTabStrip2.setTextColorSelected(getResources().getColor(R.color.cc_sub_title));
            mTabStrip2.setTextColorNormal(getResources().getColor(R.color.cc_title));
        }

        // Pages are added in the order rules, shares, comments, and each addFragment call also
        // gives the tab title, so reordering these calls reorders the tabs.
        pagerAdapter = new CommonFragmentAdapter(getSupportFragmentManager());
        //       规则fragment
        ruleFragment = ActivityRuleFragment.newInstance3();
        pagerAdapter.addFragment(ruleFragment, getString(R.string.rule));
        //      晒单fragment
        pagerAdapter.addFragment(WaterFallFragment.newInstanceWithArgs(WaterFallFragment.TopicType.activity, id, null), getString(R.string.share));
        mActivityCommentFragment = ActivityCommentFragment.newInstance(id);
        //       评论fragment
        pagerAdapter.addFragment(mActivityCommentFragment, getString(R.string.comment));
        // With three pages, a limit of 3 keeps every page's fragment retained instead of
        // destroying the off-screen ones.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setAdapter(pagerAdapter);
        mTabStrip2.setViewPager(mViewPager);
        // Collapse-state changes are received here but ignored.
        mAppBarLayout.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state, int position) {
            }
        });
        collapsing_toolbar.setStatusBarScrimColor(Color.BLUE);
        // A null body or a false result flag renders nothing, and failures are ignored, so entity
        // stays null and the share and join taps stay inert.
        DataApi.loadActivityDetail(id, new Callback() {
            @Override
            public void success(Object o, Response response) {
                handleDetail((ActivityDetail) o, response);

            }

            public void handleDetail(ActivityDetail result, Response response) {
                if (result == null || !result.result) {
                    return;
                }
                renderDetail(result.entity);
            }

            @Override
            public void failure(HttpError error) {

            }
        });

        /**
         *  MSSSAGE_ID
         */
        if(getIntent().getStringExtra("MSSSAGE_ID")!=null){
            // Runs only when a message id extra is present; both outcomes are ignored, so marking
            // the message read never changes this screen.
            DataApi.setMessageRead(null, getIntent().getStringExtra("MSSSAGE_ID"), new Callback() {
                @Override
                public void success(Object o, Response response) {
                    handleResult((BaseResult) o, response);
                }

                public void handleResult(BaseResult result, Response response) {

                }

                @Override
                public void failure(HttpError error) {

                }
            });
        }

    }

    @OnClick(R.id.yg_toolsbar_back)
    void back() {
        finish();
    }

    @OnClick(R.id.yg_toolsbar_right)
    void overflow() {
        if (entity == null) {
            return;
        }
        // The dialog is built on the first tap only, so its URL, title, description and thumbnail
        // are fixed from the entity at that moment.
        if (mShareDialog == null) {
            mShareDialog = new ShareDialog(this);
            // The share link is the constant with the entity id appended directly; no separator is
            // added here.
            mShareDialog.setWebpageUrl(Constants.ACTIVITY_SHARE_URL + entity.id);
            mShareDialog.setTitle(entity.name);
            mShareDialog.setDescription(entity.introduction);
            if ( entity.imgShortPath != null) {
                // Thumbnail is the preview base plus the short image path; when the short path is
                // null no thumbnail is set.
                mShareDialog.setThumbnail( entity.filePreviewUrl+entity.imgShortPath );
            }
        }
        mShareDialog.show();
    }
    private void renderDetail(final ActivityDetail.Entity detail) {
        if (detail == null) {
            return;
        }
        // Stored first so the share and join handlers can use it once rendering has started.
        entity = detail;
        ruleFragment.loadRule(detail.rule);
        mTitleTv.setText(detail.name);

        // The join count is appended straight after the label text with no separator.
        mJoinCountTv.setText(getString(R.string.participants) + detail.joinCount);

        mDespTv.setText(detail.introduction);
        // The listener captures this detail, so it opens the full-text screen with this response's
        // introduction.
        mDespTv.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                AllTextActivity.show(ActivityDetail3Activity.this, detail.introduction);
            }
        });


            // Time text is built by setTimeRange from the entity's start and end strings.
            setTimeRange(mTimeTv, detail);
            mAddressTv.setText(detail.location);

            // 需报名的活动显示报名栏
            if (1 == detail.isRegistration) {
                // Activities that need registration always show the divider and the bar. For
                // others the bar shows only when expired; otherwise its visibility stays as the
                // layout leaves it. The label chosen below applies in every case.
                findViewById(R.id.view_liter).setVisibility(View.VISIBLE);
                joinLayout.setVisibility(View.VISIBLE);
            } else {
                //   活动是否 结束
                if (detail.isExpired()) {
                    joinLayout.setVisibility(View.VISIBLE);
                    mBottomJoinTv.setText("活动结束");
                    mBottomJoinTv.setBackgroundResource(R.drawable.cc3_ic_ac_expired_three);
                }
            }

            // The label is chosen in this order: ended, sign-up closed, sign-up not started,
            // already joined, otherwise sign up. For example, a running activity with sign-up open
            // and isJoin false shows sign_up; a successful doJoinAC then switches it to "已报名".
            if (!detail.isExpired()) { // 没结束
                if (detail.singUpIsOver()) {//报名已截止
                    mBottomJoinTv.setText(R.string.end_qd);
                    mBottomJoinTv.setBackgroundResource(R.drawable.cc3_ic_ac_expired_three);
                } else {
                    if (!detail.singUpIsStart()) {//未开始
                        mBottomJoinTv.setText("未开始");
                        mBottomJoinTv.setBackgroundResource(R.drawable.cc3_ic_ac_expired_three);
                    } else {
                        if (detail.isJoin) {
                            mBottomJoinTv.setText("已报名");
                            mBottomJoinTv.setBackgroundResource(R.drawable.histroy_activity_three);
                        } else {
                            mBottomJoinTv.setText(R.string.sign_up);
                            mBottomJoinTv.setBackgroundResource(R.drawable.cc3_ic_follow_fresh);
                        }

                    }
                }
            } else {
                // isExpired is already true in this branch, so only historyPublish decides. The
                // "历史活动" text set here is what onClicks compares against to open the history
                // screen, so both strings must change together.
                if (1 == detail.historyPublish && detail.isExpired()) {
                    findViewById(R.id.view_liter).setVisibility(View.VISIBLE);
                    joinLayout.setVisibility(View.VISIBLE);
                    mBottomJoinTv.setText("历史活动");
                    mBottomJoinTv.setBackgroundResource(R.drawable.cc3_ic_follow_fresh);
                } else {
                    mBottomJoinTv.setText("活动结束");
                    mBottomJoinTv.setBackgroundResource(R.drawable.cc3_ic_ac_expired_three);
                }


            }




        // Label names are joined with a comma between them but none after the last: names A, B, C
        // give "A,B,C". A null or empty list leaves the tag view unchanged.
        if(detail.labelList!=null && detail.labelList.size()>0){
            StringBuilder builder = new StringBuilder();
            for (int i = 0 ; i < detail.labelList.size() ; i++) {
                builder.append(detail.labelList.get(i).name);
                if(i < detail.labelList.size() - 1){
                    builder.append(",");
                }

            }
            mTagTv.setText(builder);
        }


        // The header uses the full image path on the preview base, while the share thumbnail uses
        // the short path. fit waits until mTopBgIv has been measured before loading, and tagging
        // with this activity groups the request under it.
        Picasso.with(this)
                .load(detail.filePreviewUrl + detail.imgPath)
                .tag(this)
                .centerCrop()
                .fit()
                .into(mTopBgIv);

    }

    private void setTimeRange(TextView mTimeTv, ActivityDetail.Entity detail) {
        String startString = detail.startTime;
        String endString = detail.endTime;
        // Either string empty gives blank time text.
        if (TextUtils.isEmpty(startString) || TextUtils.isEmpty(endString)) {
            mTimeTv.setText("");
        } else {
            // Both strings are taken to start with a four-character year.
            String startYear = startString.substring(0, 4);
            String endYear = endString.substring(0, 4);
            if (startYear.equals(endYear)) {
                // When the years match, the end loses its first five characters (year plus one
                // separator), so the year shows once. For example "yyyy-MM-dd" to "yyyy-MM-dd" in
                // the same year becomes "yyyy.MM.dd - MM.dd", since every "-" turns into ".".
                endString = endString.substring(5, endString.length());
                mTimeTv.setText(startString.replaceAll("-", ".") + " - " + endString.replaceAll("-", "."));
            } else {
                mTimeTv.setText(startString.replaceAll("-", ".") +
                        " - " + endString.replaceAll("-", "."));
            }
        }
    }


    /**
     * Click
     */
    @OnClick({R.id.ac_detail_join_tv, // 报名/退出按钮
            R.id.ac_detail_fresh_tv, // 我要晒单
            R.id.ac_detail_comment_tv, // 评论
            R.id.ac_detail_top_join_tv // 报名、顶部 报名/退出按钮
    })

    void onClicks(View view) {

        // Handlers are chosen by view id; the bottom and top join buttons share one branch by
        // falling through.
        switch (view.getId()) {
            case R.id.ac_detail_fresh_tv: // 我要晒单
                FreshReleaseActivity.start( ActivityDetail3Activity.this, PublishTopicModel.Type.activity, id);
                break;

            case R.id.ac_detail_join_tv: // 底部的参与活动

            case R.id.ac_detail_top_join_tv: // 顶部的参与活动
                // The mode is read from the bottom button's label: exactly "历史活动" after trimming
                // opens the history screen. Any other label joins or exits according to
                // entity.isJoin.
                if (entity == null) {
                    return;
                }
                //历史活动
                if("历史活动".equals(mBottomJoinTv.getText().toString().trim())){
                        HisroryActivityInfo.start(ActivityDetail3Activity.this,id);
                }else {
                    if (entity.isJoin) {
                        doExitAC();
                    } else {
                        doJoinAC();
                    }
                }
                break;

            case R.id.ac_detail_comment_tv: // 评论
                toAllCommentsActivity(true, null);
                break;
        }
    }

    public void doJoinAC() {
        // The progress dialog stays up until the callback dismisses it, on every path.
        showProgress(R.string.loading);
        DataApi.joinActivity(id, new Callback() {
            @Override
            public void success(Object o, Response response) {
                handleResult((BaseResult) o, response);
            }

            public void handleResult(BaseResult result, Response response) {
                dismissProgress();

                if (result == null) {
                    ToastUtil.show(R.string.failed);
                    return;
                }
                // On success isJoin becomes true and the label becomes "已报名", so the next tap
                // calls doExitAC. A false result with a null errorMsg shows nothing.
                if (result.result) {
                    entity.isJoin = true;

                    mBottomJoinTv.setText("已报名");
                    mBottomJoinTv.setBackgroundResource(R.drawable.histroy_activity_three);
                    // Membership changed, so the comment fragment reloads its member list.
                    mActivityCommentFragment.loadMembers();
                } else if (result.errorMsg != null){
                    ToastUtil.showText( result.errorMsg );
                }
            }

            @Override
            public void failure(HttpError error) {
                dismissProgress();
                // Network failure is logged and reported with a generic toast; entity and the
                // label stay unchanged.
                Timber.e(error.getMessage());
                ToastUtil.show(R.string.get_failed_please_check);
            }
        });
    }

    public void doExitAC() {
        showProgress(R.string.loading);
        DataApi.exitActivity(id, new Callback() {
            @Override
            public void success(Object o, Response response) {
                handleResult((BaseResult) o, response);
            }

            public void handleResult(BaseResult result, Response response) {
                dismissProgress();

                if (result == null) {
                    ToastUtil.show(  R.string.failed);
                    return;
                }
                // Mirror of doJoinAC: isJoin becomes false and the label returns to sign_up, so
                // the next tap joins again.
                if (result.result) {
                    entity.isJoin = false;

                    mBottomJoinTv.setText(R.string.sign_up);
                    mBottomJoinTv.setBackgroundResource(R.drawable.cc3_ic_follow_fresh);
                    mActivityCommentFragment.loadMembers();
                } else if (result.errorMsg != null) {
                    ToastUtil.showText( result.errorMsg );

                }
            }

            @Override
            public void failure(HttpError error) {
                dismissProgress();
                Timber.e(error.getMessage());
                ToastUtil.show(  R.string.get_failed_please_check);
            }
        });
    }

    /**
     * Opens the comment screen for this activity, always passing isExpired as false. parentComment
     * may be null, as from the comment button. Returning with RESULT_OK makes onActivityResult
     * reload the comment list.
     */
    public void toAllCommentsActivity(boolean showKeyboard, TopicComment parentComment) {
        Intent intent = new Intent( this, AllActivityCommentActivity.class);
        intent.putExtra("activityId", id);
        intent.putExtra("isExpired", false);
        intent.putExtra("showKeyboard", showKeyboard);
        intent.putExtra("parentComment", parentComment);

        startActivityForResult(intent, REQUEST_CODE_COMMENT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both checks are needed: other request codes or a cancelled result leave the list as it
        // is.
        if (RESULT_OK == resultCode && requestCode == REQUEST_CODE_COMMENT){
            if (mActivityCommentFragment != null) {
                mActivityCommentFragment.loadComments();
            }
        }
    }

}
