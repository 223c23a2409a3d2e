/*
 * Vote settings nested in ReqPostArticle: a selection count, a number of days, and the option
 * texts as a string array.
 */
package com.galtator.pro.modules.req;

import java.io.Serializable;

/**
 * Implements Serializable and, unlike the request classes, has no BaseReq parent.
 */
public class ReqVote implements Serializable {
    public int getSelectQuestionCount() {
        return selectQuestionCount;
    }

    public void setSelectQuestionCount(int selectQuestionCount) {
        this.selectQuestionCount = selectQuestionCount;
    }

    public int getQuestionExistDay() {
        return questionExistDay;
    }

    public void setQuestionExistDay(int questionExistDay) {
        this.questionExistDay = questionExistDay;
    }

    public int selectQuestionCount;
    public int questionExistDay;
    /**
     * The setter stores the caller's array itself and the getter returns it, so later changes to
     * that array show here.
     */
    public String[] postPositions;

    public String[] getPostPositions() {
        return postPositions;
    }

    public void setPostPositions(String[] postPositions) {
        this.postPositions = postPositions;
    }
}
