/*
 * Builds HTTP calls to the app's backend, the EC platform and a few caller-supplied URLs, and runs
 * them through one shared OkHttp client on a shared thread pool. Each endpoint method fills a form
 * body (FormEncodingBuilder) or a query string (QueryUtil) and hands it to getRequest, getUrl,
 * postForm or postSigned. These all go through execute2, which runs doRequest inside a
 * CallbackRunnable on the executor. doRequest adds headers, sends the access token only to
 * BASE_URL hosts, stores any returned Token header, turns a "loginout" reply into an authorization
 * error and parses the body into the requested class. BASE_URL and ecBaseUrl are static and read
 * from preferences when the class is first loaded, so every URL built later uses their current
 * values.
 */
package com.valvanor.tiananyungu.api;

import android.text.TextUtils;

import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.fenlario.Global;
import com.fenlario.common.httpapi.FormEncodingBuilder;
import com.fenlario.common.utils.PrefHelper;
import com.fenlario.model.appcenter.MinInfo;
import com.fenlario.model.requisiton.RequrtionModel;
import com.valvanor.tiananyungu.CCApplicationDelegate;
import com.valvanor.tiananyungu.Constants;
import com.valvanor.tiananyungu.api.http.Callback;
import com.valvanor.tiananyungu.api.http.CallbackRunnable;
import com.valvanor.tiananyungu.api.http.ConversionException;
import com.valvanor.tiananyungu.api.http.HttpError;
import com.valvanor.tiananyungu.api.http.ResponseWrapper;
import com.valvanor.tiananyungu.model.AdvertsiModel;
import com.valvanor.tiananyungu.model.BannerContainServiceNewModel;
import com.valvanor.tiananyungu.model.BaseResult;
import com.valvanor.tiananyungu.model.BusinessList;
import com.valvanor.tiananyungu.model.CompManagerModel;
import com.valvanor.tiananyungu.model.CompanyInfo;
import com.valvanor.tiananyungu.model.CompanyList;
import com.valvanor.tiananyungu.model.ComtactsMinModel;
import com.valvanor.tiananyungu.model.ComtactsModelNew;
import com.valvanor.tiananyungu.model.FaceModel;
import com.valvanor.tiananyungu.model.FilePathModel;
import com.valvanor.tiananyungu.model.HistroyActivityModel;
import com.valvanor.tiananyungu.model.IndexConfig;
import com.valvanor.tiananyungu.model.InviteCode;
import com.valvanor.tiananyungu.model.IsManagerConpany;
import com.valvanor.tiananyungu.model.LiveIscInfo;
import com.valvanor.tiananyungu.model.LoginOutModel;
import com.valvanor.tiananyungu.model.PermissionList;
import com.valvanor.tiananyungu.model.PrivsModel;
import com.valvanor.tiananyungu.model.PushNewModel;
import com.valvanor.tiananyungu.model.RecommedFoodSportModel;
import com.valvanor.tiananyungu.model.ScoreDetailModel;
import com.valvanor.tiananyungu.model.ScoreGetWayModel;
import com.valvanor.tiananyungu.model.ScoreSumModel;
import com.valvanor.tiananyungu.model.SearchMinModel;
import com.valvanor.tiananyungu.model.ServiceTitle;
import com.valvanor.tiananyungu.model.SmartiInfo;
import com.valvanor.tiananyungu.model.SmsModel;
import com.valvanor.tiananyungu.model.TokenInfo;
import com.valvanor.tiananyungu.model.UseServiceModel;
import com.valvanor.tiananyungu.model.UserAcountType;
import com.valvanor.tiananyungu.model.UserPrivs;
import com.valvanor.tiananyungu.model.WeatherModel;
import com.valvanor.tiananyungu.model.contacts.CompanyContactsModel;
import com.valvanor.tiananyungu.model.contacts.MyGroupContactsModel;
import com.valvanor.tiananyungu.model.contacts.MySelfContactsModel;
import com.valvanor.tiananyungu.model.contacts.MySelfGroupModel;
import com.valvanor.tiananyungu.model.ecmodel.EcToken;
import com.valvanor.tiananyungu.model.newmodel.TouristLoginBean;
import com.valvanor.tiananyungu.utils.CommonUtils;
import com.valvanor.tiananyungu.utils.GsonUtil;
import com.valvanor.tiananyungu.utils.LogCatUtil;
import com.valvanor.tiananyungu.utils.PrefUtil;
import com.valvanor.tiananyungu.utils.QueryUtil;
import com.valvanor.tiananyungu.utils.StringUtil;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.Executor;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import timber.log.Timber;

public class CCPlusAPI {

    /**
     * Fallback used when the "base_smarti_api" preference holds no value.
     */
    public static final String DEFAULT_DOMAIN = "https://api.example/";
    /**
     * Read once when the class is initialized. It is public and mutable, so assigning it changes
     * every URL built afterwards. doRequest also matches against it to decide whether to send the
     * Authorization header. Paths are appended to it as they are, with no slash handling, so both
     * the "/"-prefixed and the bare paths below are used verbatim.
     */
    public static String BASE_URL = PrefUtil.getString("base_smarti_api", DEFAULT_DOMAIN);
    public static String privacyPagePath = "/AppPrivacy.html";
    /**
     * Ends in "id=", so callers append the activity id directly to form a complete page address.
     */
    public static String activityDetailPath = "frontH5/index.html#/activity/detail-hd?id=";
    public static String activityDetailZxPath = "frontH5/index.html#/activity/detail-zx?id=";
    public static String FEEDBACK = "feedbackfront/index.html#/feedbacklist";
    /**
     * The one endpoint behind every sendXxxCode method; only the numeric sendType field tells the
     * requests apart.
     */
    private static String sendVerifyCodePath = "/security/verify/sendVerifyCodeEx";
    private static String registerPath = "/security/user/register";
    private static String updateEmailPath = "/baseinfo/user/updateEmailSave";
    private static String resetPasswordPath = "/security/user/resetPassword";
    private static String deleteUserPath = "/security/user/delete";
    /**
     * Shared by the password, open-id and verify-code logins, which differ only in the form fields
     * they send.
     */
    private static String loginPath = "/security/user/login";
    /**
     * Used by both getCompanyByInvitation and getCompanyById; only the query parameter name
     * differs.
     */
    private static String applyJoinCompanyPath = "/member/applyJoinCompany.json";
    private static String businessListPath = "/company/getBusinessList.json";
    private static String createOrUpdateCompanyPath = "/company/createOrUpdateCompany.json";
    private static String relatedUserPath = "baseinfo/userinfo/related";
    private static String companyInfoPath = "/company/getCompanyInfo.json";
    private static String permissionListPath = "/company/getPermissionList.json";
    private static String memberListPath = "/company/getMemberList.json";
    private static String applyServicePath = "/company/applyService.json";
    private static String inviteOrgUserPath = "baseinfo/user/mobile/inviteOrgUserSave";
    private static String checkManagerPath = "/member/checkWhetherManager.json";
    private static String checkUserInfoPath = "baseinfo/userinfo/check";
    private static String updateUserInfoPath = "/baseinfo/userinfo/updateSave";
    private static String refreshInvitationCodePath = "/company/refreshInvitationCode.json";
    private static String userPrivsPath = "/baseinfo/userinfo/privs";
    private static String accountsPath = "/baseinfo/userinfo/accounts";
    /**
     * Created eagerly during class initialization. The private constructor reads the application
     * delegate at that moment, so the delegate's thread pool and client must already exist when
     * CCPlusAPI is first touched.
     */
    private static CCPlusAPI instance = new CCPlusAPI();
    public static final String orgAddressBookPath = "baseinfo/user/app/listOrgAddressBook";
    public static final String deptAddressBookPath = "baseinfo/user/app/listDeptAddressBook";
    public static String pushSettingPath = "/push/getPushSetting.json";
    /**
     * Final and read once at class load, so later preference changes do not affect it.
     */
    public static final String fileServerUrl = PrefUtil.getString("base_file_server", "http://files.example/");

