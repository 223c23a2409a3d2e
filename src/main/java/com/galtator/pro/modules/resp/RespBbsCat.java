/*
 * Describes one forum post category: an int postsTypeId, an image URL string and a display name,
 * each exposed as a public field and through accessors.
 */
package com.galtator.pro.modules.resp;

import java.io.Serializable;

public class RespBbsCat implements Serializable {
    /**
     * postsTypeId is an int, while post and user ids elsewhere are longs.
     */
    public int postsTypeId;
    public  String typeImageUrl;
    public  String typeName;

    public int getPostsTypeId() {
        return postsTypeId;
    }

    public void setPostsTypeId(int postsTypeId) {
        this.postsTypeId = postsTypeId;
    }

    public String getTypeImageUrl() {
        return typeImageUrl;
    }

    public void setTypeImageUrl(String typeImageUrl) {
        this.typeImageUrl = typeImageUrl;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

}
