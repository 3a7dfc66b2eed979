/*
 * Screen where a user enters a six-character invitation code to look up a company to join. One
 * debouncing click listener serves three views: submit runs join, the create-company row opens the
 * create screen and closes this one, and the terms text opens a web page. join validates the code
 * and the terms checkbox, shows a progress dialog and asks the API for the company. The callback
 * dismisses the dialog, and if a company came back it passes that company to CompanyInfoActivity
 * and finishes.
 */
package com.valvanor.tiananyungu.ui.company;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.api.CCPlusAPI;
import com.valvanor.tiananyungu.api.http.Callback;
import com.valvanor.tiananyungu.api.http.HttpError;
import com.valvanor.tiananyungu.model.CompanyInfo;
import com.valvanor.tiananyungu.ui.BaseActivity;
import com.valvanor.tiananyungu.utils.ToActivity;
import com.valvanor.tiananyungu.utils.ToastUtil;
import com.valvanor.tiananyungu.widget.DebouncingClickListener;

import okhttp3.Response;

import timber.log.Timber;

public class JoinECActivity extends BaseActivity {

  @BindView(R.id.apps_company_invite_code_et)
  EditText mInviteCodeEt;
  @BindView(R.id.userterm_cb)
  CheckBox mTermCb;
  @BindView(R.id.userterm_tv)
  TextView mUsertermTv;
  @BindView(R.id.submit_btn)
  Button mSubmintBtn;
  @BindView(R.id.apps_create_company_ll)
  LinearLayout mCreateCompLl;

  /**
   * Dispatches on view id, so any other view given this listener would do nothing.
   */
  DebouncingClickListener clickListener = new DebouncingClickListener() {
    @Override
    public void doClick(View view) {
      switch (view.getId()){
        case R.id.submit_btn:
          join();
          break;
        case R.id.apps_create_company_ll:
          ToActivity.openCreateEnterprise(JoinECActivity.this);
          finish();
          break;
        case R.id.userterm_tv:
          // The page address is built by concatenating CCPlusAPI.BASE_URL and privacyPagePath.
          ToActivity.openParkWebPage(JoinECActivity.this,"",CCPlusAPI.BASE_URL + CCPlusAPI.privacyPagePath);
          break;
      }
    }
  };

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_join_ec1);
    ButterKnife.bind(this);

    // These calls must come after ButterKnife.bind, because the fields are null until then.
    mUsertermTv.setOnClickListener(clickListener);
    mSubmintBtn.setOnClickListener(clickListener);
    mCreateCompLl.setOnClickListener(clickListener);
  }

  /**
   * The checks run in order and stop at the first failure: empty, wrong length, then unticked
   * terms. For example, " 12345 " trims to length 5 and fails the second check, while "123456"
   * with the box ticked goes on to the request.
   */
  private void join(){
    String inviteCode = mInviteCodeEt.getText().toString().trim();
    if ("".equals(inviteCode)) {
      ToastUtil.showText("请先输入邀请码");
      return;
    }
    // Equivalent to requiring a length of exactly 6. The characters themselves are not checked.
    if (inviteCode.length() > 6 || inviteCode.length() < 6) {
      ToastUtil.showText("输入的邀请码位数错误");
      return;
    }
    if (!mTermCb.isChecked()){
      ToastUtil.showText("请阅读并勾选同意企业社区服务条款");
      return;
    }

    // Both callback paths dismiss this dialog.
    showProgress(R.string.dialog_loading);
    CCPlusAPI.getInstance().getCompanyByInvitation(inviteCode, companyCallback);
  }

  Callback<CompanyInfo> companyCallback = new Callback<CompanyInfo>() {
    @Override
    public void success(CompanyInfo companyInfo, Response response) {
      handleCompanyInfo(companyInfo,response);
    }

    // A null companyInfo only closes the dialog and shows no message. A non-null one without a
    // company shows its errorMsg and keeps this screen open.
    public void handleCompanyInfo(CompanyInfo companyInfo, Response response){
      dismissProgress();
      if (null != companyInfo){
        if (null != companyInfo.company){
          Timber.i(companyInfo.company.toJson());
          Intent intent = new Intent(JoinECActivity.this, CompanyInfoActivity.class);
          intent.putExtra("key_company_info", companyInfo.company);
          startActivity(intent);
          finish();
        }else {
          ToastUtil.showText(companyInfo.errorMsg);
        }
      }
    }

    @Override
    public void failure(HttpError error) {
      dismissProgress();
      ToastUtil.show(R.string.net_error_tip);
        Timber.e(error.getMessage() + " \n " + error.getUrl());
    }
  };
}
