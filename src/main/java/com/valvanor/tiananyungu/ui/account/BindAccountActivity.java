/*
 * Lets the user bind a phone number or an email to the account, chosen by the int extra
 * "serializable_data" in the launching intent. Pressing the code button records the entered
 * account, starts a 60-second countdown on the button and asks the server to send a verification
 * code. Submit then checks the account against the one the code went to and posts the account and
 * code. On a positive reply the stored user info is updated and the account is returned to the
 * caller as the result extra. Some phone refusals instead offer a second bind through a stored
 * open id. The countdown Timer and its counter are shared by sendVerifyCode, resetVerify and
 * onDestroy.
 */
package com.valvanor.tiananyungu.ui.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.api.CCPlusAPI;
import com.valvanor.tiananyungu.api.http.Callback;
import com.valvanor.tiananyungu.api.http.HttpError;
import com.valvanor.tiananyungu.model.BaseResult;
import com.valvanor.tiananyungu.model.SmartiInfo;
import com.valvanor.tiananyungu.model.SmsModel;
import com.valvanor.tiananyungu.ui.BaseActivity;
import com.valvanor.tiananyungu.utils.EmailMobileUtil;
import com.valvanor.tiananyungu.utils.PrefUtil;
import com.valvanor.tiananyungu.utils.ToastUtil;

import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * 绑定手机/邮箱
 */
public class BindAccountActivity extends BaseActivity {

    @BindView(R.id.yg_toolsbar_title) TextView mTitlebar;
    @BindView(R.id.username_et) EditText mTeleEt;
    @BindView(R.id.validcode_et) EditText mValidCodeEt;
    @BindView(R.id.validcode_btn) TextView mGetmCaptureCodeTv;
    @BindView(R.id.submit_btn) TextView mSubmitBtn;
    /**
     * Static, so every instance of the class shares one count. Each tick lowers it, and it goes
     * back to 60 when the countdown ends or resetVerify runs.
     */
    private static int countdownSeconds = 60;//倒计时秒数
    /**
     * Holds the Timer from the latest sendVerifyCode call so resetVerify and onDestroy can stop
     * it; it is null until the code button is first used.
     */
    private Timer mTimer;

    /**
     * Trimmed field text set by validateInput; the request, the saved user info and the result
     * extra all read it.
     */
    private String account;
    private String validCode;
    int type;// 3: 绑定手机, 4: 绑定邮箱

    /**
     * Null until a code is requested, and while it is null validateInput skips its same-account
     * check.
     */
    private String initialAccount;//获取验证码时输入的账号

    /**
     * On success this only shows a toast and leaves the countdown running. A refusal with a
     * message stops the countdown through resetVerify. A refusal with an empty message changes
     * nothing, so the button stays disabled until the count runs out.
     */
    Callback<SmsModel> smsCallback = new Callback<SmsModel>() {
        @Override
        public void success(SmsModel smsModel, Response response) {
            try {
                if (smsModel.result) {
                    ToastUtil.showText(getResources().getString(R.string.success_get_verifycode));
                } else {
                    if (!TextUtils.isEmpty(smsModel.message)) {
                        String msg = smsModel.message;
                        resetVerify(msg);
                    }
                }
            } catch (Exception e) {
                // Any exception in the branch above, such as a null smsModel, ends here and resets
                // with the default error text.
                resetVerify(null);
                e.printStackTrace();
            }
        }

        @Override
        public void failure(HttpError error) {
            resetVerify("网络错误");
        }
    };

