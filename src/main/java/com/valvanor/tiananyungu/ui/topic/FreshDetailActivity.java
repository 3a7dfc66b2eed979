/*
 * Shows one fresh item: an image pager, its text, the poster's info, counts and a short comment
 * preview, all placed in a list header, plus a bottom bar for like, favourite and comment. Loading
 * starts in onCreate with two independent requests, one for the detail and one for the first
 * comment page; their callbacks fill the header through HeaderViewHolder. Like, favourite and
 * follow change the cached detail entity only after the server accepts, then redraw through
 * updateViews. On leaving, onBackPressed posts a TopicEvent carrying the outcome type and the
 * latest counts, so list screens can update or drop the item.
 */
package com.valvanor.tiananyungu.ui.topic;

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
import com.valvanor.tiananyungu.model.BaseResult;
import com.valvanor.tiananyungu.model.FreshCommentResp;
import com.valvanor.tiananyungu.model.FreshDetailResp;
import com.valvanor.tiananyungu.model.FreshImage;
import com.valvanor.tiananyungu.model.PraiseResult;
import com.valvanor.tiananyungu.model.ReportModel;
import com.valvanor.tiananyungu.model.SmartiInfo;
import com.valvanor.tiananyungu.model.TopicEvent;
import com.valvanor.tiananyungu.ui.BaseActivity;
import com.valvanor.tiananyungu.ui.MainActivity;
import com.valvanor.tiananyungu.ui.adapter.FreshCommentAdatper;
import com.valvanor.tiananyungu.ui.feedback.ReportActivity;
import com.valvanor.tiananyungu.ui.mine.PersonalInfoActivity;
import com.valvanor.tiananyungu.utils.DialogUtil;
import com.valvanor.tiananyungu.utils.PrefUtil;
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

/**
 * • 新鲜事详情
 */
public class FreshDetailActivity extends BaseActivity {

    /**
     * Maximum comments shown in the header; with more, only the first three appear plus a "view
     * all" row.
     */
    private static final int PREVIEW_COMMENT_COUNT = 3;

    /**
     * Shared-element name; the starting view passed to start(activity, image, id) and the header
     * pager (set in onCreate) must use this same value for the scene transition to match.
     */
    private static final String EXTRA_IMAGE_TRANSITION = "com.valvanor.ccplus.extraImage";
    @BindView(R.id.titlebar)
    TitleBar mTitleBar;
    /**
     * Loading/error overlay; loadDetail switches it to error or network-error state, and a click
     * on it retries through retryListener.
     */
    @BindView(android.R.id.empty)
    AdapterEmptyView mEmptyView;
    @BindView(R.id.content_listview)
    ListView mListView;

    @BindView(R.id.fresh_detail_praise_iv)
    ImageView mPraiseIv;
    @BindView(R.id.fresh_detail_praise_tv)
    TextView mPraiseTv;
    @BindView(R.id.fresh_detail_praise_ll)
    LinearLayout mPrll;
    @BindView(R.id.fresh_detail_colle_tv)
    TextView mColleTv;
    @BindView(R.id.fresh_detail_comment_tv)
    TextView mCommentTv;

    View headerView;
    String topicId;

    private ShareDialog mShareDialog;
    private FreshDetailResp.Entity detailEntity;
    /**
     * Copied from the loaded entity in bindEntity; decides whether the title-bar menu offers
     * delete (owner) or report and block actions.
     */
    private boolean isSponsor;
    public HeaderViewHolder mViewHolder;
    /**
     * Shared with the header holder, which creates it; bindComments refills it with at most
     * PREVIEW_COMMENT_COUNT items.
     */
    FreshCommentAdatper commentAdapter;
    /**
     * Request code used when opening the full comment list; a RESULT_OK return with it reloads the
     * comment preview.
     */
    public static final int REQUEST_REPLY = 20485;
    /**
     * Read in onCreate and used by the pager adapter and transformer to size pages and cap very
     * tall images.
     */
    int screenHeight, screenWidth;
    /**
     * Retries only when the overlay is in an error state, so taps while content is shown or
     * already loading do nothing; it repeats both initial requests.
     */
    DebouncingClickListener retryListener = new DebouncingClickListener() {
        @Override
        public void doClick(View view) {
            if (mEmptyView.getState() != AdapterEmptyView.State.normal) {
                mEmptyView.reset();
                mEmptyView.show();
                loadDetail(topicId);
                loadComments();
            }
        }
    };
    /**
     * Outcome posted in the TopicEvent on leave; stays refresh unless a delete, block or "item
     * gone" path changes it.
     */
    private TopicEvent.Type type = TopicEvent.Type.refresh;

