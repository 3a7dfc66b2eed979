package com.fenlario.common.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import java.io.Serializable;

/**
 * A cached answer of the office server: the JSON body stored under its URL (without the token parameters).
 */
@DatabaseTable(tableName = "cache_table")
public class CacheTable implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * With generatedId, ORMLite assigns the key when the row is created, so a new object's id
     * stays 0 until then.
     */
    @DatabaseField(generatedId = true)
    private int id;
    /**
     * The index speeds up queries on url but does not make it unique, so two rows can hold the
     * same URL.
     */
    @DatabaseField(columnName = "url", index = true)
    private String url;
    @DatabaseField(columnName = "contentJson")
    private String contentJson;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getContentJson() {
        return contentJson;
    }

    public void setContentJson(String contentJson) {
        this.contentJson = contentJson;
    }
}
