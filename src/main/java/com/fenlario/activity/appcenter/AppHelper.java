/*
 * Stores the app-center entries as AppInfo rows in a local ORMLite table and launches them.
 * resetDefaultApps wipes the table and writes the six built-in entries from createDefaultApps.
 * getAllApps and findApps read rows back, overwrite their icon resource ids by app name and sort
 * them by position; the unfiltered read also inserts a 考勤 row when none exists. addApp and
 * deleteApps change the table and then move the row with one fixed uuid by one position, all under
 * the class lock. openApp turns a built-in entry's name into an activity launch, and the package
 * helpers list launchable user-installed apps.
 */
package com.fenlario.activity.appcenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.fenlario.Global;
import com.fenlario.activity.requisition.RequisitionActivity;
import com.fenlario.activity.task.TaskActivity;
import com.fenlario.activity.topic.ShareMainActivity;
import com.fenlario.activity.topic.knowledge.LibraryActivity;
import com.fenlario.activity.topic.notici.NoticiMainActivity;
import com.fenlario.activity.topic.question.QuestionMainActivity;
import com.fenlario.common.httpapi.HttpApi;
import com.fenlario.common.utils.T;
import com.fenlario.dao.DBHelper;
import com.fenlario.model.address.Member;
import com.fenlario.model.appcenter.AppInfo;
import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.ui.kaoqin.KaoqinActivity;
import com.valvanor.tiananyungu.ui.mine.Schedule4OtherActivity;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import timber.log.Timber;

public class AppHelper {

    public static final String EXTRA_DATA = "data";

    /**
     * Position values that createDefaultApps gives the built-in entries. sortByPosition orders
     * rows ascending by them, so the task entry comes first and 考勤 sixth.
     */
    public static final int TASK_INDEX = 0;
    public static final int REQUISITION_INDEX = 1;
    public static final int SHARE_INDEX = 2;
    public static final int NOTICE_INDEX = 3;
    public static final int LIBRARY_INDEX = 4;
    public static final int KAOQIN_INDEX = 5;
    public static final int SCHEDULE_INDEX = 6;
    public static final int RESERVED_INDEX = 7;

    /**
     * appState of an entry that is on the user's list. AppManagerAdapter treats 4 as not added and
     * toggles an entry between the two values.
     */
    public static final int STATE_INSTALLED = 8;

    /**
     * AppManagerAdapter compares this with AppInfo.getExt: html5 entries are removed by app name,
     * every other entry by package name.
     */
    public static final String TYPE_APP = "app";
    public static final String TYPE_HTML5 = "html5";

    public static final String OPERATE_FLAG_KEY = "operate_flag";

    public static final int REQUEST_CODE = 100;

    public static final int MAX_DEFAULT_APPS = 6;

    protected final static String TAG = AppHelper.class.getSimpleName();

    /**
     * Returns every activity matching ACTION_MAIN with CATEGORY_LAUNCHER from any package, system
     * ones included. getUserLaunchers narrows this down.
     */
    private static List<ResolveInfo> getMainActivities(PackageManager pm) {
        List<ResolveInfo> activities = new ArrayList<ResolveInfo>();
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);

        activities = pm.queryIntentActivities(intent, 0);

