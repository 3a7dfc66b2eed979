package com.valvanor.tiananyungu.model;

import java.io.Serializable;

/**
 * Response for a single company. result gives the status and company holds the record.
 */
public class CompanyInfo extends BaseModel{
    public boolean result;
    public String errorMsg;
    public Object errorCode;

    public CompanyEntity company;

    /**
     * The serialVersionUID is fixed. Changing it makes instances serialized before the change
     * unreadable.
     */
    public static class CompanyEntity extends BaseModel implements Serializable {
        private static final long serialVersionUID = -2001095065590941411L;
        public Object parkId; //园区ID
        public String createTime; //创建时间
        public String updateTime; //最后编辑时间
        public String createPerson; //创建人员
        public Object updatePerson; //最后编辑人员
        public String id; //企业ID
        public String name; //企业名称
        public String sync; // 是否同步标示
        public String synDateStamp; //数据同步时间戳
        public String address;//地址
        public String business;//主营业务
        public String district; //所在地区
        public String province;//省
        public String city;//市
        public String logo; //头像
        public String homePage; //企业主页
        public String abridgeName; //企业简称
        public String invitationCode; //邀请码
        public Object areaCode; //地区码：省,市,区县
        public Object serviceCount; //服务人数
        public Object memberCount; //成员数
        public Object taxCard;//税号
        public Object zipCode;//邮政编码
        public Object mailBox; //邮箱
        public Object busiLicence; //营业执照注册号
        public Object codeCard; //组织机构代码
        public Object orgNum; //组织机构号
        /**
         * nature is typed Object, so the code listed below may arrive as a number or as a string.
         * Compare with that in mind.
         */
        public Object nature; //企业性质：0党政机关，1国有企业，2有限责任公司，3股份有限公司，4合伙企业，5个人独资企业，6分公司，7总公司，8其他
        public Object phoneNumber; //企业电话
        public Object businessList;//所属企业分类（父级分类）
        public Object fromSysCode;// 业务系统编码
        public Object fromSysName; //业务系统名称
        public Object fromSysRowid; //业务系统ROWID返回的ID
        /**
         * isManager and type are also typed Object, so the 0/1 codes may arrive as numbers or
         * strings.
         */
        public Object isManager; //是否是企业管理员，0：否，1：是')
        public Object type; //0注册企业，1认证企业'
        public Object status;//(0不显示，1显示)
        public Object remark;
    }
}
