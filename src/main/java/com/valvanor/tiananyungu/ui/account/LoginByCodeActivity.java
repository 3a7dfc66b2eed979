/*
 * Signs a user in with a one-time code. The user enters a phone number or email, requests a code,
 * then submits the code with the account name through LoginUtil. Requesting a code validates the
 * input, starts a 60-second countdown on the request button, which stays disabled meanwhile, and
 * sends the request. smsCallback reports the result, and on failure resetVerify stops the
 * countdown and re-enables the button. A WxUserInfo event received over EventBus becomes a sign-in
 * by its unionid, and both code sign-in and the to_weixin_login tap require the agreement
 * checkbox.
 */
package com.valvanor.tiananyungu.ui.account;

import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tencent.bugly.crashreport.CrashReport;
import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.api.CCPlusAPI;
import com.valvanor.tiananyungu.api.http.Callback;
import com.valvanor.tiananyungu.api.http.HttpError;
import com.valvanor.tiananyungu.model.Account;
import com.valvanor.tiananyungu.model.SmsModel;
import com.valvanor.tiananyungu.model.WxUserInfo;
import com.valvanor.tiananyungu.ui.BaseActivity;
import com.valvanor.tiananyungu.utils.CommonUtils;
import com.valvanor.tiananyungu.utils.EmailMobileUtil;
import com.valvanor.tiananyungu.utils.LoginUtil;
import com.valvanor.tiananyungu.utils.PrefUtil;
import com.valvanor.tiananyungu.utils.ToActivity;
import com.valvanor.tiananyungu.utils.ToastUtil;
import com.valvanor.tiananyungu.utils.WeixinHelper;
import com.valvanor.tiananyungu.widget.BanEmojiEditText;

