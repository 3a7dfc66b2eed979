/*
 * Plain record for one app entry: name, type, URLs, description, an isWeb flag, a native class
 * name and an int resource id.
 */
package com.valvanor.tiananyungu.model;

public class AppEntity extends BaseModel {

    public String name;
    public String type;
    public boolean isWeb;
    public String moblieUrl;
    public String iconUrl;
    public String desp;
    public String className;//自定义原生应用类名
    public int resId;
}
