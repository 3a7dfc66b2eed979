/*
 * Plain holder of the last login's user name and password; the no-argument constructor leaves both
 * null.
 */
package com.valvanor.tiananyungu.model;

/**
 * The user name and password last used to log in, kept across log-outs so the login screen can
 * fill them in.
 */
public class Account extends BaseModel {

    public String username;
    public String password;

    public Account() {
    }

    public Account(String username, String password) {
        this.username = username;
        this.password = password;
    }
}
