/*
 * Plain data for one reply or answer: text, author names and icons, a floor number, vote state,
 * and Groups of forward members, files and images, each reached through a getter/setter pair with
 * no checks. discussionId and questionId link it to a discussion or a question, but nothing here
 * checks which one is set. TopicEntity keeps these objects in its snsDscsItem Group.
 */
package com.fenlario.common.entity;

/**
 * A reply (or an answer to a question) with its files.
 */
public class SnsItem extends SnsAttachItem {
    private static final long serialVersionUID = 1L;

    private String id;
    private String discussionId;
    private String questionId;
    private String content;
    /**
     * A string that is never parsed here; TopicEntity names its matching field createdAt.
     */
    private String createTime;
    /**
     * createMbrId, createMbrName and createPerson are set independently, so a name need not match
     * the id.
     */
    private String createMbrId;
    private String createMbrName;
    private String createPerson;
    private String answerPersonName;
    private String parentMemName;
    private String iconUrl;
    private String replyIconUrl;
    private String pushFrom;
    /**
     * A string, so any sort on it compares text rather than numbers, and "10" comes before "9".
     */
    private String floorNumber;
    /**
     * If this is handed to HttpParameters.voteAnswerUrl as its voteId, a null leaves the voteId
     * parameter out of the URL, and any non-null value, even an empty one, adds it.
     */
    private String voteId;
    /**
     * This is a primitive, so it reads false when never set. Its accessors are getIsVote and
     * setIsVote, so accessor-based mappers see a property named isVote.
     */
    private boolean isVote;
    /**
     * An Integer rather than an int, so it is null until set, and unboxing it to int in that state
     * throws NullPointerException.
     */
    private Integer ticketCount;
    private Group<ForwardMember> snsDscsFwdMbr;
    /**
     * Attached files and images are kept in two separate Groups of SnsFileItem, and both are null
     * until set.
     */
    private Group<SnsFileItem> snsItemFiles;
    private Group<SnsFileItem> snsItemImage;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDiscussionId() {
        return discussionId;
    }

    public void setDiscussionId(String discussionId) {
        this.discussionId = discussionId;
    }

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getCreateMbrId() {
        return createMbrId;
    }

    public void setCreateMbrId(String createMbrId) {
        this.createMbrId = createMbrId;
    }

    public String getCreateMbrName() {
        return createMbrName;
    }

    public void setCreateMbrName(String createMbrName) {
        this.createMbrName = createMbrName;
    }

    public String getCreatePerson() {
        return createPerson;
    }

    public void setCreatePerson(String createPerson) {
        this.createPerson = createPerson;
    }

    public String getAnswerPersonName() {
        return answerPersonName;
    }

    public void setAnswerPersonName(String answerPersonName) {
        this.answerPersonName = answerPersonName;
    }

    public String getParentMemName() {
        return parentMemName;
    }

    public void setParentMemName(String parentMemName) {
        this.parentMemName = parentMemName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getReplyIconUrl() {
        return replyIconUrl;
    }

    public void setReplyIconUrl(String replyIconUrl) {
        this.replyIconUrl = replyIconUrl;
    }

    public String getPushFrom() {
        return pushFrom;
    }

    public void setPushFrom(String pushFrom) {
        this.pushFrom = pushFrom;
    }

    public String getFloorNumber() {
        return floorNumber;
    }

    public void setFloorNumber(String floorNumber) {
        this.floorNumber = floorNumber;
    }

    public String getVoteId() {
        return voteId;
    }

    public void setVoteId(String voteId) {
        this.voteId = voteId;
    }

    public boolean getIsVote() {
        return isVote;
    }

    public void setIsVote(boolean isVote) {
        this.isVote = isVote;
    }

    public Integer getTicketCount() {
        return ticketCount;
    }

    public void setTicketCount(Integer ticketCount) {
        this.ticketCount = ticketCount;
    }

    public Group<ForwardMember> getSnsDscsFwdMbr() {
        return snsDscsFwdMbr;
    }

    public void setSnsDscsFwdMbr(Group<ForwardMember> snsDscsFwdMbr) {
        this.snsDscsFwdMbr = snsDscsFwdMbr;
    }

    public Group<SnsFileItem> getSnsItemFiles() {
        return snsItemFiles;
    }

    public void setSnsItemFiles(Group<SnsFileItem> snsItemFiles) {
        this.snsItemFiles = snsItemFiles;
    }

    public Group<SnsFileItem> getSnsItemImage() {
        return snsItemImage;
    }

    public void setSnsItemImage(Group<SnsFileItem> snsItemImage) {
        this.snsItemImage = snsItemImage;
    }
}
