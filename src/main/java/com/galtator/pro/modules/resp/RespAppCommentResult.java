/*
 * Holds one comment entry for an app as delivered: commenter image, nickname, creation time and
 * text as strings, plus four int values. Every field is public and also has a getter and setter
 * pair, and the class is Serializable, so an instance can go through Java serialization.
 */
package com.galtator.pro.modules.resp;

import java.io.Serializable;

public class RespAppCommentResult implements Serializable {
    public String userImg;
    /**
     * createTime is kept as the received string and no formatting happens here, unlike
     * RespBbsComment and RespBbsArticle, which build their time text from a long.
     */
    public String createTime;
    public String nickName;
    public String appComment;
    /**
     * commentSorce, totalCommentSorce, commentCount and isWonderful are read and written unchanged
     * and hold 0 until set.
     */
    public int commentSorce;
    public int totalCommentSorce;
    public int commentCount;
    public int isWonderful;


    public int getIsWonderful() {
        return isWonderful;
    }

    public void setIsWonderful(int isWonderful) {
        this.isWonderful = isWonderful;
    }

    public String getUserImg() {
        return userImg;
    }

    public void setUserImg(String userImg) {
        this.userImg = userImg;
    }


    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAppComment() {
        return appComment;
    }

    public void setAppComment(String appComment) {
        this.appComment = appComment;
    }

    public int getCommentSorce() {
        return commentSorce;
    }

    public void setCommentSorce(int commentSorce) {
        this.commentSorce = commentSorce;
    }
    public int getTotalCommentSorce() {
        return totalCommentSorce;
    }

    public void setTotalCommentSorce(int totalCommentSorce) {
        this.totalCommentSorce = totalCommentSorce;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    @Override
    public String toString() {
        // toString reports userImg through commentCount in declaration order, for logging.
        return "RespAppCommentResult{" +
                "userImg='" + userImg + '\'' +
                ", createTime='" + createTime + '\'' +
                ", nickName='" + nickName + '\'' +
                ", appComment='" + appComment + '\'' +
                ", commentSorce=" + commentSorce +
                ", totalCommentSorce=" + totalCommentSorce +
                ", commentCount=" + commentCount +
                '}';
    }
}