    /**
     * 获取历史活动项目
     */
    private static String historyActivityPath = "/social/mobile/activity/getHistoryActivity";
    // ec 平台的调用
    public static final String ecDomain = "http://ec.example/ec/";
    /**
     * Base for the EC-platform calls. URLs built on it receive no Authorization header unless they
     * also contain the BASE_URL text.
     */
    public static String ecBaseUrl = PrefUtil.getString("ec_base_url", ecDomain);

    // 更新用户人脸
    public static final String userFaceUpdatePath = "frs/userInfo/update";
    public static final String bindAccountPath = "baseinfo/userinfo/bindAccount";
    public static final String unbindAccountPath = "/baseinfo/userinfo/unbindAccount";
    public static final String addPhoneNumberPath = "/addPhoneNumber.json";

    // 在线办事 ec相关平台获取的企业列表
    private static String userCompanysPath = "/mobile/org/getUserCompanys.json";
    /**
     * 搜索通讯录
     */
    public static final String searchOrgUsersPath = "baseinfo/user/app/searchOrgUsers";
    public static final String checkUserOrgManagerPath = "baseinfo/user/checkUserOrgManager";

    /**
     * Only these two verbs are handled in doRequest; the body argument is used only for POST.
     */
    public enum Method {
        GET,
        POST
    }
    /**
     * Shared pool that runs every asynchronous request; it and the client are borrowed from the
     * application delegate, not owned here.
     */
    private Executor executor;
    private OkHttpClient mHttpClient;

    /**
     * Private so that getInstance's eagerly created object is the only instance.
     */
    private CCPlusAPI() {
        executor = CCApplicationDelegate.getInstance().mThreadPool;
        mHttpClient = CCApplicationDelegate.getInstance().mHttpClient;
    }

    public static CCPlusAPI getInstance() {
        return instance;
    }

    /**
     * Exposes the same client doRequest uses, so calls made through it share its connection pool
     * and configuration.
     */
    public OkHttpClient getHttpClient() {
        return mHttpClient;
    }

    public void getRequest(Callback<?> callback, String url, Class<?> responseClass) {
        // Unlike getUrl, passes the URL through StringUtil.prepareUrl before sending.
        execute2(callback, Method.GET, StringUtil.prepareUrl(url), null, null, responseClass);
    }

    public void getUrl(Callback<?> callback, String url, Class<?> responseClass) {
        // Sends the URL exactly as given; endpoint methods pick this path when the URL needs no
        // preparation.
        execute2(callback, Method.GET, url, null, null, responseClass);
    }

    public void postForm(Callback<?> callback, String url, FormEncodingBuilder builder, Class<?> responseClass) {
        // The form is built here on the calling thread, so fields added to the builder after this
        // call are not sent.
        execute2(callback, Method.POST, url, null, builder.build(), responseClass);

    }

    public void postBody(Callback<?> callback, String url, RequestBody body, Class<?> responseClass) {
        execute2(callback, Method.POST, url, null, body, responseClass);
    }

    /**
     * Returns at once; the network call happens later on a pool thread. Every caller in this class
     * passes null headers, so only the headers doRequest adds itself are sent.
     */
    private void execute2(Callback<?> callback, Method method, String url, Map<String, String> headers, RequestBody body, Class<?> responseClass) {
        // The callback goes to CallbackRunnable, and the request is made inside fetchResponse. An
        // HttpError thrown by doRequest leaves through fetchResponse.
        executor.execute(new CallbackRunnable(callback) {
            @Override
            public ResponseWrapper fetchResponse() {
                // Logs each URL before it is sent, including signed query strings.
                LogCatUtil.logMessage("每次网络访问链接==" + url);
                return doRequest(method, url, headers, body, responseClass);
            }
        });
    }

