/*
 * Models one forum post: ids, title, short and full content, author nickname and image, a picture
 * string, counters, audit fields and vote state with a list of RespVote options. Most values pass
 * through unchanged via getter and setter pairs. The exception is getCreateTime, which formats
 * createTimeLong with UiUtils.getUiTime instead of returning the stored createTime string. Several
 * fields are package-private, so code outside this package reaches them only through their
 * accessors. The class is Serializable, as is RespVote.
 */
package com.galtator.pro.modules.resp;

import com.galtator.pro.modules.utils.UiUtils;

import java.io.Serializable;
import java.util.List;

public class RespBbsArticle implements Serializable {
    public long postId;
    public long userId;
    public String postTitle;
    public String shortContent;
    public String userImg;
    /**
     * pictureUrls is one String, not a list, and nothing in this class splits it.
     */
    public String pictureUrls;
    public String postContent;
    /**
     * createTimeLong is the source for getCreateTime; a post with 0 here is formatted from 0,
     * whatever createTime holds.
     */
    public long createTimeLong;
    public String nickName;
    /**
     * createTime is written by setCreateTime but read by no method here; only direct field access
     * sees it.
     */
    public String createTime;
    /**
     * commentCount and detailCount are package-private, like auditTime and the presentation and
     * vote fields below, so outside this package they are reached only through accessors.
     */
    int commentCount;
    int detailCount;
    public String typeName;
    /**
     * postType and auditStatus are int codes passed through unchanged; no values are interpreted
     * in this class.
     */
    public int postType;
    public String remark;
    public int auditStatus;
    String auditTime;
    int presentationType;
    int selectQuestionCount;
    /**
     * Each RespVote entry carries its own postId, positionId, isVote and selectCount. The list is
     * stored and returned as the same reference.
     */
    List<RespVote> bbsPostsPositionResults;
    /**
     * The vote fields are plain ints with no boolean helpers, unlike
     * RespCheckUserLookPostGetPoint, so callers compare the raw values themselves.
     */
    int voteStatus;
    String voteExpireTimeStr;
    int isSelectPosition;
    int isQuestionExpire;
    int isShowVoteStatus;
    int isShowVoteResult;


    public int getIsShowVoteStatus() {
        return isShowVoteStatus;
    }

    public void setIsShowVoteStatus(int isShowVoteStatus) {
        this.isShowVoteStatus = isShowVoteStatus;
    }

    public int getIsShowVoteResult() {
        return isShowVoteResult;
    }

    public void setIsShowVoteResult(int isShowVoteResult) {
        this.isShowVoteResult = isShowVoteResult;
    }

    public int getVoteStatus() {
        return voteStatus;
    }

    public void setVoteStatus(int voteStatus) {
        this.voteStatus = voteStatus;
    }

    public String getVoteExpireTimeStr() {
        return voteExpireTimeStr;
    }

    public void setVoteExpireTimeStr(String voteExpireTimeStr) {
        this.voteExpireTimeStr = voteExpireTimeStr;
    }

    public int getIsSelectPosition() {
        return isSelectPosition;
    }

    public void setIsSelectPosition(int isSelectPosition) {
        this.isSelectPosition = isSelectPosition;
    }

    public int getIsQuestionExpire() {
        return isQuestionExpire;
    }

    public void setIsQuestionExpire(int isQuestionExpire) {
        this.isQuestionExpire = isQuestionExpire;
    }

    public String getAuditTime() {
        return auditTime;
    }

    public void setAuditTime(String auditTime) {
        this.auditTime = auditTime;
    }

    public int getPresentationType() {
        return presentationType;
    }

    public void setPresentationType(int presentationType) {
        this.presentationType = presentationType;
    }

    public int getSelectQuestionCount() {
        return selectQuestionCount;
    }

    public void setSelectQuestionCount(int selectQuestionCount) {
        this.selectQuestionCount = selectQuestionCount;
    }

    public List<RespVote> getBbsPostsPositionResults() {
        return bbsPostsPositionResults;
    }

    public void setBbsPostsPositionResults(List<RespVote> bbsPostsPositionResults) {
        this.bbsPostsPositionResults = bbsPostsPositionResults;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public int getPostType() {
        return postType;
    }

    public void setPostType(int postType) {
        this.postType = postType;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getAuditStatus() {
        return auditStatus;
    }

    public void setAuditStatus(int auditStatus) {
        this.auditStatus = auditStatus;
    }

    public String getShortContent() {
        return shortContent;
    }

    public void setShortContent(String shortContent) {
        this.shortContent = shortContent;
    }

    public String getUserImg() {
        return userImg;
    }

    public void setUserImg(String userImg) {
        this.userImg = userImg;
    }

    public String getPictureUrls() {
        return pictureUrls;
    }

    public void setPictureUrls(String pictureUrls) {
        this.pictureUrls = pictureUrls;
    }

    public String getPostContent() {
        return postContent;
    }

    public void setPostContent(String postContent) {
        this.postContent = postContent;
    }

    public long getCreateTimeLong() {
        return createTimeLong;
    }

    public void setCreateTimeLong(long createTimeLong) {
        this.createTimeLong = createTimeLong;
    }

    /**
     * The result depends on createTimeLong alone; calling setCreateTime before this does not
     * change it.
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

    public String getPostTitle() {
        return postTitle;
    }

    public void setPostTitle(String postTitle) {
        this.postTitle = postTitle;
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

    public int getDetailCount() {
        return detailCount;
    }

    public void setDetailCount(int detailCount) {
        this.detailCount = detailCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }
}
