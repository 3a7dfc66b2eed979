/*
 * Persists the app's session, user, park, company, config and flag state in the default
 * SharedPreferences of CCApplicationDelegate's app context, fetching that store again on every
 * call. Model objects go in as JSON strings from their own toJson or from GsonUtil and come back
 * through GsonUtil or Gson. Many getters fall back to the JSON of a freshly built default object
 * when the key is absent. Booleans, longs and ints are stored natively. Most writers use apply, so
 * the in-memory store changes at once and the disk write follows later; the commit-based writers
 * block and return whether the write succeeded.
 */
package com.valvanor.tiananyungu.utils;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valvanor.tiananyungu.CCApplicationDelegate;
import com.valvanor.tiananyungu.model.Account;
import com.valvanor.tiananyungu.model.CompanyList;
import com.valvanor.tiananyungu.model.ComtactsModelNew;
import com.valvanor.tiananyungu.model.IndexConfig;
import com.valvanor.tiananyungu.model.KaoqinRecord;
import com.valvanor.tiananyungu.model.LaunchConfig;
import com.valvanor.tiananyungu.model.ParkList;
import com.valvanor.tiananyungu.model.SmartiInfo;

import java.util.List;

import timber.log.Timber;

//SharedPreferences 封装类
public class PrefUtil {

    /**
     * Key names for the stored entries. The public ones can also be passed from other classes to
     * the generic getString, setString, getInt, putInt2 and putValue, while the private ones are
     * reachable only through the typed accessors in this class. Changing a key's string value
     * leaves data saved under the old name unreadable by these methods.
     */
    public static final String ecBaseUrlKey = "ec_base_url";
    public static final String baseFileServerKey = "base_file_server";
    private static final String companyListKey = "company_list";
    public static final String allServiceDataKey = "ServiceDataNew_ALL_SERVICE";
    private static final String adminKey = "is_admin";
    private static final String tourisHomeKey = "is_touris_home";
    private static final String firstPageKey = "is_first_page";
    private static final String loginKey = "is_login";
    private static final String agreementKey = "is_agreement";
    private static final String firstRunKey = "is_first_run";
    private static final String parkSelectedKey = "is_selected_park";
    public static final String getServiceUrlKey = "get_service_url";
    public static final String getThirtyUrlKey = "get_thirty_url";
    public static final String indexServiceSearchDataKey = "index_service_search_data";
    public static final String ecTokenKey = "ec_token"; //EC 单独的Token
    public static final String ecFilePreviewUrlKey = "ec_file_preview_url";
    public static final String ecFileUploadUrlKey = "ec_file_upload_url";
    private static final String exceptionContentKey = "EXCEPTION_CONTENT";
    private static final String usernameKey = "username";
    private static final String ignoreVersionCodeKey = "IGNORE_VERSION_CODE"; // 忽略升级的版本号
    private static final String adConfigKey = "AD_CONFIG";
    public static final String currentParkKey = "current_park"; //当前园区(CC+)
    private static final String selectedParkKey = "selected_park"; //用户选择的园区
    private static final String currentCompanyKey = "current_company"; //当前公司
    private static final String smartiInfoKey = "smarti_info";
    private static final String accountInfoKey = "account_info";
    public static final String baseDataApiKey = "base_data_api";
    public static final String baseSmartiApiKey = "base_smarti_api";
    private static final String refreshCompanyListKey = "refresh_company_list";
    private static final String homeTabPageDataKey = "home_tab_page_data";
    private static final String serviceTabPageDataKey = "service_tab_page_data";
    public static final String kaoqinDataKey = "kq_data";
    public static final String wxUserInfoKey = "wx_userinfo";
    public static final String checkedNewFriendsKey = "has_checked_new_friends";
    public static final String thirdPartyKey = "is_third_party";
    public static final String openIdKey = "OPENID";
    public static final String contactSyncedKey = "isContactSynced";
    public static final String languageCodeKey = "language_code";
    public static final String launchConfigKey = "Launch_Config";
    private static final String userPrivsKey = "user_privs_new";
    private static final String smartiInfoNewKey = "smarti_info_new";

    public static final String useServiceUrlKey = "use_service_url";

