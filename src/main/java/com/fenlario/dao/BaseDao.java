/*
 * Wraps an ORMLite Dao so that callers reach queries, updates, deletes, iterators and commits
 * through one object, and each method hands its call straight to that Dao with its SQLException.
 * On top of this it keeps a JSON cache keyed by URL. putCache and putCacheObject look up a row by
 * its url column, fill or overwrite its JSON and save it with createOrUpdate. getCache reads the
 * row back and turns it into an object through JSonUtils. The cache methods cast between T and
 * CacheTable, so they work only on an instance built over the CacheTable Dao.
 */
package com.fenlario.dao;

import com.j256.ormlite.dao.CloseableIterator;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedDelete;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.PreparedUpdate;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.DatabaseConnection;
import com.fenlario.common.entity.CacheTable;
import com.fenlario.common.utils.JSonUtils;

import java.sql.SQLException;
import java.util.Collection;
import java.util.List;

import timber.log.Timber;

/**
 * @Description: ormlite操作工具类
 **/

public class BaseDao<T, ID> {


    /**
     * Every method delegates to this Dao; it is set once in the constructor and not replaced.
     */
    private Dao<T, ID> dao;

    public BaseDao(Dao<T, ID> dao) {
        this.dao = dao;
    }

    public QueryBuilder<T, ID> queryBuilder() {
        return dao.queryBuilder();
    }

    public DeleteBuilder<T, ID> deleteBuilder() {
        return dao.deleteBuilder();
    }
    public List<T> query(PreparedQuery<T> query) throws SQLException{
        return dao.query(query);
    }
    public int create(T data) throws SQLException{
        return dao.create(data);
    }
    public int update(T data) throws SQLException{
        return dao.update(data);
    }
    public int update(PreparedUpdate<T> update) throws SQLException{
        return dao.update(update);
    }
    public int refresh(T data) throws SQLException{
        return dao.refresh(data);
    }
    public int delete(T data) throws SQLException{
        return dao.delete(data);
    }
    public int delete(Collection<T> datas) throws SQLException{
        return dao.delete(datas);
    }
    public int delete(PreparedDelete<T> preparedDelete) throws SQLException{
        return dao.delete(preparedDelete);
    }
    /**
     * The returned iterator keeps a database cursor open until it is closed or read to the end, so
     * callers should close it.
     */
    public CloseableIterator<T> iterator(){
        return dao.iterator();
    }
    public CloseableIterator<T> iterator(int resultFlags){
        return dao.iterator(resultFlags);
    }
    public CloseableIterator<T> iterator(PreparedQuery<T> preparedQuery) throws SQLException{
        return dao.iterator(preparedQuery);
    }
    public CloseableIterator<T> iterator(PreparedQuery<T> preparedQuery, int resultFlags) throws SQLException{
        return dao.iterator(preparedQuery,resultFlags);
    }
    public void commit(DatabaseConnection connection) throws SQLException{
        dao.commit(connection);
    }


    /**
     * The method's own type parameter T hides the class's T, so any class can be requested. It
     * returns null when no row matches the url or when JSON parsing throws; the stack trace is
     * printed and nothing propagates.
     */
    public <T> T getCache(String url, Class<T> clazz) {
        CacheTable table = findCacheTable(url);
        if (table == null) {
            return null;
        }

        T tClass;
        try {
            tClass = JSonUtils.fromJson(table.getContentJson(), clazz);
            Timber.d("取http缓存: " + url);
        } catch (Exception e) {
            e.printStackTrace();
            tClass = null;
        }

        return tClass;
    }

    /**
     * Null or blank urls return null without a query. The url column must match exactly, and only
     * the first row is returned when several rows share a url. A SQLException is printed and also
     * reported as null, so callers cannot tell a failure from a miss.
     */
    public CacheTable findCacheTable(String url) {
        if (url == null || url.trim().length() == 0) {
            return null;
        }
        try {
            // This is an unchecked cast: the rows are CacheTable objects only when this instance
            // wraps the CacheTable Dao.
            List<CacheTable> list = (List<CacheTable>) dao.queryForEq("url", url);
            if (list != null && !list.isEmpty()) {
                return list.get(0);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Null or empty json is ignored, so this method cannot clear an entry. Reusing the row that
     * was found keeps its id, which lets createOrUpdate update that row instead of inserting a
     * second one for the same url.
     */
    public void putCache(String url, String json) {
        if (json == null || "".equals(json)) {
            return;
        }
        CacheTable table = findCacheTable(url);
        if (table == null) {
            table = new CacheTable();
            table.setUrl(url);
            table.setContentJson(json);
            Timber.d("添加http缓存: " + url);
        } else {
            Timber.d("更新http缓存: " + url);
            table.setContentJson(json);
        }

        try {
            dao.createOrUpdate((T) table);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

	/**
	 * Follows the same insert-or-update path as putCache, but serializes responseEntity itself and
	 * has no empty-input check.
	 */
	public void putCacheObject(String url, Class<T> clazz, T responseEntity) {
        CacheTable table = findCacheTable(url);
        if (table == null) {
            table = new CacheTable();
            table.setUrl(url);
            table.setContentJson(JSonUtils.toJson(responseEntity));
            Timber.d("添加http缓存: " + url);
        } else {
            Timber.d("更新http缓存: " + url);
            table.setContentJson(JSonUtils.toJson(responseEntity));
        }

        try {
            dao.createOrUpdate((T) table);
        } catch (SQLException e) {
            e.printStackTrace();
        }
	}
	
	public void deleteAll() {
        // A DeleteBuilder with no where clause removes every row of the table; errors are printed
        // and swallowed.
        DeleteBuilder<T, ID> deleteBuilder = deleteBuilder();
        try {
			deleteBuilder.delete();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

}
