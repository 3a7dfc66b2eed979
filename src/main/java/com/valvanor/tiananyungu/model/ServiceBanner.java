/*
 * Holds banner data for a carousel and caches it. storeLocal saves this object under the
 * ServiceBannerData key, and fromLocal parses the stored string back or returns null when the key
 * is unset or empty. Each DataBean is a SimpleBannerInfo, so the banner widget can take the list
 * directly and get each image from getXBannerUrl.
 */
package com.valvanor.tiananyungu.model;

import android.text.TextUtils;

import com.valvanor.tiananyungu.utils.GsonUtil;
import com.valvanor.tiananyungu.utils.PrefUtil;
import com.valvanor.tiananyungu.widget.xbanner.entity.SimpleBannerInfo;

import java.io.Serializable;
import java.util.List;

/**
 * Silences the compiler warning for a Serializable class without a declared serialVersionUID.
 */
@SuppressWarnings("serial")
public class ServiceBanner extends BaseModel implements Serializable {

    public Object msgCode;
    public String message;
    public boolean result;
    public List<DataBean> data;

    private static final String KEY_SERVICE_BANNER_DATA = "ServiceBannerData";

    public void storeLocal() {
        PrefUtil.putValue(KEY_SERVICE_BANNER_DATA, this); // 把数据转成json保存到sharepreference里
    }

    public static ServiceBanner fromLocal() {
        String data = PrefUtil.getString(KEY_SERVICE_BANNER_DATA, ""); // 如果木有就返回空
        if (!TextUtils.isEmpty(data)) {
            return GsonUtil.fromJson(data, ServiceBanner.class);
        }
        return null;
    }

    public static class DataBean extends SimpleBannerInfo {

        public String bannerType;
        public String content;
        public String createBy;
        public String createTime;
        public String createUser;
        public Object ext1;
        public Object ext2;
        public Object ext3;
        public Object ext4;
        public Object ext5;
        public Object ext6;
        public String id;
        public int isTop;
        public String parkId;
        public Object remark;
        public int status;
        public String status1;
        public Object status2;
        public String title;
        public String titlePicture;
        public String typeName;
        public Object updateBy;
        public String updateTime;
        public String url;
        public boolean isAd;

        @Override
        public Object getXBannerUrl() {
            return titlePicture;
        }
    }
}
