/*
 * Shows one user's profile card and the actions that go with it. The user id comes from the launch
 * extras, or from a userId query parameter on a data Uri. initView sets which views are shown by
 * relation (self, friend, colleague or stranger), and loadData fetches the profile and fills the
 * views through updateUserInfo. The fields isSelf, isFriend, isColleague, friendId, userDetail and
 * photoUrl are state that later taps read, so the overflow menu, sharing and deleting depend on
 * what has been set by then. The phone and email rows open a call confirmation or a mail composer,
 * and finish always reports RESULT_OK.
 */
package com.valvanor.tiananyungu.ui.friends;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fenlario.Global;
import com.fenlario.common.utils.TransformPicasso;
import com.squareup.picasso.Picasso;
import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.api.CCPlusAPI;
import com.valvanor.tiananyungu.api.DataApi;
import com.valvanor.tiananyungu.api.http.Callback;
import com.valvanor.tiananyungu.api.http.HttpError;
import com.valvanor.tiananyungu.model.BaseResult;
import com.valvanor.tiananyungu.model.Friend;
import com.valvanor.tiananyungu.model.FriendInfo;
import com.valvanor.tiananyungu.ui.BaseActivity;
import com.valvanor.tiananyungu.ui.mine.Schedule4OtherActivity;
import com.valvanor.tiananyungu.utils.DialogUtil;
import com.valvanor.tiananyungu.utils.FriendUtil;
import com.valvanor.tiananyungu.utils.PrefUtil;
import com.valvanor.tiananyungu.utils.ToActivity;
import com.valvanor.tiananyungu.utils.ToastUtil;
import com.valvanor.tiananyungu.utils.UIUtil;
import com.valvanor.tiananyungu.widget.CustomPopupWindow;
import com.valvanor.tiananyungu.widget.DebouncingClickListener;
import com.valvanor.tiananyungu.widget.ShareDialog;
import com.valvanor.tiananyungu.widget.TitleBar;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.MessageFormat;

import okhttp3.Response;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

import timber.log.Timber;

public class FriendInfoActivity extends BaseActivity {

    @BindView(R.id.titlebar)                 TitleBar mTb;
    /**
     * Holds the detail rows; hidden only for a user who is neither a friend, a colleague nor the
     * user themself.
     */
    @BindView(R.id.cc_smarti_items_parent)   LinearLayout mItemsWrapper;
    //头像
    @BindView(R.id.icon)                     ImageView mFaceIv;
    //昵称
    @BindView(R.id.cc_smarti_nick)           TextView mNickTv;
    //智慧号
    @BindView(R.id.cc_smarti_smartid)        TextView mSmartiIdTv;
    //简介
    @BindView(R.id.cc_smarti_intro)          TextView mIntroTv;
    //电话
    @BindView(R.id.cc_smarti_mobile)         TextView mMobileTv;
    //邮箱
    @BindView(R.id.cc_smarti_email)          TextView mEmailTv;
    //地区
    @BindView(R.id.cc_smarti_area)           TextView mAreaTv;
    //查看日程
    @BindView(R.id.cc_smarti_schedule_ll)    LinearLayout mScheduleLl;
    //添加好友动作
    @BindView(R.id.cc_smarti_add_tv)         TextView mBottomTv;
    /**
     * Set to GONE in every branch of both initView and updateUserInfo.
     */
    @BindView(R.id.cc_smarti_colleague_send_tv) TextView mSendColle;

    /**
     * Created on the first share and then reused, so its title, description, thumbnail and URL
     * reflect the state at that first tap.
     */
    ShareDialog mShareDialog;

    /**
     * Built on the first showOverflowMenu call and reused; whether the delete item is visible is
     * decided only at that first build.
     */
    CustomPopupWindow overflowPopup;

    /**
     * Written by showCallDialog just before call(), because call() takes no argument and may run
     * again later, after the permission is granted.
     */
    private String phoneNumber;

    /**
     * The friendship id used for deletion; it is separate from userId and may be filled in
     * asynchronously by fetchFriendId.
     */
    String friendId;
    String userId;
    String userName;

    /**
     * 判断是否是好友
     */
    boolean isFriend;
    /**
     * Read only from the "isColleague" extra; start never puts that extra, so it is false for
     * launches through start.
     */
    boolean isColleague;
    /**
     * 判断是否是本人
     */
    boolean isSelf;

