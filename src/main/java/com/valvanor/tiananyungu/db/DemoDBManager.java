/*
 * Stores and reads contacts and two '$'-joined preference lists through the shared DbOpenHelper.
 * One eagerly created manager serves every caller, and its public methods are synchronized on that
 * manager, so calls run one at a time. initHelper must run first, which the UserDao constructor
 * does, since every method uses dbHelper. Contacts come back as Friend objects with an index
 * header derived from the username.
 */
package com.valvanor.tiananyungu.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.valvanor.tiananyungu.model.Friend;
import com.valvanor.tiananyungu.utils.HanziToPinyin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

public class DemoDBManager {
    static private DemoDBManager dbMgr = new DemoDBManager();
    /**
     * Null until initHelper runs; any other method called before that throws a
     * NullPointerException.
     */
    private DbOpenHelper dbHelper;

    void initHelper(Context context){
        dbHelper = DbOpenHelper.getInstance(context);
    }
    
    public static synchronized DemoDBManager getInstance(){
        return dbMgr;
    }

    /**
     * save contact list
     * 
     * @param contactList
     */
    synchronized public void saveContacts(List<Friend> contactList){
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if(db.isOpen()){
        	// Every existing contact row is removed first, so after the call the table holds only
        	// the given list; an empty list leaves it empty.
        	db.delete(UserDao.TABLE_NAME, null, null);
            for (Friend user : contactList) {
                ContentValues values = new ContentValues();
                values.put(UserDao.COLUMN_USERNAME, user.getUsername());
                // Null fields are left out of the values, so those columns stay NULL in the
                // inserted row.
                if(user.getNick() != null)
                    values.put(UserDao.COLUMN_NICK, user.getNick());
                if(user.photoUrl != null)
                    values.put(UserDao.COLUMN_AVATAR, user.photoUrl);
				if(user.email != null)
					values.put(UserDao.COLUMN_EMAIL, user.email);
				if(user.mobile != null)
					values.put(UserDao.COLUMN_MOBILE, user.mobile);
				if(user.friendId != null)
					values.put(UserDao.COLUMN_FRIEND_ID, user.friendId);
				if(user.userId != null)
					values.put(UserDao.COLUMN_USER_ID, user.userId);
				if(user.realname != null)
					values.put(UserDao.COLUMN_REALNAME, user.realname);

                // replace keys on the username primary key, so if two friends in the list share a
                // username, the later one is the row that remains.
                db.replace(UserDao.TABLE_NAME, null, values);
            }
        }
    }


    /**
     * get contact list
     * 
     * @return
     */
    synchronized public Map<String, Friend> getAllContacts() {
    	SQLiteDatabase db = dbHelper.getReadableDatabase();
    	Map<String, Friend> users = new HashMap<String, Friend>();
        if(db.isOpen()){
            // Reads every row of the contact table; the map's keys are usernames, so each row
            // becomes one entry.
            Cursor cursor = db.rawQuery("select * from " + UserDao.TABLE_NAME, null);
            while (cursor.moveToNext()) {
                String username = cursor.getString(cursor.getColumnIndex(UserDao.COLUMN_USERNAME));
                String nick = cursor.getString(cursor.getColumnIndex(UserDao.COLUMN_NICK));
                String avatar = cursor.getString(cursor.getColumnIndex(UserDao.COLUMN_AVATAR));

				String email = cursor.getString(cursor.getColumnIndex(UserDao.COLUMN_EMAIL));
				String mobile = cursor.getString(cursor.getColumnIndex(UserDao.COLUMN_MOBILE));
				String userId = cursor.getString(cursor.getColumnIndex(UserDao.COLUMN_USER_ID));
				String realname = cursor.getString(cursor.getColumnIndex(UserDao.COLUMN_REALNAME));
				String friendId = cursor.getString(cursor.getColumnIndex(UserDao.COLUMN_FRIEND_ID));
				
                Friend user = new Friend();
                user.setUsername(username);
                user.setNick(nick);
                user.setAvatar(avatar);
				user.photoUrl = avatar;

				user.email = email;
				user.mobile = mobile;
				user.realname = realname;
				user.friendId = friendId;
				user.userId = userId;

				Timber.i("avatar: " + avatar);

                // choose the index letter shown for this contact
                String headerName = user.getUsername();
                // Header rules: an empty username gives "#", the four list entries get an empty
                // header, and a leading digit gives "#", so "7lee" becomes "#".
                if (TextUtils.isEmpty(headerName)) {
                    user.setHeader("#");
                } else if (username.equals("item_new_friends") || username.equals("item_groups")
						|| username.equals("item_chatroom") || username.equals("item_robots")) {
                    user.setHeader("");
                } else if (Character.isDigit(headerName.charAt(0))) {
                    user.setHeader("#");
                } else {
                    // Otherwise the first character is converted with HanziToPinyin and the first
                    // letter of its first token's target is upper-cased; a letter outside a to z
                    // after lower-casing, such as "_", falls back to "#".
                    List<HanziToPinyin.Token> headerNameArr = HanziToPinyin.getInstance().get(headerName.substring(0, 1));
                    user.setHeader(headerNameArr.get(0).target.substring(0, 1).toUpperCase());
                    char header = user.getHeader().toLowerCase().charAt(0);
                    if (header < 'a' || header > 'z') {
                        user.setHeader("#");
                    }
                }
                // add friend to map
                users.put(username, user);
            }
            Timber.i("******** get Contacts from db completed ********");
            cursor.close();
        }
        return users;
    }

