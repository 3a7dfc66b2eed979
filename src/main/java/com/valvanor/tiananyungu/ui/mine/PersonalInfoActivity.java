/*
 * Shows a user's profile page, either the signed-in user's own page or another user's page picked
 * by the id extra. The owner can change or reset the cover, and other viewers can follow or
 * unfollow. onCreate works out isSelf and sets up the tab pager and the collapsing header, then
 * loadPersonalInfo fetches the profile and bindPersonalInfo fills in the names, avatars, cover and
 * follow button. A cover change runs as a chain: the dialog starts the picker, onActivityResult
 * sends the picked image to UCrop, the crop is uploaded, and the returned storage path goes to
 * updateCover. The callbacks share isSelf, isFollowing, personalInfo, coverImage and avatarUrl,
 * and two sticky EventBus subscribers refresh the avatars and the tab colors.
 */
package com.valvanor.tiananyungu.ui.mine;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.google.android.material.appbar.AppBarLayout;
import com.makeramen.roundedimageview.RoundedImageView;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.api.DataApi;
import com.valvanor.tiananyungu.api.http.Callback;
import com.valvanor.tiananyungu.api.http.HttpError;
import com.valvanor.tiananyungu.model.AvatarEvent;
import com.valvanor.tiananyungu.model.BaseResult;
import com.valvanor.tiananyungu.model.ChangeStyleEvent;
import com.valvanor.tiananyungu.model.FreshImage;
import com.valvanor.tiananyungu.model.ImageUpload;
import com.valvanor.tiananyungu.model.PersonalInfoResp;
import com.valvanor.tiananyungu.model.UploadCoverResp;
import com.valvanor.tiananyungu.ui.BaseActivity;
import com.valvanor.tiananyungu.ui.adapter.CommonFragmentAdapter;
import com.valvanor.tiananyungu.ui.fragment.SubActivitiesFragmemt;
import com.valvanor.tiananyungu.ui.image.ImagePickActivity;
import com.valvanor.tiananyungu.utils.PrefUtil;
import com.valvanor.tiananyungu.utils.ToActivity;
import com.valvanor.tiananyungu.utils.ToastUtil;
import com.valvanor.tiananyungu.widget.AppBarStateChangeListener;
import com.valvanor.tiananyungu.widget.PagerSlidingTabStrip2;
import com.yalantis.ucrop.UCrop;

import java.io.File;

import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import solid.ren.skinlibrary.SkinConfig;

import timber.log.Timber;

public class PersonalInfoActivity extends BaseActivity {

    @BindView(R.id.appbar)
    AppBarLayout            mAppBarLayout;
    @BindView(R.id.head_wrapper)
    RelativeLayout          mHeadWrapper;
    @BindView(R.id.center_bg_iv)
    ImageView               mTopBgIv;
    @BindView(R.id.icon)
    RoundedImageView        mIconIv;
    @BindView(R.id.name)
    TextView                mNameTv;
    @BindView(R.id.toolbar_icon)
    RoundedImageView        mSmallIconIv;
    @BindView(R.id.toolbar_name)
    TextView                mSmallNameTv;
    @BindView(R.id.edit_my_profile)
    TextView                mEditProfile;
    @BindView(R.id.my_profile_follow)
    TextView                mToFollowTv;
    @BindView(R.id.community_pst_tabs)
    PagerSlidingTabStrip2   mTabStrip2;
    @BindView(R.id.mine_profile_vp)
    ViewPager               mViewPager;

    boolean isFollowing;       //是否被关注(关注 or 取消关注)
    boolean isSelf;            //是不是自己的主页
    private String          userId;            //对方的id,isSelf为false时有效
    private String          avatarUrl;      //头像的url

