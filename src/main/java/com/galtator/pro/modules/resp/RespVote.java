/*
 * Describes one vote option of a post: the post's id, the option's positionId and text, an isVote
 * int and a selectCount int. RespBbsArticle holds these in bbsPostsPositionResults, and each value
 * passes through its accessors unchanged.
 */
package com.galtator.pro.modules.resp;

import java.io.Serializable;

public class RespVote implements Serializable {
    public long postId;
    public long positionId;
    public String postPosition;
    /**
     * isVote and selectCount hold 0 until set, and this class does not interpret them.
     */
    public int isVote;
    public int selectCount;

    public int getIsVote() {
        return isVote;
    }

    public void setIsVote(int isVote) {
        this.isVote = isVote;
    }

    public long getPositionId() {
        return positionId;
    }

    public void setPositionId(long positionId) {
        this.positionId = positionId;
    }

    public String getPostPosition() {
        return postPosition;
    }

    public void setPostPosition(String postPosition) {
        this.postPosition = postPosition;
    }

    public int getSelectCount() {
        return selectCount;
    }

    public void setSelectCount(int selectCount) {
        this.selectCount = selectCount;
    }

    public long getPostId() {
        return postId;
    }

    public void setPostId(long postId) {
        this.postId = postId;
    }


}
