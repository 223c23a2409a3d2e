/*
 * Holds an array of recommended post title strings. Setter, field and getter share one array
 * reference, which is null until set.
 */
package com.galtator.pro.modules.resp;

import java.io.Serializable;

public class RespBbsRecommendTitle implements Serializable {
    public String[] postsRecommendTitles;

    public String[] getPostsRecommendTitles() {
        return postsRecommendTitles;
    }

    public void setPostsRecommendTitles(String[] postsRecommendTitles) {
        this.postsRecommendTitles = postsRecommendTitles;
    }
}
