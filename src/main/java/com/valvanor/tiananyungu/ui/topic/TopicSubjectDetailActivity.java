/*
 * Shows the header of one topic or subject whose id and type arrive as intent extras, and puts a
 * list fragment for the same id beneath it. onCreate reads the extras and picks WaterFallFragment
 * or HawkWaterFallFragment. It then calls loadDetail, which fetches from one of two endpoints
 * chosen by type and hands a successful response to showDetail. showDetail stores the entity in
 * detailEntity and fills the views. The release, share and subscribe handlers all read
 * detailEntity and do nothing while it is null. onRefresh repeats the fetch, and a subscribe
 * toggle updates detailEntity and its count locally once the server reports success.
 */
package com.valvanor.tiananyungu.ui.topic;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.squareup.picasso.Picasso;
import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.api.CCPlusAPI;
import com.valvanor.tiananyungu.api.DataApi;
import com.valvanor.tiananyungu.api.http.Callback;
import com.valvanor.tiananyungu.api.http.HttpError;
import com.valvanor.tiananyungu.model.BaseResult;
import com.valvanor.tiananyungu.model.PublishTopicModel;
import com.valvanor.tiananyungu.model.TopicSubjectDetailResp;
import com.valvanor.tiananyungu.ui.AllTextActivity;
import com.valvanor.tiananyungu.ui.BaseActivity;
import com.valvanor.tiananyungu.ui.fragment.WaterFallFragment;
import com.valvanor.tiananyungu.ui.hawkeye.HawkWaterFallFragment;
import com.valvanor.tiananyungu.utils.PrefUtil;
import com.valvanor.tiananyungu.utils.ToastUtil;
import com.valvanor.tiananyungu.widget.DebouncingClickListener;
import com.valvanor.tiananyungu.widget.ShareDialog;

import okhttp3.Response;

/**
 * 话题、主题
 */
public class TopicSubjectDetailActivity extends BaseActivity implements OnListRefreshListener{

    /**
     * Filled when ButterKnife.bind(this) runs in onCreate and null before then; nothing here reads
     * them earlier.
     */
    @BindView(R.id.yg_toolsbar_title)    TextView mTitleTv;
    @BindView(R.id.subject_subscribe_tv)TextView mSubscribeTv;
    @BindView(R.id.yg_toolsbar_right)    TextView yg_toolsbar_right;
    @BindView(R.id.content)             TextView mDespTv;
    @BindView(R.id.huati_fresh_count)     TextView mShareCountTv;
    @BindView(R.id.topbar_bg_iv)         ImageView mTopBgIv;
    @BindView(R.id.release_zhuanti_fresh_tv)             TextView mReleaseTv;
    @BindView(R.id.zhuanti_count_wrapper)      LinearLayout mZtWrapper;
    @BindView(R.id.zhuanti_fresh_count)   TextView ztShareCountTv;
    @BindView(R.id.zhuanti_sub_count)      TextView ztSubcribeCountTv;

    /**
     * Null until a detail response with result true arrives, and replaced on each later reload.
     * Every click handler here returns early while it is null.
     */
    TopicSubjectDetailResp.Entity detailEntity;

    /**
     * Read from the "serializable_key" extra and sent both to the list fragment and to the detail
     * request.
     */
    String subjectId;

    /**
     * Picks the endpoint, which header layout is used, and whether the share button shows. It
     * stays null if the intent lacks the extra.
     */
    WaterFallFragment.TopicType type;

    private ShareDialog mShareDialog;
    /**
     * Set only in the non-zhuanti branch of showDetail, and read only when the share dialog is
     * first built.
     */
    String shareImageUrl;

    /**
     * The extra keys must match the ones onCreate reads. Without "ishawkeye" the flag defaults to
     * false, so the normal WaterFallFragment is used.
     */
    public static void start(Context ct, String subjectId, WaterFallFragment.TopicType type){
        Intent intent = new Intent(ct, TopicSubjectDetailActivity.class);
        intent.putExtra("serializable_key", subjectId);
        intent.putExtra("type", type);
        ct.startActivity(intent);
    }

