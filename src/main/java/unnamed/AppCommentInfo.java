/*
 * Serializable holder for one app's comment data: the app entry, a list of comment scores, an
 * average score, a second comment list, a total count and a string array. The fields are
 * package-private and have getters only, so they are filled only by same-package code or by
 * reflection.
 */
package unnamed;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

/**
 * 应用评论信息
 */
public class AppCommentInfo implements Serializable {

    String[] resources;
    AppListItemDesc appResult;
    List<AppCommentScore> appCommentResultList;
    String averageSorce;
    List<CommentInfo> appCommentResultListLimit10;
    int commentCount;

    public AppCommentInfo() {
    }

    public String[] getResources() {
        return resources;
    }

    public AppListItemDesc getAppResult() {
        return appResult;
    }

    public List<AppCommentScore> getAppCommentResultList() {
        return appCommentResultList;
    }

    /**
     * A null or empty average is replaced with "0" and written back to the field, so after the
     * first call toString also shows "0".
     */
    public String getAverageSorce() {
        if(TextUtils.isEmpty(averageSorce)){
            averageSorce = "0";
        }
        return averageSorce;
    }

    public List<CommentInfo> getAppCommentResultListLimit10() {
        return appCommentResultListLimit10;
    }

    public int getCommentCount() {
        return commentCount;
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
