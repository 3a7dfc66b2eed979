/*
 * Stores and reads login records through the app's content provider. LoginInfo objects are turned
 * into ContentValues for writes and rebuilt from Cursor rows for reads. insert and update write
 * the same seventeen columns. Every query asks for the same eighteen-column projection, with ID
 * first, and readLoginInfo reads that projection by position. Because of this, the projection
 * order and the reader's indexes must change together. The only state is the ContentResolver taken
 * from the Context at construction.
 */
package com.fenlario.contentprovider;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;

import java.util.LinkedList;

public class LoginInfoProviderUtil {
	
	/**
	 * Set once in the constructor and used by every method. Each call goes through the resolver
	 * instead of opening a database directly.
	 */
	private ContentResolver resolver = null;
	
	public LoginInfoProviderUtil(Context context) {
		resolver = context.getContentResolver();
	}

	/**
	 * Writes every field except the id, which the provider assigns. Returns the new row id taken
	 * from the URI the provider hands back.
	 */
	public long insert(LoginInfo loginInfo) {
		ContentValues values = new ContentValues();
		values.put(LoginInfos.USERNAME, loginInfo.getUsername());
		values.put(LoginInfos.PASSWORD, loginInfo.getPassword());
		values.put(LoginInfos.TOKEN, loginInfo.getToken());
		values.put(LoginInfos.USER_ID, loginInfo.getUserId());
		values.put(LoginInfos.MEMBER_ID, loginInfo.getMemberId());
		values.put(LoginInfos.COMP_ID, loginInfo.getCompId());
		values.put(LoginInfos.DEPT_ID, loginInfo.getDeptId());
        values.put(LoginInfos.COMPANY_NAME, loginInfo.getCompanyName());
        values.put(LoginInfos.DEPT_NAME, loginInfo.getDeptName());
        values.put(LoginInfos.NAME, loginInfo.getName());
        values.put(LoginInfos.EMPLOYEE_NO, loginInfo.getEmployeeNo());
        values.put(LoginInfos.MOBILE_PHONE, loginInfo.getMobilePhone());
        values.put(LoginInfos.MEMBER_EMAIL, loginInfo.getMemberEmail());
        values.put(LoginInfos.JOB, loginInfo.getJob());
        values.put(LoginInfos.PHOTO_URL, loginInfo.getPhotoUrl());
        values.put(LoginInfos.HTTP_IP, loginInfo.getHttpIp());
        values.put(LoginInfos.MACHINE_CODE_ANDROID, loginInfo.getMachineCodeAndroid());
		Uri uri = resolver.insert(LoginInfos.CONTENT_URI, values);
		// Takes the second path segment of the returned URI as the row id. For a returned path of
		// the form /<table>/42, get(1) gives "42". Integer.valueOf then yields 42, which widens to
		// the long result. A segment above Integer.MAX_VALUE throws NumberFormatException.
		String rowId = uri.getPathSegments().get(1);
		return Integer.valueOf(rowId);
	}
	
	public boolean update(LoginInfo loginInfo) {
		// Targets one row by appending the record's id to the base URI, so the id must already be
		// set, for example by an earlier query.
		Uri updateUri = ContentUris.withAppendedId(LoginInfos.CONTENT_URI, loginInfo.getId());
		ContentValues values = new ContentValues();
		values.put(LoginInfos.USERNAME, loginInfo.getUsername());
		values.put(LoginInfos.PASSWORD, loginInfo.getPassword());
		values.put(LoginInfos.TOKEN, loginInfo.getToken());
        values.put(LoginInfos.USER_ID, loginInfo.getUserId());
        values.put(LoginInfos.MEMBER_ID, loginInfo.getMemberId());
        values.put(LoginInfos.COMP_ID, loginInfo.getCompId());
        values.put(LoginInfos.DEPT_ID, loginInfo.getDeptId());
        values.put(LoginInfos.COMPANY_NAME, loginInfo.getCompanyName());
        values.put(LoginInfos.DEPT_NAME, loginInfo.getDeptName());
        values.put(LoginInfos.NAME, loginInfo.getName());
        values.put(LoginInfos.EMPLOYEE_NO, loginInfo.getEmployeeNo());
        values.put(LoginInfos.MOBILE_PHONE, loginInfo.getMobilePhone());
        values.put(LoginInfos.MEMBER_EMAIL, loginInfo.getMemberEmail());
        values.put(LoginInfos.JOB, loginInfo.getJob());
        values.put(LoginInfos.PHOTO_URL, loginInfo.getPhotoUrl());
        values.put(LoginInfos.HTTP_IP, loginInfo.getHttpIp());
        values.put(LoginInfos.MACHINE_CODE_ANDROID, loginInfo.getMachineCodeAndroid());
		// The selection is null because the row is chosen by the id in the URI. The method returns
		// false when no row has that id.
		int count = resolver.update(updateUri, values, null, null);
		return count > 0;
	}
	
	public boolean delete(int id) {
		Uri deleteUri = ContentUris.withAppendedId(LoginInfos.CONTENT_URI, id);
		// Returns false when no row has this id, so a second delete of the same id reports false.
		int count = resolver.delete(deleteUri, null, null);
		return count > 0;
	}
	
	public boolean deleteAll() {
		// Deleting on the base URI with no selection removes every row. It returns false when the
		// table was already empty.
		int count = resolver.delete(LoginInfos.CONTENT_URI, null, null);
		return count > 0;
	}
	
