/*
 * OrmLite entity for the members table: each @DatabaseField becomes a column, with id as the
 * primary key stored in _id. Group memberships persist only as the strings userGroupStr and
 * invalidUserGroupStr. The parsed groupList, invalidGroupList and the company object have no
 * annotation, so they are not written to the table and come back null when a row is loaded. Being
 * Serializable too, all fields, those three included, travel when a member is serialized.
 */
package com.fenlario.model.address;

import com.fenlario.common.entity.UserGroup;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import java.io.Serializable;

/**
 * A member of a company's address book; the signed-in user has one per company.
 */
@DatabaseTable(tableName = "members")
public class Member implements Serializable {
    /**
     * Fixed version id for Java serialization; it has no effect on rows stored in the table.
     */
    private static final long serialVersionUID = 1L;

    /**
     * id = true makes this the primary key, so two members with the same id map to one row; the
     * column is named _id rather than id.
     */
    @DatabaseField(columnName = "_id", id = true)
    private String id;
    /**
     * With no columnName given, this and the other columns take the field name as the column name.
     */
    @DatabaseField
    private String userId;
    @DatabaseField
    private String compId;
    @DatabaseField
    private String companyName;
    @DatabaseField
    private String companyShortName;
    @DatabaseField
    private String deptId;
    @DatabaseField
    private String deptName;
    @DatabaseField
    private String postName;
    @DatabaseField
    private String name;
    @DatabaseField
    private String employeeNo;
    @DatabaseField
    private String mobilePhone;
    @DatabaseField
    private String fixNumber;
    @DatabaseField
    private String zongjiTelNo;
    @DatabaseField
    private String memberEmail;
    @DatabaseField
    private String photoUrl;
    @DatabaseField
    private String job;
    /**
     * The underscore carries into the column name machineCode_Android and into the accessor names.
     */
    @DatabaseField
    private String machineCode_Android;
    /**
     * Primitive ints are stored as 0 when never set, unlike the Boolean below.
     */
    @DatabaseField
    private int orderIndex;
    @DatabaseField
    private int status;
    /**
     * Group lists persist only in these string forms; nothing in this class converts between them
     * and groupList or invalidGroupList, so callers must keep the two forms in step.
     */
    @DatabaseField
    private String userGroupStr;
    @DatabaseField
    private String invalidUserGroupStr;
    /**
     * Boxed Boolean, so the column can hold null when never set; callers unboxing getIsOrgzAdmin()
     * must check for null.
     */
    @DatabaseField
    private Boolean isOrgzAdmin;
    private java.util.List<UserGroup> groupList;
    private java.util.List<UserGroup> invalidGroupList;
    /**
     * Not a column either; compId and companyName are the persisted company details.
     */
    private Organization company;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getCompId() {
        return compId;
    }

    public void setCompId(String compId) {
        this.compId = compId;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getCompanyShortName() {
        return companyShortName;
    }

    public void setCompanyShortName(String companyShortName) {
        this.companyShortName = companyShortName;
    }

    public String getDeptId() {
        return deptId;
    }

    public void setDeptId(String deptId) {
        this.deptId = deptId;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public String getPostName() {
        return postName;
    }

    public void setPostName(String postName) {
        this.postName = postName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmployeeNo() {
        return employeeNo;
    }

    public void setEmployeeNo(String employeeNo) {
        this.employeeNo = employeeNo;
    }

    public String getMobilePhone() {
        return mobilePhone;
    }

    public void setMobilePhone(String mobilePhone) {
        this.mobilePhone = mobilePhone;
    }

    public String getFixNumber() {
        return fixNumber;
    }

    public void setFixNumber(String fixNumber) {
        this.fixNumber = fixNumber;
    }

    public String getZongjiTelNo() {
        return zongjiTelNo;
    }

    public void setZongjiTelNo(String zongjiTelNo) {
        this.zongjiTelNo = zongjiTelNo;
    }

    public String getMemberEmail() {
        return memberEmail;
    }

    public void setMemberEmail(String memberEmail) {
        this.memberEmail = memberEmail;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public String getJob() {
        return job;
    }

    public void setJob(String job) {
        this.job = job;
    }

    public String getMachineCode_Android() {
        return machineCode_Android;
    }

    public void setMachineCode_Android(String machineCode_Android) {
        this.machineCode_Android = machineCode_Android;
    }

    public int getOrderIndex() {
        return orderIndex;
    }

    public void setOrderIndex(int orderIndex) {
        this.orderIndex = orderIndex;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getUserGroupStr() {
        return userGroupStr;
    }

    public void setUserGroupStr(String userGroupStr) {
        this.userGroupStr = userGroupStr;
    }

    public String getInvalidUserGroupStr() {
        return invalidUserGroupStr;
    }

    public void setInvalidUserGroupStr(String invalidUserGroupStr) {
        this.invalidUserGroupStr = invalidUserGroupStr;
    }

    /**
     * Named getIsOrgzAdmin to mirror the field; it returns null rather than false when unset.
     */
    public Boolean getIsOrgzAdmin() {
        return isOrgzAdmin;
    }

    public void setIsOrgzAdmin(Boolean isOrgzAdmin) {
        this.isOrgzAdmin = isOrgzAdmin;
    }

    public java.util.List<UserGroup> getGroupList() {
        return groupList;
    }

    public void setGroupList(java.util.List<UserGroup> groupList) {
        this.groupList = groupList;
    }

    public java.util.List<UserGroup> getInvalidGroupList() {
        return invalidGroupList;
    }

    public void setInvalidGroupList(java.util.List<UserGroup> invalidGroupList) {
        this.invalidGroupList = invalidGroupList;
    }

    public Organization getCompany() {
        return company;
    }

    public void setCompany(Organization company) {
        this.company = company;
    }
}
