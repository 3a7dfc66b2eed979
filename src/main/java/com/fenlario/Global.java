/*
 * Keeps the app's session state in static fields and mirrors it into two stores. The state covers
 * the signed-in user, that user's member identities, the contact list, tokens, cached comma-joined
 * lists and change flags. The stores are key/value preferences through PrefHelper and ORM tables
 * through DBHelper. Most save methods write the preference and then the field, and loadPreferences
 * copies those keys back into the fields, so it must run with a Context before the getters that
 * only return fields can see persisted values. Login details live apart, as a single LoginInfo
 * record kept through LoginInfoProviderUtil.
 */
package com.fenlario;

import android.content.Context;
import android.text.TextUtils;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.fenlario.common.entity.Group;
import com.fenlario.common.entity.User;
import com.fenlario.common.entity.User2;
import com.fenlario.common.entity.orm.CurrentMember;
import com.fenlario.common.entity.orm.CurrentOrganization;
import com.fenlario.common.entity.orm.CurrentUser;
import com.fenlario.common.httpapi.HttpParameters;
import com.fenlario.common.utils.PrefHelper;
import com.fenlario.common.utils.reflect.ReflectUtils;
import com.fenlario.contentprovider.LoginInfo;
import com.fenlario.contentprovider.LoginInfoProviderUtil;
import com.fenlario.dao.DBHelper;
import com.fenlario.model.address.Member;
import com.fenlario.model.address.Organization;
import com.valvanor.tiananyungu.CCApplicationDelegate;
import com.valvanor.tiananyungu.Constants;
import com.valvanor.tiananyungu.api.CCPlusAPI;
import com.valvanor.tiananyungu.model.CompanyList;
import com.valvanor.tiananyungu.model.ComtactsModelNew;
import com.valvanor.tiananyungu.model.SmartiInfo;
import com.valvanor.tiananyungu.utils.PrefUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Every member is static, so all callers in the process share one copy of each field.
 */
public class Global {

    /**
     * Starts as an empty non-null User2, so getUser only goes to the database after the field
     * becomes null, for example after clearCurrentData or a load that found no rows.
     */
    private static User2 user = new User2();
    /**
     * Set to null by clearCurrentData or by setMembers(null); getMember then reloads it from the
     * current-member table.
     */
    private static List<Member> members = new ArrayList<>();  // 对应一个用户的人员信息集
    /**
     * Replaced wholesale by setUserGroup and searched linearly by findUserById.
     */
    private static Group<User> userGroup = new Group<>();      //通讯录中的人员信息集
    /**
     * Ends with File.separator, so a file name can be appended directly.
     */
    public static final String livenessImageDir = Constants.downloadDir + ".liveness_image" + File.separator;   //活体识别照片文件夹
    private static String taskImagePath;


    /**
     * Persisted under the key "skin type" (with a space) and restored by loadPreferences with
     * default 0.
     */
    private static int skinType = 0;

    //头像/联系人等是否已变更的标识
    private static boolean changeAvatarFlag = false;
    /**
     * Each change flag is persisted under its own "flag_change_*" key and restored by
     * loadPreferences with default false.
     */
    private static boolean changeContactFlag = false;
    private static boolean changeNoticeFlag = false;
    private static boolean changeMeFlag = false;

    public static String publicText = "";
    /**
     * Index into members, persisted under "current_member_index"; getMember resets it to 0 when it
     * points past the end of the list.
     */
    private static int currentMemberIndex = 0;   //当前使用的身份信息索引

    /**
     * Besides being returned directly, this value is the default that getTempToken falls back to.
     */
    private static String accessToken = "";
    private static String tempToken = "";
    private static String loginAccessToken ="";

    //本地服务缓存的“工单类型”字符串数组
    private static String taskTypeStrArr = "";
    //缓存的“可授权用户群”字符串数组
    private static String userGroupTypeStrArr = "";

    //缓存的“所属公司”字符串数组
    private static String companyNameStrArr = "";
    //缓存的“所属公司Id”字符串数组
    private static String companyIdStrArr = "";

    private static String memberId;