    //是否为鹰眼的帖子
    boolean ishawkeye;
    /**
     * Same as the three-argument start, but when ishawkeye is true onCreate shows
     * HawkWaterFallFragment and showDetail hides the subscribe and manager controls.
     */
    public static void start(Context ct, String subjectId, WaterFallFragment.TopicType type,boolean ishawkeye){
        Intent intent = new Intent(ct, TopicSubjectDetailActivity.class);
        intent.putExtra("serializable_key", subjectId);
        intent.putExtra("type", type);
        intent.putExtra("ishawkeye",ishawkeye);
        ct.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_subject_detail);
        ButterKnife.bind(this);
        Intent intent =getIntent();
        // With no intent the fields stay null or false. loadDetail still runs, and because type is
        // null it takes the getSubjectDetail endpoint.
        if(intent!=null){
            subjectId = intent.getStringExtra("serializable_key");
            type = (WaterFallFragment.TopicType) intent.getSerializableExtra("type");
            ishawkeye = intent.getBooleanExtra("ishawkeye",false);

            FragmentManager fm = getSupportFragmentManager();
            if(!ishawkeye){
                // replace, not add, keeps only one list fragment in the container.
                fm.beginTransaction().replace(R.id.fragment_list_wrapper, WaterFallFragment.newInstanceWithArgs(type, subjectId,null)).commit();
            }
            else{
                fm.beginTransaction().replace(R.id.fragment_list_wrapper, HawkWaterFallFragment.newInstance(subjectId)).commit();
            }

            // The share button is shown only for huati; its taps reach clicks().
            if(type == WaterFallFragment.TopicType.huati){
                yg_toolsbar_right.setVisibility(View.VISIBLE);
            }
        }

