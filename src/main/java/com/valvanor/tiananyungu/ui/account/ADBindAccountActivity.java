/*
 * Shows a form that binds an AD domain account by reusing the phone/email bind layout, with the
 * verification-code button hidden and the two inputs given account and password hints. Tapping
 * submit copies both inputs into fields and checks them, shows a progress dialog, and sends them
 * through CCPlusAPI.bindAccount with type "ad". A successful result returns RESULT_OK to the
 * caller and closes the page. A rejected result or an HTTP failure shows a toast and dismisses the
 * dialog, so the user can try again. The toolbar back button only finishes.
 */
package com.valvanor.tiananyungu.ui.account;

import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.api.CCPlusAPI;
import com.valvanor.tiananyungu.api.http.Callback;
import com.valvanor.tiananyungu.api.http.HttpError;
import com.valvanor.tiananyungu.model.BaseResult;
import com.valvanor.tiananyungu.ui.BaseActivity;
import com.valvanor.tiananyungu.utils.ToastUtil;

import java.util.Timer;

import okhttp3.Response;

public class ADBindAccountActivity extends BaseActivity {

    @BindView(R.id.yg_toolsbar_title)
    TextView mTitlebar;
    @BindView(R.id.username_et)
    EditText mTeleEt;
    @BindView(R.id.validcode_et)
    EditText mValidCodeEt;
    @BindView(R.id.validcode_btn)
    TextView mGetmCaptureCodeTv;
    @BindView(R.id.submit_btn)
    TextView mSubmitBtn;

    /**
     * Despite their names, phone and validCode hold the entered account and password.
     * validateInput fills them, so it must run before they are read in submit.
     */
    private String phone;
    private String validCode;
    private Timer mTimer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_phoneemail);
        ButterKnife.bind(this);

        // AD binding takes a password, not a sent code, so the code button is removed from the
        // layout instead of just being disabled.
        mGetmCaptureCodeTv.setVisibility(View.GONE);
        mTitlebar.setText("AD域账号绑定");
        mTeleEt.setHint("请输入AD域账号");
        mValidCodeEt.setHint("请输入AD域密码");
        mSubmitBtn.setText(R.string.bind_account);

    }

    @OnClick(R.id.yg_toolsbar_back)
    void quite() {
        finish();
    }

    @OnClick(R.id.submit_btn)
    void submit() {
        if (validateInput()) {
            showProgress(getString(R.string.dialog_loading), true);
            // The account goes in the second argument and the password in the fourth, with "ad" as
            // the bind type; the first argument is left null.
            CCPlusAPI.getInstance().bindAccount(null, phone, "ad", validCode, new Callback<BaseResult>() {
                @Override
                public void success(BaseResult result, Response response) {
                    handleResult(result, response);

                }

                private void handleResult(BaseResult result, Response response) {
                    // A false result means the server refused the bind, and its own message is
                    // shown. Dismissing the dialog re-enables input for another attempt.
                    if (result.result) {
                        ToastUtil.showText("绑定成功");
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        ToastUtil.showText(result.message);
                        dismissProgress();
                    }
                }

                @Override
                public void failure(HttpError error) {
                    dismissProgress();
                    ToastUtil.showText("绑定失败");
                }
            });

        }

    }

    /**
     * Only the first empty field is reported: an empty account returns false before the password
     * is checked, so a form with both empty shows only the username prompt.
     */
    private boolean validateInput() {
        phone = mTeleEt.getText().toString();
        validCode = mValidCodeEt.getText().toString();
        Resources resources = getResources();
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showText(resources.getString(R.string.prompt_username_is_empty));
            return false;
        }
        if (TextUtils.isEmpty(validCode)) {
            ToastUtil.showText(resources.getString(R.string.prompt_pwd_is_empty));
            return false;
        }

        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mTimer != null)
            mTimer.cancel();
    }


}
