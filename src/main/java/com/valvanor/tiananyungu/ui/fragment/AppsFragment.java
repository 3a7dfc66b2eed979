/*
 * Adapts an app grid screen to this app. Web apps open in WebActivity with the selected park id
 * added, plus either auth or fixed app parameters; the openWeChatApp path also adds the user's
 * name and mobile first. On every resume it reports analytics, hides the unregistered layout and
 * shows the current company name, fetching the company list when preferences have no name.
 */
package com.valvanor.tiananyungu.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.fenlario.activity.appcenter.AppGridViewFragment;
import com.fenlario.common.httpapi.HttpApi;
import com.fenlario.common.utils.PrefHelper;
import com.umeng.analytics.MobclickAgent;
import com.valvanor.tiananyungu.api.CCPlusAPI;
import com.valvanor.tiananyungu.api.http.HttpError;
import com.valvanor.tiananyungu.model.CompanyList;
import com.valvanor.tiananyungu.model.ParkList;
import com.valvanor.tiananyungu.model.SmartiInfo;
import com.valvanor.tiananyungu.ui.WebActivity;
import com.valvanor.tiananyungu.utils.PrefUtil;
import com.valvanor.tiananyungu.utils.ToastUtil;

import okhttp3.Response;

import timber.log.Timber;

public class AppsFragment extends AppGridViewFragment {
    private static final String APP_TITLE = "应用";

    public static AppsFragment newInstance() {
        return new AppsFragment();
    }

    @Override
    protected void openWeChatApp(String appName, String appUrl) {
        // Missing user info or missing fields become empty values, so both keys are always
        // appended.
        String username = "";
        String mobile = "";
        SmartiInfo.UserInfo userInfo = PrefUtil.getUserInfo();
        if (userInfo != null) {
            if (userInfo.realname != null) {
                username = userInfo.realname;
            }
            if (userInfo.mobile != null) {
                mobile = userInfo.mobile;
            }
        }
        // Chooses ? or & by whether the URL already has a query. Example: "page" becomes
        // "page?username=U&mobile=M", and "page?x=1" becomes "page?x=1&username=U&mobile=M".
        if (!appUrl.contains("?")) {
            appUrl = appUrl
                    + "?username=" + username
                    + "&mobile=" + mobile;
        } else {
            appUrl = appUrl
                    + "&username=" + username
                    + "&mobile=" + mobile;
        }
        openWebPage(getActivity(), appName, appUrl);
    }

    @Override
    protected void openH5App(String appName, String appUrl) {
        openWebPage(getActivity(), appName, appUrl);
    }


    /**
     * A null name or URL opens nothing. The park id is appended with the same ? or & rule, after
     * any user fields. The needToken=1 marker then picks auth or fixed app parameters before the
     * title and URL go to WebActivity as url_title and url_url. The selected park must exist,
     * since its id is read without a check.
     */
    void openWebPage(Context context, String appName, String appUrl) {
        if (appName == null || appUrl == null) {
            return;
        }
        ParkList.ParkEntity selectedPark = PrefUtil.getSelectedPark();

        if (!appUrl.contains("?")) {
            appUrl = appUrl
                    + "?parkId=" + selectedPark.id;
        } else {
            appUrl = appUrl
                    + "&parkId=" + selectedPark.id;
        }
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("url_title", appName);
        // The marker is matched as a plain substring anywhere in the URL.
        if (appUrl.contains("needToken=1")) {
            appUrl = HttpApi.appendAuthParams(appUrl);
            intent.putExtra("url_url", appUrl);
        } else {
            appUrl = HttpApi.appendFixedAppParams(appUrl);
            intent.putExtra("url_url", appUrl);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onStartNowClick(View view) {
        super.onStartNowClick(view);
        ToastUtil.showText("请联系公司管理员,加入公司!");
    }
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(APP_TITLE);
        hideUnregisteredLayout();
        loadCompanyName();
    }

    /**
     * Uses the cached company name if it has one. Otherwise it shows a loading label and fetches
     * the company list, copying the name from the entry whose id matches the cached id. It then
     * records that the user has a company and saves the company back. With no cached id or no
     * match, the loading label stays; a failed request shows a generic label.
     */
    private void loadCompanyName() {
        final CompanyList.MyCompany currentCompany = PrefUtil.getCurrentCompany();
        if (!TextUtils.isEmpty(currentCompany.companyName)) {
            mCompanyTitleTv.setText(currentCompany.companyName);
        } else {
            mCompanyTitleTv.setText("获取中...");
            CCPlusAPI.getInstance().getEcCompanyList(new com.valvanor.tiananyungu.api.http.Callback() {
                @Override
                public void success(Object o, Response response) {
                    handleCompanies((CompanyList) o, response);
                }

                public void handleCompanies(CompanyList res, Response response) {
                    if (res == null || !res.result) {
                        return;
                    }
                    if (res != null && res.result) {
                        if (res.company != null && res.company.size() > 0) {
                            // The loop does not stop at a match, so duplicate ids save once per
                            // match and the last name is the one shown.
                            for (int position = 0; position < res.company.size(); position++) {
                                CompanyList.MyCompany company = res.company.get(position);
                                if(!TextUtils.isEmpty(currentCompany.companyId)){
                                    if(currentCompany.companyId.equals(company.companyId)){
                                        currentCompany.companyName = company.companyName;
                                        mCompanyTitleTv.setText(currentCompany.companyName);
                                        boolean hasCompany = true;
                                        PrefHelper.setHasCompany(getContext(),hasCompany);
                                        PrefUtil.saveCurrentCompany(currentCompany);
                                    }
                                }
                            }
                        }
                    }

                }

                @Override
                public void failure(HttpError error) {
                    Log.e("login", "错误===" + error.toString());
                    mCompanyTitleTv.setText("公司");
                    error.printStackTrace();
                    Timber.e(error.getMessage());
                }
            });
        }
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(APP_TITLE);
    }
}
