/*
 * Maps one row of the ORMLite table "app_info" to an app entry, storing each annotated field under
 * the lowercase column named in its annotation. The primary key is uuid, so saving two entries
 * with the same uuid leaves one row. The installed package's PackageInfo is carried only in memory
 * and is never written to the table.
 */
package com.fenlario.model.appcenter;

import android.content.pm.PackageInfo;
import com.fenlario.common.entity.SnsType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * An app of the app centre: a built-in entry, an installed package or an HTML5 app.
 */
@DatabaseTable(tableName = "app_info")
public class AppInfo implements SnsType {
    /**
     * The primary key of the row; ORMLite's lookups, updates and deletes by id all go through this
     * value.
     */
    @DatabaseField(columnName = "uuid", id = true)
    private String uuid;
    @DatabaseField(columnName = "appname")
    private String appName;
    /**
     * appState is an int column, so an entry that never set it is stored with 0.
     */
    @DatabaseField(columnName = "appstate")
    private int appState;
    @DatabaseField(columnName = "packagename")
    private String packageName;
    /**
     * An int column that keeps whatever order value callers assign, and 0 when none is set.
     */
    @DatabaseField(columnName = "position")
    private int position;
    /**
     * The accessor pair is isApp() and setApp(boolean), so JavaBeans tools see this as a property
     * named "app", not "isApp".
     */
    @DatabaseField(columnName = "isapp")
    private boolean isApp;
    /**
     * An int column, so an entry that never set an icon stores 0.
     */
    @DatabaseField(columnName = "iconresid")
    private int iconResId;
    @DatabaseField(columnName = "ext")
    private String ext;
    @DatabaseField(columnName = "azurl")
    private String azUrl;
    @DatabaseField(columnName = "milogo")
    private String miLogo;
    @DatabaseField(columnName = "apptypename")
    private String appTypeName;
    /**
     * Has no annotation, so ORMLite skips it: an AppInfo loaded from the table has packageInfo
     * null until setPackageInfo is called.
     */
    private PackageInfo packageInfo;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public int getAppState() {
        return appState;
    }

    public void setAppState(int appState) {
        this.appState = appState;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public boolean isApp() {
        return isApp;
    }

    public void setApp(boolean isApp) {
        this.isApp = isApp;
    }

    public int getIconResId() {
        return iconResId;
    }

    public void setIconResId(int iconResId) {
        this.iconResId = iconResId;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public String getAzUrl() {
        return azUrl;
    }

    public void setAzUrl(String azUrl) {
        this.azUrl = azUrl;
    }

    public String getMiLogo() {
        return miLogo;
    }

    public void setMiLogo(String miLogo) {
        this.miLogo = miLogo;
    }

    public String getAppTypeName() {
        return appTypeName;
    }

    public void setAppTypeName(String appTypeName) {
        this.appTypeName = appTypeName;
    }

    public PackageInfo getPackageInfo() {
        return packageInfo;
    }

    public void setPackageInfo(PackageInfo packageInfo) {
        this.packageInfo = packageInfo;
    }
}
