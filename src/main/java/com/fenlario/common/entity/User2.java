/*
 * ORMLite persists it as a row of the users table, with the annotations below deciding the
 * columns. CurrentUser extends it and reuses the same annotations for its own table, and the
 * accessors do no work.
 */
package com.fenlario.common.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import java.io.Serializable;

/**
 * The signed-in office user: user name, full name and password.
 */
@DatabaseTable(tableName = "users")
public class User2 implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * ORMLite fills _id when the row is created, so a new object reads 0 until then. It is the
     * local key, separate from the server's userId string.
     */
    @DatabaseField(columnName = "_id", generatedId = true)
    private int _id;
    @DatabaseField
    private String userId;
    @DatabaseField
    private String userName;
    @DatabaseField
    private String userFullname;
    @DatabaseField
    private String userPwd;

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserFullname() {
        return userFullname;
    }

    public void setUserFullname(String userFullname) {
        this.userFullname = userFullname;
    }

    public String getUserPwd() {
        return userPwd;
    }

    public void setUserPwd(String userPwd) {
        this.userPwd = userPwd;
    }
}
