/*
 * Response holding a list of service entries, each with an id, name, park id, permission string,
 * type and subType codes, an image file name and a urlMb string. In the sample, urlMb names a
 * mipmap resource and imagePathMb names a png file.
 */
package com.valvanor.tiananyungu.model;

import java.util.List;

public class SearchHistoryServiceModel extends BaseModel {

    /**
     * data : [{"createTime":"","id":"RS17061642304521","imagePathMb":"hr_popularities.png","name":"招聘","parkId":"1","permission":"0","subType":"org","type":"hr","urlMb":"R.mipmap.gatn_tel.png"},{"createTime":"","id":"RS17061642332134","imagePathMb":"community_waitting.png","name":"社区","parkId":"1","permission":"1","subType":"community","type":"community","urlMb":"R.mipmap.gatn_water.png"},{"createTime":"","id":"RS1706164296132","imagePathMb":"office_waitting.png","name":"办公室","parkId":"1","permission":"1","subType":"office","type":"office","urlMb":"R.mipmap.gatn_conch.png"},{"createTime":"","id":"RS17061642339364","imagePathMb":"finance_waitting.png","name":"理财","parkId":"1","permission":"0","subType":"finance","type":"finance","urlMb":"R.mipmap.gatn_house.png"},{"createTime":"","id":"RS17061642345439","imagePathMb":"document_waitting.png","name":"文档","parkId":"1","permission":"1","subType":"document","type":"document","urlMb":"R.mipmap.gatn_ticket.png"}]
     * result : true
     * message : 查询缓存数据--用户服务
     * msgCode : null
     */

    public boolean result;
    public String message;
    public Object msgCode;
    public List<DataBean> data;

    public static class DataBean {
        /**
         * createTime :
         * id : RS17061642304521
         * imagePathMb : hr_popularities.png
         * name : 招聘
         * parkId : 1
         * permission : 0
         * subType : org
         * type : hr
         * urlMb : R.mipmap.gatn_tel.png
         */

        public String createTime;
        public String id;
        public String imagePathMb;
        public String name;
        public String parkId;
        /**
         * A string, "0" or "1" in the sample, so compare it as text, for example
         * "1".equals(permission), not as a number.
         */
        public String permission;
        public String subType;
        /**
         * In the sample, type and subType usually match, but the first entry has type hr and
         * subType org, so code must not assume they are equal.
         */
        public String type;
        public String urlMb;
    }
}
