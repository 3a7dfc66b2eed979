/*
 * Describes one library document by extending SnsAttachItem with its own text fields, creator
 * details, category names, a collected-by-me flag and two groups of SnsFileItem attachments.
 * Images and other files are kept in separate groups, each read and replaced whole through its
 * accessors. The getters return the stored references, so a caller that changes a returned group
 * changes the document.
 */
package com.fenlario.model.library;

import com.fenlario.common.entity.Group;
import com.fenlario.common.entity.SnsFileItem;
import com.fenlario.common.entity.SnsAttachItem;

/**
 * A document of the knowledge library.
 */
public class Library extends SnsAttachItem {
    private static final long serialVersionUID = 1L;

    private String id;
    private String title;
    private String summary;
    /**
     * Held as one string; any splitting into several keywords is left to callers.
     */
    private String keyword;
    /**
     * A String, so no date parsing happens here, and sorting documents by it as a String compares
     * characters, not times.
     */
    private String createTime;
    /**
     * createPerson and creatorName are set independently, and nothing here keeps the name in step
     * with the person value.
     */
    private String createPerson;
    private String creatorName;
    private String photoUrl;
    /**
     * categoryName and parentCategoryName are plain copies of names, not links to Category
     * objects, so renaming a Category does not change them.
     */
    private String categoryName;
    private String parentCategoryName;
    /**
     * A primitive boolean that defaults to false; its getter is isIfCollectByMe(), so JavaBeans
     * tools name the property "ifCollectByMe".
     */
    private boolean ifCollectByMe;
    /**
     * Image attachments live apart from attachmentFileList, and the class never merges or compares
     * the two groups.
     */
    private Group<SnsFileItem> attachmentImageList;
    private Group<SnsFileItem> attachmentFileList;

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

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getCreatePerson() {
        return createPerson;
    }

    public void setCreatePerson(String createPerson) {
        this.createPerson = createPerson;
    }

    public String getCreatorName() {
        return creatorName;
    }

    public void setCreatorName(String creatorName) {
        this.creatorName = creatorName;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getParentCategoryName() {
        return parentCategoryName;
    }

    public void setParentCategoryName(String parentCategoryName) {
        this.parentCategoryName = parentCategoryName;
    }

    public boolean isIfCollectByMe() {
        return ifCollectByMe;
    }

    public void setIfCollectByMe(boolean ifCollectByMe) {
        this.ifCollectByMe = ifCollectByMe;
    }

    public Group<SnsFileItem> getAttachmentImageList() {
        return attachmentImageList;
    }

    public void setAttachmentImageList(Group<SnsFileItem> attachmentImageList) {
        this.attachmentImageList = attachmentImageList;
    }

    public Group<SnsFileItem> getAttachmentFileList() {
        return attachmentFileList;
    }

    public void setAttachmentFileList(Group<SnsFileItem> attachmentFileList) {
        this.attachmentFileList = attachmentFileList;
    }

    /** "10" when the document comes from a partner company. */
    public String party;
}
