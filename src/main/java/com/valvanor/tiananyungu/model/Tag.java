/*
 * Models a label with server fields plus local display state such as selection, size percentages
 * and drawable ids.
 */
package com.valvanor.tiananyungu.model;

import java.io.Serializable;

/**
 * 标签对应的model
 *
 */
public class Tag extends BaseModel implements Serializable {

    private static final long serialVersionUID = 4280663721860936346L;
    public String name;
    public String id;
    public String labelName;
    public int activityCount;
    public int topicCount;
    public Object tag;//用来做其他的实现方式

    /*本地使用*/
    public boolean isChecked = false;
    public boolean isSelected;//tag
    public int order_index;//用于计算尺寸的
    public float percentX;//用于计算尺寸的
    public float percentY;//用于计算尺寸的
    public int backgroundResId;//随机背景
    public int leftDrawableResId;//左边图片
    public int rightDrawableResId;//右边图片

    /**
     * Sets name and labelName to the same text.
     */
    public Tag(String tag) {
        this.name = tag;
        this.labelName = tag;
    }

    /**
     * Sets id and name only, so labelName stays null.
     */
    public Tag(String id, String tag) {
        this.id = id;
        this.name = tag;
    }
}