    private static String companyName;
    // When set, overrides the profile's companyId
    private static String companyIdOverride;

    /**
     * Written by saveAppId but not read back by loadPreferences, so after a restart it stays empty
     * until saved again; channelId behaves the same way.
     */
    private static String appId = "";

    private static String channelId = "";

    private static String pushCode = "";

    /**
     * The field starts false, but loadPreferences uses true as the default when the "guide_flag"
     * key is absent.
     */
    private static boolean guideFlag = false;

    /**
     * Stays null until loadPreferences or saveCurrentPhotoPath runs; after loadPreferences a
     * missing key gives "".
     */
    private static String currentPhotoPath;

    /**
     * Sets the user and saves it to the database.
     */
    public static void setUser(User2 u) {
        // The field is assigned even when saveUserToDatabase skips the write because the name or
        // password is null, so memory and the table can then differ.
        user = u;
        saveUserToDatabase(user);
    }

    public static User2 getUser() {
        // The lazy load sets user to null when the table is empty, so this getter can still return
        // null.
        if (user == null) {
            loadUserFromDatabase();
        }
        return user;
    }

    public static void setMembers(List<Member> m) {
        // Keeps the caller's list object itself. With null the field becomes null and
        // saveMembersToDatabase returns without touching any table.
        members = m;
        saveMembersToDatabase(members);
    }
    /**
     * Reads the user info held by PrefUtil, not the user field, and returns "" when it or its
     * realname is missing.
     */
    public static String getUserRealName(){
        SmartiInfo.UserInfo userInfo = PrefUtil.getUserInfo();
        if(userInfo!=null&&!TextUtils.isEmpty(userInfo.realname)){
            return  userInfo.realname;
        }else{
            return "";
        }

    }

    /**
     * Returns the current member, loading the members from the database if needed.
     */
    public static Member getMember() {
        // loadMembersFromDatabase can leave members null only if getting the DAO throws, which the
        // second null check covers.
        if (members == null) {
            loadMembersFromDatabase();
        }
        if (members == null) {
            return new Member();
        }
        // With index 3 and two members, the index becomes 0 and is persisted, so the first member
        // is returned.
        if(currentMemberIndex>=members.size()){
            currentMemberIndex=0;
            saveCurrentMemberIndex(CCApplicationDelegate.getAppContext(),currentMemberIndex);
        }

        // Covers a negative stored index and an empty list; with size 0 the reset above gives 0,
        // and 0 < 0 fails, so a blank Member is returned.
        if(currentMemberIndex>=0&&currentMemberIndex<members.size()){
            return members.get(currentMemberIndex);
        }else{
            return new Member();
        }
    }

    public static List<Member> getMembers() {
        return members;
    }

    public static void saveCurrentMemberIndex(Context context, int index) {
        // The preference is written before the field, the same order every save method here uses.
        PrefHelper.saveInt(context, "current_member_index", index);
        currentMemberIndex = index;
    }

    public static int getCurrentMemberIndex() {
        return currentMemberIndex;
    }

    public static String getMemberId() {
        // Taken from PrefUtil's current company rather than the memberId field, with "-1" standing
        // in when the id is empty.
        CompanyList.MyCompany myCompany = PrefUtil.getCurrentCompany();
        return !TextUtils.isEmpty(myCompany.memberId)?myCompany.memberId:"-1";
    }

    public static void setMemberId(String memberId) {
        Global.memberId = memberId;
    }

    public static String getCompanyId() {
        CompanyList.MyCompany myCompany = PrefUtil.getCurrentCompany();
        // Returns "-1" when the current company has no companyId; getOrganizationName treats that
        // same "-1" as having no organization.
        return !TextUtils.isEmpty(myCompany.companyId)?myCompany.companyId:"-1";
    }

    // Returns the override company id if set, else the profile's company id
    public static String resolveCompanyId() {
        // Only null is tested, so an empty-string override still wins over the profile's id.
        return companyIdOverride != null ? companyIdOverride : getCompanyId();
    }

    // Sets the company id override (null clears it)
    public static void setCompanyIdOverride(String companyId) {
        companyIdOverride = companyId;
    }

