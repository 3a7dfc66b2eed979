/*
 * Adds and removes device contacts through the contacts provider. insertEmptyRawContact creates a
 * raw contact and returns its id. insertName, insertPhone, insertEmail and insertPhoto then add
 * data rows pointing to that id. deleteByPhone finds raw contacts whose phone data rows match a
 * number exactly and deletes each one.
 */
package com.fenlario.common.utils;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;

public class ContactHelper {

	static final Uri RAW_CONTACTS_URI = Uri
			.parse("content://com.android.contacts/raw_contacts");
	static final Uri DATA_URI = Uri.parse("content://com.android.contacts/data");

	private ContactHelper() {
	}

	/**
	 * Returns -1 for a null context or a failed insert. The data inserts below return 0 on failure
	 * instead, so callers check for the two values differently.
	 */
	public static long insertEmptyRawContact(Context context) {
		if (context == null)
			return -1;
		long id = -1;
		try {
			ContentValues values = new ContentValues();
			Uri rawContactUri = context.getContentResolver().insert(
					RawContacts.CONTENT_URI, values);
			id = ContentUris.parseId(rawContactUri);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return id;
	}

	/**
	 * Issues one delete per matching raw contact id. An empty result deletes nothing, and the
	 * context must not be null.
	 */
	public static void deleteByPhone(Context context, String phone) {
		long[] contactIds = queryRawContactIdsByPhone(context, phone);
		if (contactIds != null) {
			for (int i = 0; i < contactIds.length; i++) {
				String where = RawContacts._ID + "=" + contactIds[i];
				context.getContentResolver().delete(RawContacts.CONTENT_URI,
						where, null);
			}
		}
	}

	public static long insertName(Context context, long contactId,
			final String name) {
		ContentValues values = new ContentValues();
		values.put(Data.RAW_CONTACT_ID, contactId);
		values.put(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
		values.put(CommonDataKinds.StructuredName.DISPLAY_NAME, name);
		return insertData(context, values);
	}

	public static long insertPhone(Context context, long contactId,
			String phoneNumber) {
		// 往data表入中插入电话信息
		ContentValues values = new ContentValues();
		values.put(Data.RAW_CONTACT_ID, contactId);
		values.put(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
		values.put(Phone.NUMBER, phoneNumber);
		values.put(Phone.TYPE, Phone.TYPE_MOBILE);
		return insertData(context, values);
	}

	public static long insertEmail(Context context, long contactId,
			final String email) {
		ContentValues values = new ContentValues();
		values.put(Data.RAW_CONTACT_ID, contactId);
		values.put(Data.MIMETYPE, Email.CONTENT_ITEM_TYPE);
		values.put(Email.DATA, email);
		values.put(Email.TYPE, Email.TYPE_WORK);
		return insertData(context, values);
	}

	/**
	 * Returns -1 without inserting when the bitmap converts to no bytes.
	 */
	public static long insertPhoto(Context context, long contactId,
			Bitmap photo) {
		ContentValues values = new ContentValues();
		byte[] bytes = ImageConverter.bitmapToBytes(photo);
		if (bytes == null || bytes.length == 0) {
			return -1;
		}
		values.put(Data.RAW_CONTACT_ID, contactId);
		values.put(Data.MIMETYPE, CommonDataKinds.Photo.CONTENT_ITEM_TYPE);
		values.put(Photo.PHOTO, bytes);
		return insertData(context, values);
	}

	/**
	 * A null result Uri and any exception both give 0. Otherwise it returns the new data row's id,
	 * parsed from the end of the Uri.
	 */
	private static long insertData(Context context, ContentValues values) {
		try {
			// Insert the contact into the database.
			Uri newContactUri = context.getContentResolver().insert(
					ContactsContract.Data.CONTENT_URI, values);
			if (newContactUri == null) {
				return 0;
			}
			return ContentUris.parseId(newContactUri);
		} catch (Exception e) {
		}
		return 0;
	}

	private static long[] queryRawContactIdsByPhone(Context context, String phone) {
		long[] contactIds = null;
		// 转义单引号，防止号码破坏查询条件
		String safePhone = phone == null ? null : phone.replace("'", "''");
		// Doubled quotes keep the number inside its literal: a'b becomes 'a''b'. The match is
		// exact, so a number stored with different spacing or dashes is not found.
		String where = String.format("%s = '%s' and %s  = '%s'", Data.MIMETYPE,
				Phone.CONTENT_ITEM_TYPE, Phone.NUMBER, safePhone);
		contactIds = queryLongColumn(context,
				ContactsContract.Data.CONTENT_URI, where, Data.RAW_CONTACT_ID);
		return contactIds;
	}

	/**
	 * query long data by column name
	 * 
	 * @return long[]
	 */
	private static long[] queryLongColumn(Context context, Uri rawUri,
			String where, String columnName) {
		Cursor cursor = null;
		// Never returns null. With no cursor, no rows or no such column, the result is an empty
		// array.
		long[] data = new long[0];
		cursor = context.getContentResolver().query(rawUri,
				new String[] { columnName }, where, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				int columnIndex = cursor.getColumnIndex(columnName);
				if (columnIndex != -1) {
					data = new long[cursor.getCount()];
					// Reads one id per row, moving the cursor down the getCount rows in order.
					for (int i = 0; i < data.length; i++) {
						data[i] = cursor.getLong(columnIndex);
						cursor.moveToNext();
					}
				}
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		return data;
	}

}
