/*
 * Home screen data holding news and advertisement headers, two service lists, a park entity and a
 * result flag. fromLocal and store2Local keep a copy under one preferences key.
 */
package com.valvanor.tiananyungu.model;

import android.text.TextUtils;

import com.valvanor.tiananyungu.utils.GsonUtil;
import com.valvanor.tiananyungu.utils.PrefUtil;

import java.util.List;

public class HomeData extends BaseModel {

    public List<HeaderEntity> news; // 员工特惠
    public List<ServiceItem> parkService; // 园区服务
    public List<HeaderEntity> advertisement; // 园区广告
    public List<ServiceItem> userService;
    public ParkList.ParkEntity park;
    public boolean result;

    /**
     * Reads the stored string and parses it with GsonUtil. It returns null when nothing is stored,
     * so callers must handle a first launch.
     */
    public static HomeData fromLocal() {
        String json = PrefUtil.getString("home_data", "");
        if (!TextUtils.isEmpty(json)) {
            return GsonUtil.fromJson(json, HomeData.class);
        }
        return null;
    }

    /**
     * Writes under the key fromLocal reads. fromLocal can only restore the data if putValue stores
     * this object as JSON.
     */
    public void store2Local() {
        PrefUtil.putValue("home_data", this);
    }

}