    public static String getCompanyName() {
        // A name never set, or set to null, reads back as "".
        return companyName == null ? "" : companyName;
    }

    public static void setCompanyName(String companyName) {
        Global.companyName = companyName;
    }

    public static String getOrganizationName(String orgId) {
        // "-1" short-circuits to "" without querying, matching the value getCompanyId returns when
        // no id is stored.
        if ("-1".equals(orgId)) {
            return "";
        }

        String orgName = "";

        try {
            // Reads the Organization table, not the current-organization table used by
            // findOrganizationById; any failure is logged and "" is returned.
            Dao<Organization, String> memberDao = DBHelper.getInstance().getDao(Organization.class);
            Organization org = memberDao.queryForId(orgId);
            if (org != null) {
                orgName = org.getName();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return orgName;
    }

    /**
     * Each of these three user getters returns null instead of throwing when getUser yields no
     * user.
     */
    public static String getUserFullname() {
        User2 u = getUser();
        return u == null ? null : u.getUserFullname();
    }

    public static String getUsername() {
        User2 u = getUser();
        return u == null ? null : u.getUserName();
    }

    public static String getUserPassword() {
        User2 u = getUser();
        return u == null ? null : u.getUserPwd();
    }

    public static void setUserGroup(Group<User> users) {
        // Replaces the whole group; findUserById searches whatever group was set last.
        userGroup = users;
    }

    public static User findUserById(String userId) {

        // Only non-empty all-digit ids are searched; any other id returns null without iterating.
        // A digit string beyond int range, such as "99999999999", passes this test but makes
        // parseInt throw NumberFormatException.
        if (!TextUtils.isEmpty(userId) && TextUtils.isDigitsOnly(userId)) {
            Iterator<User> iter = userGroup.iterator();
            User u;
            while (iter.hasNext()) {
                u = iter.next();
                // The string is parsed again on each iteration and compared with the int user id;
                // the first match wins.
                if (Integer.parseInt(userId) == u.getUserId()) {
                    return u;
                }
            }
        }
        return null;
    }

    public static void saveAppId(Context context, String appId){
        // Same pattern as the other save methods: the preference is written first, then the static
        // field the getter returns.
        PrefHelper.saveString(context, "app_id", appId);
        Global.appId = appId;
    }

    public static String getAppId(){
        return appId;
    }

    public static void saveChannelId(Context context, String channelId){
        PrefHelper.saveString(context, "channel_id", channelId);
        Global.channelId = channelId;
    }

    public static String getChannelId(){
        return channelId;
    }

    public static void savePushCode(Context context, String pushCode){
        PrefHelper.saveString(context, "push_code", pushCode);
        Global.pushCode = pushCode;
    }

    public static String getPushCode() {
        return pushCode;
    }

    public static void saveGuideFlag(Context context, boolean guideFlag){
        PrefHelper.saveBoolean(context, "guide_flag", guideFlag);
        Global.guideFlag = guideFlag;
    }

    public static boolean getGuideFlag(){
        return guideFlag;
    }

    public static void saveExperienceMobileNo(Context context, String mobileNo){
        // The mobile number lives only in preferences; the getter reads it back with the
        // application context and default "".
        PrefHelper.saveString(context, "experience_mobile_no", mobileNo);
    }

    public static String getExperienceMobileNo(){
        return PrefHelper.getString2(CCApplicationDelegate.getAppContext(), "experience_mobile_no", "");
    }

    public static void saveIsAdmin(Context context, int isAdmin) {
        // Stored only in preferences and read with default 0 when never saved.
        PrefHelper.saveInt(context, "is_admin", isAdmin);
    }

    public static int getIsAdmin() {
        return PrefHelper.getInt2(CCApplicationDelegate.getAppContext(), "is_admin", 0);
    }

    /**
     * 保存附件查看地址
     *
     * @param readAttachUrl
     * @return void
     */
    public static void saveReadAttachUrl(Context context, String readAttachUrl) {
        PrefHelper.saveString(context, "read_attach_url", readAttachUrl);
    }

    public static String getBaseFileServer() {
        // Falls back to CCPlusAPI.fileServerUrl when no "base_file_server" value is stored.
        return PrefUtil.getString("base_file_server", CCPlusAPI.fileServerUrl);
    }

    public static String getEcFilePreviewUrl() {
        return PrefUtil.getString("ec_file_preview_url", "");
    }

    /**
     * 保存附件上传地址
     *
     * @return void
     */
    public static void saveUploadAttachUrl(Context context, String uploadAttachUrl) {
        PrefHelper.saveString(context, "upload_attach_url", uploadAttachUrl);
    }

    public static String getUploadUrl(Context context) {
        // The path is appended with no separator, so the base server value must end with a slash
        // for a well-formed URL.
        return getBaseFileServer() + "fileManager/upload";
    }

    public static String getEcFileUploadUrl() {
        return PrefUtil.getString("ec_file_upload_url", "");
    }

    public static void saveAppCenterUrl(Context context, String url) {
        // The URL setters and getters below use only preferences, with "" as the default read
        // value.
        PrefHelper.saveString(context, "app_center_url", url);
    }

    public static String getAppCenterUrl(Context context) {
        return PrefHelper.getString2(context, "app_center_url", "");
    }


    public static void saveServiceCenterUrl(Context context, String url) {
        PrefHelper.saveString(context, "service_center_url", url);
    }

    public static String getServiceCenterUrl(Context context) {
        return PrefHelper.getString2(context, "service_center_url", "");
    }

    public static void saveHuodongType(Context context, String type){
        PrefHelper.saveString(context, "huodong_type", type);
    }

    public static String getHuodongType(Context context) {
        return PrefHelper.getString2(context, "huodong_type", "");
    }

    public static void saveAddressRenewTime(Context context, String tag, String time){
        // The tag is part of the key, so each tag has its own time; tag "dept" gives key "address
        // renew time-dept".
        PrefHelper.saveString(context, "address renew time-" + tag, time);
    }

    public static String getAddressRenewTime(Context context, String tag) {
        return PrefHelper.getString2(context, "address renew time-" + tag, "");
    }

    public static void saveLoginAccessToken(Context context, String loginAccessToken) {
        // Kept apart from the "access_token" key; both are restored by loadPreferences.
        PrefHelper.saveString(context, "login_access_token", loginAccessToken);
        Global.loginAccessToken = loginAccessToken;
    }

    public static void saveAccessToken(Context context, String accessToken) {
        PrefHelper.saveString(context, "access_token", accessToken);
        Global.accessToken = accessToken;
    }

    public static String getAccessToken() {
        return accessToken;
    }

    public static String getLoginAccessToken() {
        return loginAccessToken;
    }

    public static void saveTempToken(String tempToken){
        // The getter below reads the preference, not this field, using the current accessToken as
        // its default, so until a temp token is saved getTempToken returns the access token.
        PrefHelper.saveString(CCApplicationDelegate.getAppContext(), "temp_token", tempToken);
        Global.tempToken = tempToken;
    }

    public static String getTempToken(){
        return PrefHelper.getString2(CCApplicationDelegate.getAppContext(), "temp_token", accessToken);
    }

    public static void saveRefreshToken(Context context, String refreshToken) {
        // The refresh token exists only in preferences; there is no static copy.
        PrefHelper.saveString(context, "refresh_token", refreshToken);
    }

    public static String getRefreshToken(Context context) {
        return PrefHelper.getString2(context, "refresh_token", "");
    }


    public static void saveTaskTypeStrArr(Context context, String strArr){
        // Each list is stored as one comma-joined string and split back by the matching get*Arr
        // method.
        PrefHelper.saveString(context, "task_type_str_arr", strArr);
        Global.taskTypeStrArr = strArr;
    }

    public static void saveUserGroupTypeStrArr(Context context, String strArr){
        // Unlike the task type and company lists, this key is not restored by loadPreferences, so
        // after a restart getUserGroupTypeArr returns null until saved again.
        PrefHelper.saveString(context, "usergroup_type_str_arr", strArr);
        Global.userGroupTypeStrArr = strArr;
    }

    public static void saveCompanyNameStrArr(Context context, String strArr){
        PrefHelper.saveString(context, "company_name_str_arr", strArr);
        Global.companyNameStrArr = strArr;
    }

    public static void saveCompanyIdStrArr(Context context, String strArr){
        PrefHelper.saveString(context, "company_id_str_arr", strArr);
        Global.companyIdStrArr = strArr;
    }

    public static String[] getTaskTypeArr(){
        // String.split drops trailing empty parts: "a,b," gives ["a","b"], while "a,,b" gives
        // ["a","","b"]. An empty or unset string gives null, not an empty array.
        if(!TextUtils.isEmpty(taskTypeStrArr)){
            return taskTypeStrArr.split(",");
        }
        return null;
    }

    public static String[] getUserGroupTypeArr(){
        if(!TextUtils.isEmpty(userGroupTypeStrArr)){
            return userGroupTypeStrArr.split(",");
        }
        return null;
    }

    public static String[] getCompanyNameArr(){
        if(!TextUtils.isEmpty(companyNameStrArr)){
            return companyNameStrArr.split(",");
        }
        return null;
    }

    public static String[] getCompanyIdArr(){
        if(!TextUtils.isEmpty(companyIdStrArr)){
            return companyIdStrArr.split(",");
        }
        return null;
    }

    public static int getSkinType() {
        return skinType;
    }

    public static void saveSkinType(Context context, int type){
        // Saved under "skin type", the same key loadPreferences reads.
        PrefHelper.saveInt(context, "skin type", type);
        skinType = type;
    }

    public static boolean getChangeAvatarFlag(){
        return changeAvatarFlag;
    }

    public static void saveChangeAvatarFlag(Context context,boolean flag){
        // These flag setters persist each flag so loadPreferences can restore it after a restart.
        PrefHelper.saveBoolean(context, "flag_change_avatar", flag);
        changeAvatarFlag = flag;
    }
    public static void saveChangeContactFlag(Context context,boolean flag){
        PrefHelper.saveBoolean(context, "flag_change_contact", flag);
        changeContactFlag = flag;
    }

    public static boolean getChangeContactFlag() {
        return changeContactFlag;
    }


    public static void saveChangeNoticeFlag(Context context,boolean flag){
        PrefHelper.saveBoolean(context, "flag_change_notice", flag);
        changeNoticeFlag = flag;
    }
    public static boolean getChangeNoticeFlag() {
        return changeNoticeFlag;
    }


    public static void saveChangeMeFlag(Context context,boolean flag){
        PrefHelper.saveBoolean(context, "flag_change_me", flag);
        changeMeFlag = flag;
    }

    public static boolean getChangeMeFlag() {
        return changeMeFlag;
    }

    public static void saveCurrentPhotoPath(Context context, String photoPath){
        // Persisted under "currentPhotoPath" and restored by loadPreferences with default "".
        PrefHelper.saveString(context, "currentPhotoPath", photoPath);
        currentPhotoPath = photoPath;
    }

    public static String getCurrentPhotoPath(){
        return currentPhotoPath;
    }

    /**
     * Load the stuff into settings.
     *
     * @param context the Android context
     */
    public static void loadPreferences(Context context) {

        // Restores the persisted fields with their defaults. appId, channelId and
        // userGroupTypeStrArr are not restored here; guideFlag defaults to true, unlike its field
        // initializer.
        skinType = PrefHelper.getInt2(context, "skin type", 0);
        accessToken = PrefHelper.getString2(context, "access_token", "");
        loginAccessToken = PrefHelper.getString2(context, "login_access_token", "");
        taskTypeStrArr = PrefHelper.getString2(context, "task_type_str_arr", "");
        companyNameStrArr = PrefHelper.getString2(context, "company_name_str_arr", "");
        companyIdStrArr = PrefHelper.getString2(context, "company_id_str_arr", "");
        changeAvatarFlag = PrefHelper.getBoolean2(context, "flag_change_avatar", false);
        changeContactFlag = PrefHelper.getBoolean2(context, "flag_change_contact", false);
        changeNoticeFlag = PrefHelper.getBoolean2(context, "flag_change_notice", false);
        changeMeFlag = PrefHelper.getBoolean2(context, "flag_change_me", false);
        pushCode = PrefHelper.getString2(context, "push_code", "");
        guideFlag = PrefHelper.getBoolean2(context, "guide_flag", true);
        currentPhotoPath = PrefHelper.getString2(context, "currentPhotoPath", "");
        currentMemberIndex = PrefHelper.getInt2(context, "current_member_index", 0);
    }

    /**
     * Reloads the key parts from the database.
     */
    public static void reloadFromDatabase() {
        // User first, then members; each load catches its own exceptions, so a user failure does
        // not stop the member load.
        loadUserFromDatabase();
        loadMembersFromDatabase();
    }

    /**
     * Saves the user object to the database, deleting previous references if necessary.
     */
    private static void saveUserToDatabase(User2 u) {
        // Both the name and the password must be non-null; otherwise nothing is written and the
        // previous row stays.
        if (u == null || u.getUserName() == null || u.getUserPwd() == null) {
            return;
        }

        try {
            Dao<CurrentUser, Integer> userDao = DBHelper.getInstance().getDao(CurrentUser.class);

            // delete all other user objects
            DeleteBuilder<CurrentUser, Integer> deletionBuilder = userDao.deleteBuilder();
            // Every row is deleted before the insert, so the table holds at most one user; if
            // create then throws, the table is left empty.
            deletionBuilder.delete();

            CurrentUser cu = new CurrentUser();
            // populateFields copies from this field map, and removing "_id" keeps the source
            // object's id out of the new row.
            HashMap userHashMap = ReflectUtils.toMap(u);
            if (userHashMap.containsKey("_id")) {
                userHashMap.remove("_id");
            }
            ReflectUtils.populateFields(userHashMap, cu);
            userDao.create(cu);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Tries to load the user from the database.
     */
    private static void loadUserFromDatabase() {
        try {
            // On an exception the user field keeps its previous value, because neither branch
            // below runs.
            Dao<CurrentUser, Integer> userDao = DBHelper.getInstance().getDao(CurrentUser.class);
            List<CurrentUser> userList = userDao.queryForAll();
            if (userList != null && userList.size() > 0) {
                // Only the first row is used; the CurrentUser returned is assigned to a User2
                // field, so the row type is a User2.
                user = userList.get(0);
            } else {
                user = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void saveMembersToDatabase(List<Member> memberList) {
        // A null list leaves both the member and organization tables as they were.
        if (memberList == null) {
            return;
        }

        // The organization table is cleared before the members are rewritten, and each member's
        // company is inserted again in the loop below.
        clearOrganizationsTable();

        try {
            Dao<CurrentMember, String> memberDao = DBHelper.getInstance().getDao(CurrentMember.class);

            // 删除旧的对应该用户的member对象
            DeleteBuilder<CurrentMember, String> deleteBuilder = memberDao.deleteBuilder();
            // All current-member rows are removed, so the table ends up holding exactly the given
            // list's members, unless an insert fails.
            deleteBuilder.delete();

            for (Member m : memberList) {
                CurrentMember currentMember = new CurrentMember();
                // Fields are copied by reflection into a CurrentMember row; a create failure jumps
                // to the outer catch and skips the remaining members.
                HashMap map = ReflectUtils.toMap(m);
                ReflectUtils.populateFields(map, currentMember);
                memberDao.create(currentMember);


                // 把Organization单独取出来保存
                Organization company = m.getCompany();
                // A failure here, for example an organization id already inserted for an earlier
                // member, is caught inside saveOrganizationToDatabase, so the member loop
                // continues.
                if (company != null) {
                    saveOrganizationToDatabase(company);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载当前用户对应的member信息集
     */
    public static void loadMembersFromDatabase() {
        try {


            // The DAO is obtained before the list is touched, so a failure here leaves members
            // unchanged.
            Dao<CurrentMember, String> memberDao = DBHelper.getInstance().getDao(CurrentMember.class);

            if (members == null) {
                members = new ArrayList<>();
            } else {
                // The existing list object is cleared and refilled in place, so a reference
                // obtained earlier from getMembers sees the new contents.
                members.clear();
            }

            // The CurrentMember rows go into a Member list, so each loaded member is a
            // CurrentMember.
            members.addAll(memberDao.queryForAll());

            // 获取Company对象，设置给member
            if (members != null && members.size() > 0) {
                for (Member m : members) {
                    // Each member's company is relinked from the current-organization table by
                    // compId; an id with no stored row sets the company to null.
                    String companyId = m.getCompId();
                    if (companyId != null) {
                        Organization o = findOrganizationById(companyId);
                        m.setCompany(o);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void updateMemberPhotoUrl(String photoUrl) {
        try {
            Dao<CurrentMember, Integer> memberDao = DBHelper.getInstance().getDao(CurrentMember.class);

            // When members is empty or null, getMember returns a new Member outside the list, so
            // the photo URL set on it is not stored.
            Member m = getMember();
            m.setPhotoUrl(photoUrl);

            // 保存方法会删除全部member数据，然后重新插入所有数据
            saveMembersToDatabase(members); // also wipes out the organization table

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private static void clearOrganizationsTable() {
        // Errors are logged and ignored, so saveMembersToDatabase goes on even if the clear fails.
        try {
            Dao<CurrentOrganization, String> orgDao = DBHelper.getInstance().getDao(CurrentOrganization.class);
            DeleteBuilder<CurrentOrganization, String> db = orgDao.deleteBuilder();
            db.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void saveOrganizationToDatabase(Organization organization) {
        if (organization == null) {
            return;
        }
        try {
            // Copies the organization's fields by reflection into a new CurrentOrganization row;
            // failures are logged and nothing is inserted.
            Dao<CurrentOrganization, String> orgDao = DBHelper.getInstance().getDao(CurrentOrganization.class);
            CurrentOrganization currentOrganization = new CurrentOrganization();
            HashMap orgMap = ReflectUtils.toMap(organization);
            ReflectUtils.populateFields(orgMap, currentOrganization);
            orgDao.create(currentOrganization);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static Organization findOrganizationById(String orgId) {
        try {
            // Returns null both when no row has that id and when the query throws.
            Dao<CurrentOrganization, String> orgDao = DBHelper.getInstance().getDao(CurrentOrganization.class);
            return orgDao.queryForId(orgId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static List<Member> queryMembersById(String orgId) {
        List<Member> memberList = null;
        try {
            // Queries the Member table where the "_id" column equals the given id; returns null on
            // an exception and an empty list when nothing matches.
            Dao<Member, String> orgDao = DBHelper.getInstance().getDao(Member.class);
            QueryBuilder<Member, String> qb = orgDao.queryBuilder();
            Where<Member, String> where = qb.where();
            where.eq("_id", orgId);
            memberList = qb.query();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return memberList;
    }

    public static void clearCurrentData() {
        try {
            // The field is cleared before the delete, so memory is reset even if the delete fails.
            // The raw table names must match the tables of CurrentUser and CurrentMember.
            user = null;
            Dao<CurrentUser, Integer> userDao = DBHelper.getInstance().getDao(CurrentUser.class);
            userDao.executeRawNoArgs("DELETE FROM current_user");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Run in its own try so member data is still cleared when the user delete fails; with
        // members null, the next getMember reloads from the emptied table.
        try {
            if (members != null)
                members.clear();
            members = null;
            Dao<CurrentMember, String> memberDao = DBHelper.getInstance().getDao(CurrentMember.class);
            memberDao.executeRawNoArgs("DELETE FROM current_members");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void clearMemberAndOrganizationTables() {
        try {
            // These are the Member and Organization tables read by queryMembersById and
            // getOrganizationName, not the current-* tables; each delete has its own try.
            Dao<Member, String> memberDao = DBHelper.getInstance().getDao(Member.class);
            memberDao.executeRawNoArgs("DELETE FROM members");
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            Dao<Organization, String> orgDao = DBHelper.getInstance().getDao(Organization.class);
            orgDao.executeRawNoArgs("DELETE FROM organizations");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns a string with null value converted to empty.
     */
    public static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }

    public static void refreshBaseUrl(Context context) {
        // Rebuilds the base URL from the server address with a trailing slash, then passes the
        // stored login record, if any, to deleteLoginInfo.
        HttpParameters.BASE_URL = HttpParameters.getServerAddress() + "/";

        LoginInfo storedLoginInfo = getStoredLoginInfo(context);
        deleteLoginInfo(storedLoginInfo, context);
    }

    /**
     * 保存/记住登录信息，有且仅有一条记录
     */
    public static void saveLoginInfo(Member m, String username, String password, Context context) {


        // A null username or password saves nothing and leaves any existing record in place.
        if (username == null || password == null) {
            return;
        } else {
            LoginInfo loginInfo = new LoginInfo();

            loginInfo.setUsername(username);
            loginInfo.setPassword(password);
            // The token comes from the accessToken field at call time, so saveAccessToken must run
            // before this if the record should carry the new token.
            loginInfo.setToken(getAccessToken());

            loginInfo.setUserId(m.getUserId());
            loginInfo.setMemberId(m.getId());
            loginInfo.setCompId(m.getCompId());
            loginInfo.setDeptId(m.getDeptId());

            loginInfo.setCompanyName(m.getCompanyName());
            loginInfo.setDeptName(m.getDeptName());
            loginInfo.setName(m.getName());
            loginInfo.setEmployeeNo(m.getEmployeeNo());
            loginInfo.setMobilePhone(m.getMobilePhone());
            loginInfo.setMemberEmail(m.getMemberEmail());
            loginInfo.setPhotoUrl(m.getPhotoUrl());
            loginInfo.setJob(m.getJob());
            loginInfo.setMachineCodeAndroid(m.getMachineCode_Android());

            String serverAddr = HttpParameters.getServerAddress();
            if (!TextUtils.isEmpty(serverAddr)) {
                if (serverAddr.startsWith("http://")) {
                    serverAddr = serverAddr.replace("http://", "");
                } else if (serverAddr.startsWith("https://")) {
                    serverAddr = serverAddr.replace("https://", "");
                }
            }
            loginInfo.setHttpIp(serverAddr);

            saveLoginInfoToProvider(loginInfo, context);
        }


    }

    public static void saveLoginInfoToProvider(LoginInfo loginInfo, Context context) {
        LoginInfoProviderUtil loginInfoProviderUtil = new LoginInfoProviderUtil(context);

        // deleteAll runs only for a non-null record, which keeps one stored record; with null
        // nothing is deleted and insert still receives null.
        if (loginInfo != null) {
            // 只保留一条记录
            loginInfoProviderUtil.deleteAll();
        }

        loginInfoProviderUtil.insert(loginInfo);
    }

    /**
     * 返回Provider保存的登录信息
     */
    public static LoginInfo getStoredLoginInfo(Context context) {
        LoginInfoProviderUtil loginInfoProviderUtil = new LoginInfoProviderUtil(context);

        List<LoginInfo> loginInfos = loginInfoProviderUtil.queryAll();
        // Returns the first stored record, or null when the provider returns null or nothing.
        if (loginInfos != null && loginInfos.size() > 0)
            return loginInfos.get(0);
        else
            return null;
    }

    public static void deleteLoginInfo(LoginInfo loginInfo, Context context) {
        LoginInfoProviderUtil loginInfoProviderUtil = new LoginInfoProviderUtil(context);

        // A null record does nothing; otherwise the record is passed to the provider's update.
        if (loginInfo != null) {
            loginInfoProviderUtil.update(loginInfo);
        }
    }


    /**
     * Held only in memory and set through setCurrentCompany; it is separate from the PrefUtil
     * current company that getCompanyId and getMemberId read.
     */
    private static ComtactsModelNew.DataBean.CompaniesBean currentCompany;
    public static ComtactsModelNew.DataBean.CompaniesBean getCurrentCompany() {
        return currentCompany;
    }

    public static void setCurrentCompany(ComtactsModelNew.DataBean.CompaniesBean currentCompany) {
        Global.currentCompany = currentCompany;
    }
}