    /**
     * 同步执行请求并把响应解析为 responseClass 对象
     *
     * @param method        请求方式
     * @param url           网络连接
     * @param headers       额外的请求头，可为 null
     * @param body          请求体内容
     * @param responseClass 响应解析的目标类型
     * @return ResponseWrapper
     */
    public ResponseWrapper doRequest(Method method, String url, Map<String, String> headers, RequestBody body, Class<?> responseClass) {
        // Blocks until the response is read, so it runs on the executor thread when reached
        // through execute2. Every failure leaves as an HttpError. A non-2xx status becomes
        // httpError, an IOException becomes networkError, any other throwable becomes
        // unexpectedError, and an HttpError raised inside is rethrown unchanged rather than
        // rewrapped.
        try {
            Request.Builder builder = new Request.Builder();
            // Caller headers are applied first; header() replaces any earlier value, so the
            // User-Agent, ccapp_id and Authorization set below win over a caller header of the
            // same name.
            if (headers != null) {
                for (String headerName : headers.keySet()) {
                    builder.header(headerName, headers.get(headerName));
                }
            }
            builder.header("User-Agent", CommonUtils.getDeviceInfo());
            builder.header("ccapp_id", Constants.appIdVersionTag);
            // The token goes only to URLs whose text contains the current BASE_URL and only when
            // it is non-empty. EC-platform URLs and caller-supplied face URLs therefore carry no
            // Authorization header.
            if (url.contains(BASE_URL) && !TextUtils.isEmpty(StringUtil.getAccessToken()) && !"".equals(StringUtil.getAccessToken())) {
                builder.header("Authorization", StringUtil.getAccessToken());
            }
            // A POST with a null body leaves request null because nothing else builds it, so POST
            // callers must supply a body.
            Request request = null;
            if (Method.GET == method) {
                request = builder.url(url).build();
            } else if (Method.POST == method) {
                if (body != null) {
                    request = builder.url(url).post(body).build();
                }
            }

            // Synchronous execute on the shared client.
            Response response = mHttpClient.newCall(request).execute();
            // isSuccessful covers the 2xx status codes only; anything else goes to httpError
            // below.
            if (response.isSuccessful()) {
                try {
                    // A successful response with no body yields a wrapper holding a null result.
                    if (response.body() == null) {
                        return new ResponseWrapper(response, null);
                    }
                    // string() consumes the whole body, so it is read once here and the text is
                    // reused for every later check.
                    String result = response.body().string();
                    // The refreshed token is stored under both login and access keys before any
                    // parsing, so it is kept even if the body later fails to convert.
                    if (response.headers().get("Token") != null) {
                        Global.saveLoginAccessToken(CCApplicationDelegate.mApplication, response.headers().get("Token"));
                        Global.saveAccessToken(CCApplicationDelegate.mApplication, response.headers().get("Token"));
                    }
                    try {
                        long currentTimeMillis = System.currentTimeMillis();
                        // A non-object reply such as an array or bare string skips the check.
                        // Example: a 200 reply of {"result":false,"data":"loginout"} becomes an
                        // authorization error instead of a parsed result. Malformed JSON raises
                        // JsonSyntaxException, which is caught below, and conversion is still
                        // attempted.
                        if (new JsonParser().parse(result).isJsonObject()) {
                            // A ConversionException from this parse is not caught by the inner
                            // handler; it reaches the outer ConversionException handler and
                            // becomes a conversion error.
                            LoginOutModel loginOutModel = GsonUtil.fromJsonChecked(result, LoginOutModel.class);
                            if (loginOutModel != null && !loginOutModel.result && "loginout".equals(loginOutModel.data)) {
                                // This HttpError passes through the JsonSyntaxException handler
                                // and is rethrown unchanged by the outer HttpError handler.
                                // getComponentType returns null for the non-array classes used in
                                // this file.
                                throw HttpError.authorizationError(url, response, responseClass.getComponentType(), new Exception(result));
                            }
                        }
                        // The elapsed time measures only the logout check, not the network call.
                        Timber.e("use time： " + (System.currentTimeMillis() - currentTimeMillis));
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }

                    if (result != null) {
                        LogCatUtil.logMessage(GsonUtil.toJson(result));
                    }

                    // Second parse of the same text, this time into the caller's target type.
                    Object resultObject = GsonUtil.fromJsonChecked(result, responseClass);
                    return new ResponseWrapper(response, resultObject);

                } catch (ConversionException e) {
                    throw HttpError.conversionError(url, response, responseClass.getComponentType(), e);
                }
            } else {
                // Unlike the other errors, this one receives responseClass itself rather than its
                // component type.
                throw HttpError.httpError(url, response, responseClass);
            }
        } catch (HttpError e) {
            throw e;
        } catch (IOException e) {
            throw HttpError.networkError(url, e);
        } catch (Throwable t) {
            throw HttpError.unexpectedError(url, t);
        }
    }

    public void loginWithPassword(String name, String password, Callback<TokenInfo> callback) {
        // The three logins post to the same endpoint with from=ANDR; the fields present decide the
        // login kind.
        FormEncodingBuilder builder = new FormEncodingBuilder();
        builder.add("from", "ANDR");
        builder.add("name", name);
        builder.add("password", password);
        postForm(callback, BASE_URL + loginPath, builder, TokenInfo.class);
    }

    public void loginWithOpenId(String name, Callback<TokenInfo> callback) {
        FormEncodingBuilder builder = new FormEncodingBuilder();
        builder.add("from", "ANDR");
        builder.add("name", name);
        // The open id is saved before the request is sent, so it stays stored even if the login
        // fails.
        PrefUtil.setString("OPENID", name);
        postForm(callback, BASE_URL + loginPath, builder, TokenInfo.class);
    }

    public void loginWithVerifyCode(String name, String verifyCode, Callback<TokenInfo> callback) {
        FormEncodingBuilder builder = new FormEncodingBuilder();
        builder.add("from", "ANDR");
        builder.add("name", name);
        builder.add("verifyCode", verifyCode);
        postForm(callback, BASE_URL + loginPath, builder, TokenInfo.class);
    }

    public void getFileServerUrl(Callback<FilePathModel> callback) {
        // Unsigned, unprepared URL; the reply type is FilePathModel.
        getUrl(callback, BASE_URL + "baseinfo/open/fileserver/getFileServerUrl", FilePathModel.class);
    }

    public void getIndexConfig(Callback<IndexConfig> callback) {
        QueryUtil qb = new QueryUtil();
        // The treeCode sent depends on the first-page preference: PAGE_TREE_APP2 when it is set,
        // PAGE_TREE_APP otherwise. The URL is signed.
        if (PrefUtil.isFirstPage()) {
            qb.addParam("treeCode", "PAGE_TREE_APP2");
        } else {
            qb.addParam("treeCode", "PAGE_TREE_APP");

        }

        getUrl(callback, qb.buildSignedUrl(BASE_URL + "ccpublic/ccplus/index/indexPageNav"), IndexConfig.class);
    }

    /**
     * 检查某一权限是否有权限
     */
    public void checkPermission(String permission, Callback<PrivsModel> callback) {
        // Uses buildUrl, not buildSignedUrl, so this permission query carries no signature.
        QueryUtil qb = new QueryUtil();
        qb.addParam("permission", permission);
        getUrl(callback, qb.buildUrl(BASE_URL + "authority/auth/checkUserByPermission"), PrivsModel.class);
    }

    public void getUserPrivs(Callback<UserPrivs> callback) {
        // Plain GET of the current user's privileges; the user is identified only through the
        // Authorization header.
        getUrl(callback, BASE_URL + userPrivsPath, UserPrivs.class);
    }

    public void sendRegisterCode(String nameOrMobile, Callback<SmsModel> callback) {
        // Each sendXxxCode wrapper differs only in the sendType it passes: register 1, password 2,
        // login 4, email 5, delete 99, phone 10.
        sendVerifyCode(nameOrMobile, 1, callback);
    }

    public void sendPasswordCode(String nameOrMobile, Callback<SmsModel> callback) {
        sendVerifyCode(nameOrMobile, 2, callback);
    }

    public void sendLoginCode(String nameOrMobile, Callback<SmsModel> callback) {
        sendVerifyCode(nameOrMobile, 4, callback);
    }

    public void sendEmailCode(String email, Callback<SmsModel> callback) {
        sendVerifyCode(email, 5, callback);
    }

    public void sendDeleteCode(String name, Callback<SmsModel> callback) {
        sendVerifyCode(name, 99, callback);
    }

    public void sendPhoneCode(String phoneNumber, Callback<SmsModel> callback) {
        sendVerifyCode(phoneNumber, 10, callback);
    }

