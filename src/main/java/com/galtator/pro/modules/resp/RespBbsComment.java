/*
 * Models one reply to a forum post: text, author image and nickname, a picture string, a creation
 * time and three long ids. Like RespBbsArticle, getCreateTime formats createTimeLong with
 * UiUtils.getUiTime rather than returning the createTime field. The other accessors pass values
 * through unchanged.
 */
package com.galtator.pro.modules.resp;

import com.galtator.pro.modules.utils.UiUtils;

import java.io.Serializable;

public class RespBbsComment implements Serializable {
    public String userComment;
    public String userImg;
    public String pictureUrls;
    public long createTimeLong;
    /**
     * createTime is set by setCreateTime, but no method here reads it back.
     */
    public String createTime;
    public String nickName;
    public long postId;
    public long userId;
    /**
     * userPostsId is a separate long from postId, and no link between the two is checked here.
     */
    public long userPostsId;

    public String getUserComment() {
        return userComment;
    }

    public void setUserComment(String userComment) {
        this.userComment = userComment;
    }

    public String getUserImg() {
        return userImg;
    }

    public void setUserImg(String userImg) {
        this.userImg = userImg;
    }

    public long getCreateTimeLong() {
        return createTimeLong;
    }

    public void setCreateTimeLong(long createTimeLong) {
        this.createTimeLong = createTimeLong;
    }

    public String getPictureUrls() {
        return pictureUrls;
    }

    public void setPictureUrls(String pictureUrls) {
        this.pictureUrls = pictureUrls;
    }

    /**
     * The text is built from createTimeLong on each call, so it reflects that field's current
     * value.
     */
    public String getCreateTime() {
        return UiUtils.getUiTime(createTimeLong);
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

    public long getPostId() {
        return postId;
    }

    public void setPostId(long postId) {
        this.postId = postId;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public long getUserPostsId() {
        return userPostsId;
    }

    public void setUserPostsId(long userPostsId) {
        this.userPostsId = userPostsId;
    }
}
