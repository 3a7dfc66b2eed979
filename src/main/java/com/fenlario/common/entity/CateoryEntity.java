/*
 * Wrapper that holds question categories as a Group of Category; the field stays null until it is
 * set.
 */
package com.fenlario.common.entity;

import java.io.Serializable;

public class CateoryEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private Group<Category> questionCategoryList;

    public Group<Category> getQuestionCategoryList() {
        return questionCategoryList;
    }

    public void setQuestionCategoryList(Group<Category> questionCategoryList) {
        this.questionCategoryList = questionCategoryList;
    }
}
