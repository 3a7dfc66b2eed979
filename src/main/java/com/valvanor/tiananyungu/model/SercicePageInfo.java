/*
 * Models the service page data. unitList holds layout units, each with separate lists of
 * CommonColumn items for square, two-row and circle layouts, while ccInformationPage carries
 * paging, ordering and filter fields. store2Local and fromLocal cache the object as a string under
 * the service_data key and parse it back.
 */
package com.valvanor.tiananyungu.model;

import android.text.TextUtils;

import com.valvanor.tiananyungu.utils.GsonUtil;
import com.valvanor.tiananyungu.utils.PrefUtil;

import java.util.List;

/**
 * Servie 接口所有信息
 */
public class SercicePageInfo extends BaseModel {


    private static final String KEY_SERVICE_DATA = "service_data";

    public void store2Local() {
        PrefUtil.putValue(KEY_SERVICE_DATA, this);
    }

    public static SercicePageInfo fromLocal() {
        String serviceData = PrefUtil.getString(KEY_SERVICE_DATA, "");
        // An unset key returns the empty default, so the method returns null instead of parsing.
        if (!TextUtils.isEmpty(serviceData)) {
            return GsonUtil.fromJson(serviceData, SercicePageInfo.class);
        } else {
            return null;
        }

    }

    public CcInformationPageEntity ccInformationPage;

    public List<UnitListEntity> unitList;

    public boolean result;

    /**
     * Non-static inner class, so Java code can create it only through a SercicePageInfo instance.
     */
    public class CcInformationPageEntity {

        public int categoryCode;
        public String data;
        public String filePreviewUrl;
        public int fromWhere;
        public boolean orderASC;
        public String orderColumn;
        public int page;
        public String parkId;
        public int recordStart;
        public String release;
        public int rows;
        public String searchStr;
        public int startRow;
        public String status;
        public int totalRecords;
    }

    public static class CommonColumn extends BaseModel {
        public String createTime;
        public String id;
        public boolean isAdd2List;
        public String logoPicture;
        public String name;
        public int orderIndex;
        public String serviceLogo;
        public String simpleDesc;
        public String urlMobile;
    }

    /**
     * The five column lists are independent fields, one per layout, and any of them is null if
     * never set.
     */
    public static class UnitListEntity extends BaseModel {

        public String categoryName;
        public String id;
        public String moreUrl;
        public int orderIndex;
        public List<CommonColumn> squareFourColumn;
        public List<CommonColumn> squareTwoColumn;
        public List<CommonColumn> twoRowtwoColumn;

        public List<CommonColumn> circleFourColumn;
        public List<CommonColumn> circleWKFourColumn;
    }
}
