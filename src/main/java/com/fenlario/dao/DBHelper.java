/*
 * Opens the app's ORMLite SQLite database as one shared instance, creates all of its tables on a
 * fresh install and upgrades older files step by step to schema version 13. getInstance builds the
 * helper lazily from the application context, and createDao and getCacheDao hand out BaseDao
 * wrappers over ORMLite Daos. onUpgrade runs a chain of migration steps by letting the switch fall
 * through. Most of these steps send raw ALTER or DELETE statements through execAlterSql, which
 * logs and swallows failures so that one failed statement does not stop the rest. close is gated
 * by a flag, so by default callers cannot shut the shared connection.
 */
package com.fenlario.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;
import com.j256.ormlite.table.TableUtils;
import com.fenlario.common.entity.CacheTable;
import com.fenlario.common.entity.User2;
import com.fenlario.common.entity.orm.CurrentMember;
import com.fenlario.common.entity.orm.CurrentOrganization;
import com.fenlario.common.entity.orm.CurrentUser;
import com.fenlario.model.address.Member;
import com.fenlario.model.address.Organization;
import com.fenlario.model.appcenter.AppInfo;
import com.fenlario.model.pic.PublishImageModel;
import com.valvanor.tiananyungu.CCApplicationDelegate;
import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.model.PublishTopicModel;
import com.valvanor.tiananyungu.model.SearchHistory;

import java.sql.SQLException;

/**
 * 应用SQLite数据库操作帮助类。
 *
 */
public final class DBHelper extends OrmLiteSqliteOpenHelper {

    /**
     * This single shared helper is created on the first getInstance or initInstance call and
     * reused after that.
     */
    private static DBHelper instance;

    private static final String DATABASE_NAME = "car2.db";

    /**
     * This schema version is passed to the open helper. When it is raised, SQLite calls onUpgrade
     * with the stored version, so each new migration step has to be added as a case at the end of
     * the switch in onUpgrade.
     */
    private static final int version = 13;
    /**
     * It starts false, so close() does nothing unless this flag is set, and the shared connection
     * stays open for all callers.
     */
    private boolean canClose = false;
    /**
     * 新增数据表需要在此声明对应的BaseDao，可用于操作数据库数据，增删改查数据，其中Integer为主键类型
     */
    BaseDao<CacheTable, Integer> cacheDao;

    private DBHelper(Context context) {
        super(context, DATABASE_NAME, null, version);
    }

    /**
     * Builds the instance only when none exists yet; both checks sit inside the class lock, so
     * concurrent callers create at most one helper.
     */
    @SuppressWarnings("WeakerAccess")
    static void initInstance(Context context) {
        synchronized (DBHelper.class) {
            if (instance == null) {
                synchronized (DBHelper.class) {
                    instance = new DBHelper(context);
                }
            }
        }
    }

    /**
     * Falls back to the application context, so this works even if initInstance was never called
     * directly.
     */
    public static DBHelper getInstance() {
        if (instance == null) {
            initInstance(CCApplicationDelegate.getAppContext());
        }
        return instance;
    }

    /**
     * The wrapper is kept after the first call. If createDao returned null because getDao failed,
     * the next call tries again.
     */
    public BaseDao<CacheTable, Integer> getCacheDao() {
        if (cacheDao == null) {
            cacheDao = instance.createDao(CacheTable.class);
        }
        return cacheDao;
    }

    //常用方法，此方法可直接创建数据库表，建议使用此方法创建表对象
    @SuppressWarnings({"unchecked", "SameParameterValue"})
    public <D extends BaseDao<T, ?>, T> D createDao(Class<T> clazz) {
        // On a SQLException the caller gets null rather than an exception, so results must be
        // null-checked; the unchecked cast lets the caller name the BaseDao type D.
        Dao dao;
        try {
            dao = getDao(clazz);
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
        return (D) new BaseDao(dao);
    }

    /**
     * 新增数据表需要在此声明创建
     *
     * @param connectionSource 数据库连接资源
     */
    private void createAllTables(ConnectionSource connectionSource) {
        // All tables share one try block. If one createTable call throws, the tables listed after
        // it are not created, and the error is only logged.
        try {
            TableUtils.createTable(connectionSource, CurrentUser.class);
            TableUtils.createTable(connectionSource, CurrentMember.class);
            TableUtils.createTable(connectionSource, CurrentOrganization.class);
            TableUtils.createTable(connectionSource, CacheTable.class);
            TableUtils.createTable(connectionSource, User2.class);
            TableUtils.createTable(connectionSource, Organization.class);
            TableUtils.createTable(connectionSource, Member.class);
            TableUtils.createTable(connectionSource, AppInfo.class);
            TableUtils.createTable(connectionSource, PublishImageModel.class);
            TableUtils.createTable(connectionSource, PublishTopicModel.class);
            TableUtils.createTable(connectionSource, SearchHistory.class);
        } catch (SQLException e) {
            Log.e(DBHelper.class.getName(), "创建数据库失败", e);
            e.printStackTrace();
        }
    }

    //如果有需要使用配置表来完成创建表，则调用此方法。此方法中只需实现创建表操作
    <T> void createTableWithConfig(ConnectionSource connectionSource, String tableName,Class<T> tClass) throws
			SQLException {
		// Builds a table config at runtime so that tClass is stored under tableName.
		// extractFieldTypes must run before createTable so that the config carries the column
		// definitions.
		DatabaseTableConfig<T> config = new DatabaseTableConfig<>();
		config.setTableName(tableName);
		config.setDataClass(tClass);
		config.extractFieldTypes(connectionSource);
		TableUtils.createTable(connectionSource, config);
	}

    /**
     * 创建数据库
     *
     * @param database         数据库
     * @param connectionSource 数据库连接资源
     */
    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        Log.i("DBHelper", "DBHelper----onCreate----");
        // A fresh install gets the full current schema here, so none of the onUpgrade steps run
        // for it.
        createAllTables(connectionSource);
    }

