/*
 * Search-history record stored in the search_history table through ORMLite. Instances save, update
 * and delete themselves through the DAO that DBHelper provides, and query loads one Type's entries
 * with the highest id first. Each method prints and swallows SQLException, so a failed save or
 * delete returns normally and a failed query returns null.
 */
package com.valvanor.tiananyungu.model;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.table.DatabaseTable;
import com.fenlario.dao.DBHelper;

import java.sql.SQLException;
import java.util.List;

@DatabaseTable(tableName = "search_history")
public class SearchHistory extends BaseModel {
    @DatabaseField(generatedId = true)
    Long id;
    @DatabaseField(columnName = "keyword")
    public String keyword;
    @DatabaseField(columnName = "type")
    public Type type;

    public enum Type {
        activity, topic, bill, service, friends, other
    }

    @DatabaseField
    public String content;
    @DatabaseField
    public String image;
    @DatabaseField
    public String url;
    @DatabaseField(columnName = "create_time")
    public String createTime;
    @DatabaseField(columnName = "park_id")
    public String parkId;

    /**
     * The id is null or 0 until ORMLite assigns it on insert, so this tells a stored entry from
     * one built in memory.
     */
    public boolean isFromDB() {
        return id != null && id != 0;
    }


    /**
     * createOrUpdate inserts when the id is unset and updates otherwise, so saving a fresh object
     * with a repeated keyword adds another row.
     */
    public void save() {
        try {
            DBHelper.getInstance().getDao(SearchHistory.class).createOrUpdate(SearchHistory.this);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void delete() {
        try {
            DBHelper.getInstance().getDao(SearchHistory.class).delete(SearchHistory.this);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public static void deleteAll() {
        try {
            // A delete builder with no where clause removes every row, across all types and parks.
            DBHelper.getInstance().getDao(SearchHistory.class).deleteBuilder().delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }


    public static List<SearchHistory> query(Type type) {
        try {
            Dao<SearchHistory, Long> dao = DBHelper.getInstance().getDao(SearchHistory.class);
            QueryBuilder<SearchHistory, Long> queryBuilder = dao.queryBuilder();
            queryBuilder.where().eq("type", type);
            queryBuilder.orderBy("id", false);
            return dao.query(queryBuilder.prepare());
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // Reached only after an SQLException, so callers must check for null before iterating.
        return null;
    }

}