    /**
     * Last profile entity received; after a confirmed follow change, toggleFollow adjusts its
     * fansCount here without a reload.
     */
    PersonalInfoResp.PersonalInfo personalInfo;
    /**
     * Set only from responses that carry image info, so it keeps the earlier value when a later
     * response has none; its imgId goes with every cover update, or null if none has arrived yet.
     */
    public FreshImage coverImage;       //封面图片
    /**
     * Request code that makes onActivityResult reload the profile when it comes back with
     * RESULT_OK.
     */
    public static final int COUNT_INFO = 568;
    /**
     * Read with a false default, so it is never null here; it is only consulted on another user's
     * page, where true shows the edit button relabelled as a name card.
     */
    private Boolean ifShowNameId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Status bar tint is applied only on API 19 exactly, using the black color resource.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            int colorPrimary = R.color.black;
            tintManager.setStatusBarTintResource(colorPrimary);
        }
        setContentView(R.layout.activity_mine_center);
        // Views are bound before registering because sticky events are delivered during register,
        // and both subscribers write to bound views; the tab colors set just below then replace
        // whatever a sticky ChangeStyleEvent applied.
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        if (!SkinConfig.isDefaultSkin(this)) {
            mTabStrip2.setTextColorSelected(getResources().getColor(R.color.white));
            mTabStrip2.setTextColorNormal(Color.parseColor("#959595"));
        } else {
            mTabStrip2.setTextColorSelected(getResources().getColor(R.color.cc_sub_title));
            mTabStrip2.setTextColorNormal(getResources().getColor(R.color.cc_title));
        }

        // A missing or empty id, as sent by start(Context), means the own page; an id equal to the
        // stored signed-in user's id also counts as self, so both entry paths reach the same mode.
        userId = getIntent().getStringExtra("serializable_data");
        ifShowNameId = getIntent().getBooleanExtra("ifShowNameId",false);
        if (TextUtils.isEmpty(userId)) {
            isSelf = true;
        }
        if (!TextUtils.isEmpty(userId) && userId.equals(PrefUtil.getSmartiInfo().data.user.id)) {
            isSelf = true;
        }
        // Only the own page gets a tab, the joined-activities list. For another user no fragment
        // is added; instead the follow button is shown, plus the name-card button when requested.
        fragmentAdapter = new CommonFragmentAdapter(getSupportFragmentManager());
        if (isSelf || TextUtils.isEmpty(userId)) {
            fragmentAdapter.addFragment(SubActivitiesFragmemt.newInstanceWithType(null, "YES"), getString(R.string.join_activity));
        } else {
            mToFollowTv.setVisibility(View.VISIBLE);
            if (ifShowNameId != null && ifShowNameId) {
                mEditProfile.setVisibility(View.VISIBLE);
                mEditProfile.setText(R.string.namecard);
            }
        }
        mViewPager.setAdapter(fragmentAdapter);
        mTabStrip2.setViewPager(mViewPager);

        // The small toolbar avatar and name fade in once the header is fully collapsed and are
        // hidden while it is between states. Reaching EXPANDED changes nothing, so they stay as
        // the preceding intermediate state left them.
        mAppBarLayout.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state, int verticalOffset) {
                if (state == State.COLLAPSED) {
                    showViewWithFade(mSmallIconIv);
                    showViewWithFade(mSmallNameTv);
                } else if (state != State.EXPANDED) {
                    hideView(mSmallIconIv);
                    hideView(mSmallNameTv);
                }
            }
        });

        cancelScreenAdapter();

        // Runs last so the response can write into views that are already bound and configured.
        loadPersonalInfo();
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    CommonFragmentAdapter fragmentAdapter;

    /**
     * Sends null as the id for the own page and the other user's id otherwise; network failures
     * and responses whose result flag is false leave the screen unchanged.
     */
    void loadPersonalInfo() {
        DataApi.loadPersonalInfo(isSelf ? null : userId, new Callback<PersonalInfoResp>() {
            @Override
            public void success(PersonalInfoResp personalInfoResp, Response response) {
                handleInfoResponse(personalInfoResp, response);
            }

            @Override
            public void failure(HttpError error) {
            }

            public void handleInfoResponse(PersonalInfoResp data, Response response) {
                if (data == null || !data.result) {
                    return;
                }
                bindPersonalInfo(data);
            }
        });
    }

    private void bindPersonalInfo(PersonalInfoResp data) {
        // A response without an entity is ignored, so earlier values stay in place.
        if (data.entity == null) {
            return;
        }
        personalInfo = data.entity;

        if (data.imgInfo != null) {
            coverImage = data.imgInfo;
        }

        mNameTv.setText(data.entity.nickname);
        mSmallNameTv.setText(data.entity.nickname);
        // The avatar address is the preview base joined to the photo path by plain string
        // concatenation, so the base must end where the path begins; it is also kept for the
        // big-image view.
        avatarUrl = data.filePreviewUrl + data.entity.photoUrl;

        Glide.with(this)
                .load(avatarUrl)
                .centerCrop()
                .error(R.drawable.cc_ic_default_circle)
                .placeholder(R.drawable.cc_ic_default_circle)
                .into(mIconIv);
        Glide.with(this)
                .load(avatarUrl)
                .centerCrop()
                .error(R.drawable.cc_ic_default_circle)
                .placeholder(R.drawable.cc_ic_default_circle)
                .into(mSmallIconIv);
        // The own page loads the cover with no error drawable; another user's page falls back to
        // the default cover when loading fails.
        if (isSelf) {
            Glide.with(this)
                    .load(data.filePreviewUrl + (data.imgInfo != null ? data.imgInfo.imgPath : null))
                    .centerCrop()
                    .into(mTopBgIv);
        } else {
            Glide.with(this)
                    .load(data.filePreviewUrl + (data.imgInfo != null ? data.imgInfo.imgPath : null))
                    .error(R.drawable.cc3_default_profile_cover)
                    .centerCrop()
                    .into(mTopBgIv);
        }

        if (!isSelf) {
            // isFocus equal to 1 means the viewer follows this user, and any other value means not
            // following; the button text and background are set to match.
            isFollowing = data.entity.isFocus == 1;
            mToFollowTv.setText(getString(isFollowing ? R.string.unfollow : R.string.plus_follow));
            mToFollowTv.setBackgroundResource(isFollowing ? R.drawable.cc3_ic_ac_quite : R.drawable.cc3_ic_follow_fresh);
        }
    }

    @OnClick(value = {R.id.yg_toolsbar_back,R.id.toolbar, R.id.center_bg_iv, R.id.icon, R.id.my_profile_follow, R.id.edit_my_profile})
    void clicks(View view) {
        switch (view.getId()) {
            case R.id.yg_toolsbar_back:
                finish();
                break;
            case R.id.center_bg_iv:
            // The cover background and the toolbar both open the cover dialog, but only on the own
            // page.
            case R.id.toolbar:
                if (isSelf) showCoverDialog();
                break;
            case R.id.edit_my_profile:
                // On another user's page, where this button reads as a name card, the click does
                // nothing here.
                if (isSelf) ToActivity.openSmartiActivity(this);
                break;
            case R.id.icon:
                // avatarUrl is null until the profile loads, so an early tap passes an empty Uri.
                ToActivity.openBigImage(this, Uri.parse(avatarUrl != null ? avatarUrl : ""));
                break;
            case R.id.my_profile_follow:
                toggleFollow();
                break;
        }
    }

    /**
     * Lists three items, and any item click closes the dialog. Index 0 starts image picking, 1
     * restores the default through the "clear" path, and 2 (cancel) matches no case.
     */
    private void showCoverDialog() {
        new AlertDialog.Builder(this)
                .setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new String[]{
                        getString(R.string.change_cover),
                        getString(R.string.restore_defaults),
                        getString(R.string.cancel)
                }), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int index) {
                        switch (index) {
                            case 0:
                                Intent intent = new Intent(PersonalInfoActivity.this, ImagePickActivity.class);
                                startActivityForResult(intent, REQUEST_CODE_PICK_IMAGE);
                                break;
                            case 1:
                                updateCover("clear");
                                break;
                        }
                    }
                }).create().show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK is routed by request code; a UCrop error result is handled below,
        // whatever the request code.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_PICK_IMAGE:
                    Uri imageUri = data.getData();
                    if (imageUri != null) {
                        // The crop always writes to the same cache file, so each crop replaces the
                        // last one; the field keeps the file for uploadCroppedImage.
                        croppedFile = new File(getCacheDir(), CROPPED_IMAGE_NAME);
                        UCrop uCrop = UCrop.of(imageUri, Uri.fromFile(croppedFile));
                        // Fixes the crop shape at 1080:450, which is 2.4 wide to 1 high, and saves
                        // it as JPEG at quality 80.
                        uCrop = uCrop.withAspectRatio(1080, 450);
                        UCrop.Options options = new UCrop.Options();
                        options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
                        options.setCompressionQuality(80);
                        uCrop = uCrop.withOptions(options);
                        uCrop.start(this);
                    }
                    break;
                case UCrop.REQUEST_CROP:
                    uploadCroppedImage(data);
                    break;
                case COUNT_INFO:
                    loadPersonalInfo();
                    break;
            }
        }
        if (resultCode == UCrop.RESULT_ERROR) {
            handleCropError(data);
        }
    }

    private static final String      CROPPED_IMAGE_NAME  = "cropped_image_name.jpg";
    private static final int         REQUEST_CODE_PICK_IMAGE = 566;
    private              File        croppedFile;
    private              boolean     isDirty;

    private void uploadCroppedImage(Intent result) {
        // Progress is shown before the upload. The UCrop output Uri is only checked for null, and
        // the file actually sent is croppedFile, so the pick step must have set that field in this
        // same instance.
        showProgress(R.string.uploading);

        final Uri resultUri = UCrop.getOutput(result);
        if (resultUri != null) {
            DataApi.uploadImage(croppedFile, new Callback<ImageUpload>() {
                @Override
                public void success(ImageUpload imageUploadResp, Response response) {
                    handleUploadResponse(imageUploadResp, response);
                }

                @Override
                public void failure(HttpError error) {
                    dismissProgress();
                    ToastUtil.show(R.string.get_failed_please_check);
                }

                // A missing or empty list counts as failure, and only the first storage entry is
                // used. On success the progress stays up, because updateCover dismisses it when
                // the cover request ends.
                public void handleUploadResponse(ImageUpload resp, Response response) {
                    if (resp == null || resp.data == null || resp.data.size() <= 0) {
                        dismissProgress();
                        ToastUtil.show( R.string.failed);
                        return;
                    }
                    Timber.i(resp.toJson());
                    ImageUpload.ImageStorage storage = resp.data.get(0);
                    if (storage.result) {
                        updateCover(storage.storagePath);
                    } else {
                        dismissProgress();
                        ToastUtil.show(R.string.failed);
                    }
                }
            });
        }
    }

    //更新封面
    private void updateCover(final String coverPath) {
        // "clear" is a sentinel for restoring the default. Progress is shown here only in that
        // case, since the upload path has already shown it.
        final boolean clearing = !TextUtils.isEmpty(coverPath) && coverPath.equals("clear");
        if (clearing) {
            showProgress(R.string.loading);
        }
        // Sends the known cover id, or null, together with either the new storage path or the
        // sentinel.
        DataApi.setBackgroundImage(coverImage != null ? coverImage.imgId : null, coverPath,
                new Callback<UploadCoverResp>() {
                    @Override
                    public void success(UploadCoverResp uploadCoverResp, Response response) {
                        handleCoverResponse(uploadCoverResp, response);
                    }

                    @Override
                    public void failure(HttpError error) {
                        dismissProgress();
                    }

                    public void handleCoverResponse(UploadCoverResp data, Response response) {
                        dismissProgress();
                        // When clearing, the image is emptied as soon as the server answers,
                        // before the result flag is checked.
                        if (clearing) {
                            mTopBgIv.setImageResource(0);
                            return;
                        }
                        if (data == null || !data.result) {
                            return;
                        }
                        // Otherwise the new cover loads from the response's preview base plus the
                        // uploaded path; coverImage itself is left unchanged.
                        Glide.with(PersonalInfoActivity.this)
                                .load(data.filePreviewUrl + coverPath)
                                .centerCrop()
                                .into(mTopBgIv);
                    }
                });
    }

    private void handleCropError(Intent result) {
        final Throwable cropError = UCrop.getError(result);
        // The crop error is only logged; the user sees no message.
        if (cropError != null) {
            Timber.e("handleCropError: ", cropError);
        }
    }

    private void toggleFollow() {
        // The own page has no follow action. The call passes the negated current state, so a user
        // not yet followed sends true.
        if (isSelf) {
            return;
        }
        DataApi.setTopicAttention(userId, "guanzhu", !isFollowing, new Callback<BaseResult>() {
            @Override
            public void success(BaseResult baseResult, Response response) {
                handleFollowResponse(baseResult, response);
            }

            @Override
            public void failure(HttpError error) {
            }

            public void handleFollowResponse(BaseResult data, Response response) {
                if (data == null || !data.result) {
                    return;
                }

                // The state flips only after the server confirms, and the cached fans count moves
                // with it: 10 becomes 11 on follow and returns to 10 on unfollow.
                isFollowing = !isFollowing;
                mToFollowTv.setText(getString(isFollowing ? R.string.unfollow : R.string.plus_follow));
                mToFollowTv.setBackgroundResource(isFollowing ? R.drawable.cc3_ic_ac_quite : R.drawable.cc3_ic_follow_fresh);
                if (personalInfo != null) {
                    personalInfo.fansCount = personalInfo.fansCount + (isFollowing ? 1 : -1);
                }
            }
        });
    }

    void hideView(final View view) {
        // Only a visible view is set to GONE, so repeated calls while hidden do nothing.
        if (view.getVisibility() == View.VISIBLE) {
            view.setVisibility(View.GONE);
        }
    }

    void showViewWithFade(final View view) {
        // An already visible view is left alone. Otherwise a 300 ms fade from transparent to
        // opaque runs, and VISIBLE is set only when it ends, so this check still passes while the
        // fade runs.
        if (view.getVisibility() == View.VISIBLE) {
            return;
        }
        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        alphaAnimation.setDuration(300);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        view.startAnimation(alphaAnimation);
    }

    /**
     * Opens the own page, because no id extra is set.
     */
    public static void start(Context ctx) {
        Intent intent = new Intent(ctx, PersonalInfoActivity.class);
        ctx.startActivity(intent);
    }

    /**
     * Opens the page for the given user id, stored under the "serializable_data" key that onCreate
     * reads.
     */
    public static void start(Context ctx, String serializable_data) {
        Intent intent = new Intent(ctx, PersonalInfoActivity.class);
        intent.putExtra("serializable_data", serializable_data);
        ctx.startActivity(intent);
    }

    /**
     * Also passes ifShowNameId, which shows the name-card button on another user's page.
     */
    public static void start(Context ctx, String serializable_data,Boolean ifShowNameId) {
        Intent intent = new Intent(ctx, PersonalInfoActivity.class);
        intent.putExtra("ifShowNameId", ifShowNameId);
        intent.putExtra("serializable_data", serializable_data);
        ctx.startActivity(intent);
    }

    /**
     * Sticky, so the last posted AvatarEvent is delivered at register too. Only the two avatar
     * views change; avatarUrl, which the icon click uses, keeps the value from the profile load.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AvatarEvent event) {
        if (event != null) {
            if (event.refresh) {
                Glide.with(this)
                        .load(event.uri)
                        .centerCrop()
                        .error(R.drawable.cc_ic_default_circle)
                        .placeholder(R.drawable.cc_ic_default_circle)
                        .into(mIconIv);
                Glide.with(this)
                        .load(event.uri)
                        .centerCrop()
                        .error(R.drawable.cc_ic_default_circle)
                        .placeholder(R.drawable.cc_ic_default_circle)
                        .into(mSmallIconIv);
            }
        }
    }

    /**
     * Reapplies the skin-dependent tab colors when the event asks for a refresh, then notifies the
     * strip so it redraws with them.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ChangeStyleEvent event) {
        if (event != null) {
            if (event.isFreash) {
                if (!SkinConfig.isDefaultSkin(this)) {
                    mTabStrip2.setTextColorSelected(getResources().getColor(R.color.white));
                    mTabStrip2.setTextColorNormal(Color.parseColor("#ffffff"));
                } else {
                    mTabStrip2.setTextColorSelected(getResources().getColor(R.color.cc_sub_title));
                    mTabStrip2.setTextColorNormal(getResources().getColor(R.color.cc_title));
                }
                mTabStrip2.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistered before the base teardown, so no later event reaches this activity's views.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

}