    public static final String indexConfigKey = "Index_Config";
    public static final String getActivityUrlKey = "get_activity_url";
    public static final String getHotNewsKey = "get_hot_news";
    public static final String getBannerUrlKey = "get_banner_url"; // Banner地址

    //是否需要重新请求公司列表
    public static boolean isRefreshCompanyList() {
        // Defaults to false, so a new store, or one wiped by clear, reports no pending refresh
        // until setRefreshCompanyList(true) has been called.
        return PreferenceManager.getDefaultSharedPreferences(CCApplicationDelegate.getAppContext()).getBoolean(refreshCompanyListKey, false);
    }

    public static void saveUserPrivs(List<String> userPrivs) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(CCApplicationDelegate.getAppContext()).edit();

        // The list is stored as a JSON array string, and a null list is written as the JSON
        // literal null.
        String jsonStr = new Gson().toJson(userPrivs);
        editor.putString(userPrivsKey, jsonStr);
        editor.apply();
    }

    public static List<String> getUserPrivs() {
        String jsonStr = PreferenceManager.getDefaultSharedPreferences(CCApplicationDelegate.getAppContext()).getString(userPrivsKey, "");
        // With nothing saved, the empty default reaches Gson, which returns null rather than an
        // empty list, so callers must null-check the result.
        return new Gson().fromJson(jsonStr, new TypeToken<List<String>>(){}.getType());
    }

    public static void setRefreshCompanyList(boolean refreshCompanyList) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(CCApplicationDelegate.getAppContext()).edit();
        // apply updates the in-memory value before returning, so an isRefreshCompanyList call made
        // right after this already sees the new flag.
        editor.putBoolean(refreshCompanyListKey, refreshCompanyList);
        editor.apply();
    }

    public static void saveCompanyList(ComtactsModelNew companyList) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(CCApplicationDelegate.getAppContext()).edit();
        // Serialized by the model's own toJson and parsed back by getCompanyList through GsonUtil,
        // so both sides must agree on the JSON shape.
        editor.putString(companyListKey, companyList.toJson());
        editor.apply();
    }

    public static ComtactsModelNew getCompanyList() {
        String companyListStr = PreferenceManager.getDefaultSharedPreferences(CCApplicationDelegate.getAppContext()).getString(companyListKey, "");
        // A missing or empty entry yields null rather than a default object, unlike getAccount and
        // getCurrentPark.
        if (!TextUtils.isEmpty(companyListStr)) {
            return GsonUtil.fromJson(companyListStr, ComtactsModelNew.class);
        }
        return null;
    }

    public static void saveAccount(Account account) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(CCApplicationDelegate.getAppContext()).edit();
        editor.putString(accountInfoKey, account.toJson());
        editor.apply();
    }

    public static Account getAccount() {
        // The fallback is a new Account's JSON, so a missing entry is parsed from that blank
        // Account's JSON instead of passing GsonUtil an empty string.
        String accountInfoStr = PreferenceManager.getDefaultSharedPreferences(CCApplicationDelegate.getAppContext())
                .getString(accountInfoKey, new Account().toJson());

        return GsonUtil.fromJson(accountInfoStr, Account.class);
    }

    public static ParkList.ParkEntity getCurrentPark() {
        // The default park, with id "1" and a fixed display name, is built on every call but is
        // read back only when current_park has never been saved or has been cleared.
        ParkList.ParkEntity defaultPark = new ParkList.ParkEntity("1", "智慧园区CC+");
        String parkStr = PreferenceManager.getDefaultSharedPreferences(CCApplicationDelegate.getAppContext()).getString(currentParkKey, defaultPark.toJson());
        Timber.i("getPark: " + parkStr);
        return GsonUtil.fromJson(parkStr, ParkList.ParkEntity.class);
    }

    public static ParkList.ParkEntity getSelectedPark() {
        String parkStr = PreferenceManager.getDefaultSharedPreferences(CCApplicationDelegate.getAppContext()).getString(selectedParkKey, "");
        // Fallback chain: with no selected park this returns getCurrentPark, which in turn falls
        // back to the built-in default entity. As a result, a caller gets a park even before
        // saveSelectedPark has run.
        if (TextUtils.isEmpty(parkStr)) {
            Timber.i("getSelectedPark  null ");
            return getCurrentPark();
        } else {
            Timber.i("getSelectedPark: " + parkStr);
            return GsonUtil.fromJson(parkStr, ParkList.ParkEntity.class);
        }
    }

    /**
     * Separate from selected_park itself: this flag is false by default and changes only through
     * setParkSelected, not through saveSelectedPark.
     */
    public static boolean isParkSelected() {
        return PreferenceManager.getDefaultSharedPreferences(CCApplicationDelegate.getAppContext()).getBoolean(parkSelectedKey, false);
    }

    public static void setParkSelected(boolean parkSelected) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(CCApplicationDelegate.getAppContext()).edit();
        editor.putBoolean(parkSelectedKey, parkSelected);
        editor.apply();
    }

    public static void saveCurrentPark(ParkList.ParkEntity park) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(CCApplicationDelegate.getAppContext()).edit();
        editor.putString(currentParkKey, park.toJson());
        editor.apply();
    }

    /**
     * Writes selected_park, which is a different key from current_park. getSelectedPark mirrors
     * the current park only while this key is empty.
     */
    public static void saveSelectedPark(ParkList.ParkEntity selectedPark) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(CCApplicationDelegate.getAppContext()).edit();
        editor.putString(selectedParkKey, selectedPark.toJson());
        Timber.i("selectedPark: " + selectedPark.toJson());
        editor.apply();
    }

    public static SmartiInfo.UserInfo getUserInfo() {
        // smarti_info holds only the UserInfo part, while the full SmartiInfo is kept under
        // smarti_info_new. Saving one of them does not update the other.
        SmartiInfo.UserInfo defaultInfo = new SmartiInfo.UserInfo();

        String smartiInfoStr = PreferenceManager.getDefaultSharedPreferences(CCApplicationDelegate.getAppContext())
                .getString(smartiInfoKey, defaultInfo.toJson());

        return GsonUtil.fromJson(smartiInfoStr, SmartiInfo.UserInfo.class);
    }

    public static void saveUserInfo(SmartiInfo.UserInfo userInfo) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(CCApplicationDelegate.getAppContext()).edit();
        editor.putString(smartiInfoKey, userInfo.toJson());
        editor.apply();
    }

    public static SmartiInfo getSmartiInfo() {
        // Unlike most model getters, there is no default object here. The empty default string
        // goes straight to GsonUtil, and callers such as PutDataService.recordServiceView
        // null-check the result and its nested fields.
        return GsonUtil.fromJson(PreferenceManager.getDefaultSharedPreferences(CCApplicationDelegate.getAppContext()).getString(smartiInfoNewKey, ""), SmartiInfo.class);
    }

    public static void saveSmartiInfo(SmartiInfo smartiInfo) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(CCApplicationDelegate.getAppContext()).edit();
        editor.putString(smartiInfoNewKey, smartiInfo.toJson());
        editor.apply();
    }

    public static CompanyList.MyCompany getCurrentCompany() {
        // Defaults to a new MyCompany's JSON, so a company that was never saved comes back parsed
        // from an empty MyCompany.
        CompanyList.MyCompany defaultCompany = new CompanyList.MyCompany();

        String companyStr = PreferenceManager.getDefaultSharedPreferences(CCApplicationDelegate.getAppContext())
                .getString(currentCompanyKey, defaultCompany.toJson());

        return GsonUtil.fromJson(companyStr, CompanyList.MyCompany.class);
    }

    public static void saveCurrentCompany(CompanyList.MyCompany company) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(CCApplicationDelegate.getAppContext()).edit();
        editor.putString(currentCompanyKey, company.toJson());
        editor.apply();
    }

    /**
     * Same pattern as getCurrentCompany: a missing entry is parsed from a new IndexConfig's JSON.
     * LaunchConfig below works the same way.
     */
    public static IndexConfig getIndexConfig() {
        return GsonUtil.fromJson(PreferenceManager.getDefaultSharedPreferences(CCApplicationDelegate.getAppContext()).getString(indexConfigKey, new IndexConfig().toJson()), IndexConfig.class);
    }

    public static void saveIndexConfig(IndexConfig indexConfig) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(CCApplicationDelegate.getAppContext()).edit();
        editor.putString(indexConfigKey, indexConfig.toJson());
        editor.apply();
    }

    public static LaunchConfig getLaunchConfig() {
        return GsonUtil.fromJson(PreferenceManager.getDefaultSharedPreferences(CCApplicationDelegate.getAppContext()).getString(launchConfigKey, new LaunchConfig().toJson()), LaunchConfig.class);
    }

    public static void saveLaunchConfig(LaunchConfig launchConfig) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(CCApplicationDelegate.getAppContext()).edit();
        editor.putString(launchConfigKey, launchConfig.toJson());
        editor.apply();
    }

    public static boolean isAdmin() {
        return PreferenceManager.getDefaultSharedPreferences(CCApplicationDelegate.getAppContext()).getBoolean(adminKey, false);
    }

    public static void setAdmin(boolean isAdmin) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(CCApplicationDelegate.getAppContext()).edit();
        editor.putBoolean(adminKey, isAdmin);
        editor.apply();
    }

    /**
     * The key is an inline literal that is not among the constants. The primitive returned by
     * getBoolean is autoboxed, so this Boolean is never null and defaults to false.
     */
    public static Boolean isManagerCompany() {
        return PreferenceManager.getDefaultSharedPreferences(CCApplicationDelegate.getAppContext()).getBoolean("is_manager_company", false);
    }

    public static void setManagerCompany(boolean isManagerCompany) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(CCApplicationDelegate.getAppContext()).edit();
        // Must use exactly the same literal as isManagerCompany, or the flag would be written
        // where it is never read.
        editor.putBoolean("is_manager_company", isManagerCompany);
        editor.apply();
    }

    public static boolean isFirstPage() {
        return PreferenceManager.getDefaultSharedPreferences(CCApplicationDelegate.getAppContext()).getBoolean(firstPageKey, false);
    }

    public static void setFirstPage(boolean isFirstPage) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(CCApplicationDelegate.getAppContext()).edit();
        editor.putBoolean(firstPageKey, isFirstPage);
        editor.apply();
    }

    public static boolean isTourisHome() {
        return PreferenceManager.getDefaultSharedPreferences(CCApplicationDelegate.getAppContext()).getBoolean(tourisHomeKey, false);
    }

    public static void setTourisHome(boolean tourisHome) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(CCApplicationDelegate.getAppContext()).edit();
        editor.putBoolean(tourisHomeKey, tourisHome);
        editor.apply();
    }

    public static boolean isLogin() {
        return PreferenceManager.getDefaultSharedPreferences(CCApplicationDelegate.getAppContext()).getBoolean(loginKey, false);
    }

    /**
     * Stored as a long under an inline key. It is 0 when never set or after clear, so subtracting
     * it from a current epoch timestamp gives the whole time since the epoch.
     */
    public static long getLastOpenNoticeDialogTime() {
        return PreferenceManager.getDefaultSharedPreferences(CCApplicationDelegate.getAppContext()).getLong("LAST_OPEN_NOTICE_DIALOG_TIME", 0);
    }

    public static void setLastOpenNoticeDialogTime(long currentTimestamp) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(CCApplicationDelegate.getAppContext()).edit();
        editor.putLong("LAST_OPEN_NOTICE_DIALOG_TIME", currentTimestamp);
        editor.apply();
    }

    /**
     * Same scheme as the notice dialog time, under its own inline key and with its own default of
     * 0.
     */
    public static long getLastPermissionsDialogTime() {
        return PreferenceManager.getDefaultSharedPreferences(CCApplicationDelegate.getAppContext()).getLong("LAST_PERMISSIONS_DIALOG_TIME", 0);
    }

    public static void setLastPermissionsDialogTime(long currentTimestamp) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(CCApplicationDelegate.getAppContext()).edit();
        editor.putLong("LAST_PERMISSIONS_DIALOG_TIME", currentTimestamp);
        editor.apply();
    }

    /**
     * The login flag is plain state. Nothing here ties it to the saved account, so both must be
     * updated separately.
     */
    public static void setLogin(boolean isLogin) {
        SharedPreferences.Editor editor =
            PreferenceManager.getDefaultSharedPreferences(CCApplicationDelegate.getAppContext()).edit();
        editor.putBoolean(loginKey, isLogin);
        editor.apply();
    }

    public static boolean isAgreement() {
        return PreferenceManager.getDefaultSharedPreferences(CCApplicationDelegate.getAppContext()).getBoolean(agreementKey, false);
    }

    public static void setAgreement(boolean isAgreement) {
        SharedPreferences.Editor editor =
            PreferenceManager.getDefaultSharedPreferences(CCApplicationDelegate.getAppContext()).edit();
        editor.putBoolean(agreementKey, isAgreement);
        editor.apply();
    }

    public static boolean hasCheckedNewFriends() {
        return PreferenceManager.getDefaultSharedPreferences(CCApplicationDelegate.getAppContext()).getBoolean(checkedNewFriendsKey, false);
    }

    public static void setCheckedNewFriends(boolean checked) {
        SharedPreferences.Editor editor =
            PreferenceManager.getDefaultSharedPreferences(CCApplicationDelegate.getAppContext()).edit();
        editor.putBoolean(checkedNewFriendsKey, checked);
        editor.apply();
    }

    /**
     * Returns true once per store. The default true covers an absent key, and the method stores
     * false immediately, so later calls return false. After clear removes the key, the next call
     * returns true again.
     */
    public static boolean consumeFirstRun() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(CCApplicationDelegate.getAppContext());
        boolean firstRun = sp.getBoolean(firstRunKey, true);
        if (firstRun) {
            SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean(firstRunKey, false);
            editor.apply();
        }
        return firstRun;
    }

    /**
     * Uses commit, which writes synchronously on the calling thread and returns whether the disk
     * write succeeded, unlike the apply-based setters.
     */
    public static boolean putInt2(String key, int value) {

        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(CCApplicationDelegate.getAppContext()).edit();

        editor.putInt(key, value);
        return editor.commit();
    }

    /**
     * SharedPreferences throws ClassCastException when the key holds a non-int value, so keys
     * written through putValue or setString must not be read here.
     */
    public static int getInt(String key, int defValue) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(CCApplicationDelegate.getAppContext());
        return settings.getInt(key, defValue);
    }

    public static void putValue(String key, Object value) {
        SharedPreferences.Editor editor =
            PreferenceManager.getDefaultSharedPreferences(CCApplicationDelegate.getAppContext()).edit();

        // Strings are stored as they are and everything else as JSON text. Numbers and booleans
        // saved here are therefore strings and must be read with getString and parsed.
        if (value instanceof String) {
            editor.putString(key, (String) value);
        } else {
            editor.putString(key, GsonUtil.toJson(value));
        }
        editor.apply();
    }

    /**
     * Stores the JSON of whatever object is passed. getKaoqinRecord parses it as a KaoqinRecord,
     * so only objects with that JSON shape can be read back intact.
     */
    public static void saveKaoqinData(Object o) { //存储考勤数据
        SharedPreferences.Editor editor =
            PreferenceManager.getDefaultSharedPreferences(CCApplicationDelegate.getAppContext()).edit();
        editor.putString(kaoqinDataKey, GsonUtil.toJson(o));
        editor.apply();
    }

    public static KaoqinRecord getKaoqinRecord () {
        // A missing entry is parsed from a new KaoqinRecord's JSON rather than producing an absent
        // value.
        return GsonUtil.fromJson(PreferenceManager.getDefaultSharedPreferences(CCApplicationDelegate.getAppContext()).getString(kaoqinDataKey, new KaoqinRecord().toJson()), KaoqinRecord.class);
    }

    public static void setString(String key, String value) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(CCApplicationDelegate.getAppContext()).edit();
        editor.putString(key, value);

        // commit's success flag is discarded, but the write has still finished when the method
        // returns.
        editor.commit();
    }

    public static String getString(String key, String defValue) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(CCApplicationDelegate.getAppContext());
        return settings.getString(key, defValue);
    }

    public static boolean isThirdParty() {
        return PreferenceManager.getDefaultSharedPreferences(CCApplicationDelegate.getAppContext()).getBoolean(thirdPartyKey, false);
    }

    public static void setThirdParty(boolean thirdParty) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(CCApplicationDelegate.getAppContext()).edit();
        editor.putBoolean(thirdPartyKey, thirdParty);
        editor.apply();
    }

    public static void setContactSynced(boolean isSynced) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(CCApplicationDelegate.getAppContext()).edit();
        editor.putBoolean(contactSyncedKey, isSynced);
        editor.apply();
    }

    public static boolean isContactSynced() {
        return PreferenceManager.getDefaultSharedPreferences(CCApplicationDelegate.getAppContext()).getBoolean(contactSyncedKey, false);
    }

    public static boolean saveUsername(String username) {
        // Synchronous commit that returns the write's success. getUsername returns null, not an
        // empty string, when nothing was ever saved or after clear.
        return PreferenceManager.getDefaultSharedPreferences(CCApplicationDelegate.getAppContext()).edit().putString(usernameKey, username).commit();
    }

    public static String getUsername() {
        return PreferenceManager.getDefaultSharedPreferences(CCApplicationDelegate.getAppContext()).getString(usernameKey, null);
    }

    public static String getLanguageCode() {
        // A null default lets callers tell "never chosen" apart from any saved code.
        // saveLanguageCode commits synchronously.
        return PreferenceManager.getDefaultSharedPreferences(CCApplicationDelegate.getAppContext()).getString(languageCodeKey, null);
    }

    public static boolean saveLanguageCode(String languageCode) {
        return PreferenceManager.getDefaultSharedPreferences(CCApplicationDelegate.getAppContext()).edit().putString(languageCodeKey, languageCode).commit();
    }

    public static boolean isMobileMissing() { // 用来判断用户信息中是否含有电话号码
        // Goes through getUserInfo, so with no saved user info it tests the default UserInfo's
        // mobile. Both a null and an empty string count as missing.
        return TextUtils.isEmpty(getUserInfo().mobile);
    }

    public static void clear() {
        // The account must be read before the wipe, because afterwards getAccount would fall back
        // to a blank Account.
        Account accountInfo = getAccount();
        SharedPreferences.Editor editor =
                PreferenceManager.getDefaultSharedPreferences(CCApplicationDelegate.getAppContext()).edit();

        editor.clear();
        // Each apply updates the in-memory map in call order, so the wipe lands before the two
        // restoring writes below, and those writes survive it.
        editor.apply();

        // Only the account and the agreement flag outlive clear, and the agreement is set to true
        // whatever it was before. Everything else is gone, including the login, park, company,
        // language and first-run entries.
        PrefUtil.saveAccount(accountInfo);
        PrefUtil.setAgreement(true);
    }

    public static boolean saveIgnoreVersionCode(int ignoreVersionCode) {
        // Committed synchronously. getIgnoreVersionCode returns 0 when nothing has been saved.
        return PreferenceManager.getDefaultSharedPreferences(CCApplicationDelegate.getAppContext()).edit().putInt(ignoreVersionCodeKey, ignoreVersionCode).commit();
    }

    public static int getIgnoreVersionCode() {
        return PreferenceManager.getDefaultSharedPreferences(CCApplicationDelegate.getAppContext()).getInt(ignoreVersionCodeKey, 0);
    }

    public static boolean isAdConfig() {
        return PreferenceManager.getDefaultSharedPreferences(CCApplicationDelegate.getAppContext()).getBoolean(adConfigKey, false);
    }

    public static void setAdConfig(boolean isAdConfig) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(CCApplicationDelegate.getAppContext()).edit();
        editor.putBoolean(adConfigKey, isAdConfig);
        editor.apply();
    }

    /**
     * Only the latest exception text is kept, because each save overwrites the previous one.
     * getException returns an empty string when none is stored.
     */
    public static void saveException(String exContent) {
        SharedPreferences.Editor editor =
            PreferenceManager.getDefaultSharedPreferences(CCApplicationDelegate.getAppContext()).edit();
        editor.putString(exceptionContentKey, exContent);
        editor.apply();
    }

    public static String getException() {
        return PreferenceManager.getDefaultSharedPreferences(CCApplicationDelegate.getAppContext()).getString(exceptionContentKey,"");
    }

}
