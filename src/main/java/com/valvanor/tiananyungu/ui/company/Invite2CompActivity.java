/*
 * Screen for inviting a person to a company by phone number, which also shows that company's
 * invitation code. onCreate binds the views, reads the company id from the launching intent and
 * requests the code right away; tapping the code text requests it again. Submitting checks that a
 * phone number was entered, sends the invite and parses a JSON reply holding a message and a
 * boolean result. The screen closes only when that result is true. Both requests share the
 * companyId field, which is set only in onCreate.
 */
package com.valvanor.tiananyungu.ui.company;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.api.CCPlusAPI;
import com.valvanor.tiananyungu.api.http.Callback;
import com.valvanor.tiananyungu.api.http.HttpError;
import com.valvanor.tiananyungu.model.InviteCode;
import com.valvanor.tiananyungu.ui.BaseActivity;
import com.valvanor.tiananyungu.utils.ToastUtil;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class Invite2CompActivity extends BaseActivity{

    /**
     * Prepended to every state shown in the code text view, whether that is the code itself or a
     * failure label.
     */
    private static final String invitePrefix = "当前公司的邀请码：";

    @BindView(R.id.username_et) EditText mUserEt;
    @BindView(R.id.invite_phone_tv) EditText mPhoneEt;
    @BindView(R.id.submit_btn) Button mSubmitBtn;
    @BindView(R.id.invite_code_tv) TextView mInviteCodeTv;

    private String companyId;

    private String userName,phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_2_comp);
        ButterKnife.bind(this);

        // Can be null when the intent carries no such extra. In that case submit refuses to send,
        // but the code request in refreshCode is still made with null.
        companyId = getIntent().getStringExtra("serializable_data");

        refreshCode();
    }

    @OnClick(R.id.submit_btn)
    void submit(View view){
        if (validateInput()) {
            if (companyId == null){
                ToastUtil.showText("未获取到公司信息");
                return;
            }
            // Only the company id and phone number are sent. The user name read in validateInput
            // is not passed on.
            CCPlusAPI.getInstance().inviteOrgUser(!TextUtils.isEmpty(companyId)?companyId:"", phone, new Callback<String>() {
                @Override
                public void success(String s, Response response) {
                    // A null or empty body is dropped with no toast, so the user sees no reply at
                    // all.
                    if (s == null || "".equals(s)) return;
                    Timber.i(s);
                    try{
                        // The reply must contain both a message string and a result boolean. A
                        // missing key or malformed text throws JSONException, which leads to the
                        // generic retry toast. For example, {"message":"ok","result":true} shows
                        // "ok" and finishes the screen.
                        JSONObject jobj = new JSONObject(s);
                        String msg = jobj.getString("message");
                        boolean isSuccess = jobj.getBoolean("result");

                        if(isSuccess) {
                            ToastUtil.showText(msg);
                            finish();
                        } else
                            ToastUtil.showText(msg);
                    }catch (JSONException e){
                        e.printStackTrace();
                        ToastUtil.showText("邀请失败,请重试");
                    }
                }

                @Override
                public void failure(HttpError httpError) {

                }
            });
        }
    }

    @OnClick(R.id.invite_code_tv)
    void refreshCode(){
        loadInviteCode(companyId);
    }

    void loadInviteCode(String companyId){
        CCPlusAPI.getInstance().getInviteCode(companyId, new Callback<InviteCode>() {
            @Override
            public void success(InviteCode code, Response response) {
                // There are three outcomes here. result true shows the code, result false shows a
                // failure label plus the server's errorMsg, and a null body shows the
                // could-not-get label.
                if (code != null){
                    if (code.result){
                        mInviteCodeTv.setText(invitePrefix +code.InvitationCode);
                    }
                    else {
                        mInviteCodeTv.setText(invitePrefix + "获取失败");
                        ToastUtil.showText(code.errorMsg);
                    }
                }
                else {
                    mInviteCodeTv.setText(invitePrefix+"无法获取");
                }
            }

            @Override
            public void failure(HttpError error) {
                // A network failure shows the same label as a null body, plus the network error
                // toast.
                Timber.i(error.getMessage());
                mInviteCodeTv.setText(invitePrefix+"无法获取");
                ToastUtil.show(R.string.net_error_tip);
            }
        });
    }

    /**
     * Stores userName and phone as a side effect. Only an empty phone number fails; the number's
     * format is not checked.
     */
    private boolean validateInput(){
        userName = mUserEt.getText().toString();
        phone = mPhoneEt.getText().toString();
        getResources();

        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showText("输入的号码不能为空");
            return false;
        }

        return true;
    }
}
