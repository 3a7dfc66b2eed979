/*
 * String keys and identifiers shared across the app, mostly the names of entries in the
 * car_preferences preferences store.
 */
package com.fenlario.common.utils;

public class Constants {

    /*******************************************
     * sharePreferences keys
     *******************************************/
    public static final String PREFERENCES_NAME = "car_preferences";


    public static final String KEY="common_key";
    public static final String ID = "id";

    /**
     * Keys for the user's own fields. The member_ keys below are separate names, so a value saved
     * under one set is not read under the other.
     */
    public static final String USER_ID_KEY="userid";
    public static final String USER_FULL_NAME_KEY="userfullname";
    public static final String USER_PARTMENTS_KEY="userpartments";
    public static final String USER_TYPE_ID_KEY="usertypeid";
    public static final String USERNAME_KEY="username";

    public static final String MEMBER_ID_KEY="member_id";
    public static final String MEMBER_TYPE_KEY="member_type";
    public static final String MEMBER_POST_KEY="member_post";
    public static final String MEMBER_EMAIL_KEY="member_email";
    public static final String MEMBER_MOBILE_KEY="member_mobile";
    public static final String MEMBER_DEPARTMENTS_KEY="member_departments";

    /**
     * Keys for the stored access token and district number.
     */
    public static final String ACCESS_TOKEN_KEY="access_token";
    public static final String DISTRICT_NUM_KEY="disNum";
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";


    public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";

}
