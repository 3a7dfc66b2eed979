/*
 * Score detail response: Data is a page of Rows, each one credit record with a BigDecimal amount.
 * projectList and ruleList describe score projects and their rules. In the sample, each rule's
 * projectId equals a project's id and its projectName repeats that project's title, which is how
 * the two lists join.
 */
package com.valvanor.tiananyungu.model;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;

public class ScoreDetailModel extends BaseModel implements Serializable{


    /**
     * result : true
     * message : 操作成功
     * projectList : [{"id":"SS170214200946973","title":"基准学分"},{"id":"SS170129191054609","title":"运动学分"},{"id":"SS170129191201122","title":"生活学分"},{"id":"SS170214160941018","title":"工作学分"}]
     * ruleList : [{"code":"1","name":"工作积分","description":"发布工作需求、发布工作求职、发布工作招聘、发布工作共享、完成一个工作需求、完成一个工作共享、完成发布简历、完成订阅","logId":"SS170214161002595","id":"SS170130172433691","projectName":"基准学分","projectId":"SS170214200946973","parkId":"1"},{"code":"2","name":"","description":"发布工作需求、发布工作招聘","logId":"SS170215095005442","id":"SS170215093716995","projectName":"运动学分","projectId":"SS170129191054609","parkId":"1"}]
     */

    public boolean result;
    public String message;
    public Data data;
    public ArrayList<ProjectList> projectList;
    public ArrayList<RuleList> ruleList;

    /**
     * All four nested classes are non-static inner classes, so Java serialization of any one of
     * them also writes its enclosing ScoreDetailModel.
     */
    public class Data implements Serializable {

        public int total;
        public int pageNo;
        public int pageSize;
        public int pageCount;
        /**
         * rows holds this page's records; total, pageNo, pageSize and pageCount are ints that
         * default to 0 when absent.
         */
        public ArrayList<Rows> rows;

    }

    public class Rows implements Serializable {

        public String id;
        public String userId;
        public String userName;
        public String userMobile;
        public String ruleId;
        public String source;
        public String ruleCode;
        public String remark;
        /**
         * BigDecimal keeps exact decimal digits, so credits summed with BigDecimal.add avoid the
         * rounding error of double.
         */
        public BigDecimal credit;
        public String creditDesc;
        public String createTime;
        public String loseTime;
        public String parkId;

    }

    public class ProjectList implements Serializable {
        /**
         * id : SS170214200946973
         * title : 基准学分
         */

        public String id;
        public String title;


    }

    public class RuleList implements Serializable {
        /**
         * code : 1
         * name : 工作积分
         * description : 发布工作需求、发布工作求职、发布工作招聘、发布工作共享、完成一个工作需求、完成一个工作共享、完成发布简历、完成订阅
         * logId : SS170214161002595
         * id : SS170130172433691
         * projectName : 基准学分
         * projectId : SS170214200946973
         * parkId : 1
         */

        public String code;
        public String name;
        public String description;
        public String logId;
        public String id;
        public String projectName;
        public String projectId;
        public String parkId;


    }
}
