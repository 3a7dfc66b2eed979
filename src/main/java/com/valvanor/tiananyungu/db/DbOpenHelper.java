/*
 * Opens the per-user SQLite database of contacts and preferences through one shared helper. The
 * file name comes from the stored username when the helper is built, so every caller shares that
 * file until releaseInstance drops the helper. A fresh install gets both tables from onCreate,
 * while a database created below version 5 gets the five newer contact columns added in onUpgrade.
 */
package com.valvanor.tiananyungu.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.valvanor.tiananyungu.utils.PrefUtil;

import timber.log.Timber;

public class DbOpenHelper extends SQLiteOpenHelper {

	/**
	 * Shared helper built on first getInstance call; releaseInstance sets it back to null so the
	 * next call builds a new one.
	 */
	private static DbOpenHelper instance;

	private static final int DB_VERSION = 5;

	private DbOpenHelper(Context context) {
		super(context, getDbName(), null, DB_VERSION);
	}

	public static DbOpenHelper getInstance(Context context) {
		if (instance == null) {
			// The application context is kept rather than the caller's context, so the long-lived
			// helper holds no reference to a short-lived component.
			instance = new DbOpenHelper(context.getApplicationContext());
		}
		return instance;
	}

	private static String getDbName() {
		// Read once per helper: a username of "alice" gives the file "alice_demo.db", and a later
		// username change takes effect only after releaseInstance.
		String userName = PrefUtil.getUsername();
		return userName + "_demo.db";
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(USERS_TABLE_SQL);
		db.execSQL(PREF_TABLE_SQL);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if (oldVersion < 5) {
			// The email column stands for all five: if it is present, none of the ALTER statements
			// run, and if it is absent, all five run.
			boolean hasColum = columnExists(db, UserDao.TABLE_NAME, UserDao.COLUMN_EMAIL);
			if (!hasColum) {
				db.execSQL("ALTER TABLE " + UserDao.TABLE_NAME + " ADD COLUMN " + UserDao.COLUMN_EMAIL + " TEXT ;");
				db.execSQL("ALTER TABLE " + UserDao.TABLE_NAME + " ADD COLUMN " + UserDao.COLUMN_USER_ID + " TEXT ;");
				db.execSQL("ALTER TABLE " + UserDao.TABLE_NAME + " ADD COLUMN " + UserDao.COLUMN_REALNAME + " TEXT ;");
				db.execSQL("ALTER TABLE " + UserDao.TABLE_NAME + " ADD COLUMN " + UserDao.COLUMN_FRIEND_ID + " TEXT ;");
				db.execSQL("ALTER TABLE " + UserDao.TABLE_NAME + " ADD COLUMN " + UserDao.COLUMN_MOBILE + " TEXT ;");
			}
		}
	}

	private boolean columnExists(SQLiteDatabase db, String tableName, String columnName){
		Cursor cursor = null;
		try {
			// Matches the table's stored CREATE statement against "%email%", a plain substring
			// test on its SQL text rather than a lookup of real column names.
			cursor = db.rawQuery("select * from sqlite_master where name = ? and sql like ?", new String[]{tableName, "%" + columnName + "%"});
			if (cursor != null && cursor.moveToFirst()) {
				return true;
			}
		} catch (Exception e) {
			// A failed query is logged and falls through to false, which makes onUpgrade run the
			// ALTER statements.
			Timber.e("checkColumnExists..." + e.getMessage());
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return false;
	}

	/**
	 * The username column is the primary key, so DemoDBManager's replace calls overwrite any row
	 * with the same username.
	 */
	private static final String USERS_TABLE_SQL = "CREATE TABLE "

	+ UserDao.TABLE_NAME + " ("
			+ UserDao.COLUMN_EMAIL + " TEXT, "
			+ UserDao.COLUMN_USER_ID + " TEXT, "
			+ UserDao.COLUMN_REALNAME + " TEXT, "
			+ UserDao.COLUMN_FRIEND_ID + " TEXT, "
			+ UserDao.COLUMN_MOBILE + " TEXT, "
			+ UserDao.COLUMN_NICK + " TEXT, "
			+ UserDao.COLUMN_AVATAR + " TEXT, "
			+ UserDao.COLUMN_USERNAME	+ " TEXT PRIMARY KEY);";

	private static final String PREF_TABLE_SQL = "CREATE TABLE "

	+ UserDao.PREF_TABLE_NAME + " (" + UserDao.COLUMN_DISABLED_GROUPS
			+ " TEXT, " + UserDao.COLUMN_DISABLED_IDS + " TEXT);";

	/**
	 * 释放helper
	 */
	public void releaseInstance() {
		if (instance != null) {
			try {
				// Opening the writable database and then closing it closes the helper's
				// connection; any error is printed and the helper is still dropped.
				SQLiteDatabase db = instance.getWritableDatabase();
				db.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			instance = null;
		}
	}
}