import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoginByCodeActivity extends BaseActivity {

    @BindView(R.id.username_et)
    BanEmojiEditText mTeleEt;
    @BindView(R.id.validcode_et)
    BanEmojiEditText mValidCodeEt;
    @BindView(R.id.validcode_btn)
    TextView mGetmCaptureCodeTv;
    @BindView(R.id.to_vertifycode_login)
    TextView to_vertifycode_login;

    /**
     * Created anew for each sign-in attempt and kept so onDestroy can dismiss its progress dialog.
     */
    LoginUtil loginUtil;
    private Timer mTimer;
    /**
     * Shared by the countdown ticks and resetVerify, and reset to 60 whenever the countdown ends
     * or is cancelled.
     */
    private int secondsLeft = 60;
    @BindView(R.id.checkbox)
    CheckBox checkbox;
    /**
     * Both come from the same input field: phone is read by getValidateCode, username by
     * validateInput.
     */
    private String username, phone;
    private String verifyCode;

    /**
     * A response with result false and an empty message does nothing, so the countdown simply runs
     * out; an exception while reading it, such as a null smsModel, falls back to the generic error
     * text.
     */
    Callback<SmsModel> smsCallback = new Callback<SmsModel>() {
        @Override
        public void success(SmsModel smsModel, Response response) {
            handleSmsResponse(smsModel, response);
        }

        public void handleSmsResponse(SmsModel smsModel, Response response) {
            try {
                if (smsModel.result) {
                    ToastUtil.showText(getResources().getString(R.string.success_get_verifycode));
                } else if (!TextUtils.isEmpty(smsModel.message)) {
                    final String message = smsModel.message;
                    resetVerify(message);
                }
            } catch (Exception e) {
                resetVerify(null);
                e.printStackTrace();
            }
        }

        @Override
        public void failure(HttpError error) {
            resetVerify("网络错误");
        }

    };
    WeixinHelper weixinHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_cc_quick);
        ButterKnife.bind(this);
        // Registered in onCreate, so a sticky WxUserInfo posted earlier is delivered to
        // onEventMainThread right away; onDestroy unregisters.
        EventBus.getDefault().register(this);
        weixinHelper = WeixinHelper.getInstance(this);

        // This id is bound only as a field with no listener, and it is hidden on this screen.
        to_vertifycode_login.setVisibility(View.GONE);

        // Prefills the input with the stored account's username when it is non-empty; a null
        // account would throw here.
        Account account = PrefUtil.getAccount();
        if (!TextUtils.isEmpty(account.username)) {
            mTeleEt.setText(account.username);
        }

    }


    @OnClick(R.id.validcode_btn)
    void getValidateCode() {
        // Input that looks like a mobile number must pass the mobile check, and anything else must
        // be a valid email; both kinds are then sent through sendEmailCode.
        phone = mTeleEt.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.show(R.string.prompt_username_is_empty);
        } else {

            if (EmailMobileUtil.looksLikeMobile(phone)) {
                if (!EmailMobileUtil.isMobileNumber(phone)) {
                    ToastUtil.show(R.string.prompt_error_phone);
                    return;
                }
            } else {
                if (!EmailMobileUtil.isEmail(phone)) {
                    ToastUtil.show(R.string.prompt_error_email);
                    return;
                }
            }
            startCountdown(phone);
        }
    }

    private void startCountdown(String phone) {
        // Post-decrement: the button first shows 60 and the counter drops to 59, then the timer's
        // first run at delay 0 shows 59, so the label counts 60, 59, 58 and so on each second.
        mGetmCaptureCodeTv.setText("重新获取(" + secondsLeft-- + ")");
        mGetmCaptureCodeTv.setEnabled(false);
        mTimer = new Timer();
        // ticks once per second until the code may be requested again
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The Timer runs on its own thread, so the label change is posted to the UI
                // thread; cancel() here resolves to the enclosing TimerTask and stops further
                // ticks.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mGetmCaptureCodeTv.setText(LoginByCodeActivity.this.getResources().getString(R.string.hint_re_get_validcode) + "(" + secondsLeft-- + ")");
                        // When a tick shows 1 the counter reaches 0, so that same tick restores
                        // the normal label, re-enables the button and resets the counter to 60.
                        if (secondsLeft <= 0) {
                            cancel();
                            mGetmCaptureCodeTv.setText(getResources().getString(R.string.hint_get_validcode));
                            mGetmCaptureCodeTv.setEnabled(true);
                            secondsLeft = 60;
                        }

                    }
                });
            }
        }, 0, 1000);

        // The request is sent after the countdown starts, so the button is already disabled while
        // the request is in flight.
        CCPlusAPI.getInstance().sendEmailCode(phone, smsCallback);
    }

    /**
     * A null message shows the generic error string; cancelling the whole Timer ensures no tick
     * runs after the button is restored.
     */
    public void resetVerify(String message) {
        if (message != null) ToastUtil.showText(message);
        else
            ToastUtil.showText(getResources().getString(R.string.error_get_verifycode));
        if (mTimer != null) mTimer.cancel();
        mGetmCaptureCodeTv.setText(getResources().getString(R.string.hint_get_validcode));
        mGetmCaptureCodeTv.setEnabled(true);
        secondsLeft = 60;

    }

    @OnClick({R.id.yg_toolsbar_back, R.id.to_weixin_login,
            R.id.userterm_tv})
    void clicks(View v) {
        switch (v.getId()) {
            case R.id.yg_toolsbar_back:
                ToActivity.navigateToParent(this);
                break;

            case R.id.to_weixin_login:
                // Without agreement the tap only shows a prompt and hides the keyboard, and
                // sendAuth is skipped.
                if (!checkbox.isChecked()) {
                    ToastUtil.showText(getString(R.string.please_agree_with_the_cc_user_agreement));
                    CommonUtils.hideKeyboard(this);
                    break;
                }
                weixinHelper.sendAuth();
                break;
            case R.id.userterm_tv:
                // The page address is CCPlusAPI.BASE_URL joined with privacyPagePath.
                ToActivity.openParkWebPage(this, "", CCPlusAPI.BASE_URL + CCPlusAPI.privacyPagePath);
                break;
        }
    }


    /**
     * Both navigation methods finish this activity after opening the next screen, so it is not
     * left behind it.
     */
    @OnClick(R.id.to_register_tv)
    void toRegiser() {
        ToActivity.openRegister(this);
        finish();
    }

    @OnClick(R.id.to_normal_login)
    void toChangePsw() {
        ToActivity.openLogin(this);
        finish();
    }

    @OnClick(R.id.submit_btn)
    void submit() {
        // The validated username becomes the crash-report user id before loginWithType receives it
        // with the code and type 3.
        if (validateInput()) {
            CrashReport.setUserId(username);
            loginUtil = new LoginUtil(this);
            loginUtil.loginWithType(username, verifyCode, 3);
        }
    }

    /**
     * Checks run in order (empty name, empty code, then agreement) and stop at the first failure
     * with its own toast; the trimmed values stay in the fields for submit.
     */
    private boolean validateInput() {
        username = mTeleEt.getText().toString().trim();
        verifyCode = mValidCodeEt.getText().toString().trim();

        Resources res = getResources();

        if (TextUtils.isEmpty(username)) {
            ToastUtil.showText(res.getString(R.string.prompt_username_is_empty));
            return false;
        }
        if (TextUtils.isEmpty(verifyCode)) {
            ToastUtil.showText(res.getString(R.string.prompt_verifycode_is_empty));
            return false;
        }
        if (!checkbox.isChecked()) {
            ToastUtil.showText(getResources().getString(R.string.please_agree_with_the_cc_user_agreement));
            CommonUtils.hideKeyboard(this);
            return false;
        }


        return true;
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(WxUserInfo wx) {
        // Events without a unionid are ignored, so only a complete WxUserInfo starts a sign-in.
        if (wx == null || TextUtils.isEmpty(wx.unionid)) return;
        loginUtil = new LoginUtil(this);
        loginUtil.loginByWechat(wx.unionid);
    }

    @Override
    protected void onDestroy() {
        // Dismissing the progress dialog here keeps it from outliving the activity window.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (loginUtil != null) loginUtil.dismissProgressDialog();
    }
}
