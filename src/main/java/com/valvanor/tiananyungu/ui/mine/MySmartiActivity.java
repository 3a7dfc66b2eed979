/*
 * Shows and edits the signed-in user's profile (avatar, real name, nickname, gender, phone, email)
 * and its WeChat and AD account bindings. The screen first draws the profile cached by PrefUtil
 * and then asks the server which account types are bound. Edits either go to other activities,
 * whose results come back through onActivityResult, or go straight to the server, after which the
 * matching PrefUtil cache entry is rewritten. The avatar passes through several steps: storage
 * permission, image pick, square crop, upload, profile update, and then an AvatarEvent redraw.
 * WeChat bind and unbind finish when an EventBus WxUserInfo event arrives.
 */
package com.valvanor.tiananyungu.ui.mine;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.fenlario.Global;
import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.api.CCPlusAPI;
import com.valvanor.tiananyungu.api.DataApi;
import com.valvanor.tiananyungu.api.http.Callback;
import com.valvanor.tiananyungu.api.http.HttpError;
import com.valvanor.tiananyungu.model.AvatarEvent;
import com.valvanor.tiananyungu.model.BaseResult;
import com.valvanor.tiananyungu.model.ImageUpload;
import com.valvanor.tiananyungu.model.SmartiInfo;
import com.valvanor.tiananyungu.model.UserAcountType;
import com.valvanor.tiananyungu.model.WxUserInfo;
import com.valvanor.tiananyungu.ui.BaseActivity;
import com.valvanor.tiananyungu.ui.account.ADBindAccountActivity;
import com.valvanor.tiananyungu.ui.account.AccountTipsActivity;
import com.valvanor.tiananyungu.ui.account.BindAccountActivity;
import com.valvanor.tiananyungu.ui.image.ImagePickActivity;
import com.valvanor.tiananyungu.ui.park.SetDefaultCompanyActivity;
import com.valvanor.tiananyungu.utils.DialogUtil;
import com.valvanor.tiananyungu.utils.PermissionHelper;
import com.valvanor.tiananyungu.utils.PrefUtil;
import com.valvanor.tiananyungu.utils.StringUtil;
import com.valvanor.tiananyungu.utils.ToActivity;
import com.valvanor.tiananyungu.utils.ToastUtil;
import com.valvanor.tiananyungu.utils.WeixinHelper;
import com.valvanor.tiananyungu.widget.DebouncingClickListener;
import com.yalantis.ucrop.UCrop;

import java.io.File;

import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

import timber.log.Timber;

public class MySmartiActivity extends BaseActivity {

    /**
     * Request codes for startActivityForResult. NAME and NICKNAME are also passed to InputActivity
     * as its "serializable_data" extra, and PHONE and EMAIL to BindAccountActivity, so the same
     * number picks the field to edit and the onActivityResult branch that handles it.
     */
    public static final int NAME = 1;
    public static final int NICKNAME = 2;
    public static final int PHONE = 3;
    public static final int EMAIL = 4;
    public static final int AVATAR = 5;

    /**
     * Request code for ADBindAccountActivity. When that activity returns RESULT_OK, the bound
     * account types are fetched again.
     */
    public static final int AD_BIND = 6;

    public static final int SDCARD_RC = 191;

    /**
     * File name in the app cache directory where UCrop writes the cropped avatar. The same file is
     * then uploaded and shown locally, and each new crop overwrites it.
     */
    private static final String CROPPED_AVATAR_NAME = "cropped_avator_name.jpg";

    @BindView(R.id.icon)
    ImageView mIcon;
    @BindView(R.id.bind_title)
    TextView mBindTitle;
    @BindView(R.id.bind_name)
    TextView mBindId;
    @BindView(R.id.bind_icon)
    ImageView mBindIcon;
    @BindView(R.id.smarti_bind_wrapper)
    LinearLayout mBindWrapper;

    @BindView(R.id.ad_bind_name)
    TextView ad_bind_name;

    @BindView(R.id.smarti_username)
    TextView mUserNameTv;
    @BindView(R.id.smarti_gender)
    TextView mGenderTv;
    @BindView(R.id.smarti_nickname)
    TextView mNickNameTv;
    @BindView(R.id.phone_verify)
    TextView mPhoneVerifyTv;
    @BindView(R.id.email_verify)
    TextView mEmailVerifyTv;
    @BindView(R.id.smartiId)
    TextView mSmartiIdTv;


