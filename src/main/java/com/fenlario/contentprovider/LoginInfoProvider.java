/*
 * Serves stored login records from one SQLite table through a content URI scheme. "item" addresses
 * all rows, "item/<id>" addresses one row by _id, and "pos/<n>" addresses one row by its place in
 * sort order. UriMatcher picks the case in each CRUD method, and the lazily opened DBHelper
 * supplies the database. Every write calls notifyChange and every query cursor registers for its
 * URI, so observers refresh. The call method adds a row count outside the URI scheme.
 */
package com.fenlario.contentprovider;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.HashMap;

public class LoginInfoProvider extends ContentProvider {

	private static final String TABLE_NAME = "LoginInfo";
	
	private static final String DATABASE_NAME = "LoginInfo.db";
		
	/**
	 * Holds 1, the same value as LoginInfos.ITEM, which is what URI_MATCHER returns for "item";
	 * the switches depend on the two staying equal.
	 */
	private static final int URI_ITEM = 1;
	/**
	 * Username, password and token are NOT NULL, so an insert missing any of them fails.
	 */
	private static final String CREATE_TABLE_SQL = "create table " + TABLE_NAME + " (" + LoginInfos.ID + " integer primary key autoincrement, "
	    + LoginInfos.USERNAME + " text not null, " + LoginInfos.PASSWORD + " text not null, " + LoginInfos.TOKEN + " text not null, " 
	    + LoginInfos.USER_ID + " text, " + LoginInfos.MEMBER_ID + " text, " + LoginInfos.COMP_ID + " text, " + LoginInfos.DEPT_ID
	    + " text, " + LoginInfos.COMPANY_NAME + " text, " + LoginInfos.DEPT_NAME + " text, " + LoginInfos.NAME + " text, "
	    + LoginInfos.EMPLOYEE_NO + " text, " + LoginInfos.MOBILE_PHONE + " text, " + LoginInfos.MEMBER_EMAIL + " text, "
	    + LoginInfos.JOB + " text, " + LoginInfos.PHOTO_URL + " text, " + LoginInfos.HTTP_IP + " text, " +
	    		LoginInfos.MACHINE_CODE_ANDROID + " text);";
	private static class DBHelper extends SQLiteOpenHelper {

		public DBHelper(Context context, String name,
				SQLiteDatabase.CursorFactory factory, int version) {
			super(context, name, factory, version);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(CREATE_TABLE_SQL);
		}

		/**
		 * A version bump drops the table, and every stored row with it, before recreating it.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
			onCreate(db);
		}
		
	}
	
	/**
	 * "#" matches only a numeric segment; anything else yields NO_MATCH, and the CRUD methods then
	 * throw.
	 */
	private static final UriMatcher URI_MATCHER;
	static {
		URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
		URI_MATCHER.addURI(LoginInfos.AUTHORITY, "item",LoginInfos.ITEM);
		URI_MATCHER.addURI(LoginInfos.AUTHORITY, "item/#", LoginInfos.ITEM_ID);
		URI_MATCHER.addURI(LoginInfos.AUTHORITY, "pos/#", LoginInfos.POSITION);
	}
	
	/**
	 * An identity map of every column. With setProjectionMap in effect, a requested column outside
	 * it makes SQLiteQueryBuilder reject the query, and a null projection selects all mapped
	 * columns.
	 */
	private static final HashMap<String, String> PROJECTION_MAP;
	static {
		PROJECTION_MAP = new HashMap<String, String>();
		PROJECTION_MAP.put(LoginInfos.ID, LoginInfos.ID);
		PROJECTION_MAP.put(LoginInfos.USERNAME, LoginInfos.USERNAME);
		PROJECTION_MAP.put(LoginInfos.PASSWORD, LoginInfos.PASSWORD);
		PROJECTION_MAP.put(LoginInfos.TOKEN, LoginInfos.TOKEN);
		PROJECTION_MAP.put(LoginInfos.USER_ID, LoginInfos.USER_ID);
		PROJECTION_MAP.put(LoginInfos.MEMBER_ID, LoginInfos.MEMBER_ID);
		PROJECTION_MAP.put(LoginInfos.COMP_ID, LoginInfos.COMP_ID);
		PROJECTION_MAP.put(LoginInfos.DEPT_ID, LoginInfos.DEPT_ID);
		PROJECTION_MAP.put(LoginInfos.COMPANY_NAME, LoginInfos.COMPANY_NAME);
		PROJECTION_MAP.put(LoginInfos.DEPT_NAME, LoginInfos.DEPT_NAME);
		PROJECTION_MAP.put(LoginInfos.NAME, LoginInfos.NAME);
		PROJECTION_MAP.put(LoginInfos.EMPLOYEE_NO, LoginInfos.EMPLOYEE_NO);
		PROJECTION_MAP.put(LoginInfos.MOBILE_PHONE, LoginInfos.MOBILE_PHONE);
		PROJECTION_MAP.put(LoginInfos.MEMBER_EMAIL, LoginInfos.MEMBER_EMAIL);
		PROJECTION_MAP.put(LoginInfos.JOB, LoginInfos.JOB);
		PROJECTION_MAP.put(LoginInfos.PHOTO_URL, LoginInfos.PHOTO_URL);
		PROJECTION_MAP.put(LoginInfos.HTTP_IP, LoginInfos.HTTP_IP);
		PROJECTION_MAP.put(LoginInfos.MACHINE_CODE_ANDROID, LoginInfos.MACHINE_CODE_ANDROID);
	}
	
