/*
 * Reports two int flags and turns each into a boolean that is true only for the value 1.
 */
package com.galtator.pro.modules.resp;

import java.io.Serializable;

public class RespCheckUserLookPostGetPoint implements Serializable {
    public int isLookPostsGetPoints;
    /**
     * isLookPosts is private with no setter, so outside code can only read it.
     */
    private int isLookPosts;

    public int getIsLookPosts() {
        return isLookPosts;
    }

    public int getIsLookPostsGetPoints() {
        return isLookPostsGetPoints;
    }

    /**
     * The values 0, -1 and 2 all give false.
     */
    public boolean isLookPostsGetPoints() {
        return isLookPostsGetPoints == 1;
    }

    public boolean canLookPost() {
        return isLookPosts == 1;
    }

    @Override
    public String toString() {
        return "RespCheckUserLookPostGetPoint{" +
                "isLookPostsGetPoints=" + isLookPostsGetPoints +
                '}';
    }
}
