/*
 * Holds one question and its answer as two plain strings with getters and setters, and does no
 * checking or formatting of either.
 */
package com.fenlario.model.library;

import java.io.Serializable;

/**
 * A question and answer of a case.
 */
public class Know implements Serializable {
    private static final long serialVersionUID = 1L;

    private String question;
    private String answer;

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }
}