    /**
     * Starts the WeChat authorization in showWeixinBindDialog. The outcome comes back as a
     * WxUserInfo event.
     */
    WeixinHelper weixinHelper;

    /**
     * Profile data from the last successful showSmartiInfo. It stays null if nothing was cached,
     * so the phone and email click branches check it before reading user fields.
     */
    SmartiInfo.DataBean dataBean;

    /**
     * Built once on first use by showGenderDialog and reused after that.
     */
    AlertDialog genderDialog;
    /**
     * Labels in index order 0 female, 1 male, 2 secret. These indexes are the same numbers stored
     * in user.sex and sent to the server.
     */
    String[] genderOptions;
    /**
     * Index into genderOptions for the current gender. It is taken from user.sex (null maps to 2)
     * and updated by each choice in the gender dialog.
     */
    private int position;
    /**
     * True once the server lists "ad" as bound, and reset to false after an AD unbind succeeds. It
     * decides whether a tap on the AD row opens the unbind dialog or ADBindAccountActivity.
     */
    boolean adBound = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_smarti);
        // Views must be bound before anything below touches the @BindView fields.
        ButterKnife.bind(this);

        // Registering here delivers any sticky AvatarEvent or WxUserInfo already posted straight
        // to the handlers below. Those handlers write to bound views, so this has to come after
        // ButterKnife.bind.
        EventBus.getDefault().register(this);

        weixinHelper = WeixinHelper.getInstance(this);

        genderOptions = new String[]{
                getString(R.string.female),
                getString(R.string.male),
                getString(R.string.secret),
        };

        // Runs last because showSmartiInfo reads genderOptions and the bound views.
        loadSmarti();
    }

    /**
     * Draws the cached profile at once if there is one, then always asks the server for bound
     * account types. That request runs even when nothing is cached.
     */
    void loadSmarti() {
        SmartiInfo info = PrefUtil.getSmartiInfo();
        if (info != null) {
            showSmartiInfo(info);
        }
        loadAccountTypes();
    }

    /**
     * The result of getAccountTypes is cast to UserAcountType. Its data holds the names of the
     * bound account types.
     */
    void loadAccountTypes() {
        CCPlusAPI.getInstance().getAccountTypes(new Callback() {
            @Override
            public void success(Object o, Response response) {
                handleAccountTypes((UserAcountType)o,response);
            }

            public void handleAccountTypes (UserAcountType o, Response response){
                if(o!=null){
                    // On a true result, each entry is checked: "wx_cc" marks WeChat as bound and
                    // "ad" marks the AD account as bound. Entries missing from the list leave the
                    // labels as they were.
                    if(o.result ){
                        for(int i=0;i<o.data.size();i++){
                            if("wx_cc".equals(o.data.get(i))){
                                mBindId.setText(R.string.already_bind);
                            }
                            if("ad".equals(o.data.get(i))){
                                adBound = true;
                                ad_bind_name.setText(R.string.already_bind);
                            }
                        }
                    }else{
                        // When result is false, the server's message is shown as a toast.
                        ToastUtil.showText(o.message);
                    }
                }
            }


            @Override
            public void failure(HttpError error) {
                ToastUtil.show(R.string.get_failed_please_check);
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters to match the register call in onCreate, so that no events reach this
        // activity after it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 头像更新Event
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final AvatarEvent event) {
        // The redraw is skipped for a null event or one with refresh false. In the flow here,
        // event.uri is the local cropped file that updateUser posts after a successful upload.
        if (event != null && event.refresh) {
            Glide.with(this)
                    .load(event.uri)
                    .circleCrop()
                    .error(R.drawable.cc_ic_default_circle)
                    .placeholder(R.drawable.cc_ic_default_circle)
                    .into(mIcon);

            // Stores the event URI string as photoUrl in the separately cached UserInfo.
            // SmartiInfo keeps the server path that updateUser saved.
            SmartiInfo.UserInfo userInfo = PrefUtil.getUserInfo();
            if (userInfo != null) {
                userInfo.photoUrl = event.uri.toString();
                Timber.i("onEventMainThread: " + event.uri.toString());
                PrefUtil.saveUserInfo(userInfo);
            }
        }
    }

    /**
     * Fills the screen from a SmartiInfo and saves it back to PrefUtil. A null input or a false
     * result shows a load-failed toast. A missing data or user object returns without a toast. In
     * both cases nothing is saved.
     */
    private void showSmartiInfo(SmartiInfo smartiInfo) {

        if(smartiInfo == null || !smartiInfo.result){
            ToastUtil.showText("加载失败");
            return ;
        }

        Timber.i(smartiInfo.toJson());

        dataBean = smartiInfo.data;
        if(dataBean == null || dataBean.user == null){
            return ;
        }

        // photoUrl is a path relative to the file server, so the full URL is the base plus the
        // path. An empty or null path adds an empty string, which leaves the base URL alone.
        Glide.with(this)
                .load(Global.getBaseFileServer() + (TextUtils.isEmpty(dataBean.user.photoUrl)?"":dataBean.user.photoUrl))
                .circleCrop()
                .error(R.drawable.cc_ic_default_circle)
                .placeholder(R.drawable.cc_ic_default_circle)
                .into(mIcon);
        mPhoneVerifyTv.setText(dataBean.user.mobile);
        // With no mobile number, the row shows the bind label with a red dot to the left of the
        // arrow. onActivityResult removes the dot once a number comes back.
        if(TextUtils.isEmpty(dataBean.user.mobile)){
            mPhoneVerifyTv.setText(R.string.bind);
            setDotDrawable(mPhoneVerifyTv, R.drawable.red_dot);
        }

        // The "" + prefix turns a null email into the text "null". The empty check that follows
        // only covers an empty email.
        mEmailVerifyTv.setText(""+dataBean.user.email);
        if(TextUtils.isEmpty(dataBean.user.email)){
            mEmailVerifyTv.setText("暂无");
        }

        mUserNameTv.setText(dataBean.user.realname);
        mNickNameTv.setText(dataBean.user.nickname );

        // A missing sex is treated as 2 (secret) and written into dataBean, so the value saved
        // below always has a sex. Otherwise sex is used directly as the dialog index. For example,
        // sex 1 gives position 1 and the male label.
        if (dataBean.user.sex == null) {
            position = 2;
            dataBean.user.sex = 2;
            mGenderTv.setText(R.string.secret);
        } else {
            position = dataBean.user.sex;
            if (0 == dataBean.user.sex) {
                mGenderTv.setText(R.string.female);
            } else if (1 == dataBean.user.sex) {
                mGenderTv.setText(R.string.male);
            } else if (2 == dataBean.user.sex) {
                mGenderTv.setText(R.string.secret);
            }
        }

        // The WeChat row only becomes clickable after a profile has been shown.
        // DebouncingClickListener routes the click through doClick.
        mBindWrapper.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                showWeixinBindDialog();
            }
        });

        PrefUtil.saveSmartiInfo(smartiInfo);

    }

    /**
     * Asks the user to confirm a WeChat bind or unbind. The wording depends on whether the label
     * holds the literal "未绑定" (unbound) text. Either way, confirming calls sendAuth, and the
     * actual bind or unbind is chosen later, when the WxUserInfo event arrives.
     */
    private void showWeixinBindDialog() {

        final AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialog);
        View v = LayoutInflater.from(this).inflate(R.layout.alert_style_view, null);
        final TextView tvTitle = v.findViewById(R.id.dialog_content);
        tvTitle.setText("");
        final TextView tvContent = v.findViewById(R.id.dialog_title);
        if ("未绑定".equals(mBindId.getText().toString().trim())) {
            tvContent.setText("您确定绑定微信吗?");
        } else {
            tvContent.setText("您确定解绑微信吗?");
        }
        Button btnSure = v.findViewById(R.id.dialog_btn_sure);
        Button btnCancel = v.findViewById(R.id.dialog_btn_cancel);
        // The dialog is shown before setContentView so that the inflated layout replaces the
        // content of the live window. The button listeners are attached to views inside that
        // layout.
        final AlertDialog dialog = builder.create();
        dialog.show();
        dialog.getWindow().setContentView(v);

        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                weixinHelper.sendAuth();
                dialog.dismiss();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


    }

    /**
     * Confirming sends the AD unbind request and closes the dialog right away without waiting for
     * the reply. The callback then updates adBound, the AD label and a toast.
     */
    private void showAdUnbindDialog() {

        final AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialog);
        View v = LayoutInflater.from(this).inflate(R.layout.alert_style_view, null);
        final TextView textView1 = v.findViewById(R.id.dialog_content);
        textView1.setText("");
        final TextView textView2 = v.findViewById(R.id.dialog_title);
        textView2.setText("您确定解绑AD域账号吗?");
        Button btnSure = v.findViewById(R.id.dialog_btn_sure);
        Button btnCancel = v.findViewById(R.id.dialog_btn_cancel);
        final AlertDialog dialog = builder.create();
        dialog.show();
        dialog.getWindow().setContentView(v);// 此处设置布局文件

        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CCPlusAPI.getInstance().unbindAccount(null, "ad", new Callback() {
                    @Override
                    public void success(Object o, Response response) {
                        handleUnbindResult((BaseResult)o,response);
                    }
                    public void handleUnbindResult(BaseResult baseResult, Response response) {
                        if (baseResult == null) {
                            ToastUtil.showText("服务器异常,请重试");
                        } else if(baseResult.result){
                            // Clearing the flag means the next tap on the AD row starts
                            // ADBindAccountActivity instead of this dialog.
                            adBound = false;
                            ad_bind_name.setText("未绑定");
                            ToastUtil.showText("解绑成功");
                        }else{
                            ToastUtil.showText(baseResult.errorMsg);
                        }
                    }

                    @Override
                    public void failure(HttpError error) {
                        Log.e("login", "----------------555555-----------" + error.getMessage());
                        dismissProgress();
                    }
                });
                dialog.dismiss();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * One handler for every clickable row, switched on the view id. Each case either opens another
     * screen or shows a dialog.
     */
    @OnClick({R.id.icon, R.id.icon_wrapper, R.id.smarti_username_wrapper, R.id.smarti_qrcode_wrapper, R.id.smarti_gender_wrapper,
            R.id.smarti_nickname_wrapper, R.id.setting_company, R.id.phone_verify_wrapper, R.id.ad_smarti_bind_wrapper,
            2131296840})
    void click(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.icon_wrapper:
                changeAvatar();
                break;
            case R.id.smarti_qrcode_wrapper:
                intent = new Intent(this, MyQrActivity.class);
                // CLEAR_TOP reuses an existing MyQrActivity in the task instead of stacking
                // another one.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
            case R.id.smarti_gender_wrapper:
                showGenderDialog();
                break;
            case R.id.smarti_username_wrapper:
                openInputActivity(NAME);
                break;
            case R.id.smarti_nickname_wrapper:
                openInputActivity(NICKNAME);
                break;
            case R.id.phone_verify_wrapper:
                // Phone and email pass their current value as the data argument. An empty value
                // sends the user to binding, while an existing value goes to the tips screen. See
                // toBindAccountActivity.
                toBindAccountActivity(PHONE, "phone", dataBean != null ? dataBean.user.mobile : null, dataBean != null ? dataBean.user : null);
                break;
            case R.id.email_verify_wrapper:
                toBindAccountActivity(EMAIL, "email", dataBean != null ? dataBean.user.email : null, dataBean != null ? dataBean.user : null);
                break;
            case R.id.setting_company:
                startActivity(new Intent(this, SetDefaultCompanyActivity.class));
                break;
            case R.id.icon:
                SmartiInfo smartiInfo = PrefUtil.getSmartiInfo();
                // Reads the cached profile rather than dataBean. The full-size image opens only
                // when a non-empty photo path exists, using the same base-plus-path URL as
                // showSmartiInfo.
                if (smartiInfo != null && smartiInfo.data.user.photoUrl != null) {
                    if (!"".equals(smartiInfo.data.user.photoUrl)) {
                        ToActivity.openBigImage(this, Uri.parse(Global.getBaseFileServer() + (smartiInfo.data.user.photoUrl == null ? "" : smartiInfo.data.user.photoUrl)));
                    }
                }
                break;

            case R.id.ad_smarti_bind_wrapper:
                // The AD flag set by loadAccountTypes picks between unbinding and starting a new
                // bind.
                if(adBound){
                    showAdUnbindDialog();
                }else{
                    startActivityForResult(new Intent(this, ADBindAccountActivity.class),AD_BIND);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Created on the first call to openStoragePermission and reused for every later call.
     */
    private AlertDialog.Builder storageDialogBuilder = null;

    /**
     * Shows a dialog whose positive button dismisses itself and requests WRITE_EXTERNAL_STORAGE
     * through EasyPermissions under SDCARD_RC. The negative button only dismisses it.
     */
    public void openStoragePermission(final Activity act) {
        if (storageDialogBuilder == null) {
            storageDialogBuilder = new AlertDialog.Builder(act);
            storageDialogBuilder.setTitle("开启存储权限")
                    .setMessage("")
                    .setPositiveButton("前往", (di, i) -> requestStorage(act, di, i))
                    .setNegativeButton("取消", (di, i) -> dismissDialog(di, i))
                    .create();
        }
        storageDialogBuilder.show();
    }

    private void requestStorage(Activity act, DialogInterface di, int i) {
        di.dismiss();
        EasyPermissions.requestPermissions(act, getString(R.string.sdcard_perm_tip), SDCARD_RC, "android.permission.WRITE_EXTERNAL_STORAGE");
    }

    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    @AfterPermissionGranted(SDCARD_RC)
    public void changeAvatar() {
        if (PermissionHelper.hasStoragePermission(this)) {
            Intent intent = new Intent(this, ImagePickActivity.class);
            startActivityForResult(intent, AVATAR);
        } else {
            DialogUtil.showDialogWithListener(this, getString(R.string.change_avatar_sdcard_perm_tip), "去设置", new DialogUtil.CumsDialogListener() {
                @Override
                public void sureClick() {
                    PermissionHelper.requestStoragePermission(MySmartiActivity.this, SDCARD_RC);
                }

                @Override
                public void cancelClick() {

                }
            });
        }
    }

    /**
     * Set in the AVATAR result branch before the crop starts. handleCropResult uploads this file,
     * and updateUser posts its URI in the AvatarEvent, so both depend on this assignment.
     */
    private File croppedFile;

    void showGenderDialog() {
        if (genderDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // The checked item comes from position when the dialog is first built, because the
            // dialog is only built once.
            builder.setSingleChoiceItems(genderOptions, position, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // A choice updates the label and position first and then sends the index as
                    // the sex string. For example, choosing "male" sends updateUser(null, "1").
                    // The cache is only rewritten if the server accepts it.
                    position = which;
                    mGenderTv.setText(genderOptions[position]);
                    updateUser(null, position + "");
                    dialog.dismiss();
                }
            }).setTitle(getString(R.string.select_gender));
            genderDialog = builder.create();
        }
        genderDialog.show();
    }

    /**
     * Sends one kind of change: either a new photo path with a null sex, or a sex with a null
     * photo. The server reply is a JSON string, and its boolean "result" decides success. On
     * success, only the non-null value is copied into the cached SmartiInfo. A photo change also
     * posts a sticky AvatarEvent pointing at the local croppedFile. A reply that fails to parse is
     * only printed and shows no toast.
     */
    void updateUser(final String photoUrl, final String sex) {
        CCPlusAPI.getInstance().updateUserInfo(photoUrl, null, null, sex, new Callback<String>() {
            @Override
            public void success(String s, Response response) {
                // Dismissing the progress here also ends the "uploading" progress that
                // handleCropResult opened.
                dismissProgress();
                try {
                    Timber.i(s);
                    if (new JSONObject(s).getBoolean("result")) {
                        SmartiInfo smartiInfo = PrefUtil.getSmartiInfo();
                        if (smartiInfo != null && sex != null) {
                            smartiInfo.data.user.sex = Integer.parseInt(sex);
                            PrefUtil.saveSmartiInfo(smartiInfo);
                        }
                        if (smartiInfo != null && photoUrl != null) {
                            smartiInfo.data.user.photoUrl = photoUrl;
                            PrefUtil.saveSmartiInfo(smartiInfo);
                        }

                        if (photoUrl != null) {
                            EventBus.getDefault().post(new AvatarEvent(true, Uri.fromFile(croppedFile)));
                        }
                    } else {
                        ToastUtil.show(R.string.failed);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failure(HttpError error) {
                dismissProgress();
                ToastUtil.show(R.string.get_failed_please_check);
            }
        });
    }

    /**
     * The key is used twice: as the extra that tells InputActivity which field to edit, and as the
     * request code that sends its result to the NAME or NICKNAME branch.
     */
    void openInputActivity(int key) {
        Intent intent = new Intent(this, InputActivity.class);
        intent.putExtra("serializable_data", key);
        startActivityForResult(intent, key);
    }

    /**
     * An empty current value opens BindAccountActivity with the request code as its field
     * selector. A value that is already set opens AccountTipsActivity with the type and value.
     * Both get the user bean, and both report back under requestCode.
     */
    public void toBindAccountActivity(int requestCode, String type, String data, SmartiInfo.DataBean.UserBean mUserBean) {
        Intent intent = null;
        if (TextUtils.isEmpty(data)) {
            intent = new Intent(this, BindAccountActivity.class);
            intent.putExtra("serializable_data", requestCode);
            intent.putExtra("serializable_key", mUserBean);
        } else {
            intent = new Intent(this, AccountTipsActivity.class);
            intent.putExtra("type", type);
            intent.putExtra("data", data);
            intent.putExtra("serializable_key", mUserBean);
        }
        startActivityForResult(intent, requestCode);
    }


    /**
     * Only RESULT_OK results are handled. Text results come back as the "serializable_data" string
     * extra. Name and nickname changes are also written into the cached SmartiInfo, while phone
     * and email only update their labels.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case NAME:
                    String displayName = data.getStringExtra("serializable_data");
                    mUserNameTv.setText(displayName);
                    SmartiInfo smartiInfo = PrefUtil.getSmartiInfo();
                    if (smartiInfo != null) {
                        smartiInfo.data.user.realname = displayName;

                        PrefUtil.saveSmartiInfo(smartiInfo);
                    }
                    break;

                case NICKNAME:
                    mNickNameTv.setText(data.getStringExtra("serializable_data"));
                    SmartiInfo smartiInfoNickName = PrefUtil.getSmartiInfo();
                    if (smartiInfoNickName != null) {
                        // The nickname is taken back from the label after trimming, so the cache
                        // stores the trimmed text.
                        smartiInfoNickName.data.user.nickname = mNickNameTv.getText().toString().trim();
                        PrefUtil.saveSmartiInfo(smartiInfoNickName);
                    }

                    break;
                case PHONE:
                    mPhoneVerifyTv.setText(data.getStringExtra("serializable_data"));
                    // An empty returned value leaves the red dot in place. Any non-empty value
                    // redraws the row with just the arrow.
                    if (!TextUtils.isEmpty(mPhoneVerifyTv.getText())) {
                        setDotDrawable(mPhoneVerifyTv, 0);
                    }
                    break;
                case EMAIL:
                    mEmailVerifyTv.setText(data.getStringExtra("serializable_data"));
                    if (!TextUtils.isEmpty(mEmailVerifyTv.getText())) {
                        setDotDrawable(mEmailVerifyTv, 0);
                    }
                    break;
                case AVATAR:
                    // A null picked URI ends the avatar flow without a crop.
                    Uri img = data.getData();
                    if(img != null){
                        croppedFile = new File(getCacheDir(), CROPPED_AVATAR_NAME);
                        Uri destinationUri = Uri.fromFile(croppedFile);

                        UCrop ucrop = UCrop.of(img, destinationUri);
                        // A 1:1 aspect ratio makes the avatar square, to fit the circleCrop
                        // display. The output is JPEG at quality 80 and goes to croppedFile.
                        ucrop.withAspectRatio(1, 1);

                        UCrop.Options ucropOptions = new UCrop.Options();
                        ucropOptions.setCompressionFormat(Bitmap.CompressFormat.JPEG);
                        ucropOptions.setCompressionQuality(80);
                        ucrop.withOptions(ucropOptions);

                        // UCrop returns to this activity with UCrop.REQUEST_CROP, and that branch
                        // passes the data to handleCropResult.
                        ucrop.start(this);
                    }

                    break;
                case AD_BIND:
                    //ad 绑定的回调
                    loadAccountTypes();
                    break;
                case UCrop.REQUEST_CROP:
                    handleCropResult(data);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Shows an uploading progress and uploads croppedFile, which UCrop has just written. If the
     * upload succeeds, updateUser saves the returned storage path, and its callback dismisses the
     * progress. If UCrop.getOutput returns null, nothing is uploaded and the progress stays open.
     */
    private void handleCropResult(Intent result) {
        showProgress(R.string.uploading);

        final Uri resultUri = UCrop.getOutput(result);
        if (resultUri != null) {
            DataApi.uploadImage(croppedFile, new Callback() {
                @Override
                public void success(Object o, Response response) {
                    handleUpload((ImageUpload)o,response);
                }

                public void handleUpload(ImageUpload upload, Response response){
                    // A null reply, null data or an empty list counts as failure. Otherwise only
                    // the first storage entry is used, because one file is uploaded per request.
                    if (upload == null || upload.data == null || upload.data.size() <= 0) {
                        dismissProgress();
                        ToastUtil.show(R.string.failed);
                        return;
                    }

                    Timber.i(upload.toJson());
                    ImageUpload.ImageStorage storage = upload.data.get(0);
                    if (storage.result) {
                        updateUser(storage.storagePath, null);
                    } else {
                        dismissProgress();
                        ToastUtil.show(R.string.failed);
                    }
                }

                @Override
                public void failure(HttpError error) {
                    dismissProgress();
                    ToastUtil.show(R.string.get_failed_please_check);
                }
            });
        }
    }

    /**
     * Always puts the settings arrow on the right. A drawableID of 0 means no left icon, and any
     * other id adds that drawable on the left. Bounds are set from each drawable's minimum size
     * because setCompoundDrawables draws only with bounds already set.
     */
    public void setDotDrawable(TextView view, int drawableID) {
        Drawable dot = getResources().getDrawable(R.drawable.c_ic_settings_arrow);
        dot.setBounds(0, 0, dot.getMinimumWidth(), dot.getMinimumHeight());
        if (drawableID == 0) {
            view.setCompoundDrawables(null, null, dot, null);
        } else {
            Drawable drawableLeft = getResources().getDrawable(drawableID);
            drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());
            view.setCompoundDrawables(drawableLeft, null, dot, null);
        }
    }

    /**
     * Finishes the WeChat bind or unbind that the dialog started. With no access token, the
     * activity just finishes. A null event or an empty unionid does nothing. Otherwise a progress
     * is shown, and the literal "未绑定" (unbound) label text decides between binding this unionid as
     * "wx_cc" and unbinding "wx_cc". As a sticky event, one posted earlier is also delivered when
     * the activity registers in onCreate.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final WxUserInfo wxUserInfo) {
        if (TextUtils.isEmpty(StringUtil.getAccessToken())) {
            finish();
        } else {
            if (wxUserInfo != null) {
                Timber.i("login wx: " + wxUserInfo.toJson());
                if (!TextUtils.isEmpty(wxUserInfo.unionid)) {
                    showProgress(R.string.loading);
                    if ("未绑定".equals(mBindId.getText().toString().trim())) {
                        CCPlusAPI.getInstance().bindAccount(null, wxUserInfo.unionid, "wx_cc", null, new Callback() {
                            @Override
                            public void success(Object o, Response response) {
                                handleBindResult((BaseResult)o,response);
                            }

                            public void handleBindResult(BaseResult baseResult, Response response){
                                dismissProgress();
                                Log.e("login", "---------------------------" + (baseResult == null ? null : baseResult.toJson()));
                                if (baseResult == null) {
                                    ToastUtil.showText("服务器异常,请重试");
                                } else {
                                    if (baseResult.result) {
                                        // The label is set to literal text rather than the
                                        // already_bind resource used in loadAccountTypes. The next
                                        // bind-or-unbind decision compares against the literal
                                        // unbound text.
                                        mBindId.setText("已绑定");
                                        ToastUtil.showText("绑定成功");
                                    } else {
                                        ToastUtil.showText(baseResult.message);
                                    }
                                }
                            }

                            @Override
                            public void failure(HttpError error) {
                                dismissProgress();
                            }
                        });
                    } else {
                        // The unbind request sends only the "wx_cc" type and does not use the
                        // received unionid.
                        CCPlusAPI.getInstance().unbindAccount(null, "wx_cc", new Callback() {
                            @Override
                            public void success(Object o, Response response) {
                                handleUnbindResult((BaseResult)o,response);
                            }
                            public void handleUnbindResult(BaseResult baseResult, Response response) {
                                dismissProgress();
                                Log.e("login", "----------------555555-----------" + baseResult);
                                if (baseResult == null) {
                                    ToastUtil.showText("服务器异常,请重试");
                                } else {
                                    if (baseResult.result) {
                                        mBindId.setText("未绑定");
                                        ToastUtil.showText("解绑成功");
                                    } else {
                                        ToastUtil.showText(baseResult.errorMsg);
                                    }
                                }
                            }

                            @Override
                            public void failure(HttpError error) {
                                Log.e("login", "----------------555555-----------" + error.getMessage());
                                dismissProgress();
                            }
                        });
                    }
                }

            }

        }
    }
}