    /**
     * Plain start without a transition; a null context is ignored rather than failing.
     */
    public static void start(Context context, String topicId) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, FreshDetailActivity.class);
        intent.putExtra("serializable_data", topicId);
        context.startActivity(intent);
    }

    /**
     * Falls back to the main activity instance when no activity is given, then starts with a scene
     * transition from the given image to the pager.
     */
    public static void start(AppCompatActivity activity, View image, String topicId) {
        if (activity == null) {
            activity = MainActivity.getInstance();
        }
        ActivityOptionsCompat compat = ActivityOptionsCompat.makeSceneTransitionAnimation(
                activity, image, EXTRA_IMAGE_TRANSITION);
        Intent intent = new Intent(activity, FreshDetailActivity.class);
        intent.putExtra("serializable_data", topicId);
        ActivityCompat.startActivity(activity, intent, compat.toBundle());
    }

    /**
     * Order matters: topicId is read before initHeader because the header holder's constructor
     * passes topicId to the comment adapter and the "view all" click.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fresh_detail);
        ButterKnife.bind(this);
        screenWidth = UIUtil.getScreenWidth(this);
        screenHeight = UIUtil.getScreenHeight(this);
        mTitleBar.setTitle(R.string.fresh_detail);
        topicId = getIntent().getStringExtra("serializable_data");
        mTitleBar.setBackOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View view) {
                onBackPressed();
            }
        });
        mEmptyView.setOnClickListener(retryListener);
        initHeader();
        // Marks the pager as the transition target; it exists only after initHeader has built the
        // holder.
        ViewCompat.setTransitionName(mViewHolder.mVP, EXTRA_IMAGE_TRANSITION);
        // When opened from a message, reports it as read; the result is ignored in both callbacks.
        if (getIntent().getStringExtra("MSSSAGE_ID") != null) {
            DataApi.setMessageRead(null, getIntent().getStringExtra("MSSSAGE_ID"), new Callback<BaseResult>() {
                @Override
                public void success(BaseResult result, Response response) {
                }

                @Override
                public void failure(HttpError error) {
                }
            });
        }
        loadDetail(topicId);
        loadComments();
    }

    /**
     * Bottom-bar clicks; like and favourite act on detailEntity and do nothing until loadDetail
     * has set it.
     */
    @OnClick({R.id.fresh_detail_praise_ll, R.id.fresh_detail_comment_tv, R.id.fresh_detail_colle_tv})
    void onClicks(View view) {
        switch (view.getId()) {
            case R.id.fresh_detail_praise_ll:
                Timber.i("点赞");
                praise(detailEntity);
                break;
            case R.id.fresh_detail_comment_tv:
                Timber.i("评论");
                ReplyActivity.start(this, topicId, null, null, false, true);
                break;
            case R.id.fresh_detail_colle_tv:
                Timber.i("收藏");
                toggleCollect(detailEntity);
                break;
        }
    }

    /**
     * Always asks for page 1; an unsuccessful or null response leaves the current preview
     * unchanged, and network failures are ignored.
     */
    public void loadComments() {
        DataApi.loadTopicComments(topicId, 1, new Callback<FreshCommentResp>() {
            @Override
            public void success(FreshCommentResp freshCommentResp, Response response) {
                if (freshCommentResp == null || !freshCommentResp.result) {
                    return;
                }
                Timber.i(freshCommentResp.toJson());
                bindComment(freshCommentResp);
            }

            @Override
            public void failure(HttpError error) {
            }
        });
    }

    public void bindComment(FreshCommentResp freshCommentResp) {
        mViewHolder.bindComments(this, freshCommentResp);
    }

    /**
     * Three outcomes: a null or unsuccessful response shows the error overlay; a successful one
     * without an entity means the item is gone, so the screen closes with type delete; otherwise
     * the header and bottom bar are drawn and the overlay hidden.
     */
    void loadDetail(String topicId) {

        DataApi.loadNewThingDetail(topicId, new Callback<FreshDetailResp>() {
            @Override
            public void success(FreshDetailResp freshDetailResp, Response response) {
                if (freshDetailResp == null || !freshDetailResp.result) {
                    mEmptyView.error();
                    return;
                }

                if (freshDetailResp.entity != null) {
                    detailEntity = freshDetailResp.entity;
                    bindEntity(detailEntity);
                    updateViews(detailEntity, false);
                    mEmptyView.hidden();
                } else {
                    ToastUtil.showTextWithDuration("该新鲜事已被删除!", Toast.LENGTH_LONG);
                    type = TopicEvent.Type.delete;
                    onBackPressed();
                }
            }

            @Override
            public void failure(HttpError error) {
                mEmptyView.netError();
            }
        });
    }

    /**
     * Redraws every state-dependent view from the entity: bottom-bar like icon and favourite
     * button, the header follow button (hidden for the poster) and both counts; with animate true
     * it plays the like animation, but only when the item is now liked.
     */
    private void updateViews(FreshDetailResp.Entity detail, boolean animate) {
        mPraiseIv.setImageResource(detail.isPraised ? R.drawable.cc3_ic_fresh_detail_like
                : R.drawable.cc3_ic_fresh_detail_unlike);
        mColleTv.setText(getString(detail.isCollect ? R.string.unfavorite
                : R.string.favorite));
        mColleTv.setTextColor(detail.isCollect ? getResources().getColor(R.color.cc_title) : getResources().getColor(R.color.white));
        mColleTv.setBackgroundColor(detail.isCollect ? 0 : getResources().getColor(R.color.cc_home_side_yellow));
        UIUtil.setCompoundDrawable(this, mColleTv, detail.isCollect ? R.drawable.cc3_ic_fresh_detail_colle : R.drawable.cc3_ic_fresh_detail_uncolle);
        //用户信息部分的状态，不是整个页面的
        mViewHolder.follow.setText(getString(detail.isFocus ? R.string.unfollow
                : R.string.plus_follow));
        mViewHolder.follow.setBackgroundResource(detail.isFocus ? R.drawable.cc3_ic_follow_fresh_cancel
                : R.drawable.cc3_ic_follow_fresh);
        mViewHolder.follow.setVisibility(detail.isSponsor ? View.GONE : View.VISIBLE);
        mViewHolder.colleCount.setText(detail.collectCount + getString(R.string.favorites));
        mViewHolder.praiseCount.setText(detail.praisedCount + getString(R.string.likes));
        if (animate && detail.isPraised) {
            new LikeAnimator().play(mPraiseIv, 500L, 0L, new AccelerateDecelerateInterpolator(), null);
        }
    }

    /**
     * Sends the opposite of the current like state; the local flag flips and the count is replaced
     * by the absolute value of the server's count only when the server reports success, so a
     * failed request leaves the view untouched.
     */
    private void praise(final FreshDetailResp.Entity detail) {
        if (detail == null) {
            return;
        }
        boolean result = !detail.isPraised;
        DataApi.praiseTopic(detail.id, result, new Callback<PraiseResult>() {
            @Override
            public void success(PraiseResult praiseResult, Response response) {
                if (praiseResult != null && praiseResult.result) {
                    detail.isPraised = !detail.isPraised;
                    detail.praisedCount = Math.abs(praiseResult.praisedCount);
                    Timber.i(praiseResult.toJson());
                    updateViews(detail, true);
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

    /**
     * Requests the opposite favourite state; on success it flips the flag and adjusts the count
     * locally by one, e.g. 4 becomes 5 when favouriting and 4 becomes 3 when removing, without
     * asking the server for the new total.
     */
    private void toggleCollect(final FreshDetailResp.Entity detail) {
        if (detail == null) {
            return;
        }
        DataApi.setTopicAttention(detail.id, "shoucang", !detail.isCollect, new Callback<BaseResult>() {
            @Override
            public void success(BaseResult result, Response response) {
                if (result == null) {
                    return;
                }
                if (result.result) {
                    detail.isCollect = !detail.isCollect;
                    detail.collectCount += detail.isCollect ? 1 : -1;
                    updateViews(detail, false);
                } else {
                    ToastUtil.showText(getString(R.string.favorite_failed));
                }
                Timber.i(result.toJson());
            }

            @Override
            public void failure(HttpError error) {

            }
        });
    }

    /**
     * Follows or unfollows the poster using the sponsor's id; needs a loaded entity with a
     * sponsor, and only a successful response flips isFocus and redraws.
     */
    public void follow(final FreshDetailResp.Entity detail) {
        if (detail == null || detail.sponsor == null) {
            return;
        }
        boolean result = !detail.isFocus;
        DataApi.setTopicAttention(detail.sponsor.id, "guanzhu", result, new Callback<BaseResult>() {
            @Override
            public void success(BaseResult followResult, Response response) {
                if (followResult == null) {
                    return;
                }
                if (followResult.result) {
                    detail.isFocus = !detail.isFocus;
                    updateViews(detail, false);
                } else {
                    ToastUtil.show(R.string.follow_failed);
                }
                Timber.i(followResult.toJson());

            }

            @Override
            public void failure(HttpError error) {

            }
        });
    }

    private void bindEntity(FreshDetailResp.Entity freshDetail) {
        if (freshDetail != null) {
            isSponsor = freshDetail.isSponsor;
            mViewHolder.bindDetail(this, freshDetail);
        }
    }

    /**
     * The whole page lives in the list header; an empty adapter is set after adding it so the
     * ListView has an adapter and displays the header with no rows of its own.
     */
    private void initHeader() {
        headerView = getLayoutInflater().inflate(
                R.layout.header_cc3_fresh_detail, null);
        mViewHolder = new HeaderViewHolder(headerView);
        mListView.addHeaderView(headerView);
        mListView.setAdapter(new ArrayAdapter(this, android.R.layout.simple_list_item_1));

        mViewHolder.mEditText.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                ReplyActivity.start(FreshDetailActivity.this, topicId, null, null, false, true);
            }
        });
        // The right title-bar button picks the menu by isSponsor at click time, so before the
        // detail loads it shows the non-owner menu.
        mTitleBar.setIconRight(R.drawable.new_message_setting);
        mTitleBar.setRightBtnOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                if (isSponsor) {
                    showOwnerMenu();
                } else {
                    showOtherMenu();
                }
            }
        });
        mViewHolder.follow.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                follow(detailEntity);
            }
        });
    }

    /**
     * Only a successful return for REQUEST_REPLY refreshes the preview; other results are passed
     * to the base class only.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == REQUEST_REPLY) {
            loadComments();
        }
    }

    /**
     * Item indexes follow the menus array: 0 share, 1 delete after confirmation, 2 cancel, which
     * only dismisses.
     */
    void showOwnerMenu() {
        String[] menus = new String[]{getString(R.string.share), getString(R.string.delete), getString(R.string.cancel)};
        AlertDialog.Builder builder = new AlertDialog.Builder(this).setAdapter(new ArrayAdapter<>(this,
                R.layout.simple_list_item_fresh, menus), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                switch (i) {
                    case 1:
                        DialogUtil.showConfirmDialog(FreshDetailActivity.this, getResources().getString(R.string.delete_current_thing),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        deleteTopic();
                                    }
                                });
                        break;
                    case 0:
                        // The share dialog is built once and reused; its title, description and
                        // thumbnail come from detailEntity at first creation, and the link is the
                        // base URL with "mobile" removed plus the share page and topicId.
                        if (mShareDialog == null) {
                            mShareDialog = new ShareDialog(FreshDetailActivity.this);
                            mShareDialog.setWebpageUrl(CCPlusAPI.getInstance().BASE_URL.replace("mobile", "") +
                                    "/socialpage/cc/choice/share/noveltyShare.html?id=" + topicId);
                            if (detailEntity != null) {
                                mShareDialog.setTitle("新鲜事");
                                mShareDialog.setDescription(detailEntity.content);
                                if (detailEntity.imageLabelList != null && detailEntity.imageLabelList.size() > 0) {
                                    mShareDialog.setThumbnail(detailEntity.filePreviewUrl + detailEntity.imageLabelList.get(0).imgShortPath);
                                }
                            }
                        }
                        mShareDialog.show();
                        break;
                }
                dialogInterface.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Indexes follow the menus array: 0 share, 1 report, 2 not interested, 3 hide this user's
     * content, each of the last two after confirmation, and 4 cancel.
     */
    void showOtherMenu() {
        String[] menus = new String[]{getString(R.string.share), getString(R.string.report),
                getString(R.string.no_intersted_content), getString(R.string.hide_his), getString(R.string.cancel)};
        AlertDialog.Builder builder = new AlertDialog.Builder(this).setAdapter(new ArrayAdapter<>(this,
                R.layout.simple_list_item_fresh, menus), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                switch (i) {
                    case 0:
                        if (mShareDialog == null) {
                            mShareDialog = new ShareDialog(FreshDetailActivity.this);
                            mShareDialog.setWebpageUrl(CCPlusAPI.getInstance().BASE_URL.replace("mobile", "") +
                                    "/socialpage/cc/choice/share/noveltyShare.html?id=" + topicId);
                            if (detailEntity != null) {
                                mShareDialog.setTitle("新鲜事");
                                mShareDialog.setDescription(detailEntity.content);
                                if (detailEntity.imageLabelList != null && detailEntity.imageLabelList.size() > 0) {
                                    mShareDialog.setThumbnail(detailEntity.filePreviewUrl + detailEntity.imageLabelList.get(0).imgShortPath);
                                }
                            }
                        }
                        mShareDialog.show();
                        break;
                    case 1:
                        // Reporting needs the loaded entity and its sponsor; before that, the
                        // choice does nothing.
                        if (detailEntity != null && detailEntity.sponsor != null) {
                            ReportModel model = new ReportModel();
                            model.publishPerson = detailEntity.sponsor.id;//发布人
                            model.sourceId = detailEntity.id;
                            model.publishTime = detailEntity.createTime;//发布时间
                            model.sourceName = ReportModel.Type.TopicReport.name();//举报话题
                            ReportActivity.start(FreshDetailActivity.this, model);
                        }
                        break;
                    case 2:
                        DialogUtil.showConfirmDialog(FreshDetailActivity.this, getResources().getString(R.string.no_intersted_content),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        notInterested();
                                    }
                                });
                        break;
                    case 3:
                        DialogUtil.showConfirmDialog(FreshDetailActivity.this, getResources().getString(R.string.hide_his),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        hideHisContent();
                                    }
                                });
                        break;
                }
                dialogInterface.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Shows progress and dismisses it on every callback; on success the item is marked deleted and
     * the screen closes so the posted event removes it elsewhere. A null result only dismisses
     * progress.
     */
    void deleteTopic() {
        showProgress(R.string.dialog_loading);
        DataApi.deleteTopic(topicId, new Callback<BaseResult>() {
            @Override
            public void success(BaseResult result, Response response) {
                dismissProgress();
                if (result != null) {
                    if (result.result) {
                        ToastUtil.showText("删除成功");
                        type = TopicEvent.Type.delete;
                        onBackPressed();
                    } else {
                        ToastUtil.showText("删除失败");
                    }
                }
            }

            @Override
            public void failure(HttpError error) {
                dismissProgress();
                ToastUtil.show(R.string.net_error_tip);
                Timber.i(error.getMessage());
                error.printStackTrace();
            }
        });
    }

    /**
     * Same flow as deleteTopic but blocks the topic; success also reports type delete so listeners
     * drop the item.
     */
    void notInterested() {
        showProgress(R.string.dialog_loading);
        DataApi.blockTopic(topicId, new Callback<BaseResult>() {
            @Override
            public void success(BaseResult result, Response response) {
                dismissProgress();
                if (result != null) {
                    if (result.result) {
                        ToastUtil.showText("屏蔽成功");
                        type = TopicEvent.Type.delete;
                        onBackPressed();
                    } else {
                        ToastUtil.showText("屏蔽失败");
                    }
                }
            }

            @Override
            public void failure(HttpError error) {
                dismissProgress();
                ToastUtil.show(R.string.net_error_tip);
                Timber.i(error.getMessage());
                error.printStackTrace();
            }
        });
    }

    /**
     * Sends topicId to the user-block request and reports hideHisContent on success, letting
     * listeners treat it apart from a plain delete.
     */
    void hideHisContent() {
        showProgress(R.string.dialog_loading);
        DataApi.blockUser(topicId, new Callback<BaseResult>() {
            @Override
            public void success(BaseResult result, Response response) {
                dismissProgress();
                if (result != null) {
                    if (result.result) {
                        ToastUtil.showText("屏蔽成功");
                        type = TopicEvent.Type.hideHisContent;
                        onBackPressed();
                    } else {
                        ToastUtil.showText("屏蔽失败");
                    }
                }
            }

            @Override
            public void failure(HttpError error) {
                dismissProgress();
                ToastUtil.show(R.string.net_error_tip);
                Timber.i(error.getMessage());
                error.printStackTrace();
            }
        });
    }

    /**
     * Runs both for the back key and for the delete and block paths; it always posts an event,
     * with counts only when the detail was loaded. For delete and hide it calls finish() directly
     * instead of the normal back handling, which would otherwise run the return scene transition.
     */
    @Override
    public void onBackPressed() {
        TopicEvent event = new TopicEvent();
        event.type = type;
        event.id = topicId;
        if (detailEntity != null) {
            event.commentCount = detailEntity.commentCount;
            event.praisedCount = detailEntity.praisedCount;
            event.isPraised = detailEntity.isPraised;

        }
        EventBus.getDefault().post(event);
        if (type == TopicEvent.Type.delete) {
            finish();
        } else if (type == TopicEvent.Type.hideHisContent) {
            finish();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Holds the header views; its constructor wires the comment list, "view all" row and own
     * avatar, while bindDetail and bindComments fill it from the two requests in any order.
     */
    class HeaderViewHolder {
        @BindView(R.id.fresh_detail_vp)
        TransformViewPager mVP;
        @BindView(R.id.fresh_detail_vp_indicator_tv)
        TextView mIdicatorTv;
        @BindView(R.id.icon)
        ImageView icon;
        @BindView(R.id.name)
        TextView name;
        @BindView(R.id.time)
        TextView mTimeTv;
        @BindView(R.id.fresh_follow_tv)
        TextView follow;
        @BindView(R.id.fresh_detail_content)
        HrefTextView mContent;

        @BindView(R.id.fresh_detail_mine_iv)
        ImageView myIcon;
        @BindView(R.id.fresh_detail_et)
        TextView mEditText;

        @BindView(R.id.fresh_colle_count_tv)
        TextView colleCount;
        @BindView(R.id.fresh_parise_count_tv)
        TextView praiseCount;

        @BindView(R.id.fresh_comment_list1)
        NoScrollListView mCommentLV;
        @BindView(R.id.fresh_comment_view_all)
        TextView mViewAllTv;
        @BindView(R.id.comment_title_tv)
        TextView mTitleComment;
        @BindView(R.id.fresh_comment_view_all_wrapper)
        LinearLayout mViewAll;
        @BindView(R.id.fresh_detail_address)
        TextView mAdddressTv;

        /**
         * Pager adapter created in bindDetail; the Transformer reads its current layout while
         * pages scroll.
         */
        MyAdapter adapter;

        public HeaderViewHolder(View view) {
            ButterKnife.bind(this, view);
            // Creates the activity's shared comment adapter, which is why topicId must be set
            // before the holder is built.
            commentAdapter = new FreshCommentAdatper(FreshDetailActivity.this, topicId);
            mCommentLV.setAdapter(commentAdapter);
            mViewAll.setOnClickListener(new DebouncingClickListener() {
                @Override
                public void doClick(View v) {
                    AllFreshCommentActivity.startForResult(FreshDetailActivity.this, topicId,false, REQUEST_REPLY);
                }
            });
            SmartiInfo.UserInfo userInfo = PrefUtil.getUserInfo();
            if (userInfo != null) {
                // An empty photo URL is passed as null so Picasso shows the placeholder instead of
                // requesting.
                Picasso.with(FreshDetailActivity.this)
                        .load(TextUtils.isEmpty(userInfo.photoUrl) ? null : userInfo.photoUrl)
                        .transform(TransformPicasso.createRoundedTransform(150F))
                        .centerCrop()
                        .fit()
                        .error(R.drawable.cc_ic_default_circle)
                        .placeholder(R.drawable.cc_ic_default_circle)
                        .into(myIcon);
            }
            // Transformer resizes the pager between page heights during swipes.
            mVP.setPageTransformer(true, new Transformer());
        }

        /**
         * With an empty list the comment section is hidden but the adapter keeps its old items;
         * with 1 to 3 comments all are shown and "view all" hidden; with more, e.g. 5, the first 3
         * are shown and "view all" displays totalRecords.
         */
        public void bindComments(Context context, FreshCommentResp freshCommentResp) {
            commentAdapter.setFilePreviewUrl(freshCommentResp.filePreviewUrl);
            if (freshCommentResp.list.size() == 0) {
                mCommentLV.setVisibility(View.GONE);
                mTitleComment.setVisibility(View.GONE);
                mViewAll.setVisibility(View.GONE);
            } else {
                mTitleComment.setVisibility(View.VISIBLE);
                mCommentLV.setVisibility(View.VISIBLE);
            }
            if (freshCommentResp.list.size() > 0 && PREVIEW_COMMENT_COUNT >= freshCommentResp.list.size()) {
                mViewAll.setVisibility(View.GONE);
                commentAdapter.replaceAll(freshCommentResp.list);
            }
            //评论超过3个时，以总评论数量显示 “view all xx comment”
            if (PREVIEW_COMMENT_COUNT < freshCommentResp.list.size()) {
                mViewAll.setVisibility(View.VISIBLE);
                mViewAllTv.setText(String.format(getString(R.string.view_all_comments),
                        String.valueOf(freshCommentResp.totalRecords)));
                final int size = PREVIEW_COMMENT_COUNT;
                List comments = new ArrayList<>();
                for (int index = 0; index < size; index++) {
                    comments.add(freshCommentResp.list.get(index));
                }
                commentAdapter.replaceAll(comments);
            }
        }

        /**
         * Fills static header content; the address is cut to 10 characters plus "..." when longer,
         * e.g. a 12-character address shows its first 10 characters followed by "...".
         */
        public void bindDetail(Context context, final FreshDetailResp.Entity detail) {
            mContent.setHrefText(detail.content, new HrefTextView.SpanClickListener() {
                @Override
                public void handleClick(View widget, String url) {
                    ToActivity.openWebPage(FreshDetailActivity.this, "", url);
                }
            });
            if (!TextUtils.isEmpty(detail.address)) {
                mAdddressTv.setVisibility(View.VISIBLE);
                String addresses = detail.address.length() > 10 ?
                        detail.address.substring(0, 10) + "..." : detail.address;
                mAdddressTv.setText(addresses);
            } else {
                mAdddressTv.setVisibility(View.GONE);
                mAdddressTv.setText("");
            }
            colleCount.setText(detail.collectCount + getString(R.string.favorites));
            praiseCount.setText(detail.praisedCount + getString(R.string.likes));
            praiseCount.setOnClickListener(new DebouncingClickListener() {
                @Override
                public void doClick(View v) {
                    AllLikedActivity.start(FreshDetailActivity.this, detail.id);
                }
            });
            // Poster name, time and avatar, and their clicks to the poster's profile, are set only
            // when the entity has a sponsor.
            if (detail.sponsor != null) {
                name.setText(detail.sponsor.nickName);
                mTimeTv.setText(detail.createTime);
                Picasso.with(FreshDetailActivity.this)
                        .load(detail.filePreviewUrl + detail.sponsor.photoUrl)
                        .error(R.drawable.default_circle)
                        .transform(TransformPicasso.createRoundedTransform(150F))
                        .placeholder(R.drawable.default_circle)
                        .centerCrop()
                        .fit()
                        .into(icon);
                DebouncingClickListener clickListener = new DebouncingClickListener() {
                    @Override
                    public void doClick(View v) {
                        PersonalInfoActivity.start(FreshDetailActivity.this, detail.sponsor.id);
                    }
                };
                name.setOnClickListener(clickListener);
                icon.setOnClickListener(clickListener);
            }
            // The pager and its "1/N" indicator are set up only when the entity has images; the
            // listener keeps the indicator at selected position plus one over the page count.
            if (detail.imageLabelList != null && detail.imageLabelList.size() > 0) {
                mIdicatorTv.setText("1/" + detail.imageLabelList.size());
                adapter = new MyAdapter(FreshDetailActivity.this, detail.imageLabelList);
                mVP.setAdapter(adapter);
                mVP.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }

                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int position) {
                        mIdicatorTv.setText((position + 1) + "/" + adapter.getCount());
                    }
                });
            }
        }

        /**
         * One ImageTagLayout per image; it also sizes the pager to the page that becomes current.
         */
        class MyAdapter extends PagerAdapter {

            Context mContext;
            List<FreshImage> data;
            ImageTagLayout currentLayout;

            public MyAdapter(Context context, List<FreshImage> data) {
                this.mContext = context;
                this.data = data;
            }

            @Override
            public int getCount() {
                return data.size();
            }

            /**
             * Tracks the current page for the Transformer and sets the pager height to its full
             * height, capped: with screenHeight 1920 the limit is 2880, so a 3000 px page is shown
             * as a screenWidth square.
             */
            @Override
            public void setPrimaryItem(ViewGroup container, int position, Object object) {
                currentLayout = (ImageTagLayout) object;
                int height = currentLayout.getFullHeight();
                if (height > screenHeight * 1.5F) {
                    height = screenWidth;
                    Timber.i("图片太大");
                }
                mVP.setHeight(height);
                mVP.requestLayout();
            }

            public ImageTagLayout getCurrentLayout() {
                return currentLayout;
            }

            /**
             * Page height defaults to screenWidth and, when the image size parses, comes from
             * entity.height, entity.width and screenWidth, e.g. 2000 by 1000 on a 1080 px wide
             * screen gives 2160. The layout keeps that full height, while the pager height is
             * capped to screenWidth when the width or height exceeds 1.5 times screenHeight.
             */
            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                FreshImage entity = data.get(position);
                boolean hasImageSize = entity.paserSize();
                int height = screenWidth;
                if (hasImageSize) {
                    //按图片比例设置实际高度，动效效果更平滑
                    height = (int) (entity.height / entity.width * screenWidth);
                }
                ImageTagLayout layout = new ImageTagLayout(mContext);
                layout.setHeight(height);
                layout.setImageInfo(detailEntity.filePreviewUrl, entity, screenWidth, height, hasImageSize);
                if (entity.width > screenHeight * 1.5F || height > screenHeight * 1.5F) {
                    height = screenWidth;
                }
                mVP.setHeight(height);
                mVP.requestLayout();
                Timber.i("screenWidth:" + screenWidth + "  height:" + height);
                // Adds the page to the container and returns the view itself as the key, which
                // isViewFromObject compares by identity.
                container.addView(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                return layout;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

        }

        /**
         * Interpolates the pager height between the current page and a scrolled neighbour.
         * heightThis and selectedHeight use the same 1.5 times screenHeight cap, and diff is their
         * difference. The offset runs from -1 to 0 on one side and 0 to 1 on the other, giving
         * heightThis at 0 and selectedHeight at 1 or -1. For example, 1200 and 900 give a diff of
         * 300, so an offset of -0.5 sets 1050. Equal heights or offsets outside -1 to 1 leave the
         * pager unchanged.
         */
        class Transformer implements ViewPager.PageTransformer {
            @Override
            public void transformPage(View viewScrolled, float scrollingOffset) {
                int heightThis = ((ImageTagLayout) viewScrolled).getFullHeight();
                if (heightThis > screenHeight * 1.5F) {
                    heightThis = screenWidth;
                    Timber.i("图片太大");
                }
                int selectedHeight = adapter.getCurrentLayout().getFullHeight();
                if (selectedHeight > screenHeight * 1.5F) {//图片太高时按正方形处理
                    selectedHeight = screenWidth;
                    Timber.i("图片太大");
                }
                if (heightThis == selectedHeight) {
                    return;
                }
                int diff = heightThis - selectedHeight;
                //按每个子ImageTagLayout实际高度设置viewPager的高度，待滑动时按比例缩放
                if (scrollingOffset < -1F) {
                    return;
                }
                if (scrollingOffset <= 0) {
                    mVP.setHeight((int) (heightThis - diff * -scrollingOffset));
                    mVP.requestLayout();
                } else if (scrollingOffset <= 1) {
                    mVP.setHeight((int) (heightThis - diff * scrollingOffset));
                    mVP.requestLayout();
                }
            }
        }
    }
}
