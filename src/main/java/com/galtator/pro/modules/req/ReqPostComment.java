/*
 * Request body for a comment on an app: the app id, an integer score kept in commentSorce, and the
 * comment text, all public fields with accessors.
 */
package com.galtator.pro.modules.req;

import com.galtator.pro.modules.BaseReq;

public class ReqPostComment extends BaseReq {
    public long appId;

    public long getAppId() {
        return appId;
    }

    public void setAppId(long appId) {
        this.appId = appId;
    }

    public int getCommentSorce() {
        return commentSorce;
    }

    public void setCommentSorce(int commentSorce) {
        this.commentSorce = commentSorce;
    }

    public String getAppComment() {
        return appComment;
    }

    public void setAppComment(String appComment) {
        this.appComment = appComment;
    }

    public int commentSorce;
    public String appComment;


    /**
     * Lists all three fields. Only the comment text is quoted, so an unset comment prints as
     * 'null' inside quotes.
     */
    @Override
    public String toString() {
        return "ReqPostComment{" +
                "appId=" + appId +
                ", commentSorce=" + commentSorce +
                ", appComment='" + appComment + '\'' +
                '}';
    }
}
