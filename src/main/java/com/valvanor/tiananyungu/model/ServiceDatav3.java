/*
 * Aggregates service, banner, news and park data, reusing ParkList.ParkEntity and
 * SercicePageInfo.UnitListEntity. store2Local saves it under the ServiceDatav3 key, and fromLocal
 * parses it back or returns null when the key is unset or empty.
 */
package com.valvanor.tiananyungu.model;

import android.text.TextUtils;

import com.valvanor.tiananyungu.utils.GsonUtil;
import com.valvanor.tiananyungu.utils.PrefUtil;

import java.util.List;

public class ServiceDatav3  extends BaseResult {
    public List<ServiceItem> carefullyChosenService;
    public List<ServiceItem> homeServices;
    public List<HeaderEntity> banners;
    public List<HeaderEntity> news;
    public ParkList.ParkEntity park;
    public List<SercicePageInfo.UnitListEntity> serviceList;
    private static final String KEY_SERVICE_DATAV3 = "ServiceDatav3";

    public void store2Local() {
        PrefUtil.putValue(KEY_SERVICE_DATAV3, this);
    }

    public static ServiceDatav3 fromLocal() {
        String serviceData = PrefUtil.getString(KEY_SERVICE_DATAV3, "");
        if (!TextUtils.isEmpty(serviceData)) {
            return GsonUtil.fromJson(serviceData, ServiceDatav3.class);
        } else {
            return null;
        }

    }
}
