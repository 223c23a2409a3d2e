/*
 * Request body for a reply to a post: the post id, the reply text, and its pictures as one string.
 */
package com.galtator.pro.modules.req;

import com.galtator.pro.modules.BaseReq;

public class ReqPostReply extends BaseReq {
    public String getPictureUrls() {
        return pictureUrls;
    }

    public void setPictureUrls(String pictureUrls) {
        this.pictureUrls = pictureUrls;
    }

    public long getPostId() {
        return postId;
    }

    public void setPostId(long postId) {
        this.postId = postId;
    }

    public String getUserComment() {
        return userComment;
    }

    public void setUserComment(String userComment) {
        this.userComment = userComment;
    }

    /**
     * All three fields are public, and each is 0 or null until set.
     */
    public long postId;
    public String userComment;
    public String pictureUrls;
}