    private void sendVerifyCode(String nameOrMobile, int sendType, Callback<SmsModel> callback) {
        FormEncodingBuilder builder = new FormEncodingBuilder();
        builder.add("name", nameOrMobile);
        // "" + sendType turns the int into its decimal text, e.g. 99 becomes "99".
        builder.add("sendType", "" + sendType);
        postForm(callback, BASE_URL + sendVerifyCodePath, builder, SmsModel.class);
    }

    public void register(String realname, String nickName, String nameOrMobile, String password, String verifyCode, Callback<SmsModel> callback) {
        // All five fields are added without null or empty checks, unlike updateUserInfo.
        FormEncodingBuilder builder = new FormEncodingBuilder();
        builder.add("name", nameOrMobile);
        builder.add("password", password);
        builder.add("verifyCode", verifyCode);
        builder.add("nickname", nickName);
        builder.add("realname", realname);
        postForm(callback, BASE_URL + registerPath, builder, SmsModel.class);
    }

    public void resetPassword(String nameOrMobile, String password, String verifyCode, Callback<String> callback) {
        // Same three fields as a verify-code login plus the new password; the reply is read as a
        // String.
        FormEncodingBuilder builder = new FormEncodingBuilder();
        builder.add("name", nameOrMobile);
        builder.add("password", password);
        builder.add("verifyCode", verifyCode);
        postForm(callback, BASE_URL + resetPasswordPath, builder, String.class);
    }

    public void deleteUser(String verifyCode, Callback<String> callback) {
        // The form carries only the code. The only user-specific data sent with it is the
        // Authorization header that doRequest adds for BASE_URL requests.
        FormEncodingBuilder builder = new FormEncodingBuilder();
        builder.add("verifyCode", verifyCode);
        postForm(callback, BASE_URL + deleteUserPath, builder, String.class);
    }

    public void getCompanyByInvitation(String invitationCode, Callback<CompanyInfo> callback) {
        QueryUtil qb = new QueryUtil();
        qb.addParam("invitationCode", invitationCode);
        // The logged URL is built by a separate buildSignedUrl call, not taken from the request
        // that is sent.
        Timber.i(qb.buildSignedUrl(BASE_URL + applyJoinCompanyPath));
        getRequest(callback, qb.buildSignedUrl(BASE_URL + applyJoinCompanyPath), CompanyInfo.class);
    }

    public void getCompanyById(String companyId, Callback<CompanyInfo> callback) {
        QueryUtil qb = new QueryUtil();
        qb.addParam("companyId", companyId);
        getRequest(callback, qb.buildSignedUrl(BASE_URL + applyJoinCompanyPath), CompanyInfo.class);
    }

    public void getBusinessList(Callback<BusinessList> callback) {
        // Goes through getRequest, so the URL passes through StringUtil.prepareUrl.
        getRequest(callback, BASE_URL + businessListPath, BusinessList.class);
    }


    public void getAds(Callback<AdvertsiModel> callback) {
        FormEncodingBuilder builder = new FormEncodingBuilder();
        builder.add("typeCode", "BANNER_LAUNCH_APP");
        // Logged-out users get the platformPark id so the server has a park to select launch
        // banners for.
        if (!PrefUtil.isLogin()) {
            builder.add("parkId", "platformPark");
        }
        postForm(callback, BASE_URL + "ccpublic/ccplus/index/ads", builder, AdvertsiModel.class);
    }

    public void logAction(String sourceId, String actionCode, Callback<String> callback) {
        FormEncodingBuilder builder = new FormEncodingBuilder();
        // sourceId is optional, while actionCode is always added.
        if (sourceId != null) {
            builder.add("sourceId", sourceId);
        }
        builder.add("actionCode", actionCode);
        postForm(callback, BASE_URL + "log/actionLogs/add", builder, String.class);
    }

    public void createOrUpdateCompany(String name, String abridgeName, String business, String province, String city, String district, String address, String zipCode, String homePage, Callback<String> callback) {
        // All nine fields are added unconditionally, even when a value is null.
        FormEncodingBuilder builder = new FormEncodingBuilder();
        builder.add("name", name);
        builder.add("abridgeName", abridgeName);
        builder.add("business", business);
        builder.add("province", province);
        builder.add("city", city);
        builder.add("district", district);
        builder.add("address", address);
        builder.add("zipCode", zipCode);
        builder.add("homePage", homePage);
        postForm(callback, BASE_URL + createOrUpdateCompanyPath, builder, String.class);
    }

    public void getRelatedContacts(Callback<ComtactsModelNew> callback) {
        getRequest(callback, BASE_URL + relatedUserPath, ComtactsModelNew.class);
    }

    public void getCompanyInfo(String id, Callback<CompanyInfo> callback) {
        QueryUtil qb = new QueryUtil();
        qb.addParam("id", id);
        Timber.i(qb.buildSignedUrl(BASE_URL + companyInfoPath));
        // Signed GET; a second signed URL is built just for the log line.
        getRequest(callback, qb.buildSignedUrl(BASE_URL + companyInfoPath), CompanyInfo.class);
    }

    public void getPermissionList(String id, Callback<PermissionList> callback) {
        QueryUtil qb = new QueryUtil();
        qb.addParam("id", id);
        Timber.i(qb.buildSignedUrl(BASE_URL + permissionListPath));
        getRequest(callback, qb.buildSignedUrl(BASE_URL + permissionListPath), PermissionList.class);
    }

    public void getMemberList(String id, Callback<String> callback) {
        QueryUtil qb = new QueryUtil();
        qb.addParam("id", id);
        Timber.i(qb.buildSignedUrl(BASE_URL + memberListPath));
        // The member list comes back as raw String rather than a model class.
        getRequest(callback, qb.buildSignedUrl(BASE_URL + memberListPath), String.class);
    }

    public void applyService(String companyId, String permissionId, Callback<String> callback) {
        QueryUtil qb = new QueryUtil();
        qb.addParam("companyId", companyId);
        qb.addParam("permissionId", permissionId);
        // Applying for a service is sent as a signed GET with both ids in the query.
        getRequest(callback, qb.buildSignedUrl(BASE_URL + applyServicePath), String.class);
    }

    public void inviteOrgUser(String orgId, String mobile, Callback<String> callback) {
        FormEncodingBuilder builder = new FormEncodingBuilder();

        // Form POST of the organisation id and the invitee's mobile number.
        builder.add("orgId", orgId);
        builder.add("mobile", mobile);
        postForm(callback, BASE_URL + inviteOrgUserPath, builder, String.class);
    }

    public void checkManager(String memberId, Callback<String> callback) {
        QueryUtil qb = new QueryUtil();
        qb.addParam("memberId", memberId);
        // Logged at error level even on success.
        Timber.e(qb.buildSignedUrl(BASE_URL + checkManagerPath));
        getRequest(callback, qb.buildSignedUrl(BASE_URL + checkManagerPath), String.class);
    }

