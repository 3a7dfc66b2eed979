/*
 * Response holding a page of Rows. Each row carries a title, an order number, a link type and
 * address, and names for its icon, button text and header image.
 */
package com.valvanor.tiananyungu.model;

import java.io.Serializable;
import java.util.ArrayList;

public class ScoreGetWayModel extends BaseModel implements Serializable {

    /**
     * data : {"total":1,"rows":[{"subTitle":"","id":"SCP170703113402096","parkId":"1","title":"社区绿色积分","status1":"1","orderNo":5,"linkType":3,"linkAddress":"webview_for_app","icon":"R.mipmap.ic_point_bottom_green","buttonText":"社区环保","headPic":"zgf_community_islamic_banner","ruleContent":"","createTime":"","createBy":"","updateTime":"","updateBy":""}],"pagNo":1,"pageSize":15,"pageCount":1}
     * result : true
     * message : 成功
     */

    public Data data;
    public boolean result;
    public String message;

    public class Data implements Serializable {
        /**
         * total : 1
         * rows : [{"subTitle":"","id":"SCP170703113402096","parkId":"1","title":"社区绿色积分","status1":"1","orderNo":5,"linkType":3,"linkAddress":"webview_for_app","icon":"R.mipmap.ic_point_bottom_green","buttonText":"社区环保","headPic":"zgf_community_islamic_banner","ruleContent":"","createTime":"","createBy":"","updateTime":"","updateBy":""}]
         * pagNo : 1
         * pageSize : 15
         * pageCount : 1
         */

        public int total;
        /**
         * Named pagNo to match the key as the sample spells it; renamed to pageNo, it would stay
         * at 0.
         */
        public int pagNo;
        public int pageSize;
        public int pageCount;
        public ArrayList<Rows> rows;


    }

    public class Rows implements Serializable {
        /**
         * subTitle :
         * id : SCP170703113402096
         * parkId : 1
         * title : 社区绿色积分
         * status1 : 1
         * orderNo : 5
         * linkType : 3
         * linkAddress : webview_for_app
         * icon : R.mipmap.ic_point_bottom_green
         * buttonText : 社区环保
         * headPic : zgf_community_islamic_banner
         * ruleContent :
         * createTime :
         * createBy :
         * updateTime :
         * updateBy :
         */

        public String subTitle;
        public String id;
        public String parkId;
        public String title;
        public String status1;
        /**
         * An int, 5 in the sample. This class does not sort by it, so any ordering is up to the
         * caller.
         */
        public int orderNo;
        /**
         * An int code paired with linkAddress, a string such as webview_for_app in the sample;
         * this class does not interpret the code.
         */
        public int linkType;
        public String linkAddress;
        /**
         * icon and headPic hold resource names as strings, such as R.mipmap.ic_point_bottom_green,
         * not resource ids, so showing them needs a lookup by name.
         */
        public String icon;
        public String buttonText;
        public String headPic;
        public String ruleContent;
        public String createTime;
        public String createBy;
        public String updateTime;
        public String updateBy;

    }
}
