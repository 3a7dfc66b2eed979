/*
 * Holds tab menu entries split into more and custom lists of TabEntity.
 */
package com.valvanor.tiananyungu.model;

import java.util.List;

public class TabMenu extends BaseModel {

    public boolean result;
    public Tabs tabMenu;

    /**
     * Non-static inner class, so Java code can create Tabs only through a TabMenu instance.
     */
    public class Tabs {

        public List<TabEntity> more;
        public List<TabEntity> custom;
    }

    public static class TabEntity extends BaseModel {

        public String createTime;
        public String id;
        public String logoPicture;
        public String name;
        public int orderIndex;
        public String simpleDesc;
        public String urlMobile;
    }
}