    public void getSmartiInfo(Callback<SmartiInfo> callback) {
        // The SmartiInfo returned here has the data.user shape that updateEmail and
        // getRecommendFoodSport later read from the PrefUtil cache.
        getRequest(callback, BASE_URL + checkUserInfoPath, SmartiInfo.class);
    }

    public void getAccountTypes(Callback<UserAcountType> callback) {
        getUrl(callback, BASE_URL + accountsPath, UserAcountType.class);
    }

    public void updateUserInfo(String photoUrl, String realname, String nickName, String sex, Callback<String> callback) {
        // Null arguments are left out, so the server gets only the fields being changed. An empty
        // string is still sent.
        FormEncodingBuilder builder = new FormEncodingBuilder();
        if (photoUrl != null) {
            builder.add("photoUrl", photoUrl);
        }
        if (realname != null) {
            builder.add("realname", realname);
        }
        if (nickName != null) {
            builder.add("nickname", nickName);
        }
        if (sex != null) {
            builder.add("sex", sex);
        }
        postForm(callback, BASE_URL + updateUserInfoPath, builder, String.class);
    }

    // 修改邮箱
    public void updateEmail(String verifyCode, String email, Callback<String> callback) {
        // The user id comes from the cached SmartiInfo. If the cache or any level of it is null,
        // the request goes out without userId.
        FormEncodingBuilder builder = new FormEncodingBuilder();
        builder.add("verifyCode", verifyCode);
        builder.add("email", email);
        SmartiInfo smartiInfo = PrefUtil.getSmartiInfo();
        if (smartiInfo != null && smartiInfo.data != null && smartiInfo.data.user != null) {
            builder.add("userId", smartiInfo.data.user.id);
        }
        postForm(callback, BASE_URL + updateEmailPath, builder, String.class);
    }

    public void getInviteCode(String companyId, Callback<InviteCode> callback) {
        QueryUtil qb = new QueryUtil();
        qb.addParam("companyId", companyId);
        // Signed GET; the same URL string is logged and sent.
        String url = qb.buildSignedUrl(BASE_URL + refreshInvitationCodePath);
        Timber.i("getInviteCode： " + url);
        getRequest(callback, url, InviteCode.class);
    }

    public void bindAccount(String mobile, String username, String userType, String password, Callback<BaseResult> callback) {
        FormEncodingBuilder builder = new FormEncodingBuilder();
        // mobile and password are sent only when non-empty; userType and name are sent in every
        // case.
        if (!TextUtils.isEmpty(mobile)) {
            builder.add("mobile", mobile);
        }
        if (!TextUtils.isEmpty(password)) {
            builder.add("password", password);
        }
        builder.add("userType", userType);
        builder.add("name", username);
        LogCatUtil.logMessage(userType + "=====" + username);
        postForm(callback, BASE_URL + bindAccountPath, builder, BaseResult.class);
    }

    public void unbindAccount(String phone, String userType, Callback<BaseResult> callback) {
        FormEncodingBuilder builder = new FormEncodingBuilder();

        // The mobile is optional; userType alone identifies which account kind to unbind.
        if (!TextUtils.isEmpty(phone)) {
            builder.add("mobile", phone);
        }
        builder.add("userType", userType);
        LogCatUtil.logMessage("userType= " + userType);
        postForm(callback, BASE_URL + unbindAccountPath, builder, BaseResult.class);
    }

    public void addPhoneNumber(String phone, String verifyCode, Callback<String> callback) {
        QueryUtil qb = new QueryUtil();
        // The phone number and code travel in the query string of a GET. getInstance() returns
        // this same singleton.
        if (!TextUtils.isEmpty(phone)) {
            qb.addParam("mobile", phone);
        }
        qb.addParam("verifyCode", verifyCode);
        getInstance().getRequest(callback, qb.buildUrl(BASE_URL + addPhoneNumberPath), String.class);
    }

    public void bindAccountByName(String name, String verifyCode, Callback<String> callback) {
        // Posts to the same bind endpoint as bindAccount, with userType fixed to "mb" and a String
        // reply.
        FormEncodingBuilder builder = new FormEncodingBuilder();
        if (!TextUtils.isEmpty(name)) {
            builder.add("name", name);
        }
        builder.add("verifyCode", verifyCode);
        builder.add("userType", "mb");
        postForm(callback, BASE_URL + bindAccountPath, builder, String.class);
    }

    public void searchOrgUsers(String searchKeys, String orgId, Callback<SearchMinModel> callback) {
        FormEncodingBuilder builder = new FormEncodingBuilder();
        // Both fields are added without checks.
        builder.add("orgId", orgId);
        builder.add("searchKeys", searchKeys);

        postForm(callback, BASE_URL + searchOrgUsersPath, builder, SearchMinModel.class);
    }

    public void checkUserOrgManager(String userId, String orgId, Callback<IsManagerConpany> callback) {
        // Unsigned GET carrying both ids as query parameters.
        QueryUtil qb = new QueryUtil();
        qb.addParam("orgId", orgId);
        qb.addParam("userId", userId);
        getRequest(callback, qb.buildUrl(BASE_URL + checkUserOrgManagerPath), IsManagerConpany.class);
    }

    public void getOrgAddressBook(String orgId, String deptName, Callback<ComtactsMinModel> callback) {
        FormEncodingBuilder builder = new FormEncodingBuilder();
        // The department filter is optional; orgId is always sent.
        if (!TextUtils.isEmpty(deptName)) {
            builder.add("deptName", deptName);
        }
        builder.add("orgId", orgId);
        postForm(callback, BASE_URL + orgAddressBookPath, builder, ComtactsMinModel.class);
    }

    /**
     * 获取管理员
     */
    public void getCompanyAdminUsers(String companyId, Callback<CompManagerModel> callback) {
        QueryUtil qb = new QueryUtil();
        qb.addParam("companyId", companyId);
        // Unsigned GET; the log line reuses the getInviteCode label.
        String url = qb.buildUrl(BASE_URL + "authority/parkinfo/company/adminrole/usersBind");
        Timber.i("getInviteCode： " + url);
        getRequest(callback, url, CompManagerModel.class);
    }

    public void getDeptAddressBook(String orgId, String deptId, String deptName, Callback<ComtactsMinModel> callback) {
        FormEncodingBuilder builder = new FormEncodingBuilder();
        // deptId and deptName are each optional and dropped when empty.
        if (!TextUtils.isEmpty(deptId)) {
            builder.add("deptId", deptId);
        }
        if (!TextUtils.isEmpty(deptName)) {
            builder.add("deptName", deptName);
        }
        builder.add("orgId", orgId);
        postForm(callback, BASE_URL + deptAddressBookPath, builder, ComtactsMinModel.class);
    }

    public void getPushSetting(String action, Callback<PushNewModel> callback) {
        QueryUtil qb = new QueryUtil();
        // A null action sends no type parameter, so the server applies its own default.
        if (action != null) {
            qb.addParam("type", action);
        }
        String url = qb.buildUrl(BASE_URL + pushSettingPath);
        Timber.i("getInviteCode： " + url);
        getRequest(callback, url, PushNewModel.class);
    }

