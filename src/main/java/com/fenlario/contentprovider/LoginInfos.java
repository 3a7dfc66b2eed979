/*
 * The contract shared by LoginInfoProvider and LoginInfoProviderUtil. It holds the authority and
 * URIs that clients address, the MIME types getType returns, and the name and result key of the
 * count call. It also holds the UriMatcher codes and the column names used in both the CREATE
 * TABLE SQL and ContentValues. Renaming a column changes both sides at once, but an existing
 * database keeps its old layout until a version change rebuilds the table.
 */
package com.fenlario.contentprovider;

import android.net.Uri;

public class LoginInfos {

	/**
	 * Must equal the authority the provider is registered under, or resolver calls will not reach
	 * it.
	 */
	public static final String AUTHORITY = "com.valvanor.provider.logininfo.tiananyungu";
	
	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/item");
	public static final Uri CONTENT_ITEM_URI = Uri.parse("content://" + AUTHORITY + "/item/#"); 
	/**
	 * Clients append a zero-based row offset to this, forming pos/<n>.
	 */
	public static final Uri CONTENT_POS_URI = Uri.parse("content://" + AUTHORITY + "/pos");
	
	public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.dir/vnd.com.fenlario.logininfo";
	public static final String CONTENT_ITEM_TYPE_SINGLE = "vnd.android.cursor.item/vnd.com.fenlario.logininfo";
	
	public static final String GET_ITEM_COUNT_METHOD = "METHOD_GET_ITEM_COUNT";
	
	public static final String ITEM_COUNT_KEY = "KEY_ITEM_COUNT";
	
	/**
	 * Codes returned by the provider's UriMatcher; ITEM must stay equal to the provider's
	 * URI_ITEM.
	 */
	public static final int ITEM = 1;
	public static final int ITEM_ID = 2;
	public static final int POSITION = 3;
	
	/**
	 * Makes position lookups and queryAll follow ascending _id.
	 */
	public static final String DEFAULT_SORT_ORDER = "_id asc";
    public static final String ID = "_id";
    public static final String USERNAME = "_username";
    public static final String PASSWORD = "_password";
    public static final String TOKEN = "_token";
    public static final String USER_ID = "_userid";
    public static final String MEMBER_ID = "_memberid";
    public static final String COMP_ID = "_compid";
    public static final String DEPT_ID = "_deptid";
    public static final String COMPANY_NAME = "_companyname";
    public static final String DEPT_NAME = "_deptname";
    public static final String NAME = "_name";
    public static final String EMPLOYEE_NO = "_employeeno";
    public static final String MOBILE_PHONE = "_mobilephone";
    public static final String MEMBER_EMAIL = "_member_email";
    public static final String JOB = "_job";
    public static final String PHOTO_URL = "_photourl";
    public static final String HTTP_IP = "_http_ip";
    public static final String MACHINE_CODE_ANDROID = "_machine_code_android";
}
