/*
 * Keeps two plain SQLite tables for failed shares, one for image files and one for share content,
 * in a database whose name the caller supplies. The constructor opens the database for writing and
 * creates both tables if they are missing, so every new helper makes sure they exist; the version
 * callbacks do nothing.
 */
package com.fenlario.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBOpenHelper extends SQLiteOpenHelper {
    private static DBOpenHelper instance;

    /**
     * The first caller's context and name are used; later calls get that same instance whatever
     * name they pass.
     */
    public static synchronized DBOpenHelper getInstance(Context context, String name) {
        if (instance == null) {
            instance = new DBOpenHelper(context, name);
        }
        return instance;
    }

    public DBOpenHelper(Context context, String name) {
        // Version 2 is fixed. Because onUpgrade only calls the empty onCreate, an older file is
        // just moved to version 2 and keeps its tables.
        super(context, name, null, 2);
        //失败分享图片数据表
        getWritableDatabase().execSQL("create table if not exists failShareImg(_id integer primary key autoincrement,newName varchar(500) default NULL,filepath varchar(500) default NULL)");
        //失败分享内容数据表
        getWritableDatabase().execSQL("create table if not exists failShareContent(_id integer primary key autoincrement,username varchar(50) default NULL,chooseType varchar(50) default NULL,myText TEXT DEFAULT NULL,urlImg varchar(500) default NULL," +
                "regindate varchar(50) default NULL,userid varchar(50) default NULL,job varchar(50) default NULL,shortUrlImg varchar(500) default NULL,place varchar(500) default NULL,rowid varchar(500) default NULL,profileImageUrl varchar(500) default NULL)");
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onCreate(db);
    }
}