    public void setPushInfo(String data, Callback<String> callback) {
        FormEncodingBuilder builder = new FormEncodingBuilder();
        // The settings travel as one pre-serialised string in pushSettingStr.
        builder.add("pushSettingStr", data);
        postForm(callback, BASE_URL + "push/setPushInfo.form", builder, String.class);
    }

    public void addRecentlyService(String userId, String serviceId, Callback<String> callback) {
        FormEncodingBuilder builder = new FormEncodingBuilder();
        // Both ids are sent as given.
        builder.add("userId", userId);
        builder.add("serviceId", serviceId);
        postForm(callback, BASE_URL + "/baseinfo/user/addRecentlyService", builder, String.class);
    }

    public void getRecentlyService(Callback<UseServiceModel> callback, String path) {
        FormEncodingBuilder builder = new FormEncodingBuilder();
        // Adds one field with an empty name and value so the form is never built with no entries.
        builder.add("", "");
        // Only the empty string falls back to the default path. A null path is not replaced, and
        // concatenation puts the text null into the URL.
        if ("".equals(path)) {
            path = "/ccpublic/ccplus/index/getRecentlyService";
        }
        postForm(callback, BASE_URL + path, builder, UseServiceModel.class);
    }

    public void getFavoriteService(Callback<UseServiceModel> callback, String path) {
        FormEncodingBuilder builder = new FormEncodingBuilder();
        builder.add("", "");
        // Same rule as getRecentlyService: only "" selects the default favourites path.
        if ("".equals(path)) {
            path = "/ccpublic/ccplus/index/getFavoriteService";
        }
        postForm(callback, BASE_URL + path, builder, UseServiceModel.class);
    }

    public void getHomeRecentlyService(Callback<UseServiceModel> callback) {
        FormEncodingBuilder builder = new FormEncodingBuilder();
        // Asks for at most 15 entries for the home page.
        builder.add("homePageCount", "15");
        postForm(callback, BASE_URL + "/baseinfo/user/getRecentlyService", builder, UseServiceModel.class);
    }

    public void getHistoryActivity(String userID, Callback<HistroyActivityModel> callback) {
        FormEncodingBuilder builder = new FormEncodingBuilder();
        // The user id is sent under the field name "id".
        builder.add("id", userID);
        postForm(callback, BASE_URL + historyActivityPath, builder, HistroyActivityModel.class);
    }

    // 积分分值合计
    public void getScoreSum(Callback<ScoreSumModel> callback) {
        // Goes through prepareUrl but not getRequest; the trailing slash of the path is kept.
        getUrl(callback, StringUtil.prepareUrl(BASE_URL + "cr/api/credit/"), ScoreSumModel.class);
    }

    // 获取积分明细
    public void getScoreDetails(String id, String startTime, String endTime, int pageNo, Callback<ScoreDetailModel> callback) {
        QueryUtil qb = new QueryUtil();
        // Each filter is skipped when null or empty. pageNo uses the int overload, and the page
        // size is fixed at 15. Example: pageNo 2 with no dates sends only projectId (if given),
        // pageNo=2 and pageSize=15, signed.
        if (id != null && !"".equals(id)) {
            qb.addParam("projectId", id);
        }
        if (startTime != null && !"".equals(startTime)) {
            qb.addParam("startTime", startTime);
        }
        if (endTime != null && !"".equals(endTime)) {
            qb.addParam("endTime", endTime);
        }
        qb.addParams("pageNo", pageNo);
        qb.addParam("pageSize", "15");

        getUrl(callback, qb.buildSignedUrl(BASE_URL + "cr/api/credit/list"), ScoreDetailModel.class);
    }

    // 获取积分项目列表
    public void getScoreGetWays(Callback<ScoreGetWayModel> callback) {
        // Fetches a single fixed page of up to 100 score projects; any beyond that are not
        // requested.
        QueryUtil qb = new QueryUtil();
        qb.addParam("pageNo", "1");
        qb.addParam("pageSize", "100");
        getUrl(callback, qb.buildUrl(BASE_URL + "cr/api/project/"), ScoreGetWayModel.class);
    }

    public void postSigned(Callback<?> callback, String url, FormEncodingBuilder builder, Class<?> responseClass) {
        // Adds st, signature and ccapp_id to the caller's builder, so reusing that builder repeats
        // them. The signature is computed from the stamp and the current access token. ccapp_id is
        // also set as a header by doRequest.
        String st = StringUtil.createSignStamp();
        String signature = StringUtil.createSignature(st, StringUtil.getAccessToken());
        builder.add("st", st);
        builder.add("signature", signature);
        builder.add("ccapp_id", Constants.appIdVersionTag);
        execute2(callback, Method.POST, url, null, builder.build(), responseClass);
    }

    /**
     * 获取EC平台token
     */
    public void getEcToken(Callback<EcToken> callback) {

        // The token comes from the "login_access_token" preference and travels in the query. No
        // Authorization header is added because the URL uses ecBaseUrl.
        QueryUtil qb = new QueryUtil();

        qb.addParam("token", PrefHelper.getString2(CCApplicationDelegate.getAppContext(), "login_access_token", ""));
        String url = qb.buildUrl(ecBaseUrl + "/mobile/login.json");
        Timber.i("DEFAULT_URL_EC： " + ecBaseUrl);

        getUrl(callback, url, EcToken.class);
    }

    /**
     * 通过ec接口获取在线办事企业列表
     */
    public void getEcCompanyList(Callback<CompanyList> callback) {
        // completeUrl is applied to the joined EC URL before it is sent.
        getUrl(callback, StringUtil.completeUrl(ecBaseUrl + userCompanysPath), CompanyList.class);
    }

    /**
     * 获取成员的详细信息
     */
    public void getEcMemberInfo(String memberId, Callback<MinInfo> callback) {

        // The EC token from the "ec_token" preference is sent in the form body; the empty string
        // is used when none is stored.
        FormEncodingBuilder builder = new FormEncodingBuilder();
        builder.add("memberId", memberId);
        builder.add("access_token", PrefUtil.getString("ec_token", ""));
        postForm(callback, ecBaseUrl + "/mobile/member/getMemberInfo.json", builder, MinInfo.class);
    }

    /**
     * @param queryType   查询类型
     * @param pageSize    每页大小
     * @param currentPage 当前页
     */
    public void getApplyList(int queryType, int pageSize, int currentPage, Callback<RequrtionModel> callback) {
        // All three ints use the addParams overload; completeUrl then finishes the URL.
        QueryUtil qb = new QueryUtil();
        qb.addParams("queryType", queryType);
        qb.addParams("pageSize", pageSize);
        qb.addParams("currentPage", currentPage);

        getUrl(callback, StringUtil.completeUrl(qb.buildUrl(ecBaseUrl + "mobile/applyandaudit/getapplylist.json")), RequrtionModel.class);

    }