	public LinkedList<LoginInfo> queryAll() {
		LinkedList<LoginInfo> loginInfos = new LinkedList<LoginInfo>();
		String[] projection = new String[]{ LoginInfos.ID, LoginInfos.USERNAME, LoginInfos.PASSWORD, LoginInfos.TOKEN,
		        LoginInfos.USER_ID, LoginInfos.MEMBER_ID, LoginInfos.COMP_ID, LoginInfos.DEPT_ID, LoginInfos.COMPANY_NAME,
		        LoginInfos.DEPT_NAME, LoginInfos.NAME, LoginInfos.EMPLOYEE_NO, LoginInfos.MOBILE_PHONE, LoginInfos.MEMBER_EMAIL,
		        LoginInfos.JOB, LoginInfos.PHOTO_URL, LoginInfos.HTTP_IP, LoginInfos.MACHINE_CODE_ANDROID};
		Cursor c = resolver.query(LoginInfos.CONTENT_URI, projection, null, null, LoginInfos.DEFAULT_SORT_ORDER);
		// A null cursor or an empty result leaves the list empty, so callers get an empty list,
		// never null. Rows keep the provider's DEFAULT_SORT_ORDER.
		if ((c != null) && c.moveToFirst()) {
			do {
				loginInfos.add(readLoginInfo(c));
			} while (c.moveToNext());
		}
		if (c != null)
			c.close();
		return loginInfos;
	}
	
	public int getCount() {
		int count = 0;
		// Asks the provider for its count through a custom call method instead of running a query
		// and counting cursor rows.
		ContentProviderClient client = resolver.acquireContentProviderClient(LoginInfos.CONTENT_URI);
		try {
			Bundle bundle = client.call(LoginInfos.GET_ITEM_COUNT_METHOD, null, null);
			// Falls back to 0 when the bundle has no count entry.
			count = bundle.getInt(LoginInfos.ITEM_COUNT_KEY, 0);
		} catch (RemoteException e) {
			// A RemoteException is only printed, so the method returns 0 in that case too.
			e.printStackTrace();
		} finally {
			// The client is released in finally, so it is freed whether or not the call succeeds.
			client.release();
		}
		return count;
	}
	
	public LoginInfo query(int id) {
		Uri queryUri = ContentUris.withAppendedId(LoginInfos.CONTENT_URI, id);
		String[] projection = new String[]{ LoginInfos.ID, LoginInfos.USERNAME, LoginInfos.PASSWORD, LoginInfos.TOKEN,
		        LoginInfos.USER_ID, LoginInfos.MEMBER_ID, LoginInfos.COMP_ID, LoginInfos.DEPT_ID, LoginInfos.COMPANY_NAME,
		        LoginInfos.DEPT_NAME, LoginInfos.NAME, LoginInfos.EMPLOYEE_NO, LoginInfos.MOBILE_PHONE, LoginInfos.MEMBER_EMAIL,
		        LoginInfos.JOB, LoginInfos.PHOTO_URL, LoginInfos.HTTP_IP, LoginInfos.MACHINE_CODE_ANDROID};
		Cursor c = resolver.query(queryUri, projection, null, null, LoginInfos.DEFAULT_SORT_ORDER);
		// moveToFirst fails when no row matches, and the method then closes the cursor and returns
		// null.
		if (!c.moveToFirst()) {
			c.close();
			return null;
		}
		LoginInfo loginInfo = readLoginInfo(c);
		c.close();
		return loginInfo;
	}
	
	public LoginInfo queryByPosition(int pos) {
		// Uses CONTENT_POS_URI rather than CONTENT_URI, so the number appended is a position, not
		// a row id. The provider decides which row that position maps to.
		Uri queryUri = ContentUris.withAppendedId(LoginInfos.CONTENT_POS_URI, pos);
		String[] projection = new String[]{ LoginInfos.ID, LoginInfos.USERNAME, LoginInfos.PASSWORD, LoginInfos.TOKEN, 
            LoginInfos.USER_ID, LoginInfos.MEMBER_ID, LoginInfos.COMP_ID, LoginInfos.DEPT_ID, LoginInfos.COMPANY_NAME, 
            LoginInfos.DEPT_NAME, LoginInfos.NAME, LoginInfos.EMPLOYEE_NO, LoginInfos.MOBILE_PHONE, LoginInfos.MEMBER_EMAIL, 
            LoginInfos.JOB, LoginInfos.PHOTO_URL, LoginInfos.HTTP_IP, LoginInfos.MACHINE_CODE_ANDROID};
		Cursor c = resolver.query(queryUri, projection, null, null, LoginInfos.DEFAULT_SORT_ORDER);
		if (!c.moveToFirst()) {
			c.close();
			return null;
		}
		LoginInfo loginInfo = readLoginInfo(c);
		c.close();
		return loginInfo;
	}

	/**
	 * Reads columns by index, not by name, so index 0 is the ID and 1 to 17 follow the projection
	 * order in the query methods.
	 */
	private LoginInfo readLoginInfo(Cursor c) {
		LoginInfo loginInfo = new LoginInfo();
		loginInfo.setId(c.getInt(0));
		loginInfo.setUsername(c.getString(1));
		loginInfo.setPassword(c.getString(2));
		loginInfo.setToken(c.getString(3));
		loginInfo.setUserId(c.getString(4));
		loginInfo.setMemberId(c.getString(5));
		loginInfo.setCompId(c.getString(6));
		loginInfo.setDeptId(c.getString(7));
		loginInfo.setCompanyName(c.getString(8));
		loginInfo.setDeptName(c.getString(9));
		loginInfo.setName(c.getString(10));
		loginInfo.setEmployeeNo(c.getString(11));
		loginInfo.setMobilePhone(c.getString(12));
		loginInfo.setMemberEmail(c.getString(13));
		loginInfo.setJob(c.getString(14));
		loginInfo.setPhotoUrl(c.getString(15));
		loginInfo.setHttpIp(c.getString(16));
		loginInfo.setMachineCodeAndroid(c.getString(17));
		return loginInfo;
	}
}
