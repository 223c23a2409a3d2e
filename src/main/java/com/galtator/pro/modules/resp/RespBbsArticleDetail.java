/*
 * Wraps a single RespBbsArticle under bbsPostsResult, which stays null until set, for responses
 * carrying one post.
 */
package com.galtator.pro.modules.resp;

import java.io.Serializable;

public class RespBbsArticleDetail implements Serializable {
    public RespBbsArticle bbsPostsResult;

    public RespBbsArticle getBbsPostsResult() {
        return bbsPostsResult;
    }

    public void setBbsPostsResult(RespBbsArticle bbsPostsResult) {
        this.bbsPostsResult = bbsPostsResult;
    }
}
