/*
 * Runs the app's login flow and the follow-up requests that set up the session. A login method
 * shows a progress dialog, stores the third-party flag and sends the request. loginCallback stores
 * the token and any returned server address, then starts the permission, file server and user info
 * requests. loadUserInfo saves the user and park and hands over to navigateAfterLogin, which opens
 * the default park screen or a main screen. mContext must be an Activity, because the dialog,
 * navigation and finish all cast it.
 */
package com.valvanor.tiananyungu.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import com.fenlario.Global;
import com.fenlario.common.httpapi.HttpParameters;
import com.fenlario.common.utils.PrefHelper;
import com.valvanor.tiananyungu.CCApplicationDelegate;
import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.api.CCPlusAPI;
import com.valvanor.tiananyungu.api.DataApi;
import com.valvanor.tiananyungu.api.http.Callback;
import com.valvanor.tiananyungu.api.http.HttpError;
import com.valvanor.tiananyungu.model.Account;
import com.valvanor.tiananyungu.model.FilePathModel;
import com.valvanor.tiananyungu.model.IndexConfig;
import com.valvanor.tiananyungu.model.ParkList;
import com.valvanor.tiananyungu.model.SmartiInfo;
import com.valvanor.tiananyungu.model.TokenInfo;
import com.valvanor.tiananyungu.ui.MainActivity;
import com.valvanor.tiananyungu.ui.park.SetDefaultParkActivityNew;
import com.valvanor.tiananyungu.uinew.MainFirstActivity;

import okhttp3.Response;

public class LoginUtil {

    /**
     * Created lazily by showProgressDialog and set back to null on dismiss, so at most one dialog
     * exists and its message is fixed by the first msgId passed.
     */
    private ProgressDialog progressDialog;
    public Context mContext;
    public String username;
    public String password;
    /**
     * 2 marks the openId login and changes how a NOT_EXIST reply is shown; loginWithType stores
     * whatever value the caller passes.
     */
    public int loginType = 1;

    public LoginUtil(String username, String password, Class<?> cls, Context context) {
        this.username = username;
        this.password = password;
        mContext = context;
        // Both credential constructors save the account to preferences at once, before any login
        // is attempted.
        saveAccount();
    }

    public LoginUtil(String username, String password, Context context) {
        this.username = username;
        this.password = password;
        mContext = context;
        saveAccount();
    }

    public LoginUtil(Context context) {
        // Leaves username and password null, so saveAccount stores nothing; this constructor fits
        // the openId and verification code logins.
        mContext = context;
    }

