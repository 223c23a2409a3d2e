/*
 * Groups what an app detail response carries: a RespAppDetailDesc, two comment lists of different
 * element types, an average as a string, a comment count and a resource string array. Setters
 * store the given references and getters hand them back, except getAverageSorce, which fills in a
 * fallback.
 */
package com.galtator.pro.modules.resp;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

public class RespAppDetail implements Serializable {
    RespAppDetailDesc appResult;
    List<RespAppCommentScoreResult> appCommentResultList;
    String averageSorce;
    /**
     * No size limit is applied to this list here; it holds whatever was set.
     */
    List<RespAppCommentResult> appCommentResultListLimit10;
    int commentCount;

    /**
     * resources is shared by reference between setter, field and getter, so a caller's changes to
     * the array are seen through this object.
     */
    String[] resources;
    public String[] getResources() {
        return resources;
    }
    public void setResources(String[] resources) {
        this.resources = resources;
    }

    public RespAppDetailDesc getAppResult() {
        return appResult;
    }

    public void setAppResult(RespAppDetailDesc appResult) {
        this.appResult = appResult;
    }

    public List<RespAppCommentScoreResult> getAppCommentResultList() {
        return appCommentResultList;
    }

    public void setAppCommentResultList(List<RespAppCommentScoreResult> appCommentResultList) {
        this.appCommentResultList = appCommentResultList;
    }

    public String getAverageSorce() {
        // TextUtils.isEmpty is true for null and for "". The fallback is written back into the
        // field, so after one call toString shows averageSorce='0' instead of null.
        if (TextUtils.isEmpty(averageSorce)) {
            averageSorce = "0";
        }
        return averageSorce;
    }

    public void setAverageSorce(String averageSorce) {
        this.averageSorce = averageSorce;
    }

    public List<RespAppCommentResult> getAppCommentResultListLimit10() {
        return appCommentResultListLimit10;
    }

    public void setAppCommentResultListLimit10(List<RespAppCommentResult> appCommentResultListLimit10) {
        this.appCommentResultListLimit10 = appCommentResultListLimit10;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    @Override
    public String toString() {
        return "RespAppDetail{" +
                "appResult=" + appResult +
                ", appCommentResultList=" + appCommentResultList +
                ", averageSorce='" + averageSorce + '\'' +
                ", appCommentResultListLimit10=" + appCommentResultListLimit10 +
                ", commentCount=" + commentCount +
                '}';
    }
}
