/*
 * Holds a bill listing in two shapes. One is a flat list of Bill entries with service types and a
 * count. The other is a paged data.page.rows tree of RowsBean records, each with handler and URL
 * sublists.
 */
package com.valvanor.tiananyungu.model;

import java.util.List;

public class BillList extends BaseModel {

    public static final int CARRYON =1; //进行中的订单
    public static final int ENDBILL = 2; //完结订单


    public String errorMsg;
    public String filePreviewUrl;
    public boolean result;
    public int count;
    public DataBean data;
    public List<ServiceType> serviceType;
    public List<Bill> list;

    /**
     * Bill and ServiceType extend BaseModel and so have toJson, while the beans under DataBean do
     * not.
     */
    public static class Bill extends BaseModel {
        public String id;
        public String iconurl;
        public String realname;
        public String mobile;
        public String title;
        public String email;
        public String url;
        public String sysName;
        public String content;
        public int status;//用来标识小圆点
        public String createTime;
        public String orderNum;

    }


    public static class ServiceType extends BaseModel{

        public String fromsysCode;
        public String fromsysName;

    }

    /**
     * The class nesting gives the path data.page.rows; a null data or page breaks the path, so
     * each level needs a null check before rows can be reached.
     */
    public static class DataBean {

        public PageBean page;


        public static class PageBean {

            public int pageCount;
            public int pageNo;
            public int pageSize;
            public int total;
            public List<RowsBean> rows;


            public static class RowsBean {

                /**
                 * Many RowsBean fields are typed Object, so they have no fixed Java type and must
                 * be checked with instanceof before use. Among the ext fields, only ext6 is a
                 * String.
                 */
                public Object contactNumber;
                public Object createBy;
                public String createTime;
                public Object ext1;
                public Object ext2;
                public Object ext3;
                public Object ext4;
                public Object ext5;
                public String ext6;
                public Object finishTime;
                public String id;
                public String imagePathMb;
                public Object orderContent;
                public Object orderDeptId;
                public String orderName;
                public Object orderOrgId;
                public Object orderParkId;
                public String orderStatus;
                public Object orderSubType;
                public Object orderType;
                public Object orderUserId;
                public Object remark;
                public Object servicerOrgId;
                public Object servicerUserId;
                public Object sourceOrderId;
                public String sourceOrderNum;
                public String sourceOrderStatus;
                public Object sourceOrderSys;
                public String status1;
                public Object status2;
                public Object traceList;
                public Object updateBy;
                public Object updateTime;
                /**
                 * Each row nests two lists, handlerList and urlList, both null until set.
                 */
                public List<HandlerListBean> handlerList;
                public List<UrlListBean> urlList;

                /**
                 * Mixes String fields such as handlerId with Object fields such as handlerType and
                 * orderId.
                 */
                public static class HandlerListBean {

                    public String createBy;
                    public String createTime;
                    public Object ext1;
                    public Object ext2;
                    public Object ext3;
                    public Object ext4;
                    public Object ext5;
                    public Object ext6;
                    public String handlerId;
                    public Object handlerPermission;
                    public Object handlerType;
                    public String id;
                    public Object orderId;
                    public Object remark;
                    public String status1;
                    public Object status2;
                    public Object updateBy;
                    public Object updateTime;
                }

                /**
                 * Unlike the other beans, every field here is a String, so no type checks are
                 * needed.
                 */
                public static class UrlListBean {

                    public String id;
                    public String orderId;
                    public String pictureUrl;
                    public String detailUrl;
                    public String urlType;
                    public String remark;
                    public String status1;
                    public String createBy;
                    public String updateBy;
                    public String createTime;
                    public String updateTime;
                }
            }
        }
    }
}
