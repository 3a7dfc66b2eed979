/*
 * Shows the detail screen for one hawk-eye item: the body, image pager, like count and a short
 * comment preview all sit in a header inflated into a ListView whose own adapter stays empty.
 * onCreate binds the views and builds the header, which also creates the shared comment adapter,
 * then starts two independent requests, loadHawkEye and loadComments; each request fills the
 * header when it answers. The retry action on the empty view repeats both requests. The like
 * toggle goes to the server, while the reply and "view all" actions open other screens, and a
 * REQUEST_REPLY result reloads the comments. Leaving the screen posts a TopicEvent on the default
 * EventBus with the item id, the like state and whether the item was found deleted.
 */
package com.valvanor.tiananyungu.ui.hawkeye;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.view.ViewCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fenlario.common.utils.TransformPicasso;
import com.squareup.picasso.Picasso;
import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.api.CCPlusAPI;
import com.valvanor.tiananyungu.api.DataApi;
import com.valvanor.tiananyungu.api.http.Callback;
import com.valvanor.tiananyungu.api.http.HttpError;
import com.valvanor.tiananyungu.model.FreshCommentResp;
import com.valvanor.tiananyungu.model.FreshImage;
import com.valvanor.tiananyungu.model.HawkEye;
import com.valvanor.tiananyungu.model.PraiseResult;
import com.valvanor.tiananyungu.model.SmartiInfo;
import com.valvanor.tiananyungu.model.TopicEvent;
import com.valvanor.tiananyungu.ui.BaseActivity;
import com.valvanor.tiananyungu.ui.MainActivity;
import com.valvanor.tiananyungu.ui.WebActivity;
import com.valvanor.tiananyungu.ui.adapter.FreshCommentAdatper;
import com.valvanor.tiananyungu.ui.mine.PersonalInfoActivity;
import com.valvanor.tiananyungu.ui.topic.AllFreshCommentActivity;
import com.valvanor.tiananyungu.ui.topic.AllLikedActivity;
import com.valvanor.tiananyungu.uinew.MainFirstActivity;
import com.valvanor.tiananyungu.utils.PrefUtil;
import com.valvanor.tiananyungu.utils.StringUtil;
import com.valvanor.tiananyungu.utils.ToActivity;
import com.valvanor.tiananyungu.utils.ToastUtil;
import com.valvanor.tiananyungu.utils.UIUtil;
import com.valvanor.tiananyungu.widget.AdapterEmptyView;
import com.valvanor.tiananyungu.widget.DebouncingClickListener;
import com.valvanor.tiananyungu.widget.HrefTextView;
import com.valvanor.tiananyungu.widget.NoScrollListView;
import com.valvanor.tiananyungu.widget.ShareDialog;
import com.valvanor.tiananyungu.widget.TitleBar;
import com.valvanor.tiananyungu.widget.animator.LikeAnimator;
import com.valvanor.tiananyungu.widget.imagetag.ImageTagLayout;
import com.valvanor.tiananyungu.widget.imagetag.TransformViewPager;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

public class HawkEyeDetailActivity extends BaseActivity {
    /**
     * Upper bound on comments shown in the header preview; bindComments shows the "view all" row
     * once the loaded list is longer than this.
     */
    private static final int MAX_PREVIEW_COMMENTS = 3;
    /**
     * Shared-element transition name used in start and again on the header's image pager in
     * onCreate; the two must match for the transition to pair the views.
     */
    private static final String EXTRA_IMAGE_TRANSITION = "com.valvanor.ccplus.extraImage";
    /**
     * Request code passed to AllFreshCommentActivity; onActivityResult reloads comments only when
     * this code comes back with RESULT_OK.
     */
    public static final int REQUEST_REPLY = 0x5005;
    @BindView(R.id.titlebar)
    TitleBar mTitleBar;
    @BindView(R.id.content_listview)
    ListView mListView;
    /**
     * Created in initHeader, so it is null until onCreate reaches that call; the load callbacks
     * write into its views.
     */
    public HawkEyeDetailActivity.HeaderViewHolder mViewHolder;
    /**
     * Assigned inside HeaderViewHolder's constructor, not here, and then shared by the holder's
     * bind methods.
     */
    FreshCommentAdatper commentAdapter;
    View headerView;
    /**
     * Null until loadHawkEye gets a non-null item; togglePraise and onBackPressed both check for
     * that before using it.
     */
    private HawkEye.HawkEyeEntity hawkEyeEntity;
    @BindView(android.R.id.empty)
    AdapterEmptyView mEmptyView;
    /**
     * Read from the "serializable_data" extra; every request, reply screen and share link on this
     * screen uses it.
     */
    String hawkEyeId;

