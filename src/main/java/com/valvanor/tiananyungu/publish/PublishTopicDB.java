/*
 * Static persistence helpers for PublishTopicModel rows through the ORMLite DAO from DBHelper,
 * grouped by status. Drafts are draft or faild rows; pending rows are faild, sending, waiting or
 * create. markInterrupted turns every create, waiting or sending row into faild, so those rows
 * then show up in both the draft and the pending queries. Each method catches its exception and
 * prints it. On error a query returns an empty list, a count returns 0 and a lookup returns null.
 */
package com.valvanor.tiananyungu.publish;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.fenlario.dao.DBHelper;
import com.valvanor.tiananyungu.model.PublishTopicModel;

import java.sql.SQLException;
import java.util.ArrayList;

public class PublishTopicDB {

    public static ArrayList<PublishTopicModel> queryAll() {
        ArrayList<PublishTopicModel> list = new ArrayList<PublishTopicModel>();
        try {
            Dao<PublishTopicModel, Long> myDao = DBHelper.getInstance()
                    .getDao(PublishTopicModel.class);

            list.addAll(myDao.queryForAll());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }


    public static ArrayList<PublishTopicModel> queryDrafts() {
        ArrayList<PublishTopicModel> list = new ArrayList<PublishTopicModel>();

        try {
            final Dao<PublishTopicModel, Long> dao = DBHelper.getInstance()
                    .getDao(PublishTopicModel.class);
            QueryBuilder<PublishTopicModel, Long> queryBuilder = dao.queryBuilder();
            // Chained or() joins the conditions as status = draft OR status = faild.
            queryBuilder.where()
                    .eq("status", PublishTopicModel.PublishStatus.draft).or()
                    .eq("status", PublishTopicModel.PublishStatus.faild);
            // false sorts by id descending, so the newest row comes first.
            queryBuilder.orderBy("id", false);

            list.addAll(dao.query(queryBuilder.prepare()));
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }


    public static long countDrafts() {
        try {
            final Dao<PublishTopicModel, Long> dao = DBHelper.getInstance()
                    .getDao(PublishTopicModel.class);
            QueryBuilder<PublishTopicModel, Long> queryBuilder = dao.queryBuilder();
            queryBuilder.where()
                    .eq("status", PublishTopicModel.PublishStatus.draft).or()
                    .eq("status", PublishTopicModel.PublishStatus.faild);

            // Counts with the same filter as queryDrafts; 0 is returned both for no drafts and for
            // a failed query.
            return queryBuilder.countOf();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static ArrayList<PublishTopicModel> queryPending() {
        ArrayList<PublishTopicModel> list = new ArrayList<PublishTopicModel>();

        try {
            final Dao<PublishTopicModel, Long> dao = DBHelper.getInstance()
                    .getDao(PublishTopicModel.class);
            QueryBuilder<PublishTopicModel, Long> builder = dao.queryBuilder();
            builder.where().eq("status", PublishTopicModel.PublishStatus.faild).or()
                    .eq("status", PublishTopicModel.PublishStatus.sending).or()
                    .eq("status", PublishTopicModel.PublishStatus.waiting).or()
                    .eq("status", PublishTopicModel.PublishStatus.create);
            // Ascending id puts the oldest pending row first, the opposite order to queryDrafts.
            builder.orderBy("id", true);

            list.addAll(dao.query(builder.prepare()));
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }


    public static PublishTopicModel queryById(long id) {
        PublishTopicModel model = null;
        try {
            final Dao<PublishTopicModel, Long> dao = DBHelper.getInstance()
                    .getDao(PublishTopicModel.class);

            // Returns null when no row has this id.
            model = dao.queryForId(id);

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return model;
    }


    public static void markInterrupted() {
        try {
            final Dao<PublishTopicModel, Long> dao = DBHelper.getInstance()
                    .getDao(PublishTopicModel.class);
            UpdateBuilder<PublishTopicModel, Long> b = dao.updateBuilder();
            b.where().eq("status", PublishTopicModel.PublishStatus.create).or()
                    .eq("status", PublishTopicModel.PublishStatus.waiting).or()
                    .eq("status", PublishTopicModel.PublishStatus.sending);
            // Both column values are set on every matching row in the single UPDATE issued by
            // update().
            b.updateColumnValue("status", PublishTopicModel.PublishStatus.faild);
            // The stored exception text says the app exited abnormally.
            b.updateColumnValue("exception", "应用非正常退出");
            b.update();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }


    public static void save(PublishTopicModel topicModel) {
        try {
            DBHelper.getInstance().getDao(PublishTopicModel.class).createOrUpdate(topicModel);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static PublishTopicModel saveIfAbsent(PublishTopicModel topicModel) {
        try {
            // createIfNotExists looks the id up first and returns the stored row unchanged when
            // one exists; otherwise it inserts the given model and returns it.
            return DBHelper.getInstance().getDao(PublishTopicModel.class).createIfNotExists(topicModel);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    public static void delete3(PublishTopicModel topicModel) {
        try {
            // Deletes the row matching the model's id.
            DBHelper.getInstance().getDao(PublishTopicModel.class).delete(topicModel);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
