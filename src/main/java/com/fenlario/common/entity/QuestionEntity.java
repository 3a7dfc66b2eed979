/*
 * Serializable question record that adds its own fields to the attachment and picture fields it
 * inherits from SnsAttachItem. It carries ids linking it to a topic and a discussion, its title
 * and texts, its creator's details, a reply count, a collected flag, the members named in it, two
 * separate file lists and its answers. All state is plain fields behind getters and setters with
 * no checks or derived values: strings and lists stay null until they are set, replyCount starts
 * at 0 and isCollect at false.
 */
package com.fenlario.common.entity;

public class QuestionEntity extends SnsAttachItem {
    /**
     * Each serializable class in the hierarchy keeps its own version id, so this one does not
     * replace SnsAttachItem's.
     */
    private static final long serialVersionUID = 1L;

    /**
     * id, topicId and discussionId are independent strings; nothing here keeps them consistent
     * with each other.
     */
    private String id;
    private String topicId;
    private String discussionId;
    private String title;
    /**
     * content and questionDesc are separate fields; setting one leaves the other unchanged.
     */
    private String content;
    private String questionDesc;
    private String categoryName;
    private String createPerson;
    private String createPersonName;
    private String createTime;
    private String iconUrl;
    /**
     * Stored as given; it is not computed from the size of answerList.
     */
    private int replyCount;
    /**
     * Reached through getIsCollect and setIsCollect.
     */
    private boolean isCollect;
    /**
     * A single string, while snsDscsFwdMbr holds the named members as a list; setting one does not
     * update the other.
     */
    private String snsDscsForward;
    private Group<ForwardMember> snsDscsFwdMbr;
    /**
     * snsItemFiles and attachmentList share an element type but are distinct lists; adding a file
     * to one does not add it to the other.
     */
    private Group<SnsFileItem> snsItemFiles;
    private Group<SnsFileItem> attachmentList;
    /**
     * Answers are SnsItem entries; the getter returns this Group itself, so changes made through
     * it show here.
     */
    private Group<SnsItem> answerList;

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

    public String getQuestionDesc() {
        return questionDesc;
    }

    public void setQuestionDesc(String questionDesc) {
        this.questionDesc = questionDesc;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getCreatePerson() {
        return createPerson;
    }

    public void setCreatePerson(String createPerson) {
        this.createPerson = createPerson;
    }

    public String getCreatePersonName() {
        return createPersonName;
    }

    public void setCreatePersonName(String createPersonName) {
        this.createPersonName = createPersonName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public int getReplyCount() {
        return replyCount;
    }

    public void setReplyCount(int replyCount) {
        this.replyCount = replyCount;
    }

    public boolean getIsCollect() {
        return isCollect;
    }

    public void setIsCollect(boolean isCollect) {
        this.isCollect = isCollect;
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

    public Group<SnsFileItem> getSnsItemFiles() {
        return snsItemFiles;
    }

    public void setSnsItemFiles(Group<SnsFileItem> snsItemFiles) {
        this.snsItemFiles = snsItemFiles;
    }

    public Group<SnsFileItem> getAttachmentList() {
        return attachmentList;
    }

    public void setAttachmentList(Group<SnsFileItem> attachmentList) {
        this.attachmentList = attachmentList;
    }

    public Group<SnsItem> getAnswerList() {
        return answerList;
    }

    public void setAnswerList(Group<SnsItem> answerList) {
        this.answerList = answerList;
    }

    /** "10" when the question comes from a partner company. */
    public String party;
}
