/*
 * Static persistence helpers for PublishImageModel rows, each fetching the ORMLite DAO from
 * DBHelper's singleton on every call. No method throws: each catches its exception and prints the
 * stack trace. A failed write is therefore not reported to the caller, and queryAll returns an
 * empty list instead of an error.
 */
package com.valvanor.tiananyungu.publish;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;
import com.fenlario.dao.DBHelper;
import com.fenlario.model.pic.PublishImageModel;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class PublishImageDB {

    public static ArrayList<PublishImageModel> queryAll() {
        ArrayList<PublishImageModel> list = new ArrayList<PublishImageModel>();
        try {
            Dao<PublishImageModel, Long> myDao = DBHelper.getInstance()
                    .getDao(PublishImageModel.class);

            list.addAll(myDao.queryForAll());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    public static void saveAll(List<PublishImageModel> models) {
        try {
            final Dao<PublishImageModel, Long> dao = DBHelper.getInstance()
                    .getDao(PublishImageModel.class);
            // All rows are written inside one transaction, so an exception on any row rolls back
            // the rows already written in this call; the Callable's return value is unused.
            TransactionManager.callInTransaction(
                    dao.getConnectionSource(),
                    new Callable<PublishImageModel>() {
                        @Override
                        public PublishImageModel call() throws Exception {
                            for (PublishImageModel data : models) {
                                // createOrUpdate inserts the row when its id is not in the table
                                // and updates it otherwise.
                                dao.createOrUpdate(data);
                            }
                            return null;
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void save(PublishImageModel puModel) {
        try {
            DBHelper.getInstance().getDao(PublishImageModel.class).createOrUpdate(puModel);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void delete2(PublishImageModel puModel) {
        try {
            DBHelper.getInstance().getDao(PublishImageModel.class).delete(puModel);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public static void deleteAll() {
        try {
            // A delete builder with no where clause removes every row in the table.
            DBHelper.getInstance().getDao(PublishImageModel.class).deleteBuilder().delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

}
