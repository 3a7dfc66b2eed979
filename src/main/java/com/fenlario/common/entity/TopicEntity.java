/*
 * Holds one topic as the server returns it, with the fields for every topic type at once. These
 * are common fields (ids, author, text, counters, flags), the share, notice and activity fields,
 * and nested Groups of forward members, praises, replies, files and groups. Each field is a plain
 * getter/setter pair with no checks. Nothing clears fields that do not fit topicTypeId or keeps
 * the counters in line with the lists; that is left to the code that fills and reads it.
 */
package com.fenlario.common.entity;

/**
 * A topic: share (type 1), notice (type 2) or activity (type 3), with its replies.
 */
public class TopicEntity extends SnsAttachItem {
    private static final long serialVersionUID = 1L;

    /**
     * Both id and topicId are kept, and nothing here relates one to the other.
     */
    private String id;
    private String topicId;
    /**
     * An int, so it reads 0 when never set, which matches none of the three types. The topic URLs
     * in HttpParameters take this int together with a topic id string.
     */
    private int topicTypeId;
    private String discussionId;
    private String title;
    private String content;
    /**
     * A string that is never parsed here; SnsItem names its own creation time createTime.
     */
    private String createdAt;
    private String createMbrId;
    private String userName;
    private String iconUrl;
    private String pushTypeName;
    /**
     * replCount and goodCount are ints set on their own. They are not derived from the sizes of
     * snsDscsItem or snsPraise, so they may differ from them.
     */
    private int replCount;
    private int goodCount;
    /**
     * ifCol and isCollect are two separate strings. Neither setter touches the other, and no value
     * is checked here.
     */
    private String ifCol;
    private String isCollect;
    private String isJoin;
    /**
     * visible is an int while the other flags are strings, so an unset value reads as 0 rather
     * than null.
     */
    private int visible;
    /**
     * shareType and noticeType are free strings next to topicTypeId, and nothing here checks that
     * they agree with it.
     */
    private String shareType;
    private String noticeType;
    /**
     * The activity block holds the type, theme, its own start and end times, address, state and
     * joiners, all as strings stored exactly as given.
     */
    private String activitiType;
    private String activiTheme;
    private String actistartTime;
    private String actiendTime;
    private String activiAddress;
    private String activiState;
    private String activiJoinMan;
    /**
     * A second pair of times, independent of actistartTime and actiendTime; neither pair is copied
     * into the other.
     */
    private String startTime;
    private String endTime;
    /**
     * snsDscsForward is a single string and snsDscsFwdMbr is a Group of ForwardMember; setting one
     * does not fill the other.
     */
    private String snsDscsForward;
    private Group<ForwardMember> snsDscsFwdMbr;
    /**
     * The nested Groups are null until set, because object fields default to null, so readers must
     * check them before iterating.
     */
    private Group<SnsPraise> snsPraise;
    /**
     * Replies are SnsItem objects, and each one carries its own file and image Groups.
     */
    private Group<SnsItem> snsDscsItem;
    private Group<SnsFileItem> snsItemFiles;
    private Group<GroupEntity> groupList;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTopicId() {
        return topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public int getTopicTypeId() {
        return topicTypeId;
    }

    public void setTopicTypeId(int topicTypeId) {
        this.topicTypeId = topicTypeId;
    }

    public String getDiscussionId() {
        return discussionId;
    }

    public void setDiscussionId(String discussionId) {
        this.discussionId = discussionId;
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

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getCreateMbrId() {
        return createMbrId;
    }

    public void setCreateMbrId(String createMbrId) {
        this.createMbrId = createMbrId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getPushTypeName() {
        return pushTypeName;
    }

    public void setPushTypeName(String pushTypeName) {
        this.pushTypeName = pushTypeName;
    }

    public int getReplCount() {
        return replCount;
    }

    public void setReplCount(int replCount) {
        this.replCount = replCount;
    }

    public int getGoodCount() {
        return goodCount;
    }

    public void setGoodCount(int goodCount) {
        this.goodCount = goodCount;
    }

    public String getIfCol() {
        return ifCol;
    }

    public void setIfCol(String ifCol) {
        this.ifCol = ifCol;
    }

    public String getIsCollect() {
        return isCollect;
    }

    public void setIsCollect(String isCollect) {
        this.isCollect = isCollect;
    }

    public String getIsJoin() {
        return isJoin;
    }

    public void setIsJoin(String isJoin) {
        this.isJoin = isJoin;
    }

    public int getVisible() {
        return visible;
    }

    public void setVisible(int visible) {
        this.visible = visible;
    }

    public String getShareType() {
        return shareType;
    }

    public void setShareType(String shareType) {
        this.shareType = shareType;
    }

    public String getNoticeType() {
        return noticeType;
    }

    public void setNoticeType(String noticeType) {
        this.noticeType = noticeType;
    }

    public String getActivitiType() {
        return activitiType;
    }

    public void setActivitiType(String activitiType) {
        this.activitiType = activitiType;
    }

    public String getActiviTheme() {
        return activiTheme;
    }

    public void setActiviTheme(String activiTheme) {
        this.activiTheme = activiTheme;
    }

    public String getActistartTime() {
        return actistartTime;
    }

    public void setActistartTime(String actistartTime) {
        this.actistartTime = actistartTime;
    }

    public String getActiendTime() {
        return actiendTime;
    }

    public void setActiendTime(String actiendTime) {
        this.actiendTime = actiendTime;
    }

    public String getActiviAddress() {
        return activiAddress;
    }

    public void setActiviAddress(String activiAddress) {
        this.activiAddress = activiAddress;
    }

    public String getActiviState() {
        return activiState;
    }

    public void setActiviState(String activiState) {
        this.activiState = activiState;
    }

    public String getActiviJoinMan() {
        return activiJoinMan;
    }

    public void setActiviJoinMan(String activiJoinMan) {
        this.activiJoinMan = activiJoinMan;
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

    public String getSnsDscsForward() {
        return snsDscsForward;
    }

    public void setSnsDscsForward(String snsDscsForward) {
        this.snsDscsForward = snsDscsForward;
    }

    public Group<ForwardMember> getSnsDscsFwdMbr() {
        return snsDscsFwdMbr;
    }

    public void setSnsDscsFwdMbr(Group<ForwardMember> snsDscsFwdMbr) {
        this.snsDscsFwdMbr = snsDscsFwdMbr;
    }

    public Group<SnsPraise> getSnsPraise() {
        return snsPraise;
    }

    public void setSnsPraise(Group<SnsPraise> snsPraise) {
        this.snsPraise = snsPraise;
    }

    public Group<SnsItem> getSnsDscsItem() {
        return snsDscsItem;
    }

    public void setSnsDscsItem(Group<SnsItem> snsDscsItem) {
        this.snsDscsItem = snsDscsItem;
    }

    public Group<SnsFileItem> getSnsItemFiles() {
        return snsItemFiles;
    }

    public void setSnsItemFiles(Group<SnsFileItem> snsItemFiles) {
        this.snsItemFiles = snsItemFiles;
    }

    public Group<GroupEntity> getGroupList() {
        return groupList;
    }

    public void setGroupList(Group<GroupEntity> groupList) {
        this.groupList = groupList;
    }

    /** "10" when the topic comes from a partner company. */
    public String party;
}
