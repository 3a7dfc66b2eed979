/*
 * Serializable answer that holds a vote id, one page of QuestionEntity rows and the page state as
 * a PageEnity; every field stays null until it is set.
 */
package com.fenlario.common.entity;

import java.io.Serializable;

public class ResultQuestionInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String voteId;
    private Group<QuestionEntity> resultQuestionInfo;
    private PageEnity umQuestionPage;

    public String getVoteId() {
        return voteId;
    }

    public void setVoteId(String voteId) {
        this.voteId = voteId;
    }

    public Group<QuestionEntity> getResultQuestionInfo() {
        return resultQuestionInfo;
    }

    public void setResultQuestionInfo(Group<QuestionEntity> resultQuestionInfo) {
        this.resultQuestionInfo = resultQuestionInfo;
    }

    public PageEnity getUmQuestionPage() {
        return umQuestionPage;
    }

    public void setUmQuestionPage(PageEnity umQuestionPage) {
        this.umQuestionPage = umQuestionPage;
    }

    public String toJSon() {
        // Serializes this whole object, including voteId and the page state, through
        // JSonUtils.toJson.
        return com.fenlario.common.utils.JSonUtils.toJson(this);
    }
}
