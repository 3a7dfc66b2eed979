/*
 * Static helpers that read and write typed values in one private SharedPreferences file, plus the
 * key names callers pass to them. Every accessor opens the same file by name, so a value written
 * through one method can be read by any other, whatever Context is passed. clear() wipes the file
 * but carries the ipEc entry across the wipe. String and hasCompany writes go through apply(),
 * while int, long, float and boolean writes use commit().
 */
package com.fenlario.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.valvanor.tiananyungu.CCApplicationDelegate;

/**
 * @Title SharedPreferences 存取类
 * @description 封装 SharedPreferences存取.
 */
public class PrefHelper {

    /**
     * Name of the single preferences file that every method here opens in MODE_PRIVATE; changing
     * it makes all previously saved values unreachable.
     */
    private static final String prefFileName = "com.tianan.community";

    /**
     * Each constant is the literal key string stored in the file, so changing one means its
     * existing saved value is no longer read.
     */
    public static final String APP_ID = "app_id";

    public static final String CHANNEL_ID = "channel_id";
    /**
     * This field shares its name with the hasCompany(Context) method; the bare identifier inside
     * setHasCompany and hasCompany resolves to this key string.
     */
    public static final String hasCompany = "has_Company";
    public static final String userId = "user id";
    public static final String userFullName = "userfullname";
    public static final String accessToken = "access_token";
    public static final String userName = "username";
    public static final String addressCompany = "address company";
    public static final String addressRenewTime = "address renew time";
    public static final String skinType = "skin type";
    public static final String flagChangeAvatar = "flag_change_avatar";
    public static final String flagChangeContact = "flag_change_contact";
    public static final String flagChangeNotice = "flag_change_notice";
    public static final String flagChangeMe = "flag_change_me";
    public static final String currentMemberIndex = "current_member_index";
    public static final String userPassword = "userpwd";
    public static final String tempToken = "temp_token";
    public static final String loginAccessToken = "login_access_token";
    public static final String refreshToken = "refresh_token";
    public static final String isAdmin = "is_admin";
    public static final String companyNameArray = "company_name_str_arr";
    public static final String companyIdArray = "company_id_str_arr";
    public static final String taskTypeArray = "task_type_str_arr";
    public static final String userGroupTypeArray = "usergroup_type_str_arr";
    public static final String experienceMobileNo = "experience_mobile_no";
    public static final String pushCode = "push_code";
    public static final String currentPhotoPath = "currentPhotoPath";
    public static final String guideFlag = "guide_flag";
    public static final String shareLastClickTime = "share_last_click_time";
    public static final String libraryLastClickTime = "library_last_click_time";
    public static final String readAttachUrl = "read_attach_url";
    public static final String uploadAttachUrl = "upload_attach_url";
    public static final String appCenterUrl = "app_center_url";
    public static final String serviceCenterUrl = "service_center_url";
    public static final String activityType = "huodong_type";
    /**
     * The only key that clear() keeps.
     */
    public static final String ipEc = "ip_ec";


    /**
     * Private constructor, so the class is used only through its static methods.
     */
    private PrefHelper() {
    }

    /**
     * Wipes every entry, then restores ipEc. The value is read through the application context
     * before the wipe, falling back to the default, so after clear the key holds either its old
     * value or that default.
     */
    public static void clear(Context cxt) {
        // This read must come before edt.clear(); reading afterwards would only ever return the
        // default.
        String ipec = getString2(CCApplicationDelegate.getAppContext(), PrefHelper.ipEc,
                "server.example/ec");

        SharedPreferences pre = cxt.getSharedPreferences(prefFileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor edt = pre.edit();
        edt.clear();
        edt.apply();

        // Written back through a second editor on the same file, after the clear has been applied,
        // so the restored value is not wiped by it.
        saveString(CCApplicationDelegate.getAppContext(), PrefHelper.ipEc, ipec);
    }

    /**
     * Any exception, such as one from a null context, is printed and dropped, so the caller gets
     * no sign that the write failed.
     */
    public static void setHasCompany(Context cxt, boolean isLogin) {
        try {
            SharedPreferences pre = cxt.getSharedPreferences(prefFileName, Context.MODE_PRIVATE);
            SharedPreferences.Editor edt = pre.edit();
            edt.putBoolean(hasCompany, isLogin);
            // apply() updates memory at once and writes to disk in the background.
            edt.apply();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * A null context falls back to the application context; the result is false when the flag was
     * never saved or after clear().
     */
    public static boolean hasCompany(Context cxt) {
        if (cxt == null) {
            cxt = CCApplicationDelegate.getAppContext();
        }
        SharedPreferences pre = cxt.getSharedPreferences(prefFileName, Context.MODE_PRIVATE);
        return pre.getBoolean(hasCompany, false);
    }

    /**
     * Asynchronous write via apply(), unlike the numeric and boolean savers.
     */
    public static void saveString(Context cxt, String key, String value) {
        SharedPreferences pre = cxt.getSharedPreferences(prefFileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor edt = pre.edit();
        edt.putString(key, value);
        edt.apply();
    }

    /**
     * Returns defValue when the key is absent; as with the other typed getters, a key stored under
     * a different type makes SharedPreferences throw ClassCastException.
     */
    public static String getString2(Context cxt, String key, String defValue) {
        SharedPreferences pre = cxt.getSharedPreferences(prefFileName, Context.MODE_PRIVATE);
        return pre.getString(key, defValue);
    }

    public static void saveInt(Context cxt, String key, int value) {
        SharedPreferences pre = cxt.getSharedPreferences(prefFileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor edt = pre.edit();
        edt.putInt(key, value);
        // commit() writes synchronously on the calling thread; its boolean success result is
        // ignored here and in the other commit-based savers.
        edt.commit();
    }

    public static int getInt2(Context cxt, String key, int defValue) {
        SharedPreferences pre = cxt.getSharedPreferences(prefFileName, Context.MODE_PRIVATE);
        return pre.getInt(key, defValue);
    }

    public static void saveLong(Context cxt, String key, long value) {
        SharedPreferences pre = cxt.getSharedPreferences(prefFileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor edt = pre.edit();
        edt.putLong(key, value);
        edt.commit();
    }

    public static long getLong2(Context cxt, String key, long defValue) {
        SharedPreferences pre = cxt.getSharedPreferences(prefFileName, Context.MODE_PRIVATE);
        return pre.getLong(key, defValue);
    }

    public static void saveFloat(Context cxt, String key, float value) {
        SharedPreferences pre = cxt.getSharedPreferences(prefFileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor edt = pre.edit();
        edt.putFloat(key, value);
        edt.commit();
    }

    public static float getFloat2(Context cxt, String key, float defValue) {
        SharedPreferences pre = cxt.getSharedPreferences(prefFileName, Context.MODE_PRIVATE);
        return pre.getFloat(key, defValue);
    }

    public static void saveBoolean(Context cxt, String key, boolean value) {
        SharedPreferences pre = cxt.getSharedPreferences(prefFileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor edt = pre.edit();
        edt.putBoolean(key, value);
        edt.commit();
    }

    /**
     * Given the hasCompany key, this reads the same entry as hasCompany(Context), but without its
     * null-context fallback.
     */
    public static boolean getBoolean2(Context cxt, String key, boolean defValue) {
        SharedPreferences pre = cxt.getSharedPreferences(prefFileName, Context.MODE_PRIVATE);
        return pre.getBoolean(key, defValue);
    }
}
