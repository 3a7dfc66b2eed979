/*
 * Cancels the account in two steps. sendCode requests a code for the cached account. confirm
 * checks the typed code and asks in a dialog, and cancelAccount submits it; on success it signs
 * out, closes all activities and opens the intro screen. account is read once in onCreate and used
 * both for display and by sendCode. Every network callback restores the UI, re-enabling the button
 * or dismissing progress, on both success and failure.
 */
package com.valvanor.tiananyungu.ui.mine;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.valvanor.tiananyungu.CCApplicationDelegate;
import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.api.CCPlusAPI;
import com.valvanor.tiananyungu.api.http.Callback;
import com.valvanor.tiananyungu.api.http.HttpError;
import com.valvanor.tiananyungu.model.SmartiInfo;
import com.valvanor.tiananyungu.model.SmsModel;
import com.valvanor.tiananyungu.ui.BaseActivity;
import com.valvanor.tiananyungu.utils.PrefUtil;
import com.valvanor.tiananyungu.utils.ToActivity;
import com.valvanor.tiananyungu.utils.ToastUtil;
import com.valvanor.tiananyungu.widget.TitleBar;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注销账号：给账号（手机号，没有时用邮箱）发注销验证码，确认后提交注销；成功后退出登录回到介绍页。
 */
public class AccountCancellationActivity extends BaseActivity {

    TextView mCodeBtn;
    EditText mCodeEt;
    /**
     * Mobile number if set, otherwise email; it stays null when no user info is cached.
     */
    String account;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_cancellation);
        TitleBar titleBar = findViewById(R.id.titlebar);
        titleBar.setTitle(R.string.account_cancellation);
        mCodeBtn = findViewById(R.id.validcode_btn);
        mCodeEt = findViewById(R.id.validcode_et);

        SmartiInfo.UserInfo userInfo = PrefUtil.getUserInfo();
        if (userInfo != null) {
            // For example, an empty mobile with an email set uses the email. If both are empty,
            // sendCode only shows the empty-username toast.
            account = TextUtils.isEmpty(userInfo.mobile) ? userInfo.email : userInfo.mobile;
        }
        ((TextView) findViewById(R.id.cancellation_account_tv)).setText(account);

        mCodeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendCode();
            }
        });
        findViewById(R.id.submit_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });
    }

    void sendCode() {
        if (TextUtils.isEmpty(account)) {
            ToastUtil.show(R.string.prompt_username_is_empty);
            return;
        }
        // Disabled while the request is pending so repeated taps cannot send several codes; both
        // callbacks turn it back on.
        mCodeBtn.setEnabled(false);
        CCPlusAPI.getInstance().sendDeleteCode(account, new Callback<SmsModel>() {
            @Override
            public void success(SmsModel smsModel, Response response) {
                mCodeBtn.setEnabled(true);
                // A successful HTTP reply still needs result true; a null body counts as a
                // failure.
                if (smsModel != null && smsModel.result) {
                    ToastUtil.show(R.string.success_get_verifycode);
                } else {
                    ToastUtil.show(R.string.error_get_verifycode);
                }
            }

            @Override
            public void failure(HttpError error) {
                mCodeBtn.setEnabled(true);
                ToastUtil.show(R.string.net_error_tip);
            }
        });
    }

    void confirm() {
        // Trimmed, so a code of spaces alone counts as empty and never reaches the dialog.
        final String code = mCodeEt.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            ToastUtil.show(R.string.prompt_verifycode_is_empty);
            return;
        }
        // code is final and captured, so the positive button submits the value read when confirm
        // ran, not anything typed afterwards.
        new AlertDialog.Builder(this)
                .setTitle(R.string.account_cancellation)
                .setMessage(R.string.account_cancellation_confirm)
                .setPositiveButton(R.string.ok, (dialog, which) -> cancelAccount(code))
                .setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss())
                .show();
    }

    void cancelAccount(String code) {
        // The progress dialog stays up until a callback arrives, and each path dismisses it before
        // anything else.
        showProgress(R.string.dialog_loading);
        CCPlusAPI.getInstance().deleteUser(code, new Callback<String>() {
            @Override
            public void success(String s, Response response) {
                dismissProgress();
                try {
                    JSONObject json = new JSONObject(s);
                    // getBoolean throws when "result" is missing or not a boolean, and a body that
                    // is not JSON throws too; both land in the catch and show the generic failure.
                    if (json.getBoolean("result")) {
                        ToastUtil.show(R.string.account_cancellation_done);
                        // 与设置页退出登录相同：清除登录状态，关闭所有页面，回到介绍页
                        CCApplicationDelegate.getInstance().loginOut(null);
                        CCApplicationDelegate.finishAllActivity();
                        ToActivity.openIntroActivity(AccountCancellationActivity.this);
                        finish();
                    } else {
                        // A refusal shows the server's message, falling back to the generic
                        // failure text when "message" is absent.
                        ToastUtil.showText(json.optString("message", getString(R.string.failed)));
                    }
                } catch (JSONException e) {
                    ToastUtil.show(R.string.failed);
                }
            }

            @Override
            public void failure(HttpError error) {
                dismissProgress();
                // Network errors show a single check-your-connection prompt; the code stays in the
                // field for another try.
                ToastUtil.show(R.string.get_failed_please_check);
            }
        });
    }
}
