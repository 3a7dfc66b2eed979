/*
 * Holds one app message as seven strings: the app's name, the notice title, the sponsor's id, name
 * and photo URL, a mobile URL and the creation time. Every field is set and read through a plain
 * accessor, with no parsing or checks.
 */
package com.fenlario.model.msg;

import com.fenlario.common.entity.SnsType;
import java.io.Serializable;

/**
 * A message an office app sent to the user.
 */
public class AppMsgEntity implements Serializable, SnsType {
    private static final long serialVersionUID = 1L;

    private String appName;
    private String noticeTitle;
    /**
     * sponsorId and sponsorName are separate fields, and nothing here keeps the name in step with
     * the id.
     */
    private String sponsorId;
    private String sponsorName;
    private String photoUrl;
    /**
     * The accessor keeps the lowercase spelling (getMobileurl), unlike getPhotoUrl, so JavaBeans
     * tools see the property as "mobileurl".
     */
    private String mobileurl;
    /**
     * A String, so sorting messages on this field as a String compares characters, not times.
     */
    private String createTime;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getNoticeTitle() {
        return noticeTitle;
    }

    public void setNoticeTitle(String noticeTitle) {
        this.noticeTitle = noticeTitle;
    }

    public String getSponsorId() {
        return sponsorId;
    }

    public void setSponsorId(String sponsorId) {
        this.sponsorId = sponsorId;
    }

    public String getSponsorName() {
        return sponsorName;
    }

    public void setSponsorName(String sponsorName) {
        this.sponsorName = sponsorName;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public String getMobileurl() {
        return mobileurl;
    }

    public void setMobileurl(String mobileurl) {
        this.mobileurl = mobileurl;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
