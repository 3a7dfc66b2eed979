/*
 * Root model that gives every subclass JSON output through GsonUtil and a way to cache that JSON
 * locally under a key.
 */
package com.valvanor.tiananyungu.model;

import com.fenlario.common.entity.CacheTable;
import com.fenlario.dao.BaseDao;
import com.fenlario.dao.DBHelper;
import com.valvanor.tiananyungu.utils.GsonUtil;

public class BaseModel {

    public String toJson() {
        return GsonUtil.toJson(this);
    }

    @Override
    public String toString() {
        return toJson();
    }

    /**
     * 持久化到本地
     */
    public void store2Local(String key) {
        BaseDao dao = DBHelper.getInstance().createDao(CacheTable.class);
        // Nothing is stored when no DAO can be created.
        if (dao != null) dao.putCache(key, toJson());
    }

}
