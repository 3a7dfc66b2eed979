/*
 * Registers an account from a form with real name, nickname, phone, password and SMS code. Tapping
 * the code button records the trimmed phone, starts a one-second Timer that counts down on the
 * button label, and asks the API to send a code. sendCodeCallback toasts the result; on failure,
 * resetVerify stops the timer and re-enables the button. Submit copies every field into members
 * through validateInput, shows a progress dialog and calls the register API. On success,
 * registerCallback logs in with the same phone and password and targets MainActivity, and
 * onDestroy cancels any running timer.
 */
package com.valvanor.tiananyungu.ui.account;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.api.CCPlusAPI;
import com.valvanor.tiananyungu.api.http.Callback;
import com.valvanor.tiananyungu.api.http.HttpError;
import com.valvanor.tiananyungu.model.SmsModel;
import com.valvanor.tiananyungu.ui.BaseActivity;
import com.valvanor.tiananyungu.ui.MainActivity;
import com.valvanor.tiananyungu.utils.CommonUtils;
import com.valvanor.tiananyungu.utils.LoginUtil;
import com.valvanor.tiananyungu.utils.ToActivity;
import com.valvanor.tiananyungu.utils.ToastUtil;
import com.valvanor.tiananyungu.widget.BanEmojiEditText;

import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Response;

public class RegisterActivity extends BaseActivity {

    @BindView(R.id.username_et)
    BanEmojiEditText mTeleEt;
    @BindView(R.id.password_et)
    BanEmojiEditText mPwdEt;
    @BindView(R.id.realname_et)
    BanEmojiEditText mRealNameEt;
    @BindView(R.id.nickname_et)
    BanEmojiEditText mNickNameEt;
    @BindView(R.id.validcode_et)
    BanEmojiEditText mValidCodeEt;
    @BindView(R.id.validcode_btn)
    TextView mGetmCaptureCodeTv;
    @BindView(R.id.submit_btn)
    TextView mSubmitBtn;

