/*
 * Describes one category node by id, parent id and name, with its child categories held in a Group
 * of Category objects, so the nesting goes as deep as the data does.
 */
package com.fenlario.model.library;

import com.fenlario.common.entity.Group;
import com.fenlario.common.entity.SnsType;
import java.io.Serializable;

/**
 * A document category with its sub-categories.
 */
public class Category implements Serializable, SnsType {
    private static final long serialVersionUID = 1L;

    private String id;
    /**
     * Holds the parent's id as a string; the class never checks it against any Category object or
     * against subDocCategoryList.
     */
    private String parentId;
    private String categoryName;
    private Group<Category> subDocCategoryList;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public Group<Category> getSubDocCategoryList() {
        return subDocCategoryList;
    }

    public void setSubDocCategoryList(Group<Category> subDocCategoryList) {
        this.subDocCategoryList = subDocCategoryList;
    }
}
