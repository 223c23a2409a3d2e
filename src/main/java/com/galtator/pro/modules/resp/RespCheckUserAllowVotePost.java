/*
 * Carries the single int isAllowVotePost unchanged. There is no boolean helper, so callers compare
 * the raw value themselves.
 */
package com.galtator.pro.modules.resp;

import java.io.Serializable;

public class RespCheckUserAllowVotePost implements Serializable {
    public int isAllowVotePost;

    public int getIsAllowVotePost() {
        return isAllowVotePost;
    }

    public void setIsAllowVotePost(int isAllowVotePost) {
        this.isAllowVotePost = isAllowVotePost;
    }
}