    /**
     * Parses the submit reply as JSON. A missing or mistyped "result", "errorMsg" or "tip" key
     * throws JSONException and falls to the generic failure toast below.
     */
    Callback<String> bindCallback = new Callback<String>() {
        @Override
        public void success(String s, Response response) {
            dismissProgress();
            Timber.i(s);
            try {
                final JSONObject jsonObject = new JSONObject(s);
                boolean result = jsonObject.getBoolean("result");
                if (result) {
                    ToastUtil.showText("绑定成功");
                    // 更新绑定的手机号或邮箱
                    Intent data = new Intent();
                    data.putExtra("serializable_data", account);
                    // Only the field that matches the type is overwritten before the whole user
                    // info object is saved back.
                    SmartiInfo.UserInfo userInfo = PrefUtil.getUserInfo();
                    if (type == 3) {
                        userInfo.mobile = account;
                    } else if (type == 4) {
                        userInfo.email = account;
                    }

                    PrefUtil.saveUserInfo(userInfo);

                    // Uses the same extra key that carried the type in, so the caller can read the
                    // new account and refresh its display.
                    setResult(Activity.RESULT_OK, data);
                    finish();
                } else {
                    String errorMsg = jsonObject.getString("errorMsg");
                    if (type == 3) {
                        // Phone refusals never show a toast. The dialog appears only when "tip" is
                        // true, and otherwise nothing is shown.
                        if (jsonObject.getBoolean("tip")) {
                            new AlertDialog.Builder(BindAccountActivity.this)
                                    .setMessage(errorMsg)
                                    .setPositiveButton("绑定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            bindWithOpenId();
                                        }
                                    })
                                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            // Cancelling still reports RESULT_OK with the account,
                                            // but the stored user info is left unchanged.
                                            Intent data = new Intent();
                                            data.putExtra("serializable_data", account);
                                            setResult(Activity.RESULT_OK, data);
                                            finish();
                                        }
                                    })
                                    .create()
                                    .show();
                        }
                    } else {
                        if (!TextUtils.isEmpty(errorMsg)) {
                            ToastUtil.showTextWithDuration(errorMsg, Toast.LENGTH_LONG);
                        }
                    }
                }

            } catch (JSONException e) {
                ToastUtil.showText("绑定失败");
                e.printStackTrace();
            }
        }

        @Override
        public void failure(HttpError error) {
            dismissProgress();
            ToastUtil.showText(getString(R.string.get_failed_please_check));
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_phoneemail);
        ButterKnife.bind(this);
        // Defaults to 3 when the extra is absent. For any value other than 3 or 4, the title and
        // hint stay as the layout sets them, while the send-code and submit branches treat it like
        // 4.
        type = getIntent().getIntExtra("serializable_data", 3);
        if (type == 3) {
            mTitlebar.setText(R.string.bind_mobile);
            mTeleEt.setHint(R.string.input_mobile);
        } else if (type == 4) {
            mTitlebar.setText(R.string.bind_email);
            mTeleEt.setHint(R.string.input_email);
        }
    }

    @OnClick(R.id.yg_toolsbar_back)
    void quite(){
        finish();
    }

    @OnClick(R.id.validcode_btn)
    void getValidateCode() {
        // Saved before sending so submit can require the same account. Only emptiness is checked
        // here; format checks wait for validateInput.
        initialAccount = mTeleEt.getText().toString().trim();
        Resources res = getResources();
        if (TextUtils.isEmpty(initialAccount)) {
            ToastUtil.showText(res.getString(R.string.prompt_username_is_empty));
            return;
        }

        sendVerifyCode(initialAccount);
    }

    /**
     * 60秒后才可获取下一个验证码
     */
    private void sendVerifyCode(String acc) {
        // Post-decrement shows 60 and leaves 59. The task below runs first with no delay, so the
        // label changes to 59 almost at once.
        mGetmCaptureCodeTv.setText(getString(R.string.re_obtain) + "(" + countdownSeconds-- + ")");
        mGetmCaptureCodeTv.setEnabled(false);
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Timer tasks run on a background thread, so view changes are posted to the UI
                // thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Each tick shows the current value and then lowers it. The tick that
                        // shows 1 leaves 0, which ends the countdown, so the digits count down
                        // about once a second.
                        mGetmCaptureCodeTv.setText(getResources().getString(R.string.re_obtain) + "(" + countdownSeconds-- + ")");
                        if (countdownSeconds <= 0) {
                            // Inside the Runnable this resolves to the enclosing TimerTask's
                            // cancel. That stops further ticks but leaves the Timer itself alive;
                            // resetVerify and onDestroy cancel the Timer.
                            cancel();
                            mGetmCaptureCodeTv.setText(getResources().getString(R.string.obtain_verification_code));
                            mGetmCaptureCodeTv.setEnabled(true);
                            countdownSeconds = 60;
                        }
                    }
                });
            }
        }, 0, 1000);
        // Type 3 uses the password-code endpoint and every other type the delete-code endpoint;
        // both reply to smsCallback.
        if(type == 3) {
            CCPlusAPI.getInstance().sendPasswordCode(acc, smsCallback);
        }else{
            CCPlusAPI.getInstance().sendDeleteCode(acc, smsCallback);
        }
    }

    /**
     * Binds the pending account to the id stored under "OPENID". With no stored id the method does
     * nothing and the screen stays open.
     */
    private void bindWithOpenId() {
        String openId = PrefUtil.getString("OPENID", "");
        if (!TextUtils.isEmpty(openId)) {
            showProgress(R.string.loading);
            CCPlusAPI.getInstance().bindAccount(account, openId, "4", null, new Callback<BaseResult>() {
                @Override
                public void success(BaseResult result, Response response) {
                    if (result == null) {
                        dismissProgress();
                        ToastUtil.showText(getString(R.string.server_error));
                        return;
                    }
                    dismissProgress();
                    if (result.result) {
                        // Closes without setResult, so the caller gets Android's default cancelled
                        // result, and the stored user info is not updated.
                        finish();
                    }else{
                        ToastUtil.showText(result.errorMsg);
                    }
                }

                @Override
                public void failure(HttpError error) {
                    // A network failure only hides the progress dialog; no message is shown.
                    dismissProgress();
                }
            });
        }
    }

    /**
     * 获取验证码失败，重置验证码
     */
    public void resetVerify(String error){
        // A null error selects the generic string resource. Both paths cancel the whole Timer and
        // re-enable the button with the counter back at 60.
        if (error != null) {
            ToastUtil.showText(error);
        } else {
            ToastUtil.showText(getResources().getString(R.string.error_get_verifycode));
        }
        if (mTimer != null)
            mTimer.cancel();
        mGetmCaptureCodeTv.setText(getResources().getString(R.string.obtain_verification_code));
        mGetmCaptureCodeTv.setEnabled(true);
        countdownSeconds = 60;
    }


    @OnClick(R.id.submit_btn)
    void submit() {//提交
        // Validation also fills account and validCode, which the request and bindCallback then
        // read.
        if (validateInput()) {
            showProgress(getString(R.string.dialog_loading));
            if(type == 3) {
                // The argument order differs between the two calls: account comes first here, and
                // the code comes first for email.
                CCPlusAPI.getInstance().addPhoneNumber(account, validCode, bindCallback);
            }else{
                CCPlusAPI.getInstance().updateEmail(validCode, account, bindCallback);
            }
        }
    }

    private boolean validateInput() {
        // Trimmed here, like initialAccount in getValidateCode, so the equality check below
        // compares trimmed text on both sides.
        account = mTeleEt.getText().toString().trim();
        validCode = mValidCodeEt.getText().toString();


        Resources res = getResources();
        if (TextUtils.isEmpty(account)) {
            ToastUtil.showText(res.getString(R.string.prompt_username_is_empty));
            return false;
        }
        // Text that isNumber accepts is checked as a phone, and everything else as an email,
        // whatever the type. So on the phone screen an entry with letters passes if isEmail
        // accepts it.
        if (EmailMobileUtil.isNumber(account) && !EmailMobileUtil.isMobile(account)) {
            ToastUtil.showText(res.getString(R.string.prompt_error_phone));
            return false;
        }
        if (!EmailMobileUtil.isNumber(account) && !EmailMobileUtil.isEmail(account)) {
            ToastUtil.showText(res.getString(R.string.prompt_error_email));
            return false;
        }
        // Enforced only after a code was requested. Editing the field afterwards to anything other
        // than the text the code went to is refused.
        if (!TextUtils.isEmpty(initialAccount) && !account.equals(initialAccount)) {
            ToastUtil.showText(res.getString(R.string.prompt_account_not_fix));
            return false;
        }


        if (TextUtils.isEmpty(validCode)) {
            ToastUtil.showText(res.getString(R.string.prompt_verifycode_is_empty));
            return false;
        }

        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so no further ticks are scheduled for a destroyed activity.
        if (mTimer != null)
            mTimer.cancel();
    }
}