    /**
     * 更新数据库
     *
     * @param database         数据库
     * @param connectionSource 数据库连接资源
     * @param oldVersion       旧的版本号
     * @param newVersion       新的版本号
     */
    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        Log.i("DBHelper", "DBHelper----onUpgrade----" + "oldVersion:"+oldVersion+",newVersion:" +newVersion);

        // No case has a break, so the steps run from the stored version's case to the end. For
        // example, oldVersion 10 runs addSubjectColumns, addImageAndLocationColumns and
        // addAddressColumns, while oldVersion 12 runs only addAddressColumns. A version that is
        // not listed, such as 13 or higher, matches no case, and the schema is left as it is.
        switch (oldVersion) { // 从低版本逐级向上升级，不使用break
            case 1:
                addDeptAndPostColumns(database, connectionSource);
            case 2:
                addStatusColumns(database, connectionSource);
            case 3:
                addCompanyColumns(database, connectionSource);
            case 4:
                addInvalidGroupColumns(database, connectionSource);
            case 5:
                createAppInfoTable(database, connectionSource);
            case 6:
                deleteAppTipRow(database, connectionSource);
            case 7:
                deleteBuiltinAppRows(database, connectionSource);
            case 8:
                createPublishTables(database, connectionSource);
            case 9:
                createSearchHistoryTable(database, connectionSource);
            case 10:
                addSubjectColumns(database, connectionSource);
            case 11:
                addImageAndLocationColumns(database, connectionSource);
            case 12:
                addAddressColumns(database, connectionSource);
        }
    }

    private void addDeptAndPostColumns(SQLiteDatabase database, ConnectionSource connectionSource) {
        // SQLite's ALTER TABLE adds one column per statement, so each column gets its own call;
        // SQLite accepts the type name STRING as written.
        String sqlMembers = "ALTER TABLE members ADD COLUMN deptName STRING";
        execAlterSql(database, sqlMembers);
        execAlterSql(database, "ALTER TABLE members ADD COLUMN postName STRING");
        String sqlCurrentMembers = "ALTER TABLE current_members ADD COLUMN deptName STRING";
        execAlterSql(database, sqlCurrentMembers);
        execAlterSql(database, "ALTER TABLE current_members ADD COLUMN postName STRING");
    }

    private void addStatusColumns(SQLiteDatabase database, ConnectionSource connectionSource) {
        String sqlMembers = "ALTER TABLE members ADD COLUMN status INTEGER";
        execAlterSql(database, sqlMembers);
        String sqlOrg = "ALTER TABLE organizations ADD COLUMN status INTEGER";
        execAlterSql(database, sqlOrg);
    }

    private void addCompanyColumns(SQLiteDatabase database, ConnectionSource connectionSource) {
        // Adds status to the current_members and current_organizations tables, which
        // addStatusColumns did not touch, and adds three more text columns to both member tables.
        String sqlCurrentMembers = "ALTER TABLE current_members ADD COLUMN status INTEGER";
        execAlterSql(database, sqlCurrentMembers);
        String sqlCurrentOrgs = "ALTER TABLE current_organizations ADD COLUMN status INTEGER";
        execAlterSql(database, sqlCurrentOrgs);

        execAlterSql(database, "ALTER TABLE members ADD COLUMN userGroupStr STRING");
        execAlterSql(database, "ALTER TABLE members ADD COLUMN companyName STRING");
        execAlterSql(database, "ALTER TABLE members ADD COLUMN fixNumber STRING");

        execAlterSql(database, "ALTER TABLE current_members ADD COLUMN userGroupStr STRING");
        execAlterSql(database, "ALTER TABLE current_members ADD COLUMN companyName STRING");
        execAlterSql(database, "ALTER TABLE current_members ADD COLUMN fixNumber STRING");
    }

    private void addInvalidGroupColumns(SQLiteDatabase database, ConnectionSource connectionSource) {
        String sqlMembers = "ALTER TABLE members ADD COLUMN invalidUserGroupStr STRING";
        execAlterSql(database, sqlMembers);
        String sqlCurrentMembers = "ALTER TABLE current_members ADD COLUMN invalidUserGroupStr STRING";
        execAlterSql(database, sqlCurrentMembers);
    }

    private void createAppInfoTable(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            // Creates the AppInfo table for files that are older than it. A failure is only
            // logged, and the later steps still run.
            TableUtils.createTable(connectionSource, AppInfo.class);
        } catch (SQLException e) {
            Log.e(DBHelper.class.getName(), "创建表失败", e);
            e.printStackTrace();
        }
    }

    private void deleteAppTipRow(SQLiteDatabase database, ConnectionSource connectionSource) {
        Context context = CCApplicationDelegate.getAppContext();
        // The app_tip_add resource is read at upgrade time, so this deletes only rows whose
        // appname equals that text in the device's current locale.
        String deleteAppTipSql = "DELETE FROM app_info WHERE appname = '"
                + context.getResources().getString(R.string.app_tip_add) + "'";
        execAlterSql(database, deleteAppTipSql);
    }

    private void deleteBuiltinAppRows(SQLiteDatabase database, ConnectionSource connectionSource) {
        // Removes three fixed app names with one statement each; if a row is missing, the DELETE
        // simply affects nothing.
        String appname = "爱问";
        String deleteSql = "DELETE FROM app_info WHERE appname = '" + appname + "'";
        execAlterSql(database, deleteSql);
        appname = "日程管理";
        deleteSql = "DELETE FROM app_info WHERE appname = '" + appname + "'";
        execAlterSql(database, deleteSql);
        appname = "活动";
        deleteSql = "DELETE FROM app_info WHERE appname = '" + appname + "'";
        execAlterSql(database, deleteSql);
    }

    private void createPublishTables(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            TableUtils.createTable(connectionSource, PublishTopicModel.class);
            TableUtils.createTable(connectionSource, PublishImageModel.class);
        } catch (SQLException e) {
            Log.e(DBHelper.class.getName(), "创建表失败", e);
            e.printStackTrace();
        }
    }

    private void createSearchHistoryTable(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            TableUtils.createTable(connectionSource, SearchHistory.class);
        } catch (SQLException e) {
            Log.e(DBHelper.class.getName(), "创建表失败", e);
            e.printStackTrace();
        }
    }

    private void addSubjectColumns(SQLiteDatabase database, ConnectionSource connectionSource) {
        // SQLite accepts SERIALIZABLE as a declared column type name without checking it.
        execAlterSql(database, "ALTER TABLE publish_topics ADD COLUMN subject_id_list SERIALIZABLE");
        execAlterSql(database, "ALTER TABLE publish_topics ADD COLUMN subject_name_list SERIALIZABLE");
    }

    private void addImageAndLocationColumns(SQLiteDatabase database, ConnectionSource connectionSource) {
        execAlterSql(database, "ALTER TABLE publish_topics ADD COLUMN image_and_tags_list SERIALIZABLE");
        execAlterSql(database, "ALTER TABLE publish_topics ADD COLUMN latitude STRING");
        execAlterSql(database, "ALTER TABLE publish_topics ADD COLUMN lontitude STRING");
        execAlterSql(database, "ALTER TABLE publish_topics ADD COLUMN address STRING");
        execAlterSql(database, "ALTER TABLE publish_topics ADD COLUMN special_topic_id STRING");
        execAlterSql(database, "ALTER TABLE publish_topics ADD COLUMN subject_id STRING");
        execAlterSql(database, "ALTER TABLE publish_topics ADD COLUMN activity_id STRING");
        execAlterSql(database, "ALTER TABLE publish_topics ADD COLUMN special_topic_url STRING");
    }

    private void addAddressColumns(SQLiteDatabase database, ConnectionSource connectionSource) {
        execAlterSql(database, "ALTER TABLE publish_topics ADD COLUMN address_name STRING");
        execAlterSql(database, "ALTER TABLE publish_topics ADD COLUMN address_city STRING");
        execAlterSql(database, "ALTER TABLE publish_topics ADD COLUMN release_type ENUM_STRING");
    }

    /**
     * Errors are logged and swallowed, so a statement that fails, such as one adding a column that
     * already exists, does not stop the migration chain. The success log line is written only
     * after execSQL returns.
     */
    void execAlterSql(SQLiteDatabase database, String sql) {
        try {
            database.execSQL(sql);
            Log.i("DB", "执行SQL:" + sql);
        } catch (android.database.SQLException e) {
            Log.e(DBHelper.class.getName(), "更新数据库失败", e);
            e.printStackTrace();
        }
    }

    void execSchemaSql(SQLiteDatabase database, String sql) {
        try {
            database.execSQL(sql);
            Log.i("DB", "执行SQL:" + sql);
        } catch (android.database.SQLException e) {
            Log.e(DBHelper.class.getName(), "更新数据库失败", e);
            e.printStackTrace();
        }
    }

    @Override
    public void close() {
        // With canClose false, the shared helper stays open and usable for other callers after any
        // of them calls close.
        if (canClose) {
            super.close();
        }
    }
}
