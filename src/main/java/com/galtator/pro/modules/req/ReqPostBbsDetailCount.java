/*
 * Request body holding the postId of a post, in a public field with getter and setter.
 */
package com.galtator.pro.modules.req;

import com.galtator.pro.modules.BaseReq;

public class ReqPostBbsDetailCount extends BaseReq {
    public long postId;

    public long getPostId() {
        return postId;
    }

    public void setPostId(long postId) {
        this.postId = postId;
    }
}