        return activities;
    }

    // Get all user packages
    public static List<PackageInfo> getUserPackages(PackageManager pm) {
        List<PackageInfo> packages = new ArrayList<PackageInfo>();

        List<PackageInfo> allpackages = pm.getInstalledPackages(0);

        for (int i = 0; i < allpackages.size(); i++) {
            // Updated system apps keep FLAG_SYSTEM, so only packages the user installed pass this
            // test.
            int flags = allpackages.get(i).applicationInfo.flags;
            if ((flags & ApplicationInfo.FLAG_SYSTEM) == 0) { // user installed
                packages.add(allpackages.get(i));
            }
        }

        return packages;
    }

    // Get all user launcher
    public static List<ResolveInfo> getUserLaunchers(PackageManager pm) {
        List<ResolveInfo> launchers = getMainActivities(pm);
        List<PackageInfo> packages = getUserPackages(pm);

        List<ResolveInfo> userLaunchers = new ArrayList<ResolveInfo>();
        // Keeps the first launcher activity from each user package, in getInstalledPackages order.
        // The break means a package with several launcher activities contributes only one, and a
        // package with none contributes nothing.
        for (int i = 0; i < packages.size(); i++) {
            PackageInfo pi = packages.get(i);
            for (int j = 0; j < launchers.size(); j++) {
                if (launchers.get(j).activityInfo.packageName.equals(pi.packageName)) {
                    userLaunchers.add(launchers.get(j));
                    break;
                }
            }
        }

        return userLaunchers;
    }

    public static String buildApiUrl(String url) {
        return HttpApi.appendAuthParams(url);
    }

    public static String appendUserParams(String uri) {
        Member currentMember = Global.getMember();
        // Without a logged-in member the uri comes back unchanged, with neither the user nor the
        // auth parameters.
        if (currentMember == null) {
            return uri;
        }

        // Picks ? or & by whether the uri already has a query. For example, "page" becomes
        // "page?username=N&mobile=M" and "page?a=1" becomes "page?a=1&username=N&mobile=M"; the
        // auth parameters are added after that.
        if (!uri.contains("?")) {
            uri = uri + "?username=" + currentMember.getName() + "&mobile="
                    + currentMember.getMobilePhone();
        } else {
            uri = uri + "&username=" + currentMember.getName() + "&mobile="
                    + currentMember.getMobilePhone();
        }

        return HttpApi.appendAuthParams(uri);
    }

    private static List<AppInfo> createDefaultApps(Context context) {
        // Builds the six built-in entries in memory with positions 0 to 5, isApp false and
        // STATE_INSTALLED; nothing is saved here, because resetDefaultApps writes them. Their
        // names must match what openApp and refreshIconResIds compare against, since both dispatch
        // on the name rather than the uuid.
        List<AppInfo> appInfos = new ArrayList<AppInfo>();

        // add task controller
        AppInfo taskAppInfo = new AppInfo();
        taskAppInfo.setAppName("工作任务");
        taskAppInfo.setUuid("cc_task");
        taskAppInfo.setIconResId(R.drawable.cc_task);
        taskAppInfo.setApp(false);
        taskAppInfo.setPosition(TASK_INDEX);
        taskAppInfo.setAppState(AppHelper.STATE_INSTALLED);
        appInfos.add(taskAppInfo);

        // add requisition
        AppInfo requisitionAppInfo = new AppInfo();
        requisitionAppInfo.setAppName("申请/审批");
        requisitionAppInfo.setUuid("cc_sq");
        requisitionAppInfo.setIconResId(R.drawable.cc_sq);
        requisitionAppInfo.setApp(false);
        requisitionAppInfo.setPosition(REQUISITION_INDEX);
        requisitionAppInfo.setAppState(AppHelper.STATE_INSTALLED);
        appInfos.add(requisitionAppInfo);

        // add share
        AppInfo shareAppInfo = new AppInfo();
        shareAppInfo.setAppName("分享");
        shareAppInfo.setUuid("cc_share");
        shareAppInfo.setIconResId(R.drawable.cc_share);
        shareAppInfo.setApp(false);
        shareAppInfo.setPosition(SHARE_INDEX);
        shareAppInfo.setAppState(AppHelper.STATE_INSTALLED);
        appInfos.add(shareAppInfo);

        // add notice
        AppInfo noticeAppInfo = new AppInfo();
        noticeAppInfo.setAppName("公告");
        noticeAppInfo.setUuid("cc_notice");
        noticeAppInfo.setApp(false);
        noticeAppInfo.setPosition(NOTICE_INDEX);
        noticeAppInfo.setIconResId(R.drawable.cc_notice);
        noticeAppInfo.setAppState(AppHelper.STATE_INSTALLED);
        appInfos.add(noticeAppInfo);

        //添加文库
        AppInfo libraryAppInfo = new AppInfo();
        libraryAppInfo.setAppName("文库");
        libraryAppInfo.setUuid("cc_library");
        libraryAppInfo.setIconResId(R.drawable.cc_library);
        libraryAppInfo.setApp(false);
        libraryAppInfo.setPosition(LIBRARY_INDEX);
        libraryAppInfo.setAppState(AppHelper.STATE_INSTALLED);
        appInfos.add(libraryAppInfo);
        Timber.i("create default apps ------");
        //添加考勤
        AppInfo kaoqinAppInfo = new AppInfo();
        kaoqinAppInfo.setAppName("考勤");
        // Same uuid as the 考勤 row that refreshIconResIds adds, so both paths produce the same
        // entry apart from its position.
        kaoqinAppInfo.setUuid("2131231195");
        kaoqinAppInfo.setIconResId(R.drawable.cc_kapqin);//default icon res id
        kaoqinAppInfo.setApp(false);
        kaoqinAppInfo.setPosition(KAOQIN_INDEX);
        kaoqinAppInfo.setAppState(AppHelper.STATE_INSTALLED);
        appInfos.add(kaoqinAppInfo);

        return appInfos;
    }

    public List<T> query(PreparedQuery<T> preparedQuery) throws SQLException {
        Dao<T, ?> dao = DBHelper.getInstance().getDao(T.class);
        return dao.query(preparedQuery);
    }

    public static List<AppInfo> findApps(String[] keys, String[] values) {
        List<AppInfo> appInfos = new ArrayList<>();
        // keys and values pair up by index. A length mismatch returns an empty list without
        // touching the database.
        if (keys.length != values.length) {
            Log.i(TAG, "params size is not equal");
            return appInfos;
        }
        // Because this goes through getAllApps, an empty filter can also insert the 考勤 row.
        if (keys.length == 0) return getAllApps(); // 没有查找条件就是查询所有

        try {
            Dao<AppInfo, String> appsDao = DBHelper.getInstance().getDao(AppInfo.class);
            QueryBuilder<AppInfo, String> builder = appsDao.queryBuilder();
            Where<AppInfo, String> where = builder.where();
            // Each key names a column, and the value at the same index is the value that column
            // must equal.
            for (int i = 0; i < keys.length; i++) {
                where.eq(keys[i], values[i]);
            }
            PreparedQuery<AppInfo> preparedQuery = builder.prepare();
            // Any exception is only printed and leaves the list empty, so callers see it as if
            // nothing matched.
            appInfos.addAll(appsDao.query(preparedQuery));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Filtered results only get their icons refreshed; no 考勤 row is appended here.
        refreshIconResIds(appInfos, false);
        sortByPosition(appInfos);
        return appInfos;
    }

    /**
     * getAllApps uses this overload, so a full read adds a 考勤 row when the table has rows but none
     * of them is named 考勤.
     */
    private static void refreshIconResIds(List<AppInfo> appInfos) {
        refreshIconResIds(appInfos, true);
    }

    /**
     * Stored icon ids are overwritten with the current drawable for each known name, since R ids
     * are generated at build time. Names outside the switch keep whatever id was stored.
     */
    private static void refreshIconResIds(List<AppInfo> appInfos, boolean addKaoqin) {
        // A null or empty list returns at once, so an empty table never gets the 考勤 row.
        if (appInfos == null || appInfos.size() == 0) return;

        boolean hasKaoqin = false;
        for (AppInfo appInfo : appInfos) {
            String appName = appInfo.getAppName();
            // A row with a null app name makes this string switch throw NullPointerException.
            switch (appName) {
                case "工作任务":
                    appInfo.setIconResId(R.drawable.cc_task);
                    Timber.i("重设应用Item Image Res: 工作任务");
                    break;
                case "申请/审批":
                    appInfo.setIconResId(R.drawable.cc_sq);
                    Timber.i("重设应用Item Image Res: 申请/审批");
                    break;
                case "分享":
                    appInfo.setIconResId(R.drawable.cc_share);
                    Timber.i("重设应用Item Image Res: 分享");
                    break;
                case "公告":
                    appInfo.setIconResId(R.drawable.cc_notice);
                    Timber.i("重设应用Item Image Res: 公告");
                    break;
                case "文库":
                    appInfo.setIconResId(R.drawable.cc_library);
                    Timber.i("重设应用Item Image Res: 文库");
                    break;
                case "考勤":
                    appInfo.setIconResId(R.drawable.cc_kapqin);
                    hasKaoqin = true;
                    Timber.i("重设应用Item Image Res: 考勤");
                    break;
            }
        }
        Timber.i("考勤: " + hasKaoqin);
        // The new row is appended to the caller's list and also persisted through insertApp, so
        // later reads find it in the table and skip this branch.
        if (!hasKaoqin && addKaoqin) { // ADD
            Timber.i("考勤: 添加++++++");
            AppInfo kaoqinAppInfo = new AppInfo();
            kaoqinAppInfo.setAppName("考勤");
            kaoqinAppInfo.setUuid("2131231195");
            kaoqinAppInfo.setIconResId(R.drawable.cc_kapqin);//default icon res id
            kaoqinAppInfo.setApp(false);
            // Position equals the list size before appending. For example, five rows at positions
            // 0 to 4 give 考勤 position 5, which places it last after sorting.
            kaoqinAppInfo.setPosition(appInfos.size());
            kaoqinAppInfo.setAppState(AppHelper.STATE_INSTALLED);
            appInfos.add(kaoqinAppInfo);
            insertApp(kaoqinAppInfo);
        }

    }

    public static List<AppInfo> getAllApps() {
        List<AppInfo> appInfos = new ArrayList<>();

        // Exceptions are only printed. A failing query returns an empty list, while a failure
        // during the icon refresh returns the rows unsorted.
        try {
            Dao<AppInfo, String> appsDao = DBHelper.getInstance().getDao(AppInfo.class);
            appInfos.addAll(appsDao.queryForAll());
            refreshIconResIds(appInfos);
            sortByPosition(appInfos);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return appInfos;
    }

    public static void resetDefaultApps(Context context) {
        List<AppInfo> defaultAppInfos = createDefaultApps(context);

        try {

            Dao<AppInfo, String> appsDao = DBHelper.getInstance().getDao(AppInfo.class);
            // The delete and each create run as separate statements. An exception stops the
            // sequence and is only printed, so the table can be left holding only part of the
            // defaults.
            appsDao.deleteBuilder().delete();

            for (AppInfo appInfo : defaultAppInfos) {
                appsDao.create(appInfo);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void insertApp(AppInfo appInfo) {
        try {
            Dao<AppInfo, String> appsDao = DBHelper.getInstance().getDao(AppInfo.class);
            // Failures are printed and not rethrown, so callers such as refreshIconResIds cannot
            // tell whether the row was saved.
            appsDao.create(appInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void deleteAllApps() {
        try {
            Dao<AppInfo, String> appsDao = DBHelper.getInstance().getDao(AppInfo.class);
            appsDao.deleteBuilder().delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public static synchronized void replaceAllApps(List<AppInfo> appInfos) {

        // A null or empty list leaves the table as it is rather than clearing it.
        if (appInfos == null || appInfos.size() == 0) return;

        //remove "add application" button
        if (appInfos.get(appInfos.size() - 1).getUuid().equals("cc_add_app")) {
            // Removes the in-memory add button from appendAddButton out of the caller's own list,
            // and only when it is the last element, so a trailing button is not written to the
            // table.
            appInfos.remove(appInfos.size() - 1);
        }

        try {
            Dao<AppInfo, String> appsDao = DBHelper.getInstance().getDao(AppInfo.class);
            // Wipes every row before writing, so rows absent from the new list are dropped.
            // createOrUpdate then inserts each entry, or updates it if its id already exists.
            appsDao.deleteBuilder().delete();
            for (AppInfo appInfo : appInfos) {
                appsDao.createOrUpdate(appInfo);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static synchronized void addApp(AppInfo appInfo) {
        if (appInfo == null) return;
        try {
            Dao<AppInfo, String> appsDao = DBHelper.getInstance().getDao(AppInfo.class);
            appsDao.create(appInfo);
            // Runs only after the create has succeeded. A failure in the position shift is
            // printed, but the new row stays.
            adjustAddAppPosition(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static synchronized void updateApp(AppInfo appInfo) {
        if (appInfo == null) return;
        try {
            Dao<AppInfo, String> appsDao = DBHelper.getInstance().getDao(AppInfo.class);
            // update matches the row by the entity's id. Exceptions are only printed.
            appsDao.update(appInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static synchronized void deleteApps(String[] keys, String[] values) {
        if (keys.length != values.length) {
            Log.i(TAG, "params size is not equal");
            return;
        }
        try {
            Dao<AppInfo, String> appsDao = DBHelper.getInstance().getDao(AppInfo.class);
            DeleteBuilder<AppInfo, String> deleteBuilder = appsDao.deleteBuilder();
            Where<AppInfo, String> where = deleteBuilder.where();
            for (int i = 0; i < keys.length; i++) {
                where.eq(keys[i], values[i]);
            }
            appsDao.delete(deleteBuilder.prepare());
            // The shift is one step no matter how many rows the delete removed, including none.
            adjustAddAppPosition(false);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Finds the row by a fixed uuid through findApps with a non-empty filter, which adds no 考勤
     * row. The method is static synchronized on the same class lock as addApp and deleteApps, so
     * their nested calls re-enter a lock they already hold. Its SQLException propagates to those
     * callers, which catch it.
     */
    public static synchronized void adjustAddAppPosition(boolean isInsert) throws SQLException {
        // findApps also refreshes icons.
        List<AppInfo> appInfos = AppHelper.findApps(new String[]{"uuid"}, new String[]{"2131230831"});

        // If that row is missing, the call changes nothing.
        if (appInfos == null || appInfos.size() == 0) return;

        // If several rows share the uuid, only the first match is moved.
        AppInfo addAppInfo = appInfos.get(0);

        if (isInsert) { // 添加时position位置应该 +1
            addAppInfo.setPosition(addAppInfo.getPosition() + 1);
        } else { // 删除时position位置应 -1
            addAppInfo.setPosition(addAppInfo.getPosition() - 1);
        }
        // Writing the row back persists the new position. For example, a row at 6 goes to 7 after
        // addApp and back to 6 after one deleteApps.
        Dao<AppInfo, String> appsDao = DBHelper.getInstance().getDao(AppInfo.class);
        appsDao.update(addAppInfo);

    }

    public static boolean containsAppName(List<AppInfo> appInfos, AppInfo appInfo) {
        if (appInfos == null || appInfo == null) return false;

        // Matches on app name only, so two entries with different uuids but the same name count as
        // the same app. A null list or entry gives false.
        for (AppInfo ai : appInfos) {
            if (appInfo.getAppName().equals(ai.getAppName())) {
                return true;
            }
        }

        return false;
    }

    public static void appendAddButton(List<AppInfo> appInfos, Context context) {
        // add "add application" button
        AppInfo appInfo = new AppInfo();
        appInfo.setAppName(context.getResources().getString(R.string.app_tip_add));
        appInfo.setUuid("cc_add_app");
        appInfo.setIconResId(R.drawable.cc_add_app);//default icon res id
        appInfo.setApp(false);
        // Takes the next position after the existing entries, for example 6 for a six-entry list,
        // so sortByPosition keeps it last. The button lives only in the list and is not saved.
        appInfo.setPosition(appInfos.size());
        appInfo.setAppState(AppHelper.STATE_INSTALLED);
        appInfos.add(appInfo);
    }

    public static void openApp(AppInfo appInfo, Activity activity) {
        // Only entries with isApp false are handled; for any other entry this method starts
        // nothing. Names are tested in order against string resources, the first match wins, and
        // an unmatched name starts nothing.
        if (!appInfo.isApp()) {
            String appName = appInfo.getAppName();
            Intent intent = new Intent();
            Resources r = activity.getResources();
            if (appName.equals(r.getString(R.string.app_tip_task))) {
                intent.setClass(activity, TaskActivity.class);
                activity.startActivity(intent);
            } else if (appName.equals(r.getString(R.string.app_tip_requisition))) {
                intent.setClass(activity, RequisitionActivity.class);
                activity.startActivity(intent);
            } else if (appName.equals(r.getString(R.string.app_tip_share))) {
                intent.setClass(activity, ShareMainActivity.class);
                activity.startActivity(intent);
            } else if (appName.equals(r.getString(R.string.app_tip_notice))) {
                intent.setClass(activity, NoticiMainActivity.class);
                activity.startActivity(intent);
            }else if (appName.equals(r.getString(R.string.tip_question_list))){
                intent.setClass(activity, QuestionMainActivity.class);
                activity.startActivity(intent);
            }else if (appName.equals(r.getString(R.string.app_tip_huodong))){

            }
            else if (appName.equals(r.getString(R.string.app_tip_library))){//进入文库
                intent.setClass(activity,LibraryActivity.class);
                activity.startActivity(intent);
            }else if (appName.equals(r.getString(R.string.app_tip_schedule))) {//进入排班日程
                intent.setClass(activity,Schedule4OtherActivity.class);
                activity.startActivity(intent);
            }else if (appName.equals("考勤")){//进入考勤
                intent.setClass(activity,KaoqinActivity.class);
                activity.startActivity(intent);
            }
        }
    }

    public static void sortByPosition(List<AppInfo> appInfos) {
        if (appInfos == null || appInfos.size() == 0) return;

        // Sorts in place, ascending by position. Collections.sort is stable, so entries with equal
        // positions keep their current order.
        Collections.sort(appInfos, new Comparator<AppInfo>() {

            @Override
            public int compare(AppInfo lhs, AppInfo rhs) {

                return comparePosition(lhs, rhs);
            }

            public int comparePosition(AppInfo lhs, AppInfo rhs) {
                // Returns 1 when lhs has the larger position. For example, lhs 3 and rhs 1 give 1,
                // so lhs sorts after rhs. Comparing rather than subtracting avoids int overflow on
                // extreme positions.
                if (rhs.getPosition() == lhs.getPosition()) {
                    return 0;
                } else if (rhs.getPosition() < lhs.getPosition()) {
                    return 1;
                } else {
                    return -1;
                }
            }
        });
    }

}