    @BindView(R.id.userterm_tv)
    TextView mTermTv;
    @BindView(R.id.checkbox)
    CheckBox checkbox;
    private Timer mTimer;
    protected static final String TAG = "RegisterActivity";
    /**
     * Seconds shown on the resend button. It is read and decremented only on the UI thread, from
     * click handlers and runOnUiThread posts, and is restored to 60 whenever the countdown ends or
     * is reset.
     */
    private int countdown = 60;
    /**
     * These values are filled by validateInput on each submit and then read by the register call;
     * phone and password are read again by the login after a successful registration.
     */
    private String verifyCode;
    private String phone;
    private String password;
    /**
     * Trimmed phone that the last code was requested for. It stays null until the code button is
     * tapped with a non-empty number, and validateInput skips its match check while it is empty.
     */
    private String requestedPhone;
    private String realName;
    private String nickName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        ButterKnife.bind(this);
    }

    @OnClick({R.id.yg_toolsbar_back, R.id.userterm_tv})
    void clicks(View view) {
        switch (view.getId()) {
            case R.id.yg_toolsbar_back:
                ToActivity.navigateToParent(this);
                break;
            case R.id.userterm_tv:
                ToActivity.openParkWebPage(this, "", CCPlusAPI.BASE_URL + CCPlusAPI.privacyPagePath);
                break;
        }
    }

    @OnClick(R.id.validcode_btn)
    void getValidateCode() {
        requestedPhone = mTeleEt.getText().toString().trim();
        // Only the phone is needed to request a code; the other fields are checked at submit.
        if (TextUtils.isEmpty(requestedPhone)) {
            ToastUtil.show(R.string.prompt_username_is_empty);
            return;
        }
        startCountdown(requestedPhone);
    }

    // Starts the resend countdown on the button and requests a verification code for the number.
    private void startCountdown(String phoneNumber) {
        // Post-decrement shows 60 and leaves 59. The task's first run at delay 0 then shows 59 at
        // once, so the tick that shows 1 drops the count to 0 and restores the button in the same
        // run, about 58 seconds after the tap.
        mGetmCaptureCodeTv.setText("重新获取(" + countdown-- + ")");
        mGetmCaptureCodeTv.setEnabled(false);
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The Timer runs its task on a background thread, so each view update is posted to
                // the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mGetmCaptureCodeTv.setText(getResources().getString(R.string.hint_re_get_validcode) + "(" + countdown-- + ")");
                        if (countdown <= 0) {
                            // Inside the Runnable this resolves to the enclosing TimerTask's
                            // cancel, which stops further ticks while mTimer itself stays alive.
                            cancel();
                            mGetmCaptureCodeTv.setText(getResources().getString(R.string.hint_get_validcode));
                            mGetmCaptureCodeTv.setEnabled(true);
                            countdown = 60;
                        }
                    }
                });
            }
        }, 0, 1000);
        // The button is disabled before the request goes out, so no second request can be sent
        // while the countdown runs.
        CCPlusAPI.getInstance().sendRegisterCode(phoneNumber, sendCodeCallback);
    }

    Callback<SmsModel> sendCodeCallback = new Callback<SmsModel>() {
        @Override
        public void success(SmsModel model, Response response) {
            handleCodeResponse(model, response);
        }

        @Override
        public void failure(HttpError error) {
            resetVerify("网络错误");
        }

        public void handleCodeResponse(SmsModel smsModel, Response response) {
            try {
                // A null model throws here and lands in the catch, which shows the generic error
                // text through resetVerify(null).
                boolean result = smsModel.result;
                if (result) {
                    ToastUtil.showText(getResources().getString(R.string.success_get_verifycode));
                } else {
                    String message = smsModel.message;
                    // A false result with an empty message changes nothing, so the countdown keeps
                    // running.
                    if (!TextUtils.isEmpty(message)) {
                        resetVerify(message);
                    }
                }
            } catch (Exception e) {
                resetVerify(null);
                e.printStackTrace();
            }
        }
    };


    /**
     * Toasts err, or the generic error string when err is null, then stops mTimer and restores the
     * button's label, enabled state and count so a new code can be requested.
     */
    public void resetVerify(String err) {
        if (err != null) {
            ToastUtil.showText(err);
        } else {
            ToastUtil.showText(getResources().getString(R.string.error_get_verifycode));
        }
        if (mTimer != null) {
            mTimer.cancel();
        }
        mGetmCaptureCodeTv.setText(getResources().getString(R.string.hint_get_validcode));
        mGetmCaptureCodeTv.setEnabled(true);
        countdown = 60;
    }

    @OnClick(R.id.submit_btn)
    void submit() {
        if (validateInput()) {
            showProgress(R.string.dialog_loading);
            CCPlusAPI.getInstance().register(realName, nickName, phone, password, verifyCode, registerCallback);
        }
    }

    private boolean validateInput() {
        // Nickname, real name, password and code are not trimmed, so a value of only spaces passes
        // the emptiness checks. The phone is trimmed, the same way requestedPhone was read.
        nickName = mNickNameEt.getText().toString();
        realName = mRealNameEt.getText().toString();
        phone = mTeleEt.getText().toString().trim();
        password = mPwdEt.getText().toString();
        verifyCode = mValidCodeEt.getText().toString();

        if (TextUtils.isEmpty(realName)) {
            ToastUtil.showText("请输入您的姓名");
            return false;
        }
        if (TextUtils.isEmpty(nickName)) {
            ToastUtil.showText("请输入您的昵称");
            return false;
        }
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.show(R.string.prompt_username_is_empty);
            return false;
        }
        if (TextUtils.isEmpty(password)) {
            ToastUtil.show(R.string.prompt_pwd_is_empty);
            return false;
        }
        // The number must match the one the code was requested for
        if (!TextUtils.isEmpty(requestedPhone) && !phone.equals(requestedPhone)) {
            // For example, a code requested for 123 followed by a submit with 124 stops here.
            ToastUtil.show(R.string.prompt_account_not_fix);
            return false;
        }
        if (TextUtils.isEmpty(verifyCode)) {
            ToastUtil.show(R.string.prompt_verifycode_is_empty);
            return false;
        }
        if (!checkbox.isChecked()) {
            ToastUtil.showText(getResources().getString(R.string.please_agree_with_the_cc_user_agreement));
            CommonUtils.hideKeyboard(this);
            return false;
        }
        return true;
    }

    Callback<SmsModel> registerCallback = new Callback<SmsModel>() {
        @Override
        public void success(SmsModel model, Response response) {
            handleRegisterResponse(model, response);
        }

        public void handleRegisterResponse(SmsModel smsModel, Response response) {
            // Dismissed before parsing, so the dialog closes on every success path, including the
            // exception branch.
            dismissProgress();
            try {
                boolean result = smsModel.result;
                if (result) {
                    ToastUtil.show(R.string.prompt_register_success);
                    onRegisterSuccess();
                } else {
                    String message = smsModel.message;
                    if (!TextUtils.isEmpty(message)) {
                        ToastUtil.showTextWithDuration("" + message, Toast.LENGTH_LONG);
                    }
                }
            } catch (Exception e) {
                ToastUtil.show(R.string.prompt_register_error);
                e.printStackTrace();
            }
        }

        @Override
        public void failure(HttpError error) {
            dismissProgress();
            ToastUtil.show(R.string.prompt_register_error);
        }
    };

    private void onRegisterSuccess() {
        // Logs in with the phone and password just registered, passing MainActivity as the
        // destination class.
        new LoginUtil(phone, password, MainActivity.class, this).loginWithAccount();
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops any pending tick from touching views after the activity is gone; purge
        // drops the cancelled tasks from the timer's queue.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer.purge();
        }
        super.onDestroy();
    }

}