	public synchronized Friend getFriendByUserId(String userId) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		if(db.isOpen()){
			// Only the first matching row is used; String.valueOf turns a null argument into the
			// text "null".
			Cursor cursor = db.rawQuery("select * from " + UserDao.TABLE_NAME + " where " + UserDao.COLUMN_USER_ID + " = ?", new String[]{String.valueOf(userId)});
			if (cursor.moveToFirst()) {
				String username = cursor.getString(cursor.getColumnIndex(UserDao.COLUMN_USERNAME));
				String nick = cursor.getString(cursor.getColumnIndex(UserDao.COLUMN_NICK));
				String avatar = cursor.getString(cursor.getColumnIndex(UserDao.COLUMN_AVATAR));

				String email = cursor.getString(cursor.getColumnIndex(UserDao.COLUMN_EMAIL));
				String mobile = cursor.getString(cursor.getColumnIndex(UserDao.COLUMN_MOBILE));
				String userId1 = cursor.getString(cursor.getColumnIndex(UserDao.COLUMN_USER_ID));
				String realname = cursor.getString(cursor.getColumnIndex(UserDao.COLUMN_REALNAME));
				String friendId = cursor.getString(cursor.getColumnIndex(UserDao.COLUMN_FRIEND_ID));
				// The cursor is closed before the Friend is built because this path returns early
				// and skips the close below.
				cursor.close();

				Friend user = new Friend();
				user.setUsername(username);
				user.setNick(nick);
				user.setAvatar(avatar);
				user.photoUrl = avatar;

				user.email = email;
				user.mobile = mobile;
				user.realname = realname;
				user.friendId = friendId;
				user.userId = userId1;

				Timber.i("avatar: " + avatar);

				// choose the index letter shown for this contact
				String headerName = user.getUsername();
				// Same header rules as getAllContacts, applied to this single row.
				if (TextUtils.isEmpty(headerName)) {
					user.setHeader("#");
				} else if (username.equals("item_new_friends") || username.equals("item_groups")
						|| username.equals("item_chatroom") || username.equals("item_robots")) {
					user.setHeader("");
				} else if (Character.isDigit(headerName.charAt(0))) {
					user.setHeader("#");
				} else {
					List<HanziToPinyin.Token> headerNameArr = HanziToPinyin.getInstance().get(headerName.substring(0, 1));
					user.setHeader(headerNameArr.get(0).target.substring(0, 1).toUpperCase());
					char header = user.getHeader().toLowerCase().charAt(0);
					if (header < 'a' || header > 'z') {
						user.setHeader("#");
					}
				}
				return user;
			}
			Timber.i("******** get Friend from db completed ********");
			cursor.close();
		}
		// Returned when no row matches the given user id or the database is not open.
		return null;
	}

    /**
     * delete a contact
     * 
     * @param username
     */
    synchronized public void deleteFriend(String username) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if(db.isOpen()){
			// Rows are matched on the userId column, not the username column, so the argument must
			// be a user id; the number of deleted rows is only logged.
			int deletedCount = db.delete(UserDao.TABLE_NAME, UserDao.COLUMN_USER_ID + " = ?", new String[]{username});
            Timber.i("delete contact:" + deletedCount);
        }
    }

	synchronized public void saveFriend(Friend user) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(UserDao.COLUMN_USERNAME, user.getUsername());
		if(user.getNick() != null)
			values.put(UserDao.COLUMN_NICK, user.getNick());
		if(user.photoUrl != null)
			values.put(UserDao.COLUMN_AVATAR, user.photoUrl);
		if(user.email != null)
			values.put(UserDao.COLUMN_EMAIL, user.email);
		if(user.mobile != null)
			values.put(UserDao.COLUMN_MOBILE, user.mobile);
		if(user.friendId != null)
			values.put(UserDao.COLUMN_FRIEND_ID, user.friendId);
		if(user.userId != null)
			values.put(UserDao.COLUMN_USER_ID, user.userId);
		if(user.realname != null)
			values.put(UserDao.COLUMN_REALNAME, user.realname);

		if(db.isOpen()){
			// As with SQLite REPLACE, a row with the same username is deleted and a new one
			// inserted, so fields left null here become NULL rather than keeping their old values.
			db.replace(UserDao.TABLE_NAME, null, values);
		}
	}

    public void setDisabledGroups(List<String> groups){
        setPrefValues(UserDao.COLUMN_DISABLED_GROUPS, groups);
    }
    
    public List<String> getDisabledGroups(){
        return queryPrefToList(UserDao.COLUMN_DISABLED_GROUPS);
    }
    
    public void setDisabledIds(List<String> ids){
        setPrefValues(UserDao.COLUMN_DISABLED_IDS, ids);
    }
    
    public List<String> getDisabledIds(){
        return queryPrefToList(UserDao.COLUMN_DISABLED_IDS);
    }
    
    
    /**
     * store values in the pref table, joined by '$'
     * 
     * @param column
     * @param values
     */
    synchronized private void setPrefValues(String column, List<String> values){
        StringBuilder sb = new StringBuilder();
        // Every item gets a trailing '$': ["a", "b"] becomes "a$b$", and an empty list becomes "".
        // Items must not contain '$', or they split apart when read back.
        for (String id : values) {
            sb.append(id).append("$");
        }
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if(db.isOpen()){
            ContentValues cv = new ContentValues();
            cv.put(column, sb.toString());

            // With no where clause, the joined string is written into this column of every row in
            // the pref table.
            db.update(UserDao.PREF_TABLE_NAME, cv, null, null);
        }
    }
    
    
    /**
     * query a '$'-joined column of the pref table
     * 
     * @param column
     */
    synchronized private List<String> queryPrefToList(String column){
        List<String> values = new ArrayList<String>();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery("select " + column + " from " + UserDao.PREF_TABLE_NAME, null);
        if (!cursor.moveToFirst()) {
            cursor.close();
            return null;  
        }
        String temp = cursor.getString(0);
        // A stored "" means an empty list was saved, so an empty list reads back as null rather
        // than as an empty list.
        if(temp == null || temp.equals("")) {
            cursor.close();
            return null;
        }
        
        cursor.close();
        // String.split drops trailing empty strings, so "a$b$" gives ["a", "b"], matching what
        // setPrefValues joined.
        String[] array = temp.split("\\$");
        if (array != null && array.length > 0) {
            for(String s : array)
                values.add(s);
            return values;
        }
        return null;
    }
    
    /**
     * close db and release the helper
     */
    synchronized public void releaseHelper(){
        // Only DbOpenHelper's static instance is cleared; this dbHelper field still refers to the
        // helper that was released.
        if(dbHelper != null)
            dbHelper.releaseInstance();
    }
}
