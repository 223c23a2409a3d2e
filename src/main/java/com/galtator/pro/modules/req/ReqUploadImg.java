/*
 * Request body carrying one picture as a string in the public postsPicture field, with accessors.
 */
package com.galtator.pro.modules.req;

import com.galtator.pro.modules.BaseReq;

public class ReqUploadImg extends BaseReq{
    public String getPostsPicture() {
        return postsPicture;
    }

    public void setPostsPicture(String postsPicture) {
        this.postsPicture = postsPicture;
    }

    public String postsPicture;
}
