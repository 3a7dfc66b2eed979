/*
 * Checks BaseDao's URL-keyed cache on an in-memory SQLite database. setUp creates the CacheTable
 * schema, builds a plain ORMLite Dao and wraps it in BaseDao. Each test then writes JSON text with
 * putCache and reads it back as an object with getCache. The plain dao is kept in a field so a
 * test can count rows directly.
 */
package com.fenlario.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.database.sqlite.SQLiteDatabase;

import com.fenlario.common.entity.CacheTable;
import com.fenlario.common.entity.Result;
import com.j256.ormlite.android.AndroidConnectionSource;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** HttpApi keeps answers in the CacheTable through BaseDao.putCache/getCache, keyed by URL. */
@RunWith(RobolectricTestRunner.class)
public class BaseDaoCacheTest {
    private SQLiteDatabase db;
    private Dao<CacheTable, Integer> dao;
    private BaseDao<CacheTable, Integer> cache;

    @Before
    public void setUp() throws Exception {
        // create(null) opens a database with no file behind it, so each test starts with an empty
        // table.
        db = SQLiteDatabase.create(null);
        ConnectionSource source = new AndroidConnectionSource(db);
        TableUtils.createTable(source, CacheTable.class);
        dao = DaoManager.createDao(source, CacheTable.class);
        cache = new BaseDao<>(dao);
    }

    @After
    public void tearDown() {
        // DaoManager caches daos across calls, so it is cleared before the database closes;
        // otherwise the next setUp could get a dao bound to this closed connection.
        DaoManager.clearCache();
        db.close();
    }

    @Test
    public void storedAnswerComesBackAsItsClass() {
        cache.putCache("http://ec/mobile/task/getMyTaskList.json?listType=all", "{\"result\":\"success\",\"dscsItemId\":\"9\"}");
        Result result = cache.getCache("http://ec/mobile/task/getMyTaskList.json?listType=all", Result.class);
        assertEquals("success", result.getResult());
        assertEquals("9", result.getDscsItemId());
        // A URL that was never stored yields null rather than an exception.
        assertNull(cache.getCache("http://ec/other.json", Result.class));
    }

    @Test
    public void aNewAnswerReplacesTheRowOfItsUrl() throws Exception {
        cache.putCache("u", "{\"result\":\"first\"}");
        cache.putCache("u", "{\"result\":\"second\"}");
        // countOf on the plain dao shows that the second put replaced the row for "u" instead of
        // adding a second one.
        assertEquals(1, dao.countOf());
        assertEquals("second", cache.getCache("u", Result.class).getResult());
    }

    @Test
    public void emptyAnswersAndBadJsonKeepOrGiveNothing() throws Exception {
        cache.putCache("u", "{\"result\":\"kept\"}");
        // Empty and null answers are not stored over the earlier one, so "kept" survives both
        // calls.
        cache.putCache("u", "");
        cache.putCache("u", null);
        assertEquals("kept", cache.getCache("u", Result.class).getResult());
        cache.putCache("v", "not json");
        // For text that does not parse as JSON, getCache gives null instead of throwing.
        assertNull(cache.getCache("v", Result.class));
        // A blank key also yields null.
        assertNull(cache.getCache(" ", Result.class));
    }
}