    /**
     * Null until a successful load; the share URL then falls back to sex 1.
     */
    FriendInfo.UserDetailMap userDetail;
    private String photoUrl;
    /**
     * Read from the "companyName" extra; when it is absent, encode turns it into an empty string
     * in the share URL.
     */
    private String companyName;

    /**
     * Opens a user's card; friendId and userName may be null when only the user id is known.
     */
    public static void start(Context context, String userId, String friendId, String userName, boolean isFriend) {
        // These keys pair with initView: "serializable_data" carries the user id,
        // "serializable_key" the friend id and "serializable_name" the display name.
        Intent intent = new Intent(context, FriendInfoActivity.class);
        intent.putExtra("serializable_data", userId);
        intent.putExtra("serializable_key", friendId);
        intent.putExtra("serializable_name", userName);
        intent.putExtra("isFriend", isFriend);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_info);
        // Binding must come before initView, which touches the bound views; initView must come
        // before loadData, which needs userId.
        ButterKnife.bind(this);
        initView();
        loadData();
    }

    private void initView() {
        if(getIntent() != null) {
            Intent intent = getIntent();
            userId = intent.getStringExtra("serializable_data");
            userName = intent.getStringExtra("serializable_name");
            friendId = intent.getStringExtra("serializable_key");
            isFriend = intent.getBooleanExtra("isFriend", false);
            isColleague = intent.getBooleanExtra("isColleague", false);
            companyName = getIntent().getStringExtra("companyName");
            Timber.i(userId);
            // A data Uri overrides the extra: userId becomes its userId query parameter. If that
            // parameter is absent, userId is null and loadData returns without loading.
            Uri uri = intent.getData();
            if(uri != null) {
                String scheme = uri.getScheme();
                Timber.i("scheme: " + scheme);
                String path = uri.getPath();
                Timber.i("path: " + path);
                userId = uri.getQueryParameter("userId");
                Timber.i("userId: " + userId);
            }
            if (!TextUtils.isEmpty(userId)) {
                // The card counts as the user's own when the id equals the logged-in user's id.
                if(userId.equals(PrefUtil.getUserInfo().id))
                    isSelf = true;
            }
        }

        // Self is treated as a friend so that the full item list shows.
        if(isSelf)
            isFriend = true;
        // In every branch here the title bar's right text stays hidden; updateUserInfo shows it
        // for friends and colleagues only after a successful load, so the overflow menu is
        // reachable only from then on.
        if(isFriend) {
            mItemsWrapper.setVisibility(View.VISIBLE);
            mTb.getRightTv().setVisibility(View.GONE);
            mSendColle.setVisibility(View.GONE);
            mBottomTv.setText("发送消息");
        } else {
            mBottomTv.setText("加为好友");
            if(isColleague){
                mItemsWrapper.setVisibility(View.VISIBLE);
                mSendColle.setVisibility(View.GONE);
                mTb.getRightTv().setVisibility(View.GONE);
            } else {
                mItemsWrapper.setVisibility(View.GONE);
                mTb.getRightTv().setVisibility(View.GONE);
                mSendColle.setVisibility(View.GONE);
            }
        }

        // The bottom action button is hidden on the user's own card.
        if(isSelf) {
            mBottomTv.setVisibility(View.GONE);
        }

        mScheduleLl.setOnClickListener(contentClickListener);
        mFaceIv.setOnClickListener(contentClickListener);
        mTb.getRightTv().setOnClickListener(contentClickListener);
    }

    /**
     * Routes taps by view identity for the title-bar right text, the schedule row and the avatar;
     * the listener's base class debounces the taps.
     */
    DebouncingClickListener contentClickListener = new DebouncingClickListener() {
        @Override
        public void doClick(View v) {
            if(v == mTb.getRightTv()) {
                showOverflowMenu();
            } else if(v == mScheduleLl){
                // Opens the schedule screen with type 1 for this user; userName is null when the
                // screen was opened from a Uri.
                Intent toSchedule = new Intent(FriendInfoActivity.this,
                        Schedule4OtherActivity.class);
                toSchedule.putExtra("schedule_type", 1);
                toSchedule.putExtra("id", userId);
                toSchedule.putExtra("name", userName);
                startActivity(toSchedule);
            } else if(mFaceIv == v && !TextUtils.isEmpty(photoUrl)) {
                ToActivity.openBigImage(FriendInfoActivity.this, Uri.parse(photoUrl));
            }
        }
    };

    void showOverflowMenu() {
        if(overflowPopup == null) {
            View contentView = getLayoutInflater().inflate(R.layout.pop_friendinfo_overflow1, null);
            RelativeLayout wrapper  = (RelativeLayout) contentView.findViewById(R.id.pop_wrapper);
            LinearLayout menuWrapper = (LinearLayout) contentView.findViewById(R.id.menu_wrapper);
            TextView share = (TextView) contentView.findViewById(R.id.menu_1_btn);
            TextView delete = (TextView) contentView.findViewById(R.id.menu_2_btn);
            TextView report = (TextView) contentView.findViewById(R.id.menu_3_btn);

            wrapper.setOnClickListener(menuClickListener);
            share.setOnClickListener(menuClickListener);
            delete.setOnClickListener(menuClickListener);
            report.setOnClickListener(menuClickListener);
            // Delete is offered only to a friend who is not the user themself.
            if((isFriend && !isSelf)) {
                delete.setVisibility(View.VISIBLE);
            } else {
                delete.setVisibility(View.GONE);
            }

            // The popup is created once here; later calls skip straight to showing it.
            overflowPopup = DialogUtil.createPopupWindow(this,contentView,menuWrapper);
        }
        // Shown anchored to the bottom of the title bar's window on each call.
        overflowPopup.showAtLocation(mTb, Gravity.BOTTOM, 0, 0);
    }

    /**
     * The outer wrapper has no case below, so tapping the background only dismisses the popup;
     * dismissIt runs for every tapped view.
     */
    DebouncingClickListener menuClickListener = new DebouncingClickListener() {
        @Override
        public void doClick(View v) {

            switch (v.getId()) {
                case R.id.menu_1_btn:
                    if(mShareDialog == null) {
                        mShareDialog = new ShareDialog(FriendInfoActivity.this);
                        mShareDialog.setTitle("\u667a\u6167\u56ed\u533aCC+\u540d\u7247");
                        mShareDialog.setDescription(mNickTv.getText().toString());
                        mShareDialog.setThumbnail(photoUrl);

                        CCPlusAPI.getInstance();
                        // The template is BASE_URL plus BUSINESS_CARD_URL with every "/mobile"
                        // substring removed; for example a base ending in "/mobile/" followed by
                        // "card" becomes ".../card".
                        String url = CCPlusAPI.BASE_URL + DataApi.BUSINESS_CARD_URL;
                        url = url.replaceAll("/mobile", "");
                        // Sex defaults to 1 when no detail has loaded; mobile and email come from
                        // the shown text and become empty when blank.
                        int sex = userDetail!=null?userDetail.sex:1;
                        String mobile = !TextUtils.isEmpty(mMobileTv.getText())?mMobileTv.getText().toString():"";
                        String email = !TextUtils.isEmpty(mEmailTv.getText())?mEmailTv.getText().toString():"";

                        //昵称、公司、性别、手机、邮箱、头像
                        url = MessageFormat.format(url,
                                encode(mNickTv.getText().toString()),
                                encode(companyName),
                                sex,
                                mobile,
                                email,
                                photoUrl);
                        Timber.i("url: " + url);
                        mShareDialog.setWebpageUrl(url);
                    }
                    mShareDialog.show();
                    break;
                case R.id.menu_2_btn:
                    // After the user confirms, deletion uses the current friendId, which
                    // fetchFriendId may have filled after launch.
                    DialogUtil.showConfirmDialog(FriendInfoActivity.this, "\u4f60\u5c06\u4ece\u5bf9\u65b9\u7684\u597d\u53cb\u5217\u8868\u4e2d\u6d88\u5931\uff0c\u4e14\u4ee5\u540e\u4e0d\u518d\u63a5\u6536\u6b64\u4eba\u7684\u6d88\u606f\u548c\u52a8\u6001\uff01", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            deleteFriend(friendId);
                        }
                    });
                    break;
                case R.id.menu_3_btn:
                    break;
            }
            overflowPopup.dismissIt();
        }
    };

    /**
     * Returns "" for null or empty text, otherwise the form-URL-encoded UTF-8 form; for example "A
     * B" becomes "A+B". The catch returns the raw text, but the UTF-8 charset is always supported
     * on Java, so that branch is not reached in practice.
     */
    String encode(String text) {
        if(TextUtils.isEmpty(text))
            return "";
        try {
            return URLEncoder.encode(text, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return text;
        }
    }


    void loadData() {
        // The progress dialog is shown only after the userId check, so an empty userId returns
        // without it.
        if(TextUtils.isEmpty(userId)) {
            return;
        }
        showProgress(R.string.dialog_loading);
        // The friend id lookup and the profile request run side by side; neither waits for the
        // other.
        fetchFriendId();
        // The progress dialog is dismissed on both success and failure.
        DataApi.loadUserInfo(userId, new Callback<FriendInfo>() {
            @Override
            public void success(FriendInfo friendInfo, Response response) {
                dismissProgress();
                updateUserInfo(friendInfo);
            }

            @Override
            public void failure(HttpError e) {
                dismissProgress();
                // Failure is only logged, so the views keep the state initView gave them.
                Timber.e(e.getMessage());
                e.printStackTrace();
            }
        });
    }

    /**
     * Ignores null, unsuccessful or data-less responses. Otherwise it reapplies the relation
     * rules, now showing the title-bar right text for friends and colleagues, and fills the
     * profile views from userDetailMap.
     */
    private void updateUserInfo(FriendInfo friendInfo) {
        if (friendInfo ==null||!friendInfo.result|| friendInfo.data==null)
            return;
        if(isSelf)
            isFriend = true;
        if(isFriend) {
            mItemsWrapper.setVisibility(View.VISIBLE);
            mTb.getRightTv().setVisibility(View.VISIBLE);
            mSendColle.setVisibility(View.GONE);
            mBottomTv.setText("发送消息");
        } else {
            mBottomTv.setText("加为好友");
            if(isColleague){
                mItemsWrapper.setVisibility(View.VISIBLE);
                mSendColle.setVisibility(View.GONE);
                mTb.getRightTv().setVisibility(View.VISIBLE);
            } else {
                mItemsWrapper.setVisibility(View.GONE);
                mSendColle.setVisibility(View.GONE);
                mTb.getRightTv().setVisibility(View.GONE);
            }
        }
        if(isSelf) {
            mBottomTv.setVisibility(View.GONE);
        }
        // userDetail is replaced even when the new map is null, which makes sharing fall back to
        // its defaults.
        userDetail = friendInfo.data.userDetailMap;
        if(userDetail != null) {

            // photoUrl is kept exactly as the server returns it, while Picasso loads it with
            // Global.getBaseFileServer() put in front.
            photoUrl = userDetail.photoUrl;
            // Rounded with radius 150, cropped to fit the view; both the placeholder and the error
            // image are the default circle.
            Picasso.with(this)
                    .load(Global.getBaseFileServer()+(TextUtils.isEmpty(userDetail.photoUrl) ? null : userDetail.photoUrl))
                    .transform(TransformPicasso.createRoundedTransform(150.0F))
                    .placeholder(R.drawable.cc_ic_default_circle)
                    .error(R.drawable.cc_ic_default_circle)
                    .centerCrop()
                    .fit()
                    .into(mFaceIv);
            mNickTv.setText(userDetail.nickname);

            // Sex 0 shows the female icon; any other value shows the male icon.
            int drawableId = userDetail.sex== 0?R.drawable.cc_ic_mine_female:R.drawable.cc_ic_mine_male;
            UIUtil.setTextVieDrawableRight(this, mNickTv, drawableId);
            // The area text is cleared on every successful load.
            mAreaTv.setText("");
            mMobileTv.setText(userDetail.mobile);
            mEmailTv.setText(userDetail.email);
        }
    }

    /**
     * 如果没有friendId  根据 userId获取
     */
    private void fetchFriendId() {
        // Looks up the local friend record by userId only when no friendId was passed; a record
        // found later still fills friendId before any deletion, and lookup errors are only logged.
        if(TextUtils.isEmpty(friendId)) {
            FriendUtil.loadFriendFromDb(this, userId, new FriendUtil.CallBack() {
                @Override
                public void onFriendLoaded(Friend friend) {
                    if(friend != null) {
                        friendId = friend.friendId;
                    }
                }

                @Override
                public void onError(String msg) {
                    Timber.e(msg);
                }
            });
        }
    }

    /**
     * The bottom button acts only for non-friends with a user id, opening verification with that
     * id under "serializable_data"; for friends a tap does nothing.
     */
    @OnClick(R.id.cc_smarti_add_tv)
    void requestFriend(View v) {
        if(!isFriend){
            if(TextUtils.isEmpty(userId))
                return;
            Intent intent = new Intent(this, FriendVertifyActivity.class);
            intent.putExtra("serializable_data", userId);
            startActivity(intent);
        }
    }
    /**
     * 删除好友
     */
    private void deleteFriend(String friendId) {
        // friendId comes from the "serializable_key" extra or the local friend list, and without
        // it deletion stops here.
        if(TextUtils.isEmpty(friendId)) {
            Timber.e("deleteFriend  friendId 为空");
            return;
        }
        String warn = "处理中...";
        showProgress(warn);
        // A true result shows a toast, removes the friend locally by userId and finishes; a false
        // result shows the server's errorMsg; a null body shows a generic error; a network failure
        // shows net_error_tip.
        DataApi.deleteFriend(friendId, new Callback<BaseResult>() {
            @Override
            public void success(BaseResult baseResult, Response response) {
                dismissProgress();
                if(baseResult != null) {
                    if(baseResult.result) {
                        ToastUtil.showText("删除成功");
                        FriendUtil.deleteFriendAndRefresh(FriendInfoActivity.this, userId);
                        FriendInfoActivity.this.finish();
                    } else {
                        ToastUtil.showText(baseResult.errorMsg);
                    }
                } else {
                    ToastUtil.showText("删除出错!");
                }
            }

            @Override
            public void failure(HttpError e) {
                dismissProgress();
                ToastUtil.show(R.string.net_error_tip);
                Timber.i(e.getMessage());
            }
        });
    }
    @OnClick(R.id.cc_smarti_colleague_send_tv)
    void SendColle (View v) {
    }
    /**
     * Uses the row's shown text as the number; empty text does nothing.
     */
    @OnClick(R.id.cc_smarti_mobile)
    void call(View v) {
        String phone = ((TextView)v).getText().toString();
        if(!TextUtils.isEmpty(phone)) {
            showCallDialog(this, "呼叫: "+phone, phone);
        }
    }

    /**
     * The annotation's request code must match the one passed to requestPermissions, so that
     * EasyPermissions calls this again after a grant. With the permission it dials phoneNumber at
     * once through ACTION_CALL; without it, it only asks.
     */
    @AfterPermissionGranted(194)
    public void call() {
        if (EasyPermissions.hasPermissions(this, Manifest.permission.CALL_PHONE)) {
            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber));
            startActivity(intent);
            overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.call_phone_perm_tip), 194, Manifest.permission.CALL_PHONE);
        }
    }

    /**
     * The negative button is the call action and the positive button cancels; the phone is stored
     * in the field before call() runs.
     */
    void showCallDialog(Context c, CharSequence msg, final String phone) {
        new AlertDialog.Builder(c)
                .setMessage(msg)
                .setNegativeButton(R.string.call, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        phoneNumber = phone;
                        call();
                    }
                })
                .setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create().show();
    }

    /**
     * Supplies the rationale text used when permissions are requested.
     */
    @Override
    protected String getRationaleMessage(int requestCode) {
        return getString(R.string.call_phone_rc);
    }

    /**
     * After a confirmation it opens a mailto SENDTO intent with an empty subject and body; with no
     * app to handle it, a toast is shown.
     */
    @OnClick(R.id.cc_smarti_email)
    void mailTo(View v) {
        final String email = ((TextView)v).getText().toString();
        if(TextUtils.isEmpty(email))
            return;
        new AlertDialog.Builder(this)
                .setMessage("发邮件至: " + email)

                .setNegativeButton("去编辑", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Uri uri = Uri.parse("mailto:");
                        if(!TextUtils.isEmpty(email)) {
                            uri = Uri.parse("mailto:"+email);
                        }
                        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
                        intent.putExtra(Intent.EXTRA_SUBJECT, ""); //邮件标题
                        intent.putExtra(Intent.EXTRA_TEXT, ""); //邮件内容

                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                            ToastUtil.show(R.string.email_error_tip);
                        }
                    }
                })
                .setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })

                .create().show();
    }

    @Override
    public void finish() {
        // RESULT_OK is set on every exit, including after a successful delete.
        setResult(RESULT_OK);
        super.finish();
    }

}
