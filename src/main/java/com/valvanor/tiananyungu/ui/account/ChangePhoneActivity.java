/*
 * Changes the bound phone number. The user enters a new mobile number, requests a login code for
 * it while a 60-second countdown runs on the button, then submits the number and code to
 * bindAccountByName. Validation requires the submitted text to equal the text the code was sent
 * to. A positive reply returns the number to the caller as the result extra. Unlike the bind
 * screen, input is not trimmed and no stored user info is written.
 */
package com.valvanor.tiananyungu.ui.account;

import android.app.Activity;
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
import com.valvanor.tiananyungu.model.SmsModel;
import com.valvanor.tiananyungu.ui.BaseActivity;
import com.valvanor.tiananyungu.utils.EmailMobileUtil;
import com.valvanor.tiananyungu.utils.ToastUtil;

import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * 更换绑定的手机
 */
public class ChangePhoneActivity extends BaseActivity {

    @BindView(R.id.yg_toolsbar_title) TextView mTitlebar;
    @BindView(R.id.username_et)EditText mTeleEt;
    @BindView(R.id.validcode_et) EditText mValidCodeEt;
    @BindView(R.id.validcode_btn) TextView mGetmCaptureCodeTv;
    @BindView(R.id.submit_btn) TextView mSubmitBtn;
    /**
     * Static, so all instances share it. Ticks lower it, and the end of the countdown or
     * resetVerify puts it back to 60.
     */
    private static int countdownSeconds = 60;
    private Timer mTimer;

    private String account;
    private String validCode;

    /**
     * Untrimmed, like account in validateInput. So text with trailing spaces still compares equal
     * when it is typed the same way both times.
     */
    private String initialAccount;//获取验证码时输入的手机号

    /**
     * Same reply handling as the bind screen: a refusal with an empty message leaves the countdown
     * running.
     */
    Callback<SmsModel> smsCallback = new Callback<SmsModel>() {
        @Override
        public void success(SmsModel smsModel, Response response) {
            try {
                if(smsModel.result){
                    ToastUtil.showText(getResources().getString(R.string.success_get_verifycode));
                }else {
                    if(!TextUtils.isEmpty(smsModel.message)){
                        String msg = smsModel.message;
                        resetVerify(msg);
                    }
                }
            }catch(Exception e){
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
     * A reply that is not JSON or lacks "result" or "errorMsg" throws JSONException and shows the
     * change-failed toast.
     */
    Callback<String> bindCallback = new Callback<String>() {
        @Override
        public void success(String s, Response response) {
            dismissProgress();
            Timber.i(s);
            try {
                final JSONObject jsonObject = new JSONObject(s);
                boolean result = jsonObject.getBoolean("result");
                if(result) {
                    ToastUtil.showText("更换成功");
                    // 更新绑定手机号码
                    Intent data = new Intent();
                    // Only the number is returned; this screen saves nothing to preferences.
                    data.putExtra("serializable_data", account);
                    setResult(Activity.RESULT_OK, data);
                    finish();
                }else{
                    String errorMsg = jsonObject.getString("errorMsg");
                    if(!TextUtils.isEmpty(errorMsg)){
                        ToastUtil.showTextWithDuration(errorMsg, Toast.LENGTH_LONG);
                    }
                }

            } catch (JSONException e) {
                ToastUtil.showText("更换失败");
                e.printStackTrace();
            }
        }

        @Override
        public void failure(HttpError error) {
            dismissProgress();
            ToastUtil.show(R.string.get_failed_please_check);
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_phoneemail);
        ButterKnife.bind(this);
        mTitlebar.setText("更换手机");
        mTeleEt.setHint("请输入手机号码");
    }

    @OnClick(R.id.yg_toolsbar_back)
    void quite(){
        finish();
    }

    @OnClick(R.id.validcode_btn)
    void getValidateCode() {
        // Not trimmed, so the submitted text must match it exactly, spaces included.
        initialAccount = mTeleEt.getText().toString();
        Resources res = getResources();
        if (TextUtils.isEmpty(initialAccount)) {
            ToastUtil.showText(res.getString(R.string.prompt_username_is_empty));
            return;
        }
        // Unlike the bind screen, the format is checked before any request, so only text that
        // passes isMobile gets a code.
        if (!EmailMobileUtil.isMobile(initialAccount)) {
            ToastUtil.showText(res.getString(R.string.prompt_error_phone));
            return;
        }
        sendVerifyCode(initialAccount);
    }

    /**
     * 60秒后才可获取下一个验证码
     */
    private void sendVerifyCode(String acc) {
        // Post-decrement shows 60 and leaves 59. The zero-delay task then replaces it at once with
        // the resource text and 59.
        mGetmCaptureCodeTv.setText("重新获取(" + countdownSeconds-- + ")");
        mGetmCaptureCodeTv.setEnabled(false);
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mGetmCaptureCodeTv.setText(getResources().getString(R.string.hint_re_get_validcode) + "(" + countdownSeconds-- + ")");
                        if (countdownSeconds <= 0) {
                            // Cancels only the TimerTask; resetVerify or onDestroy cancel the
                            // Timer object itself.
                            cancel();
                            mGetmCaptureCodeTv.setText(getResources().getString(R.string.hint_get_validcode));
                            mGetmCaptureCodeTv.setEnabled(true);
                            countdownSeconds = 60;
                        }
                    }
                });
            }
        }, 0, 1000);
        // Sends through the login-code endpoint, which replies to smsCallback.
        CCPlusAPI.getInstance().sendLoginCode(acc, smsCallback);
    }

    /**
     * 获取验证码失败，重置验证码
     */
    public void resetVerify(String error){
        if (error != null) {
            ToastUtil.showText(error);
        } else {
            ToastUtil.showText(getResources().getString(R.string.error_get_verifycode));
        }
        if (mTimer != null)
            mTimer.cancel();
        mGetmCaptureCodeTv.setText(getResources().getString(R.string.hint_get_validcode));
        mGetmCaptureCodeTv.setEnabled(true);
        countdownSeconds = 60;
    }


    @OnClick(R.id.submit_btn)
    void submit() {//提交
        if (validateInput()) {
            showProgress(getResources().getString(R.string.dialog_loading));
            // validateInput has just set account and validCode.
            CCPlusAPI.getInstance().bindAccountByName(account, validCode, bindCallback);
        }
    }

    private boolean validateInput() {
        account = mTeleEt.getText().toString();
        validCode = mValidCodeEt.getText().toString();


        Resources res = getResources();
        if (TextUtils.isEmpty(account)) {
            ToastUtil.showText(res.getString(R.string.prompt_username_is_empty));
            return false;
        }
        if (EmailMobileUtil.isNumber(account) && !EmailMobileUtil.isMobile(account)) {
            ToastUtil.showText(res.getString(R.string.prompt_error_phone));
            return false;
        }
        // Non-numeric text goes to the email check. Once a code was requested, the same-account
        // check below still holds it to the text that passed isMobile.
        if (!EmailMobileUtil.isNumber(account) && !EmailMobileUtil.isEmail(account)) {
            ToastUtil.showText(res.getString(R.string.prompt_error_email));
            return false;
        }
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
        // Stops the countdown so no further ticks are scheduled after destruction.
        if (mTimer != null)
            mTimer.cancel();
    }
}
