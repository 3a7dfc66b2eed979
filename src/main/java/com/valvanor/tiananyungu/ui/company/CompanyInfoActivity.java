/*
 * Shows one company's card, taken from the serializable "key_company_info" intent extra, and lets
 * the user join that company. The submit button calls join, which sends the stored companyId to
 * getCompanyById. On a true result the company list is flagged for refresh. The user is then
 * logged in again with the saved account, or, without saved credentials, logged out and sent to
 * the login screen.
 */
package com.valvanor.tiananyungu.ui.company;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.valvanor.tiananyungu.CCApplicationDelegate;
import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.api.CCPlusAPI;
import com.valvanor.tiananyungu.api.http.Callback;
import com.valvanor.tiananyungu.api.http.HttpError;
import com.valvanor.tiananyungu.model.Account;
import com.valvanor.tiananyungu.model.CompanyInfo;
import com.valvanor.tiananyungu.ui.BaseActivity;
import com.valvanor.tiananyungu.ui.MainActivity;
import com.valvanor.tiananyungu.utils.LoginUtil;
import com.valvanor.tiananyungu.utils.PrefUtil;
import com.valvanor.tiananyungu.utils.ToActivity;
import com.valvanor.tiananyungu.utils.ToastUtil;
import com.valvanor.tiananyungu.widget.TitleBar;

import okhttp3.Response;

import timber.log.Timber;

/**
 * 公司界面
 */

public class CompanyInfoActivity extends BaseActivity {
    @BindView(R.id.titlebar)
    TitleBar mTitleBar;
    @BindView(R.id.icon)
    ImageView logoIv;
    @BindView(R.id.title)
    TextView titleTv;
    @BindView(R.id.apps_company_industry)
    TextView industryTv;
    @BindView(R.id.apps_company_address)
    TextView addressTv;
    @BindView(R.id.apps_company_site)
    TextView siteTv;
    /**
     * Set only by showCompanyInfo. It stays null when the intent carried no company, and join then
     * passes null as it is.
     */
    String companyId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_card);
        ButterKnife.bind(this);
        CompanyInfo.CompanyEntity companyEntity = (CompanyInfo.CompanyEntity) getIntent().getSerializableExtra("key_company_info");
        if (companyEntity != null) {
            showCompanyInfo(companyEntity);
        }
    }

    private void showCompanyInfo(CompanyInfo.CompanyEntity companyEntity) {
        companyId = companyEntity.id;
        // An empty logo string becomes null, so Glide shows the ic_contacts_comp drawable instead
        // of requesting an empty address.
        Glide.with(this).load(!TextUtils.isEmpty(companyEntity.logo) ? companyEntity.logo : null)
                .placeholder(R.drawable.ic_contacts_comp)
                .error(R.drawable.ic_contacts_comp)
                .centerCrop().into(logoIv);
        // Each null field is shown as an empty string.
        titleTv.setText(companyEntity.name != null ? companyEntity.name : "");
        industryTv.setText(companyEntity.business != null ? companyEntity.business : "");
        addressTv.setText(companyEntity.address != null ? companyEntity.address : "");
        siteTv.setText(companyEntity.homePage != null ? companyEntity.homePage : "");
    }

    Callback<CompanyInfo> mJoinCallback = new Callback<CompanyInfo>() {
        @Override
        public void success(CompanyInfo companyInfo, Response response) {
            handleJoinResponse(companyInfo, response);
        }

        void handleJoinResponse(CompanyInfo companyInfo, Response response) {
            if (companyInfo != null && companyInfo.result) {
                PrefUtil.setRefreshCompanyList(true);

                ToastUtil.show(R.string.join_success);

                Account account = PrefUtil.getAccount();

                // Both stored fields must be non-empty for an automatic login. LoginUtil is given
                // MainActivity as its target.
                if (!TextUtils.isEmpty(account.username) && !TextUtils.isEmpty(account.password)) {
                    new LoginUtil(account.username, account.password, MainActivity.class, CompanyInfoActivity.this).loginWithAccount();
                } else {
                    ToastUtil.showText("加入成功,请重新登录App");
                    // The progress dialog is shown and dismissed around loginOut within the same
                    // call. After that the login screen opens, and both MainActivity's instance
                    // and this screen are finished.
                    showProgress(R.string.handling);
                    CCApplicationDelegate.getInstance().loginOut(null);
                    dismissProgress();
                    ToActivity.openLogin(CompanyInfoActivity.this);
                    MainActivity.getInstance().finish();
                    finish();
                }
            } else {
                ToastUtil.showText("加入失败，请稍后重试！");
            }
        }

        @Override
        public void failure(HttpError error) {
            // A network or HTTP failure only shows a toast and logs the message. Nothing is
            // stored.
            ToastUtil.show(R.string.get_failed_please_check);
            Timber.i(error.getMessage());
        }
    };

    @OnClick(R.id.submit_btn)
    void join() {
        CCPlusAPI.getInstance().getCompanyById(companyId, mJoinCallback);
    }

}