	private DBHelper dbHelper = null;
	private ContentResolver resolver = null;
	@Override
	public boolean onCreate() {
		Context context = getContext();
		resolver = context.getContentResolver();
		dbHelper = new DBHelper(context, DATABASE_NAME, null, 1);
		return true;
	}

	@Override
	public String getType(Uri uri) {
		int match = URI_MATCHER.match(uri);
		// "item" reports a directory type, while id and position URIs each resolve to at most one
		// row.
		switch(match) {
		case URI_ITEM:
			return LoginInfos.CONTENT_ITEM_TYPE;
		case LoginInfos.ITEM_ID:
		case LoginInfos.POSITION:
			return LoginInfos.CONTENT_ITEM_TYPE_SINGLE;
		default:
			throw new IllegalArgumentException("Error Uri: " + uri);
		}
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		int match = URI_MATCHER.match(uri);
		// Only the plain "item" URI accepts inserts.
		if (match != URI_ITEM)
			throw new IllegalArgumentException("Error Uri: " + uri);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		long rowId = db.insert(TABLE_NAME, LoginInfos.ID, values);
		// db.insert reports failure, such as a NOT NULL violation, as -1, which is turned into an
		// exception here.
		if (rowId < 0)
			throw new SQLiteException("Unable to insert " + values + " for " + uri);
		// For example, new row 5 on .../item yields .../item/5, which is both notified and
		// returned.
		Uri myUri = ContentUris.withAppendedId(uri, rowId);
		resolver.notifyChange(myUri, null);
		return myUri;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		int match = URI_MATCHER.match(uri);
		int count = 0;
		switch(match) {
		case URI_ITEM:
			count = db.update(TABLE_NAME, values, selection, selectionArgs);
			break;
		case LoginInfos.ITEM_ID:
			// Segment 1 of "item/7" is "7", giving a WHERE of "_id=7", followed by " and
			// (selection)" when a selection is given. Position URIs reach the default case and
			// throw.
			String id = uri.getPathSegments().get(1);
			count = db.update(TABLE_NAME, values, LoginInfos.ID + "=" + id + 
				(!TextUtils.isEmpty(selection) ? " and (" + selection + ")" : ""), selectionArgs);
			break;
		default:
			throw new IllegalArgumentException("Error Uri: " + uri);
		}
		// Observers are notified even when no row changed.
		resolver.notifyChange(uri, null);
		return count;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		int match = URI_MATCHER.match(uri);
		int count = 0;
		switch(match) {
		case URI_ITEM:
			count = db.delete(TABLE_NAME, selection, selectionArgs);
			break;
		case LoginInfos.ITEM_ID:
			String id = uri.getPathSegments().get(1);
			count = db.delete(TABLE_NAME, LoginInfos.ID + "=" + id + 
				(!TextUtils.isEmpty(selection) ? " and (" + selection + ")" : ""), selectionArgs);
			break;
		default:
			throw new IllegalArgumentException("Error Uri: " + uri);
		}
		// As in update, notification happens whatever the count, and only "item" and "item/<id>"
		// are accepted.
		resolver.notifyChange(uri, null);
		return count;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		int match = URI_MATCHER.match(uri);
		String limit = null;
		switch(match) {
		case URI_ITEM:
			qb.setTables(TABLE_NAME);
			qb.setProjectionMap(PROJECTION_MAP);
			break;
		case LoginInfos.ITEM_ID:
			String id = uri.getPathSegments().get(1);
			qb.setTables(TABLE_NAME);
			qb.setProjectionMap(PROJECTION_MAP);
			qb.appendWhere(LoginInfos.ID + "=" + id);
			break;
		case LoginInfos.POSITION:
			// the path segment is the row offset; fetch exactly one row from there
			String pos = uri.getPathSegments().get(1);
			qb.setTables(TABLE_NAME);
			qb.setProjectionMap(PROJECTION_MAP);
			// For example, "pos/3" gives LIMIT "3, 1": skip three rows and return the fourth, in
			// _id order unless sortOrder overrides it.
			limit = pos + ", 1";
			break;
		default:
			throw new IllegalArgumentException("Error Uri: " + uri);
		}
		
		String orderBy = TextUtils.isEmpty(sortOrder) ? LoginInfos.DEFAULT_SORT_ORDER : sortOrder;
		Cursor c = qb.query(db, projection, selection, selectionArgs, null, null, orderBy, limit);
		// Registering the URI lets this cursor's observers hear the notifyChange calls made by
		// writes.
		c.setNotificationUri(resolver, uri);
		return c;
	}
	
	@Override
	public Bundle call(String method, String arg, Bundle extras) {
		Bundle result = null;
		// Any other method name throws.
		if (method.equals(LoginInfos.GET_ITEM_COUNT_METHOD)) {
			result = countItems();
		} else {
			throw new IllegalArgumentException("Error method call: " + method);
		}
		return result;
	}
	
	private Bundle countItems() {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor c = db.rawQuery("select count(*) from " + TABLE_NAME, null);
		int count = 0;
		// An empty result leaves the count at 0.
		if (c.moveToFirst()) {
			count = c.getInt(0);
		}
		Bundle bundle = new Bundle();
		bundle.putInt(LoginInfos.ITEM_COUNT_KEY, count);
		c.close();
		db.close();
		return bundle;
	}
}
