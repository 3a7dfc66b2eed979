/*
 * store2Local writes a model into the cache table of DBHelper's singleton database under the given
 * key, and a second store under the same key replaces the first. Reading back through the cache
 * dao shows that the later model wins. An unknown key gives null.
 */
package com.valvanor.tiananyungu.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.fenlario.dao.DBHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Models keep their last answer in the local database's cache table, one row per key. */
@RunWith(RobolectricTestRunner.class)
public class BaseModelCacheTest {

    @Test
    public void storedModelIsReadBackByItsKeyAndAStoreAgainReplacesIt() {
        BaseResult first = new BaseResult();
        first.result = true;
        first.message = "first";
        first.store2Local("home/page");

        BaseResult second = new BaseResult();
        // Only the message differs in a way the test checks.
        second.message = "second";
        second.store2Local("home/page");

        BaseResult cached = DBHelper.getInstance().getCacheDao().getCache("home/page", BaseResult.class);
        assertEquals("second", cached.message);
        assertNull(DBHelper.getInstance().getCacheDao().getCache("other/page", BaseResult.class));
    }
}
