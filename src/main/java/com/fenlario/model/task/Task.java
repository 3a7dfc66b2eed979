/*
 * Holds one task's full record as a bean: text fields, the sponsor's and operator's ids, names and
 * photo, times kept as strings, int codes, three boolean flags, reminder strings, groups of Actor
 * for assistors and notified people, a group of ChildTask sub-tasks, and separate lists of
 * ServerFile images and files. Every field is set and read through a plain accessor, with no
 * checks, parsing or defaults beyond Java's own. Getters return the stored arrays, groups and
 * lists themselves, so a caller that changes one changes the task.
 */
package com.fenlario.model.task;

import com.fenlario.common.entity.Actor;
import com.fenlario.common.entity.Group;
import com.fenlario.common.entity.ServerFile;
import com.fenlario.common.entity.SnsType;
import java.io.Serializable;
import java.util.List;

/**
 * A task: who sent it, who does it, who assists and who is told, and how far it got.
 */
public class Task implements Serializable, SnsType {
    private static final long serialVersionUID = 1L;

    private String id;
    private String title;
    private String content;
    private String type;
    /**
     * sponsor, sponsorName and sponsorPhotoUrl are set separately, and nothing here keeps the name
     * and photo in step with the sponsor value.
     */
    private String sponsor;
    private String sponsorName;
    private String sponsorPhotoUrl;
    /**
     * senderId is a field apart from sponsor, and the class never relates the two.
     */
    private String senderId;
    /**
     * All task times are Strings, so no date parsing happens here, and sorting them as Strings
     * compares characters, not times.
     */
    private String publishTime;
    private String startTime;
    private String endTime;
    /**
     * expired and progress are Strings too, so callers compare or parse their text themselves.
     */
    private String expired;
    private String progress;
    private String operator;
    private String operatorName;
    private String interpose;
    private String groupName;
    private String parentTitle;
    /**
     * status, evaluateType, isPublisher and memberaction are ints that default to 0 when never
     * set, so a stored 0 cannot be told apart from an unset value.
     */
    private int status;
    private int evaluateType;
    private int isPublisher;
    private int memberaction;
    /**
     * refuse, important and urgent are primitive booleans that default to false; their getters mix
     * isRefuse() with getImportant() and getUrgent(), so look for both prefixes when renaming.
     */
    private boolean refuse;
    private boolean important;
    private boolean urgent;
    /**
     * The array is stored and returned as is, with no copy, so writing into the returned array
     * changes this task's reminders.
     */
    private String[] remindArr;
    /**
     * assistorGroup and notifyGroup are separate groups, and the same Actor may appear in both,
     * since nothing here checks for overlap.
     */
    private Group<Actor> assistorGroup;
    private Group<Actor> notifyGroup;
    /**
     * Sub-tasks are ChildTask summaries, not full Task objects, so they carry only id, title,
     * sponsor and relatedRoleNum.
     */
    private Group<ChildTask> mobileSubTaskList;
    /**
     * Images and other files are kept in two separate lists, and the class never merges or checks
     * them against each other.
     */
    private List<ServerFile> snsItemImage;
    private List<ServerFile> snsItemFiles;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSponsor() {
        return sponsor;
    }

    public void setSponsor(String sponsor) {
        this.sponsor = sponsor;
    }

    public String getSponsorName() {
        return sponsorName;
    }

    public void setSponsorName(String sponsorName) {
        this.sponsorName = sponsorName;
    }

    public String getSponsorPhotoUrl() {
        return sponsorPhotoUrl;
    }

    public void setSponsorPhotoUrl(String sponsorPhotoUrl) {
        this.sponsorPhotoUrl = sponsorPhotoUrl;
    }

    public String getSenderId() {
        return senderId;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getExpired() {
        return expired;
    }

    public void setExpired(String expired) {
        this.expired = expired;
    }

    public String getProgress() {
        return progress;
    }

    public void setProgress(String progress) {
        this.progress = progress;
    }

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public String getOperatorName() {
        return operatorName;
    }

    public void setOperatorName(String operatorName) {
        this.operatorName = operatorName;
    }

    public String getInterpose() {
        return interpose;
    }

    public void setInterpose(String interpose) {
        this.interpose = interpose;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getParentTitle() {
        return parentTitle;
    }

    public void setParentTitle(String parentTitle) {
        this.parentTitle = parentTitle;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getEvaluateType() {
        return evaluateType;
    }

    public void setEvaluateType(int evaluateType) {
        this.evaluateType = evaluateType;
    }

    public int getIsPublisher() {
        return isPublisher;
    }

    public void setIsPublisher(int isPublisher) {
        this.isPublisher = isPublisher;
    }

    public int getMemberaction() {
        return memberaction;
    }

    public void setMemberaction(int memberaction) {
        this.memberaction = memberaction;
    }

    public boolean isRefuse() {
        return refuse;
    }

    public void setRefuse(boolean refuse) {
        this.refuse = refuse;
    }

    public boolean getImportant() {
        return important;
    }

    public void setImportant(boolean important) {
        this.important = important;
    }

    public boolean getUrgent() {
        return urgent;
    }

    public void setUrgent(boolean urgent) {
        this.urgent = urgent;
    }

    public String[] getRemindArr() {
        return remindArr;
    }

    public void setRemindArr(String[] remindArr) {
        this.remindArr = remindArr;
    }

    public Group<Actor> getAssistorGroup() {
        return assistorGroup;
    }

    public void setAssistorGroup(Group<Actor> assistorGroup) {
        this.assistorGroup = assistorGroup;
    }

    public Group<Actor> getNotifyGroup() {
        return notifyGroup;
    }

    public void setNotifyGroup(Group<Actor> notifyGroup) {
        this.notifyGroup = notifyGroup;
    }

    public Group<ChildTask> getMobileSubTaskList() {
        return mobileSubTaskList;
    }

    public void setMobileSubTaskList(Group<ChildTask> mobileSubTaskList) {
        this.mobileSubTaskList = mobileSubTaskList;
    }

    public List<ServerFile> getSnsItemImage() {
        return snsItemImage;
    }

    public void setSnsItemImage(List<ServerFile> snsItemImage) {
        this.snsItemImage = snsItemImage;
    }

    public List<ServerFile> getSnsItemFiles() {
        return snsItemFiles;
    }

    public void setSnsItemFiles(List<ServerFile> snsItemFiles) {
        this.snsItemFiles = snsItemFiles;
    }

    /** "10" when the task comes from a partner company. */
    public String party;
}
