/*
 * Binds a phone number using the same layout as RegisterActivity, with the nickname and password
 * wrappers hidden, a new title and a coloured agreement line. The code button requires both phone
 * and real name, then runs the countdown on the button label; resetVerify stops it and restores
 * the button. Submit checks the phone, its match with the number the code was requested for, and
 * the code, then shows a progress dialog. The two String callbacks parse a JSON body with result
 * and message keys and toast the outcome.
 */
package com.valvanor.tiananyungu.ui.account;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.api.CCPlusAPI;
import com.valvanor.tiananyungu.api.http.Callback;
import com.valvanor.tiananyungu.api.http.HttpError;
import com.valvanor.tiananyungu.ui.BaseActivity;
import com.valvanor.tiananyungu.utils.KeyBoardListenerManager;
import com.valvanor.tiananyungu.utils.LoginUtil;
import com.valvanor.tiananyungu.utils.PhoneSystemManager;
import com.valvanor.tiananyungu.utils.ToActivity;
import com.valvanor.tiananyungu.utils.ToastUtil;
import com.valvanor.tiananyungu.widget.BanEmojiEditText;
import com.valvanor.tiananyungu.widget.EditTextClearWrapper;

import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class RegisterWxActivity extends BaseActivity {

    @BindView(R.id.yg_toolsbar_back)
    TextView ygToolsbarBack;
    @BindView(R.id.yg_toolsbar_title)
    TextView ygToolsbarTitle;
    @BindView(R.id.yg_toolsbar_right)
    TextView ygToolsbarRight;
    @BindView(R.id.nick_name_id)
    EditTextClearWrapper nick_name_id;
    @BindView(R.id.pwd_lineary)
    EditTextClearWrapper pwd_lineary;
    @BindView(R.id.username_et)
    BanEmojiEditText mTeleEt;
    @BindView(R.id.realname_et)
    BanEmojiEditText realname_et;
    @BindView(R.id.validcode_et)
    BanEmojiEditText mValidCodeEt;
    @BindView(R.id.validcode_btn)
    TextView mGetmCaptureCodeTv;
    @BindView(R.id.submit_btn)
    TextView mSubmitBtn;

    @BindView(R.id.userterm_tv)
    TextView usertermTv;

    @BindView(R.id.enuiNatView)
    View enuiNatView;
    private Timer mTimer;
    protected static final String TAG = "RegisterActivity";
    /**
     * Uses the same countdown scheme as RegisterActivity: it is read and decremented only on the
     * UI thread and restored to 60 when the countdown ends or is reset.
     */
    private int countdown = 60;
    private String verifyCode;
    private String phone;
    private String requestedPhone;
    private String realName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        ButterKnife.bind(this);
        ygToolsbarTitle.setText("绑定手机号码");
        nick_name_id.setVisibility(View.GONE);
        // Called after ButterKnife.bind, because it resizes the bound enuiNatView.
        adjustLayoutForKeyboard();
        pwd_lineary.setVisibility(View.GONE);
        int color1 = getResources().getColor(R.color.topbar_1);
        ForegroundColorSpan colorSpan1 = new ForegroundColorSpan(color1);
        int color2 = getResources().getColor(R.color.topbar_1);
        ForegroundColorSpan colorSpan2 = new ForegroundColorSpan(color2);
        usertermTv.setText("注册代表同意 《COFFICE管家使用协议》");
        SpannableStringBuilder spannableString = new SpannableStringBuilder(usertermTv.getText().toString());
        // The text is 22 characters long. The first span covers the six characters before the
        // space; the second runs from the space to length minus one, 21, so the closing bracket
        // gets no span. Both spans use the topbar_1 colour.
        spannableString.setSpan(colorSpan2, 0, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(colorSpan1, 6, usertermTv.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        usertermTv.setText(spannableString);
    }

    @OnClick({R.id.yg_toolsbar_back, R.id.userterm_tv})
    public void onViewClicked(View view) {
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
        // The real name is read and checked only here; validateInput never looks at it.
        realName = realname_et.getText().toString().trim();
        if (TextUtils.isEmpty(requestedPhone)) {
            ToastUtil.show(R.string.prompt_username_is_empty);
            return;
        }
        if (TextUtils.isEmpty(realName)) {
            ToastUtil.showText("真实姓名不能为空");
            return;
        }
        startCountdown(requestedPhone);
    }

    // Only runs the resend countdown on the button; no code request is sent here.
    private void startCountdown(String phoneNumber) {
        // Post-decrement shows 60 and leaves 59. The first run at delay 0 shows 59 immediately,
        // and the run that shows 1 reaches 0 and restores the button at once, about 58 seconds
        // later.
        mGetmCaptureCodeTv.setText("重新获取(" + countdown-- + ")");
        mGetmCaptureCodeTv.setEnabled(false);
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mGetmCaptureCodeTv.setText(getResources().getString(R.string.hint_re_get_validcode) + "(" + countdown-- + ")");
                        if (countdown <= 0) {
                            // Cancels the enclosing TimerTask, not mTimer, which ends the ticks.
                            cancel();
                            mGetmCaptureCodeTv.setText(getResources().getString(R.string.hint_get_validcode));
                            mGetmCaptureCodeTv.setEnabled(true);
                            countdown = 60;
                        }
                    }
                });
            }
        }, 0, 1000);
    }

    Callback<String> sendCodeCallback = new Callback<String>() {
        @Override
        public void success(String body, Response response) {
            try {
                JSONObject jsonObject = new JSONObject(body);
                // getBoolean and getString throw JSONException when the key is missing or has the
                // wrong type, which lands in the catch and shows the generic error.
                boolean result = jsonObject.getBoolean("result");
                if (result) {
                    ToastUtil.showText(getResources().getString(R.string.success_get_verifycode));
                } else {
                    String message = jsonObject.getString("message");
                    // Unlike the SmsModel version, the message is passed even when empty, so a
                    // false result always resets the countdown.
                    resetVerify(message);
                }
            } catch (JSONException e) {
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
     * Toasts err, or the generic error string for null, then stops mTimer and re-enables the
     * button with its initial label and a count of 60.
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
        }
    }

    private boolean validateInput() {
        phone = mTeleEt.getText().toString().trim();
        // The code is not trimmed, so whitespace alone counts as entered.
        verifyCode = mValidCodeEt.getText().toString();

        if (TextUtils.isEmpty(phone)) {
            ToastUtil.show(R.string.prompt_username_is_empty);
            return false;
        }
        // The number must match the one the code was requested for
        if (!TextUtils.isEmpty(requestedPhone) && !phone.equals(requestedPhone)) {
            // If no code has been requested yet, requestedPhone is null and any number passes.
            ToastUtil.show(R.string.prompt_account_not_fix);
            return false;
        }
        if (TextUtils.isEmpty(verifyCode)) {
            ToastUtil.show(R.string.prompt_verifycode_is_empty);
            return false;
        }
        return true;
    }

    Callback<String> registerCallback = new Callback<String>() {
        @Override
        public void success(String body, Response response) {
            // Dismissed before parsing, so the dialog closes on every success path, including a
            // JSONException.
            dismissProgress();
            // Logs the raw response body through Timber before parsing.
            Timber.i(body);
            try {
                JSONObject jsonObject = new JSONObject(body);
                boolean result = jsonObject.getBoolean("result");
                if (result) {
                    ToastUtil.show(R.string.prompt_register_success);
                    onRegisterSuccess();
                } else {
                    String message = jsonObject.getString("message");
                    if (!TextUtils.isEmpty(message)) {
                        ToastUtil.showTextWithDuration("" + message, Toast.LENGTH_LONG);
                    }
                }
            } catch (JSONException e) {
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
        new LoginUtil(this);
    }

    @Override
    protected void onDestroy() {
        // Stops pending ticks from touching views after destruction; purge clears the cancelled
        // tasks.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer.purge();
        }
        super.onDestroy();
    }

    // Pads the bottom spacer by twice the navigation bar height on devices that have one.
    private void adjustLayoutForKeyboard() {
        KeyBoardListenerManager.create(this).init();
        boolean hasNavigationBar = PhoneSystemManager.AndroidWorkaround.hasNavigationBar(this);
        if (hasNavigationBar) {
            ViewGroup.LayoutParams layoutParams = enuiNatView.getLayoutParams();
            // The cast requires enuiNatView's layout params to be LinearLayout params, or it
            // throws ClassCastException. For example, a 48 px navigation bar gives a 96 px spacer.
            LinearLayout.LayoutParams mLayoutParams = (LinearLayout.LayoutParams) layoutParams;
            mLayoutParams.height = PhoneSystemManager.AndroidWorkaround.getNavigationBarHeight(this) * 2;
            enuiNatView.setLayoutParams(mLayoutParams);
        }
    }
}
