/*
 * Request body naming one post by its postId, a public long field with accessors.
 */
package com.galtator.pro.modules.req;

import com.galtator.pro.modules.BaseReq;

public class ReqGetBbsDetail extends BaseReq{
    public long getPostId() {
        return postId;
    }

    public void setPostId(long postId) {
        this.postId = postId;
    }

    public long postId;
}