    public void saveAccount() {
        // Only a pair with both parts non-empty is saved.
        if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
            PrefUtil.saveAccount(new Account(username, password));
        }
    }

    public void showProgressDialog(int msgId) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(mContext);
            progressDialog.setCancelable(true);
            progressDialog.setMessage(mContext.getResources().getString(msgId));
        }
        // Showing a dialog on a finishing activity's window can throw, so that case is skipped, as
        // is a second show of a dialog already visible.
        if (!((Activity) mContext).isFinishing() && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            // Clearing the field lets the next showProgressDialog build a fresh dialog with its
            // own message.
            progressDialog = null;
        }
    }

    public void loginWithAccount() {
        showProgressDialog(R.string.loading);
        // The flag is stored before the request, so it reflects this attempt whatever the reply.
        PrefUtil.setThirdParty(false);
        CCPlusAPI.getInstance().loginWithPassword(username, password, loginCallback);
    }

    public void loginByWechat(String openId) {
        showProgressDialog(R.string.loading);
        // loginType is set before the request so the shared callback can recognise the openId
        // path.
        loginType = 2;
        PrefUtil.setThirdParty(true);
        CCPlusAPI.getInstance().loginWithOpenId(openId, loginCallback);
    }

    public void loginWithType(String mobPhone, String verifyCode, int loginType) {
        this.loginType = loginType;
        showProgressDialog(R.string.loading);
        PrefUtil.setThirdParty(false);
        CCPlusAPI.getInstance().loginWithVerifyCode(mobPhone, verifyCode, loginCallback);
    }

    /**
     * Shared by all three login methods; it reads loginType and mContext from this object when the
     * reply arrives.
     */
    Callback<TokenInfo> loginCallback = new Callback<TokenInfo>() {

        @Override
        public void success(TokenInfo tokenInfo, Response response) {
            handleTokenInfo(tokenInfo, response);
        }

        @Override
        public void failure(HttpError error) {
            DataApi.reportDebugLog("login: 登录失败" + error.getMessage());
            // A network failure ends the flow here, with the dialog closed and a generic toast
            // shown.
            dismissProgressDialog();
            ToastUtil.show(R.string.get_failed_please_check);
        }

        void handleTokenInfo(final TokenInfo tokenInfo, Response response) {
            if (tokenInfo != null) {
                if (tokenInfo.result) {
                    // A successful reply can still carry NOT_EXIST; outside the openId login this
                    // shows a hint but the login carries on.
                    if (tokenInfo.msgCode != null && "NOT_EXIST".equals(tokenInfo.msgCode) && 2 != loginType) {
                        ToastUtil.showText("请您先注册再登录!");
                    }

                    // A forced password change stops the flow before any token is stored and opens
                    // the password screen instead.
                    if (tokenInfo.data.forceEditPwd) {
                        ToActivity.openFindPassword(((Activity)mContext));
                        ToastUtil.showText("密码过于简单,请重新修改密码\n密码至少包含数字、字母、特殊字符其中两种且长度在8～16位之间");
                        dismissProgressDialog();
                        return;
                    }

                    // The tree code picks the home screen later: PAGE_TREE_APP2 sets the first
                    // page flag that navigateAfterLogin reads to choose MainFirstActivity.
                    if (tokenInfo.data.treeCode != null && "PAGE_TREE_APP2".equals(tokenInfo.data.treeCode)) {
                        PrefUtil.setFirstPage(true);
                    } else {
                        PrefUtil.setFirstPage(false);
                    }

                    String accessToken = tokenInfo.data.token;
                    // A returned EC address is saved in two preference stores and written into
                    // both static base URLs, so requests sent after this point use it.
                    if (tokenInfo.data.myECUrl != null) {
                        PrefUtil.setString("ec_base_url", tokenInfo.data.myECUrl);
                        PrefHelper.saveString(mContext, "ip_ec", tokenInfo.data.myECUrl);
                        CCPlusAPI.ecBaseUrl = tokenInfo.data.myECUrl;
                        HttpParameters.BASE_URL = tokenInfo.data.myECUrl;
                    }

                    // The same token is saved as both login and access token, and the refresh
                    // token is reset to empty.
                    Global.saveLoginAccessToken(CCApplicationDelegate.getAppContext(), accessToken);

                    Global.saveAccessToken(CCApplicationDelegate.getAppContext(), accessToken);
                    Global.saveRefreshToken(CCApplicationDelegate.getAppContext(), "");
                    PrefUtil.setAdmin(tokenInfo.isManager);
                    PrefUtil.setRefreshCompanyList(true);
                    // The permission and file server requests are not waited on; only loadUserInfo
                    // leads on to navigation.
                    getUserPrivs();
                    //加载服务地址配置
                    loadFilePathConfig();
                    loadUserInfo();
                } else if ("NOT_EXIST".equals(tokenInfo.msgCode)) {
                    dismissProgressDialog();
                    if (2 == loginType) {
                        new AlertDialog.Builder(mContext).setTitle("登录提示!").setMessage("请先用手机号注册或者登录后，在我的个人资料中绑定微信后使用该功能！").
                                setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).create().show();
                    } else
                        ToastUtil.showText(tokenInfo.message + "请您先注册再登录!");
                } else {
                    dismissProgressDialog();
                    ToastUtil.showText(tokenInfo.message);
                }
            } else {
                // A reply that parsed to null ends the flow with a toast and a debug report.
                dismissProgressDialog();
                ToastUtil.showText("登录失败，请重试");
                DataApi.reportDebugLog("login tokenInfo 为 null: 登录失败");
            }
        }
    };

    void loadUserInfo() {
        CCPlusAPI.getInstance().getSmartiInfo(new Callback<SmartiInfo>() {
            @Override
            public void success(SmartiInfo smartiInfo, Response response) {
                handleUserInfo(smartiInfo, response);
            }

            @Override
            public void failure(HttpError error) {
                ToastUtil.show(R.string.get_failed_please_check);
                DataApi.reportDebugLog("loadUserInfo: " + error.getMessage());
            }

            void handleUserInfo(final SmartiInfo smartiInfo, Response response) {

                // Dismissed as soon as a reply arrives, whether or not it holds usable data.
                dismissProgressDialog();

                if (smartiInfo != null && smartiInfo.data != null) {
                    // User fields are saved only when the user object exists; a missing user does
                    // not stop navigation.
                    if (smartiInfo.data.user != null) {
                        PrefUtil.saveSmartiInfo(smartiInfo);
                        PrefUtil.saveUsername(smartiInfo.data.user.id);

                        // userInfo is read from the top-level object, not from data.
                        SmartiInfo.UserInfo userInfo = smartiInfo.userInfo;
                        if (userInfo != null) {
                            PrefUtil.saveUserInfo(userInfo);
                        }
                    }
                    // 我登录进入首页时的当前园区设置为默认园区
                    if (smartiInfo.data.park != null) {
                        SmartiInfo.DataBean.ParkBean parkBean = smartiInfo.data.park;
                        if (parkBean != null) {
                            // The park is stored as both selected and current park; parkLogo joins
                            // parkUrl and parkLogoApp with no separator added.
                            ParkList.ParkEntity parkEntity = new ParkList.ParkEntity();

                            parkEntity.city = parkBean.city;
                            parkEntity.id = parkBean.id;
                            parkEntity.name = parkBean.name;
                            parkEntity.parkLogo = parkBean.parkUrl + parkBean.parkLogoApp;
                            parkEntity.district = parkBean.address;

                            PrefUtil.saveSelectedPark(parkEntity);
                            PrefUtil.saveCurrentPark(parkEntity);
                        }
                    }

                    // Navigation happens only when data is present; otherwise the user stays on
                    // the current screen with a toast.
                    navigateAfterLogin(smartiInfo);
                } else {
                    DataApi.reportDebugLog("用户信息获取异常");
                    ToastUtil.show(R.string.get_failed_please_check);
                }
            }
        });
    }

    void getUserPrivs() {
        // No callback is passed, so nothing here waits for the permissions.
        UserPermissionGroupUtils.getInstance().fetchPermissions(null);
    }

    void loadIndexConfig() {
        CCPlusAPI.getInstance().getIndexConfig(new Callback<IndexConfig>() {
            @Override
            public void success(IndexConfig indexConfig, Response response) {
                handleIndexConfig(indexConfig, response);
            }

            @Override
            public void failure(HttpError error) {

            }

            void handleIndexConfig(final IndexConfig result, Response response) {
                // Only a reply with result true is stored; failures and false results are dropped
                // silently.
                if (result != null && result.result) {
                    PrefUtil.saveIndexConfig(result);
                }
            }
        });
    }

    void loadFilePathConfig() {
        CCPlusAPI.getInstance().getFileServerUrl(new Callback<FilePathModel>() {
            @Override
            public void success(FilePathModel indexConfig, Response response) {
                handleFilePathModel(indexConfig, response);
            }

            @Override
            public void failure(HttpError error) {

            }

            void handleFilePathModel(final FilePathModel result, Response response) {
                if (result != null && result.result) {
                    // The file server address goes to preferences and to the static DataApi field,
                    // while the gateway address is only saved to preferences.
                    PrefUtil.setString("base_file_server", result.fileServerViewUrl);
                    DataApi.FILE_SERVER_BASE_URL = result.fileServerViewUrl;
                    PrefUtil.setString("get_service_url", result.gatewayServiceUrl);
                }
            }
        });
    }

    void navigateAfterLogin(final SmartiInfo smartiInfo) {
        if (smartiInfo.data != null) {
            // The park-selected flag is set even when no park exists and the default park screen
            // opens.
            PrefUtil.setParkSelected(true);
            if (smartiInfo.data.park == null) {
                // Without a park the current activity is neither finished nor given a result, so
                // it stays beneath the park screen.
                Intent intent1 = new Intent(mContext, SetDefaultParkActivityNew.class);
                mContext.startActivity(intent1);
            } else {
                // The index config is requested without waiting, and the main screen opens at
                // once.
                loadIndexConfig();
                Intent intent1;
                if (PrefUtil.isFirstPage()) {
                    intent1 = new Intent(mContext, MainFirstActivity.class);
                } else {
                    intent1 = new Intent(mContext, MainActivity.class);
                }
                // CLEAR_TOP removes only activities above an existing instance of the target in
                // the same task.
                intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mContext.startActivity(intent1);
                ((Activity) mContext).setResult(Activity.RESULT_OK);
                ((Activity) mContext).finish();
            }
        }
    }
}
