/*
 * Describes one service entry whose checked state is stored in userServiceStatus rather than in a
 * boolean of its own.
 */
package com.valvanor.tiananyungu.model;

public class ServiceItem extends BaseModel {
    public String id;
    public String logoPicture;
    public String name;
    public String simpleDesc;//描述
    public Object tag;
    public String url;
    public boolean isAdd; // 是否已添加
    public int userServiceStatus; // 新接口用户服务是否已添加的状态
    public int drawable; //本地用于显示的图片资源
    public boolean isAdd2List; // 是应该否添加到我的服务列表

    /**
     * True only for status 1. Any other value, such as 2, reads as unchecked, and a later
     * setChecked(false) replaces it with 0.
     */
    public boolean isChecked() {
        return userServiceStatus == 1;
    }

    public void setChecked(boolean checked) {
        userServiceStatus = checked ? 1 : 0;
    }
}