        // Runs after subjectId and type are read, because the URL choice and the request both
        // depend on them.
        loadDetail();
        cancelScreenAdapter();

    }

    private void loadDetail() {
        // zhuanti uses the special-topic endpoint. Any other value, null included, uses the
        // subject endpoint.
        String urlStr = type == WaterFallFragment.TopicType.zhuanti ? "/social/mobile/topic/getSpecialTopicDetail.json" : "/social/mobile/topic/getSubjectDetail.json";
        DataApi.loadSpecialTopicDetail(urlStr, subjectId, new Callback<TopicSubjectDetailResp>() {
            @Override
            public void success(TopicSubjectDetailResp subjectDetailResp, Response rw) {
                // A null response, result false, or a failure leaves the header and detailEntity
                // as they were, with no message to the user.
                if(subjectDetailResp != null) {
                    if (subjectDetailResp.result) {
                        showDetail(subjectDetailResp);
                    }

                }
            }

            @Override
            public void failure(HttpError error) {
            }
        });
    }

    /**
     * Fetches the header again, so detailEntity and every header view are rebuilt from the new
     * response.
     */
    @Override
    public void onRefresh() {
        loadDetail();
    }

    @OnClick(R.id.release_zhuanti_fresh_tv)
    void toReleaseFresh(){
        // Taps before the detail loads are ignored. For zhuanti only the id is passed; otherwise
        // the id and the name are passed.
        if(detailEntity != null){
            if(type == WaterFallFragment.TopicType.zhuanti){
                FreshReleaseActivity.start(this, PublishTopicModel.Type.subject, detailEntity.id);
            }
            else{
                FreshReleaseActivity.start(this, PublishTopicModel.Type.topic, detailEntity.id, detailEntity.name);
            }
        }
    }

    /**
     * Reads specialTopicInfo for zhuanti and topicInfo for every other type. If the needed part is
     * null, nothing changes.
     */
    private void showDetail(TopicSubjectDetailResp resp) {
        if(type == WaterFallFragment.TopicType.zhuanti){
            if(resp.specialTopicInfo != null) {
                detailEntity = resp.specialTopicInfo;
                if(!ishawkeye){
                    // The release button becomes visible only when isManager is 1 and not in
                    // hawkeye mode. This code never hides it again.
                    if(resp.specialTopicInfo.isManager==1){
                        mReleaseTv.setVisibility(View.VISIBLE);
                    }
                    mZtWrapper.setVisibility(View.VISIBLE);
                    mShareCountTv.setVisibility(View.GONE);
                    // Each count is shown as a localized label string followed by the number.
                    ztShareCountTv.setText(getString(R.string.shares) + resp.specialTopicInfo.count);
                    ztSubcribeCountTv.setText(getString(R.string.subscriptions) + resp.specialTopicInfo.subscribeCount);
                }
                else{
                    mZtWrapper.setVisibility(View.GONE);
                    mShareCountTv.setVisibility(View.VISIBLE);
                    mShareCountTv.setText(getString(R.string.shares) + resp.specialTopicInfo.count);

                }

                mTitleTv.setText(resp.specialTopicInfo.name);

                mDespTv.setText(resp.specialTopicInfo.guide);
                // A new listener is set on each call. It captures this resp, so it opens the guide
                // text from the latest response.
                mDespTv.setOnClickListener(new DebouncingClickListener() {
                    @Override
                    public void doClick(View v) {
                        AllTextActivity.show(TopicSubjectDetailActivity.this, resp.specialTopicInfo.guide);
                    }
                });

                if(!ishawkeye){
                    mSubscribeTv.setVisibility(View.VISIBLE);
                    mSubscribeTv.setOnClickListener(subscribeClickListener);
                    // The label tests isSubscribe == 1, while color and background use
                    // isSubscribe() on the same entity.
                    mSubscribeTv.setText(getString(resp.specialTopicInfo.isSubscribe == 1 ? R.string.unsubcribe : R.string.plus_subcribe));
                    mSubscribeTv.setTextColor(detailEntity.isSubscribe() ? getResources().getColor(R.color.cc_title) : getResources().getColor(R.color.white));
                    mSubscribeTv.setBackgroundResource(detailEntity.isSubscribe() ? R.drawable.cc3_ic_follow_fresh_cancel : R.drawable.cc3_ic_follow_fresh);
                }
                else {
                    mSubscribeTv.setVisibility(View.GONE);
                }

                // The image URL is filePreviewUrl followed by imgPath.
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append(resp.filePreviewUrl);
                stringBuilder.append(resp.specialTopicInfo.imageInfo != null ? resp.specialTopicInfo.imageInfo.imgPath : null);
                String imgUrl = stringBuilder.toString();
                Picasso.with(this).load(imgUrl).tag(this).centerCrop().fit().into(mTopBgIv);
            }
        }
        else{

            if(resp.topicInfo != null) {
                detailEntity = resp.topicInfo;
                // The non-zhuanti branch always shows the release button, hides the subscribe
                // button and the zhuanti counters, and uses the single share count.
                mReleaseTv.setText(getString(R.string.share_topic_news));
                mZtWrapper.setVisibility(View.GONE);
                mShareCountTv.setVisibility(View.VISIBLE);
                mReleaseTv.setVisibility(View.VISIBLE);
                mShareCountTv.setText(getString(R.string.shares) + resp.topicInfo.count);

                mTitleTv.setText(resp.topicInfo.name);
                mDespTv.setText(resp.topicInfo.guide);
                mDespTv.setOnClickListener(new DebouncingClickListener() {
                    @Override
                    public void doClick(View v) {
                        AllTextActivity.show(TopicSubjectDetailActivity.this, resp.topicInfo.guide);
                    }
                });
                mSubscribeTv.setVisibility(View.GONE);

                // The same concatenation is kept in shareImageUrl, which becomes the share dialog
                // thumbnail.
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append(resp.filePreviewUrl);
                stringBuilder.append(resp.topicInfo.imageInfo ==null ?null : resp.topicInfo.imageInfo.imgPath);
                shareImageUrl = stringBuilder.toString();

                StringBuilder stringBuilder2 = new StringBuilder();
                stringBuilder2.append(resp.filePreviewUrl);
                stringBuilder2.append(resp.topicInfo.imageInfo != null ? resp.topicInfo.imageInfo.imgPath : null);
                String imgUrl = stringBuilder2.toString();
                // Only this branch sets a placeholder and error drawable, so a failed load shows
                // the default image instead of leaving the view empty.
                Picasso.with(this).load(imgUrl).tag(this).centerCrop().fit().placeholder(R.drawable.cc_bg_default_image).error(R.drawable.cc_bg_default_image).into(mTopBgIv);
            }
        }


    }

    @OnClick({R.id.yg_toolsbar_back, R.id.yg_toolsbar_right})
    void clicks(View v) {
        switch (v.getId()) {
            case R.id.yg_toolsbar_back:
                finish();
                break;
            case R.id.yg_toolsbar_right:
                // Sharing is ignored until a detail response has set detailEntity.
                if(detailEntity == null) return;
                // The dialog is built once. Later taps reuse it, so a reload after the first share
                // does not change its URL, title or thumbnail.
                if (mShareDialog == null) {
                    mShareDialog = new ShareDialog(this);

                    // Every "mobile" in BASE_URL is removed before the page path is appended. The
                    // id, current park id and user id go into the query.
                    mShareDialog.setWebpageUrl(CCPlusAPI.getInstance().BASE_URL.replace("mobile", "") + "/front/mobile/topic.html?topicType=huati&id=" + detailEntity.id + "&parkId="+ PrefUtil.getCurrentPark().id +"&userId="+ PrefUtil.getUserInfo().id);
                    mShareDialog.setTitle(detailEntity.name);
                    mShareDialog.setDescription(detailEntity.name);
                    if(shareImageUrl != null){
                        mShareDialog.setThumbnail(shareImageUrl);
                    }
                }
                mShareDialog.show();
                break;
        }
    }


    /**
     * Requests the opposite of the current subscribe state. Success goes to handleSubscribeResult;
     * failure is dropped silently, so the UI keeps its old state.
     */
    DebouncingClickListener subscribeClickListener = new DebouncingClickListener() {
        @Override
        public void doClick(View v) {

            if(detailEntity == null) return;
            DataApi.setTopicAttention(detailEntity.id, "zhuantidinyue", !detailEntity.isSubscribe(), new Callback<BaseResult>() {
                @Override
                public void success(BaseResult baseResult, Response rw) {
                    handleSubscribeResult(baseResult, rw);
                }

                @Override
                public void failure(HttpError error) {

                }
            });
        }
    };

    /**
     * Does nothing on a null result. On success it flips the local state and count with no new
     * fetch; otherwise it toasts the server message.
     */
    public void handleSubscribeResult(BaseResult baseResult, Response response){
        if(null == baseResult){
            return;
        }

        if(baseResult.result){

            detailEntity.setSubscribe(!detailEntity.isSubscribe());
            mSubscribeTv.setVisibility(View.VISIBLE);
            mSubscribeTv.setOnClickListener(subscribeClickListener);
            mSubscribeTv.setText(detailEntity.isSubscribe() ? "已订阅" : "+订阅");
            mSubscribeTv.setBackgroundResource(detailEntity.isSubscribe() ? R.drawable.cc3_ic_follow_fresh_cancel : R.drawable.cc3_ic_follow_fresh);
            mSubscribeTv.setTextColor(detailEntity.isSubscribe() ? getResources().getColor(R.color.cc_title) : getResources().getColor(R.color.white));

            // The count moves with the new state. For example, 10 becomes 11 after subscribing,
            // and 11 becomes 10 after unsubscribing.
            detailEntity.subscribeCount += detailEntity.isSubscribe() ? 1 : -1;

            ztSubcribeCountTv.setText("订阅数:" + detailEntity.subscribeCount);

        }
        else{
            ToastUtil.showText(baseResult.message);
        }
    }

}
