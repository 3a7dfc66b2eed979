/*
 * Serializable holder for one saved login: account name and password, session token, the ids of
 * user, member, company and department, the person's display details, httpIp and
 * machineCodeAndroid. It has only getters and setters and nothing is checked or derived, so unset
 * strings stay null and id stays 0.
 */
package com.fenlario.contentprovider;

import java.io.Serializable;

/**
 * The remembered office login, one row of LoginInfoProvider.
 */
public class LoginInfo implements Serializable {
    /**
     * Fixed version id, so instances serialized earlier stay readable while the fields remain
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    /**
     * A plain int, unlike the string ids below, and 0 until set.
     */
    private int id;
    private String username;
    /**
     * Held exactly as given to setPassword; this class applies no transformation.
     */
    private String password;
    private String token;
    /**
     * userId, memberId, compId and deptId are held as strings, unlike id.
     */
    private String userId;
    private String memberId;
    private String compId;
    private String deptId;
    private String companyName;
    private String deptName;
    /**
     * name through photoUrl match Member fields of the same names, so a member's values can be
     * copied field by field; Member's counterpart of machineCodeAndroid is spelled
     * machineCode_Android.
     */
    private String name;
    private String employeeNo;
    private String mobilePhone;
    private String memberEmail;
    private String job;
    private String photoUrl;
    private String httpIp;
    private String machineCodeAndroid;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public String getCompId() {
        return compId;
    }

    public void setCompId(String compId) {
        this.compId = compId;
    }

    public String getDeptId() {
        return deptId;
    }

    public void setDeptId(String deptId) {
        this.deptId = deptId;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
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

    public String getMemberEmail() {
        return memberEmail;
    }

    public void setMemberEmail(String memberEmail) {
        this.memberEmail = memberEmail;
    }

    public String getJob() {
        return job;
    }

    public void setJob(String job) {
        this.job = job;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public String getHttpIp() {
        return httpIp;
    }

    public void setHttpIp(String httpIp) {
        this.httpIp = httpIp;
    }

    public String getMachineCodeAndroid() {
        return machineCodeAndroid;
    }

    public void setMachineCodeAndroid(String machineCodeAndroid) {
        this.machineCodeAndroid = machineCodeAndroid;
    }
}
