/*
 * Models a service page tree and caches it in preferences. currentCategory holds childCategoryList
 * entries, each with its own serviceList, while currentTheme describes the active theme.
 * store2Local saves the whole object under its own key, and fromLocal reads that string back and
 * parses it with GsonUtil into a new instance, so fromLocal returns data only after an earlier
 * store2Local.
 */
package com.valvanor.tiananyungu.model;

import android.text.TextUtils;

import com.valvanor.tiananyungu.utils.GsonUtil;
import com.valvanor.tiananyungu.utils.PrefUtil;

import java.util.List;

public class SercicePageAllInfoZj extends BaseModel {
    /**
     * Differs from the service_data key used by SercicePageInfo, so the two caches do not
     * overwrite each other.
     */
    private static final String KEY_SERVICE_DATA_ZJ = "service_data_zj";

    public CurrentThemeBean currentTheme;

    public CurrentCategoryBean currentCategory;
    public boolean result;

    public void store2Local() {
        PrefUtil.putValue(KEY_SERVICE_DATA_ZJ, this);
    }

    public static SercicePageAllInfoZj fromLocal() {
        String serviceData = PrefUtil.getString(KEY_SERVICE_DATA_ZJ, "");
        // A missing key yields the empty default, and TextUtils.isEmpty treats null and empty
        // alike, so the caller gets null and must handle it.
        if (!TextUtils.isEmpty(serviceData)) {
            return GsonUtil.fromJson(serviceData, SercicePageAllInfoZj.class);
        } else {
            return null;
        }

    }

    public static class CurrentThemeBean {
        public Object code;
        /**
         * Times are long values here, while the other page models keep times as strings.
         */
        public long createTime;
        public String createUser;
        public String id;
        public String isDefault;
        public String name;
        public String parkId;
        public String status;
        public long updateTime;
        public String updateUser;
    }

    public static class CurrentCategoryBean {
        public String id;
        public Object logoPicture;
        public String name;
        public String showName;
        public Object templateCode;
        public Object templateId;
        public Object templateName;

        public List<ChildCategoryListBean> childCategoryList;

        public static class ChildCategoryListBean {
            public String id;
            public String label;
            public Object logoPicture;
            public String name;
            public String showName;
            public String templateCode;
            public String templateId;
            public String templateName;

            public List<ServiceListBean> serviceList;
            public String themeId;

            public static class ServiceListBean {
                public Object copyId;
                public String id;
                public String logoPicture;
                public String name;
                public int serviceSource;
                public Object tag;
                public String urlMobile;
            }
        }
    }

}
