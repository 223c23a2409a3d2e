/*
 * Request body carrying only a post type, held as a long in a public field with accessors.
 */
package com.galtator.pro.modules.req;

import com.galtator.pro.modules.BaseReq;

public class ReqGetBbsRecommendTitle extends BaseReq {
    public long getPostType() {
        return postType;
    }

    public void setPostType(long postType) {
        this.postType = postType;
    }

    public long postType;
}
