/*
 * Names the contact and preference tables and their columns for DbOpenHelper and DemoDBManager,
 * and gives callers one entry point to the database. Building a UserDao binds the shared
 * DemoDBManager to the database helper, so an instance must exist before any manager call. Each
 * method passes straight to that shared manager, so all UserDao instances read and write the same
 * tables.
 */
package com.valvanor.tiananyungu.db;

import android.content.Context;

import com.valvanor.tiananyungu.model.Friend;

import java.util.List;
import java.util.Map;

public class UserDao {

	public UserDao(Context context){
        // Each construction calls initHelper again; it stores whatever helper
        // DbOpenHelper.getInstance returns, so it picks up a new helper after a release.
        DemoDBManager.getInstance().initHelper(context);
	}
	/**
	 * Contact table name, used as it stands by the CREATE, ALTER and query statements.
	 */
	public static final String TABLE_NAME = "uers";
	public static final String COLUMN_USERNAME = "username";
	public static final String COLUMN_NICK = "nick";
	public static final String COLUMN_AVATAR = "avatar";

	public static final String COLUMN_EMAIL = "email";
	public static final String COLUMN_USER_ID = "userId";
	public static final String COLUMN_REALNAME = "realname";
	public static final String COLUMN_FRIEND_ID = "friendId";
	public static final String COLUMN_MOBILE = "mobile";


	/**
	 * Preference table holding the '$'-joined disabled group and id lists, one column each.
	 */
	public static final String PREF_TABLE_NAME = "pref";
	public static final String COLUMN_DISABLED_GROUPS = "disabled_groups";
	public static final String COLUMN_DISABLED_IDS = "disabled_ids";
	

    /**
     * save contacts
     * @param contactList
     */
    public void saveContacts(List<Friend> contactList){
        DemoDBManager.getInstance().saveContacts(contactList);
    }

    
    /**
     * get contact list
     * @return
     */
    public Map<String, Friend> getAllContacts() {
        return DemoDBManager.getInstance().getAllContacts();
	}

    /**
     *  get one contact by user id
     */
    public Friend getFriendByUserId(String userId){
        return DemoDBManager.getInstance().getFriendByUserId(userId);
    }

    /**
     *  delete one contact
     */
    public void deleteFriend(String username){
        // The manager deletes rows by the userId column, so callers must pass a user id here.
        DemoDBManager.getInstance().deleteFriend(username);
    }

	/**
	 *  save one contact
	 */
	public void saveFriend(Friend user){
		DemoDBManager.getInstance().saveFriend(user);
	}

    /**
     * save disabled group Ids
     * @param groups
     */
    public void setDisabledGroups(List<String> groups){
        DemoDBManager.getInstance().setDisabledGroups(groups);
    }
    
    /**
     * get disabled groups
     * @return
     */
    public List<String> getDisabledGroups(){
        return DemoDBManager.getInstance().getDisabledGroups();
    }
    
    /**
     * save disabled ids
     * @param ids
     */
    public void setDisabledIds(List<String> ids){
        DemoDBManager.getInstance().setDisabledIds(ids);
    }
    
    /**
     * get disabled id list
     * @return
     */
    public List<String> getDisabledIds(){
        return DemoDBManager.getInstance().getDisabledIds();
    }
}
