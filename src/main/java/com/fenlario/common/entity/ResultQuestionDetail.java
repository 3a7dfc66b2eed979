/*
 * Wrapper that holds one QuestionEntity under questionDetail, which stays null until it is set.
 */
package com.fenlario.common.entity;

import java.io.Serializable;

public class ResultQuestionDetail implements Serializable {
    private static final long serialVersionUID = 1L;

    private QuestionEntity questionDetail;

    public QuestionEntity getQuestionDetail() {
        return questionDetail;
    }

    public void setQuestionDetail(QuestionEntity questionDetail) {
        this.questionDetail = questionDetail;
    }
}