    /**
     * 人脸活体检测请求
     *
     * @param getImageOrUuidUrl 请求地址
     * @param signe             签名
     * @param signVersion       签名版本
     * @param livenessType      活体类型
     * @param comparisonType    比对类型：1 传身份证姓名和号码，0 传 uuid 和 image_ref1
     * @param idCardName        身份证姓名
     * @param idCardNumber      身份证号码
     * @param uuid              uuid
     * @param imageRef1         比对图片
     */
    public void faceLiveness(String getImageOrUuidUrl, String signe, String signVersion,
                             String livenessType, int comparisonType,
                             String idCardName, String idCardNumber,
                             String uuid, byte[] imageRef1, Callback<String> callback) {
        // comparisonType 1 adds the ID card name and number, and 0 adds uuid plus the image bytes.
        // Any other value adds neither. Everything goes in a GET query to the caller's URL, which
        // gets Authorization only if it contains BASE_URL.
        QueryUtil qb = new QueryUtil();
        qb.addParam("sign", signe);
        qb.addParam("sign_version", signVersion);
        qb.addParam("liveness_type", livenessType);

        qb.addParam("comparison_type", "" + comparisonType);

        if (comparisonType == 1) {
            qb.addParam("idcard_name", idCardName);
            qb.addParam("idcard_number", idCardNumber);

        } else if (comparisonType == 0) {
            qb.addParam("uuid", uuid);
            qb.addParams("image_ref1", imageRef1);

        }

        getUrl(callback, qb.buildUrl(getImageOrUuidUrl), String.class);
    }

    /**
     * 修改用户的人脸
     */
    public void updateFace(String photo, String userFace, Callback<String> callback) {
        // photo is optional, while userFace is added even when null. Both values are logged before
        // sending.
        FormEncodingBuilder builder = new FormEncodingBuilder();

        if (photo != null) {
            builder.add("photo", photo);
        }
        builder.add("userFace", userFace);
        LogCatUtil.logMessage("选择的人脸图片=" + photo);
        LogCatUtil.logMessage("活体返回的图片=" + userFace);
        postForm(callback, BASE_URL + userFaceUpdatePath, builder, String.class);
    }

    public void getFaces(String mobile, Callback<FaceModel> callback) {

        // The mobile number is sent under the query name "number".
        QueryUtil qb = new QueryUtil();
        qb.addParam("number", mobile);

        getUrl(callback, qb.buildUrl(BASE_URL + "/frs/userInfo/faces/list"), FaceModel.class);

    }

    /**
     * 添加常用联系人和修改常用联系人，id 为 null 时新增
     */
    public void saveContact(String id, String name, String mobile, String email, String remark, Callback<String> callback) {

        // Empty fields are dropped. A null id posts to addSave without an id. Any non-null id,
        // including "", posts to updateSave with that id.
        FormEncodingBuilder builder = new FormEncodingBuilder();

        if (!TextUtils.isEmpty(name)) {
            builder.add("name", name);
        }
        if (!TextUtils.isEmpty(mobile)) {
            builder.add("mobile", mobile);
        }
        if (!TextUtils.isEmpty(email)) {
            builder.add("email", email);
        }
        if (!TextUtils.isEmpty(remark)) {
            builder.add("remark", remark);
        }
        if (id != null) {
            builder.add("id", id);
            postForm(callback, BASE_URL + "basefunc/basfContacts/updateSave", builder, String.class);
        } else {
            postForm(callback, BASE_URL + "basefunc/basfContacts/addSave", builder, String.class);
        }

    }

    /**
     * 获取我的联系人
     */
    public void getMyContacts(String searchKeys, Callback<MySelfContactsModel> callback) {
        // Contacts are fetched in one page of up to 500. If buildUrl returns null, the bare list
        // path is used with no query.
        QueryUtil qb = new QueryUtil();
        if (!TextUtils.isEmpty(searchKeys))
            qb.addParam("searchKeys", searchKeys);
        qb.addParam("pageSize", "500");
        String url = qb.buildUrl(BASE_URL + "basefunc/basfContacts/myContactsList");

        getUrl(callback, url == null ? BASE_URL + "basefunc/basfContacts/myContactsList" : url, MySelfContactsModel.class);

    }

    /**
     * 删除我的联系人
     */
    public void deleteContact(String contactId, Callback<String> callback) {

        // An empty or null id sends nothing, so the callback is never invoked.
        FormEncodingBuilder builder = new FormEncodingBuilder();
        if (!TextUtils.isEmpty(contactId)) {
            builder.add("id", contactId);

            postForm(callback, BASE_URL + "basefunc/basfContacts/logicDeleteById", builder, String.class);
        }

    }

    /**
     * 获取企业通讯录
     */
    public void getCompanyContacts(Callback<CompanyContactsModel> callback) {


        // Plain GET; the organisation is not named in the request itself.
        getUrl(callback, BASE_URL + "/authority/group/contactsOfUserOrg", CompanyContactsModel.class);

    }

    public void saveGroupWithContacts(String groupName, String contactsIds, Callback<String> callback) {

        // Both fields are optional, so a call with neither posts an empty form.
        FormEncodingBuilder builder = new FormEncodingBuilder();
        if (!TextUtils.isEmpty(groupName)) {
            builder.add("groupName", groupName);
        }
        if (!TextUtils.isEmpty(contactsIds)) {
            builder.add("contactsIds", contactsIds);
        }
        postForm(callback, BASE_URL + "authority/group/saveUserGroupAddContacts", builder, String.class);
    }

    public void updateGroupContacts(String groupId, String groupName, String contactsIds, Callback<String> callback) {

        // Each of the three fields is dropped when empty.
        FormEncodingBuilder builder = new FormEncodingBuilder();
        if (!TextUtils.isEmpty(groupId)) {
            builder.add("groupId", groupId);

        }
        if (!TextUtils.isEmpty(groupName)) {
            builder.add("groupName", groupName);
        }
        if (!TextUtils.isEmpty(contactsIds)) {
            builder.add("contactsIds", contactsIds);
        }
        postForm(callback, BASE_URL + "authority/group/updateUserGroupAddContacts", builder, String.class);
    }


    public void getMyGroups(String searchKeys, Callback<MySelfGroupModel> callback) {
        // If buildUrl returns null, the fallback is authority/group/userGroupList, not the
        // basefunc path used in the normal case.
        QueryUtil qb = new QueryUtil();
        if (!TextUtils.isEmpty(searchKeys))
            qb.addParam("searchKeys", searchKeys);
        String url = qb.buildUrl(BASE_URL + "basefunc/basfContacts/userGroupList");

        getUrl(callback, url == null ? BASE_URL + "authority/group/userGroupList" : url, MySelfGroupModel.class);
    }

