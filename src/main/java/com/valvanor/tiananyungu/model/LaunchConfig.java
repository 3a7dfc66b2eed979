/*
 * Launch configuration: a splash page with its display time and image URL, a list of bottom tabs
 * with sort order, Chinese name, icon URLs and text colours, and a background URL for the tab bar.
 */
package com.valvanor.tiananyungu.model;

import java.io.Serializable;
import java.util.List;

public class LaunchConfig extends BaseResult implements Serializable {

    public SplashPage splashPage;
    public List<Tab> tabs;

    public String tabbgUrl;//底部tab列表背景

    /**
     * Fixed version id that keeps cached serialized instances readable after compatible changes;
     * each nested Serializable class declares its own id for the same reason.
     */
    private static final long serialVersionUID = -7703837418496809822L;

    public static class SplashPage extends BaseModel implements Serializable {
        public int splashTime;
        public String splashImageUrl;

        private static final long serialVersionUID = 6834685045227297068L;
    }

    public static class Tab extends BaseModel implements Serializable {
        /**
         * Stored as received; no sorting by this value happens in this class.
         */
        public int sort;
        public String tabCNName;
        public String normalIconUrl;
        public String selectedIconUrl;
        public String normalTabTextColor; //正常tab字体颜色
        public String selectedTabTextColor;//当前选择字体颜色

        private static final long serialVersionUID = -5393788550479218855L;
    }
}