    @BindView(R.id.fresh_detail_comment_tv)
    TextView mCommentTv;
    @BindView(R.id.fresh_detail_colle_tv)
    TextView mColleTv;
    @BindView(R.id.fresh_detail_praise_iv)
    ImageView mPraiseIv;
    @BindView(R.id.fresh_detail_praise_ll)
    LinearLayout mPrll;
    @BindView(R.id.fresh_detail_praise_tv)
    TextView mPraiseTv;
    private ShareDialog mShareDialog;
    /**
     * Prefix sent with the detail response; the sponsor photo, pager images and share thumbnail
     * append short paths to it, so all of them depend on that response having arrived.
     */
    private String filePreviewUrl;

    /**
     * When activity is null, the live MainActivity instance is used, then the MainFirstActivity
     * instance; if neither exists, activity stays null for the calls below. The id travels as a
     * String extra under "serializable_data", which onCreate reads back.
     */
    public static void start(AppCompatActivity activity, View sharedElement, String id) {
        if (activity == null) {
            if (MainActivity.getInstance() != null) {
                activity = MainActivity.getInstance();
            } else if (MainFirstActivity.getInstance() != null) {
                activity = MainFirstActivity.getInstance();
            }
        }
        ActivityOptionsCompat activityOptionsCompat = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, sharedElement, EXTRA_IMAGE_TRANSITION);
        Intent intent = new Intent(activity, HawkEyeDetailActivity.class);
        intent.putExtra("serializable_data", id);
        ActivityCompat.startActivity(activity, intent, activityOptionsCompat.toBundle());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hawk_detail);

        // Must follow setContentView so the @BindView fields resolve against this layout.
        ButterKnife.bind(this);
        mTitleBar.setTitle(R.string.hawk_detail);
        // The id has to be read before initHeader, because the holder's constructor builds the
        // comment adapter with it.
        hawkEyeId = getIntent().getStringExtra("serializable_data");
        mTitleBar.setBackOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                onBackPressed();
            }
        });
        // The empty view also serves as the retry button; retryClickListener acts only when it is
        // in a non-normal state.
        mEmptyView.setOnClickListener(retryClickListener);
        // initHeader must come before the transition name and before both loads, since all of them
        // use mViewHolder.
        initHeader();
        ViewCompat.setTransitionName(mViewHolder.mVP, EXTRA_IMAGE_TRANSITION);
        // The two requests are independent, so comments can be bound before or after the item
        // itself.
        loadHawkEye(hawkEyeId);
        loadComments();
    }

    @OnClick({R.id.fresh_detail_colle_tv, R.id.fresh_detail_comment_tv, R.id.fresh_detail_praise_ll})
    void onClicks(View v) {
        // The collect view only logs. The comment view opens the reply screen with no target
        // comment. The like row toggles the loaded item, and it does nothing while hawkEyeEntity
        // is still null.
        switch (v.getId()) {
            case R.id.fresh_detail_colle_tv:
                Timber.i("收藏");
                break;
            case R.id.fresh_detail_comment_tv:
                Timber.i("评论");
                HawkEyeReplyActivity.start(this, hawkEyeId, null, false);
                break;
            case R.id.fresh_detail_praise_ll:
                Timber.i("点赞");
                togglePraise(hawkEyeEntity);
                break;
        }
    }

    public void loadComments() {
        // Asks for page 1 of the item's comments. A null or unsuccessful result and a network
        // failure both leave the header untouched, so any earlier preview stays on screen.
        DataApi.loadTopicComments(hawkEyeId, 1, new Callback<FreshCommentResp>() {
            @Override
            public void success(FreshCommentResp freshCommentResp, Response response) {
                onCommentsResult(freshCommentResp, response);
            }

            public void onCommentsResult(FreshCommentResp data, Response response) {
                if (data == null || !data.result) {
                    return;
                }

                Timber.i(data.toJson());

                bindComment(data);
            }

            @Override
            public void failure(HttpError error) {

            }
        });
    }

    public void bindComment(FreshCommentResp data) {
        mViewHolder.bindComments(this, data);
    }

    DebouncingClickListener retryClickListener = new DebouncingClickListener() {
        @Override
        public void doClick(View v) {
            // Acts only after error or netError has moved the empty view out of its normal state;
            // it then shows the loading view again and reruns both requests.
            if (mEmptyView.getState() != AdapterEmptyView.State.normal) {
                mEmptyView.reset();
                mEmptyView.show();
                loadHawkEye(hawkEyeId);
                loadComments();
            }
        }
    };

    void loadHawkEye(String id) {
        // There are four outcomes. A null or unsuccessful result sets the error state. A
        // successful result with no item reports deletion and leaves the screen. A real item is
        // stored and bound, and then the empty view is hidden. A network failure sets netError,
        // which the retry listener accepts.
        DataApi.loadHawkEyeDetail(id, new Callback<HawkEye>() {
            @Override
            public void success(HawkEye hawkEye, Response response) {
                onHawkEyeResult(hawkEye, response);
            }

            public void onHawkEyeResult(HawkEye data, Response response) {

                if (data == null || !data.result) {
                    mEmptyView.error();
                    return;
                }
                if (data.hawkEye == null) {
                    ToastUtil.showTextWithDuration("该资讯已被删除!", Toast.LENGTH_LONG);
                    // Set before onBackPressed so the posted TopicEvent reports deletion and
                    // onBackPressed calls finish() instead of the default back handling.
                    type = TopicEvent.Type.delete;
                    onBackPressed();
                    return;
                }

                hawkEyeEntity = data.hawkEye;
                // Stored before bindHeader because bindEntity builds the sponsor photo URL and the
                // pager images from this prefix.
                filePreviewUrl = data.filePreviewUrl;
                bindHeader(hawkEyeEntity);
                // anim is false here, so the first display of the like state never plays the
                // animation.
                updatePraiseView(hawkEyeEntity, false);
                mEmptyView.hidden();
            }

            @Override
            public void failure(HttpError error) {
                mEmptyView.netError();
            }
        });
    }

    private void updatePraiseView(HawkEye.HawkEyeEntity entity, boolean anim) {
        // The count text is the number followed by the likes string, e.g. 12 plus that suffix. The
        // animation runs for 500 ms with no delay, and only when anim is true and the new state is
        // liked, so unliking never animates.
        mPraiseIv.setImageResource(entity.isPraised() ? R.drawable.cc3_ic_fresh_detail_like : R.drawable.cc3_ic_fresh_detail_unlike);
        mViewHolder.praiseCount.setText(entity.praisedCount + getString(R.string.likes));
        if (anim && entity.isPraised()) {
            LikeAnimator likeAnimator = new LikeAnimator();
            likeAnimator.play(mPraiseIv, 500L, 0L, new AccelerateDecelerateInterpolator(), null);
        }
    }

    private void togglePraise(final HawkEye.HawkEyeEntity entity) {
        if (entity == null) {
            return;
        }
        // Requests the opposite of the current state; the local state changes only after the
        // server confirms.
        boolean praise = !entity.isPraised();
        DataApi.praiseHawkEye(entity.id, praise, new Callback<PraiseResult>() {
            @Override
            public void success(PraiseResult praiseResult, Response response) {
                onPraiseResult(praiseResult, response);
            }

            public void onPraiseResult(PraiseResult data, Response response) {
                if (data != null && data.result) {
                    // Reads the old state before assigning, storing 1 for liked and 0 for not. The
                    // count is taken from the server as an absolute value, so -3 would show as 3.
                    entity.isPraised = !entity.isPraised() ? 1 : 0;
                    entity.praisedCount = Math.abs(data.praisedCount);
                    Timber.i(data.toJson());
                    updatePraiseView(entity, true);
                } else {
                    ToastUtil.showText(getString(R.string.like_failed));
                }
            }

            @Override
            public void failure(HttpError error) {
                error.printStackTrace();
                Timber.e(error.getMessage());
                ToastUtil.show(R.string.get_failed_please_check);
            }
        });
    }

    private void bindHeader(final HawkEye.HawkEyeEntity entity) {
        if (entity != null) {
            mViewHolder.bindEntity(this, entity);
        }
    }

    private void initHeader() {
        // The header is inflated with no parent. It is added before setAdapter, as older ListView
        // versions require. The ArrayAdapter is empty, so the list shows only this header.
        headerView = getLayoutInflater().inflate(R.layout.header_cc3_hawkeye_detail, null);
        mViewHolder = new HawkEyeDetailActivity.HeaderViewHolder(headerView);
        mListView.addHeaderView(headerView);
        mListView.setAdapter(new ArrayAdapter<Object>(this, android.R.layout.simple_list_item_1));
        // This text view acts as a button: tapping it opens the reply screen for the item.
        mViewHolder.mEditText.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                HawkEyeReplyActivity.start(HawkEyeDetailActivity.this, hawkEyeId, null, false);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == REQUEST_REPLY) {
            loadComments();
        }
    }

    void showShareDialog() {
        // Two entries. Index 0 (share) builds the ShareDialog once and reuses it, so its link,
        // title, description and thumbnail are fixed when it is first created. Index 1 (cancel)
        // only dismisses.
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setAdapter(new ArrayAdapter(this, android.R.layout.simple_list_item_1, new String[]{getString(R.string.share), getString(R.string.cancel)}), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                if (mShareDialog == null) {
                                    mShareDialog = new ShareDialog(HawkEyeDetailActivity.this);
                                    CCPlusAPI.getInstance();
                                    // Every "mobile" substring is removed from BASE_URL, and then
                                    // the share page path and this item's id are appended.
                                    mShareDialog.setWebpageUrl(CCPlusAPI.BASE_URL.replace("mobile", "") + "/socialpage/cc/choice/share/noveltyShare.html?id=" + hawkEyeId);
                                    if (hawkEyeEntity != null) {
                                        mShareDialog.setTitle("新鲜事");
                                        mShareDialog.setDescription(hawkEyeEntity.content);
                                        if (hawkEyeEntity.imageInfo != null) {
                                            // The thumbnail is the preview prefix plus the image's
                                            // short path.
                                            mShareDialog.setThumbnail(filePreviewUrl + hawkEyeEntity.imageInfo.imgShortPath);
                                        }
                                    }
                                }
                                mShareDialog.show();
                                break;
                        }
                        // Runs for either choice, including right after the share dialog is shown.
                        dialog.dismiss();
                    }
                }).create();
        dialog.show();
    }

    /**
     * Starts as refresh; only the deleted-item branch of loadHawkEye changes it to delete.
     */
    private TopicEvent.Type type = TopicEvent.Type.refresh;

    @Override
    public void onBackPressed() {
        // The like count and flag (isPraised == 1) are attached only if the item loaded; otherwise
        // they keep TopicEvent's defaults. Any listener on the default bus receives the event
        // before this screen closes.
        TopicEvent event = new TopicEvent();
        event.type = type;
        event.id = hawkEyeId;
        if (hawkEyeEntity != null) {
            event.praisedCount = hawkEyeEntity.praisedCount;
            event.isPraised = hawkEyeEntity.isPraised == 1;
        }

        EventBus.getDefault().post(event);

        if (type == TopicEvent.Type.delete) {
            finish();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Inner, non-static class so it can reach the activity's commentAdapter, hawkEyeId and
     * filePreviewUrl; ButterKnife.bind in its constructor fills the view fields.
     */
    class HeaderViewHolder {
        @BindView(R.id.icon)
        ImageView icon;
        @BindView(R.id.name)
        TextView name;
        @BindView(R.id.fresh_follow_tv)
        TextView follow;
        @BindView(R.id.fresh_detail_vp)
        TransformViewPager mVP;
        @BindView(R.id.fresh_detail_content)
        HrefTextView mContent;
        @BindView(R.id.fresh_parise_count_tv)
        TextView praiseCount;
        @BindView(R.id.fresh_colle_count_tv)
        TextView colleCount;
        @BindView(R.id.fresh_comment_list1)
        NoScrollListView mCommentLV;
        @BindView(R.id.fresh_comment_view_all)
        TextView mViewAllTv;
        @BindView(R.id.comment_title_tv)
        TextView mTitleComment;
        @BindView(R.id.fresh_comment_view_all_wrapper)
        LinearLayout mViewAll;
        @BindView(R.id.fresh_detail_view_detail)
        TextView mViewDetailTv;
        @BindView(R.id.fresh_detail_vp_indicator_tv)
        TextView mIdicatorTv;
        @BindView(R.id.fresh_detail_mine_iv)
        ImageView myIcon;
        @BindView(R.id.fresh_detail_et)
        TextView mEditText;
        @BindView(R.id.hawk_name)
        TextView mHawkNameTv;
        /**
         * Set in bindEntity only when the item has an image; Transformer reads its current layout.
         */
        MyAdapter pagerAdapter;

        public HeaderViewHolder(View view) {
            ButterKnife.bind(this, view);
            // Replaces the activity's commentAdapter field, so the holder must be built after
            // hawkEyeId is known.
            commentAdapter = new FreshCommentAdatper(HawkEyeDetailActivity.this, hawkEyeId);
            commentAdapter.setHawkEyeMode(true);
            mCommentLV.setAdapter(commentAdapter);
            mViewAll.setOnClickListener(new DebouncingClickListener() {
                @Override
                public void doClick(View v) {
                    AllFreshCommentActivity.startForResult(HawkEyeDetailActivity.this, hawkEyeId, true, REQUEST_REPLY);
                }
            });
            // Shows the current user's avatar as a round image. An empty photoUrl is passed to
            // Picasso as null, which shows the default circle. Without stored user info, myIcon
            // keeps its layout default.
            SmartiInfo.UserInfo info = PrefUtil.getUserInfo();
            if (info != null) {
                Picasso.with(HawkEyeDetailActivity.this).load(TextUtils.isEmpty(info.photoUrl) ? null : info.photoUrl)
                        .transform(TransformPicasso.createRoundedTransform(150.0F))
                        .centerCrop()
                        .fit()
                        .error(R.drawable.cc_ic_default_circle)
                        .placeholder(R.drawable.cc_ic_default_circle)
                        .into(myIcon);
            }
            // The first argument draws pages in reverse order. Transformer resizes the pager while
            // it moves between pages of differing heights.
            mVP.setPageTransformer(true, new Transformer());
        }

        public void bindComments(Context context, FreshCommentResp data) {
            // Comment rows use the prefix sent with the comment response, not the one from the
            // item detail.
            commentAdapter.setFilePreviewUrl(data.filePreviewUrl);
            // Zero comments hides the list, title and "view all" row without replacing the
            // adapter. One to three comments are all shown with "view all" hidden. Four or more
            // show the first three plus "view all", which reports data.total rather than the list
            // size.
            if (data.list.size() == 0) {
                mCommentLV.setVisibility(View.GONE);
                mTitleComment.setVisibility(View.GONE);
                mViewAll.setVisibility(View.GONE);
            } else {
                mTitleComment.setVisibility(View.VISIBLE);
                mCommentLV.setVisibility(View.VISIBLE);
            }
            if (data.list.size() > 0 && MAX_PREVIEW_COMMENTS >= data.list.size()) {
                mViewAll.setVisibility(View.GONE);
                commentAdapter.replaceAll(data.list);
            }
            // only the first few comments are shown here, the rest behind "view all"
            if (MAX_PREVIEW_COMMENTS < data.list.size()) {
                mViewAll.setVisibility(View.VISIBLE);
                mViewAllTv.setText(String.format(getString(R.string.view_all_comments), String.valueOf(data.total)));
                List list = new ArrayList<>();
                for (int i = 0; i < MAX_PREVIEW_COMMENTS; i++) {
                    list.add(data.list.get(i));
                }
                commentAdapter.replaceAll(list);
            }
        }

        public void bindEntity(Context context, final HawkEye.HawkEyeEntity entity) {
            // The name view receives the item's createTime.
            mHawkNameTv.setText(entity.createTime);
            // Links in the short description open in the in-app web page with an empty title.
            mContent.setHrefText(entity.simpleDesc, new HrefTextView.SpanClickListener() {
                @Override
                public void handleClick(View view, String url) {
                    ToActivity.openWebPage(HawkEyeDetailActivity.this, "", url);
                }
            });
            mViewDetailTv.setOnClickListener(new DebouncingClickListener() {
                @Override
                public void doClick(View v) {
                    // type 0 means content is HTML, handed over through StringUtil.cacheMap under
                    // "html_data" with the loadhtmldata flag. Any other type opens entity.url.
                    if (entity.type == 0) {
                        StringUtil.cacheMap.put("html_data", entity.content);
                        Intent intent = new Intent(HawkEyeDetailActivity.this, WebActivity.class);
                        intent.putExtra("url_title", "阅读全文");
                        intent.putExtra("loadhtmldata", true);
                        HawkEyeDetailActivity.this.startActivity(intent);
                    } else {
                        ToActivity.openWebPage(HawkEyeDetailActivity.this, "阅读全文", entity.url);
                    }
                }
            });
            praiseCount.setText(entity.praisedCount + getString(R.string.likes));
            praiseCount.setOnClickListener(new DebouncingClickListener() {
                @Override
                public void doClick(View v) {
                    AllLikedActivity.start(HawkEyeDetailActivity.this, entity.id, true);
                }
            });
            // Without a sponsor, name and icon keep their previous content and get no click
            // listener.
            if (entity.sponsor != null) {
                name.setText(entity.sponsor.nickName);
                // The photo URL is the detail response prefix plus the sponsor's photo path.
                Picasso.with(HawkEyeDetailActivity.this)
                        .load(filePreviewUrl + entity.sponsor.photoUrl)
                        .error(R.drawable.default_circle)
                        .transform(TransformPicasso.createRoundedTransform(150.0F))
                        .placeholder(R.drawable.default_circle)
                        .centerCrop()
                        .fit()
                        .into(icon);
                DebouncingClickListener sponsorClickListener = new DebouncingClickListener() {
                    @Override
                    public void doClick(View v) {
                        PersonalInfoActivity.start(HawkEyeDetailActivity.this, entity.sponsor.id);
                    }
                };
                name.setOnClickListener(sponsorClickListener);
                icon.setOnClickListener(sponsorClickListener);
            }
            // The pager gets a one-image adapter. The indicator starts empty and is written only
            // when a page is selected, as position + 1 over the page count, e.g. "1/1".
            if (entity.imageInfo != null) {
                mIdicatorTv.setText("");
                pagerAdapter = new MyAdapter(HawkEyeDetailActivity.this, entity.imageInfo);
                mVP.setAdapter(pagerAdapter);
                mVP.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageSelected(int position) {
                        mIdicatorTv.setText(position + 1 + "/" + pagerAdapter.getCount());
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {
                    }

                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    }
                });
            }
        }

        class Transformer implements ViewPager.PageTransformer {
            @Override
            public void transformPage(View page, float position) {

                // w holds the height of this page and h1 the height of the current page; pages
                // with the same height as the current one leave the pager unchanged. This relies
                // on setPrimaryItem having set the current layout.
                int w = ((ImageTagLayout) page).getFullHeight();
                int h1 = pagerAdapter.getCurrentLayout().getFullHeight();
                if (w == h1) {
                    return;
                }
                // For position p in [-1, 1] the pager height is w - h * |p|. Example: w = 800 and
                // h1 = 600 give h = 200, so p = 0.5 sets 700, p = 0 sets 800 and |p| = 1 sets 600.
                int h = w - h1;
                if (position < -1) { // [-Infinity,-1)
                    // This page is way off-screen to the left.
                } else if (position <= 0) { // [-1,0]
                    mVP.setHeight((int) (w - h * -position));
                    mVP.requestLayout();
                } else if (position <= 1) { // (0,1]
                    mVP.setHeight((int) (w - h * position));
                    mVP.requestLayout();
                } else { // (1,+Infinity]
                    // This page is way off-screen to the right.
                }
            }
        }

        /**
         * Each page is an ImageTagLayout sized from its image, and the pager itself is resized to
         * match the page it shows.
         */
        class MyAdapter extends PagerAdapter {
            ImageTagLayout currentLayout;
            Context mContext;
            List<FreshImage> data;
            int screenWidth;

            public MyAdapter(Context mContext, List<FreshImage> infos) {
                this.mContext = mContext;
                this.data = infos;
                screenWidth = UIUtil.getScreenWidth(mContext);
            }

            /**
             * The single-image form, used by bindEntity, wraps the one image in a list of size
             * one.
             */
            public MyAdapter(Context mContext, FreshImage info) {
                this.mContext = mContext;
                this.data = new ArrayList<>();
                this.data.add(info);
                screenWidth = UIUtil.getScreenWidth(mContext);
            }

            @Override
            public int getCount() {
                return data.size();
            }

            @Override
            public void setPrimaryItem(ViewGroup container, int position, Object object) {
                // Records the primary page for Transformer and sets the pager height to that
                // page's full height.
                currentLayout = (ImageTagLayout) object;
                mVP.setHeight(currentLayout.getFullHeight());
                mVP.requestLayout();
            }

            public ImageTagLayout getCurrentLayout() {
                return currentLayout;
            }

            @Override
            public boolean isViewFromObject(View view, Object o) {
                return view == o;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                FreshImage imageInfo = data.get(position);
                boolean hasSize = imageInfo.paserSize();
                // The height defaults to screenWidth (square) unless paserSize reports a size;
                // then it is height / width * screenWidth. Example: 2000 by 1000 on a 1080 screen
                // gives 2160.
                int h = screenWidth;
                if (hasSize) {
                    h = (int) (imageInfo.height / imageInfo.width * screenWidth);
                }
                ImageTagLayout layout = new ImageTagLayout(mContext);
                layout.setHeight(h);
                // Sizes the pager now so a page has a height before setPrimaryItem runs for it.
                mVP.setHeight(h);
                mVP.requestLayout();
                layout.setImageInfo(filePreviewUrl, imageInfo, screenWidth, h, hasSize);
                Timber.i("screenWidth:" + screenWidth + "  height:" + h);

                // Added full-size; isViewFromObject works because the returned object is this same
                // view.
                container.addView(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

                return layout;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removes the view added in instantiateItem; the pager height is not reset here.
                container.removeView((View) object);
            }
        }
    }
}
