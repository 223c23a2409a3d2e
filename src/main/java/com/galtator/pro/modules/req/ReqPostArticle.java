/*
 * Request body for publishing a post: its type, title, full content, plain-text excerpt, picture
 * string and optional vote settings. Most fields are public and also have a plain getter and
 * setter. The two vote-display flags are private and reachable only through their accessors. The
 * vote part nests a ReqVote object.
 */
package com.galtator.pro.modules.req;

import com.galtator.pro.modules.BaseReq;

public class ReqPostArticle extends BaseReq{
   public long getPostId() {
      return postId;
   }

   public void setPostId(long postId) {
      this.postId = postId;
   }

   /**
    * Identifier of the post; stays 0 unless set.
    */
   public long postId;

   public ReqVote getPostPosition() {
      return postPosition;
   }

   public void setPostPosition(ReqVote postPosition) {
      this.postPosition = postPosition;
   }

   public int getPresentationType() {
      return presentationType;
   }

   public void setPresentationType(int presentationType) {
      this.presentationType = presentationType;
   }

   public int getPostType() {
      return postType;
   }

   public void setPostType(int postType) {
      this.postType = postType;
   }

   public String getPostTitle() {
      return postTitle;
   }

   public void setPostTitle(String postTitle) {
      this.postTitle = postTitle;
   }

   public String getPostContent() {
      return postContent;
   }

   public void setPostContent(String postContent) {
      this.postContent = postContent;
   }

   public String getShortContent() {
      return shortContent;
   }

   public void setShortContent(String shortContent) {
      this.shortContent = shortContent;
   }

   public String getPictureUrls() {
      return pictureUrls;
   }

   /**
    * Pictures travel as a single string, not as a list.
    */
   public void setPictureUrls(String pictureUrls) {
      this.pictureUrls = pictureUrls;
   }

   /**
    * Defaults to 1 whenever the caller does not set a presentation type; every other int field
    * starts at 0.
    */
   public int presentationType = 1;
   /**
    * Unlike the other fields these are private, so only the getters and setters below can reach
    * them.
    */
   private int isShowVoteResult;
   private int isShowVoteStatus;

   public int getIsShowVoteResult() {
      return isShowVoteResult;
   }

   public void setIsShowVoteResult(int isShowVoteResult) {
      this.isShowVoteResult = isShowVoteResult;
   }

   public int getIsShowVoteStatus() {
      return isShowVoteStatus;
   }

   public void setIsShowVoteStatus(int isShowVoteStatus) {
      this.isShowVoteStatus = isShowVoteStatus;
   }


   //发帖类型
   public int postType;
   //文章标题
   public String postTitle;
   //文章正文
   public String postContent;
   //纯文本消息
   public String shortContent;
   //图片
   public String pictureUrls;
   //帖子投票
   public ReqVote postPosition;

}