    public void deleteGroup(String groupId, Callback<String> callback) {

        // As with deleteContact, an empty id sends no request and leaves the callback uncalled.
        FormEncodingBuilder builder = new FormEncodingBuilder();
        if (!TextUtils.isEmpty(groupId)) {
            builder.add("groupId", groupId);

            postForm(callback, BASE_URL + "authority/group/delUserGroupById", builder, String.class);
        }
    }

    public void getGroupContacts(String contractGroupId, String searchKeys, Callback<MyGroupContactsModel> callback) {
        QueryUtil qb = new QueryUtil();
        // The group id and search text are each optional.
        if (!TextUtils.isEmpty(contractGroupId)) {
            qb.addParam("groupId", contractGroupId);

        }

        if (!TextUtils.isEmpty(searchKeys))
            qb.addParam("searchKeys", searchKeys);

        getUrl(callback, qb.buildUrl(BASE_URL + "authority/group/contactsOfGroup"), MyGroupContactsModel.class);

    }

    public void removeGroupContacts(String contractGroupId, String userId, Callback<String> callback) {
        FormEncodingBuilder builder = new FormEncodingBuilder();
        // The non-short-circuit & evaluates both checks. The request is sent only when both ids
        // are non-empty; otherwise nothing is sent and the callback is not called.
        if (!TextUtils.isEmpty(contractGroupId) & !TextUtils.isEmpty(userId)) {
            builder.add("groupId", contractGroupId);
            builder.add("contactsIds", userId);

            postForm(callback, BASE_URL + "authority/group/removeContactsUserGroup", builder, String.class);
        }

    }

    /**
     * 获取游客信息
     */
    public void touristLogin(Callback<TouristLoginBean> callback) {
        QueryUtil qb = new QueryUtil();
        qb.addParam("appId", CCApplicationDelegate.getApplicationIdName(CCApplicationDelegate.mApplication.getBaseContext()));
        qb.addParam("type", "Android");
        if (BASE_URL.startsWith("http://api.example")) {
            qb.addParam("parkId", "8d897367c7f34760b37a598ad74936e1");
        } else {
            qb.addParam("parkId", "9f8c75f65d4945ed94a6819a72607354");
        }
        String url = qb.buildUrl(BASE_URL + "security/user/appTouristLogin");

        getUrl(callback, url == null ? BASE_URL + "authority/group/userGroupList" : url, TouristLoginBean.class);
    }


    /**
     * 获取首页banner底下显示的服务
     */
    public void getBannerServices(String userId, int projectId, Callback<BannerContainServiceNewModel> callback) {
        // The int argument goes into the count parameter as decimal text, beside the fixed type
        // lruResType and the user id.
        QueryUtil qb = new QueryUtil();
        qb.addParam("type", "lruResType");

        qb.addParam("count", String.valueOf(projectId));
        qb.addParam("userId", userId);

        String url = qb.buildUrl(BASE_URL + "ccpr/result/mgetByUser");
        LogCatUtil.logMessage("首页登录banner底下显示一排的服务接口==" + url);

        getUrl(callback, url, BannerContainServiceNewModel.class);


    }

    /**
     * 按给定的url获取服务数据
     */
    public void getBannerServiceByUrl(String gps, String userId, String url, Callback<BannerContainServiceNewModel> callback) {
        // The URL must already contain a query string, since userId is appended with "&". A URL
        // starting with "http", which includes https, is used as is; otherwise it is joined to
        // BASE_URL. Example: "svc?a=1" with user "u" becomes BASE_URL + "svc?a=1&userId=u". gps is
        // appended only when non-null.
        StringBuilder buffer = new StringBuilder();
        if (url.startsWith("http")) {
            buffer.append(url + "&userId=" + userId);
        } else {
            buffer.append(BASE_URL + url + "&userId=" + userId);
        }
        if (gps != null) {
            buffer.append("&gps=" + gps);
        }
        getUrl(callback, buffer.toString(), BannerContainServiceNewModel.class);
    }

    /**
     * 获取天气数据
     */
    public void getWeather(Callback<WeatherModel> callback) {
        // Plain GET; the reply is parsed into WeatherModel.
        getUrl(callback, BASE_URL + "ccpublic/ccplus/infoquery/weather", WeatherModel.class);
    }

    public void getRecommendFoodSport(String url, Callback<RecommedFoodSportModel> callback) {

        // Unlike updateEmail, there are no null checks here. A missing cached SmartiInfo throws on
        // the calling thread before any request is queued.
        url = url + "&userId=" + PrefUtil.getSmartiInfo().data.user.id;
        getUrl(callback, url, RecommedFoodSportModel.class);

    }

    /**
     * 设置消息置顶
     *
     * @param classifiedMessageId 置顶消息的类别id
     */
    public void setTopMessageClass(String classifiedMessageId, Callback<String> callback) {
        // An empty id posts a form with no fields.
        FormEncodingBuilder builder = new FormEncodingBuilder();
        if (!TextUtils.isEmpty(classifiedMessageId)) {
            builder.add("classifiedMessageId", classifiedMessageId);
        }
        postForm(callback, BASE_URL + "push/topMessageClass", builder, String.class);

    }

    /**
     * 资讯栏目查询
     */
    public void getServiceTitles(Callback<ServiceTitle> callback) {
        // The selected park is dereferenced directly, so one must be stored before calling.
        // treeCode is fixed to FUNS_TREE.
        QueryUtil qb = new QueryUtil();
        qb.addParam("parkId", PrefUtil.getSelectedPark().id);
        qb.addParam("treeCode", "FUNS_TREE");
        getInstance().getRequest(callback, qb.buildUrl(BASE_URL + "baseinfo/open/information/category"), ServiceTitle.class);
    }

    /**
     * 获取视频流
     *
     * @param callback
     * @param id
     */
    public void getLiveStream(Callback<LiveIscInfo> callback, String id) {
        // Requests an RTSP preview address for the camera id, and completeUrl finishes the URL.
        QueryUtil qb = new QueryUtil();
        qb.addParam("id", id);
        qb.addParam("protocol", "rtsp");
        getUrl(callback, StringUtil.completeUrl(qb.buildUrl(BASE_URL + "pointnet/api/Camera/GetPreviewUrl")), LiveIscInfo.class);
    }

    /**
     * 控制监控云台
     */
    public void ptzControl(Callback<String> callback, String nPTZCommand, String id) {
        // Sends the command with fixed values isStart 0, speed 50 and isApp 1. Only the id and
        // command vary per call.
        QueryUtil qb = new QueryUtil();
        qb.addParam("id", id);
        qb.addParam("nPTZCommand", nPTZCommand);
        qb.addParam("isStart", "0");
        qb.addParam("speed", "50");
        qb.addParam("isApp", "1");
        getUrl(callback, qb.buildUrl(BASE_URL + "pointnet/api/Camera/PTZControl"), String.class);
    }
}
