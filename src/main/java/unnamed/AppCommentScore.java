/*
 * Serializable holder of a rating and the number of people who commented, kept in two public int
 * fields and read through getters.
 */
package unnamed;

import java.io.Serializable;

public class AppCommentScore implements Serializable {

	public int commentSorce;
    public int commentCount;

    
    
    /**评分
     * 
     * @return 评分
     */
    public int getCommentSorce() {
        return commentSorce;
    }

    
    /**评论人数
     * 
     * @return 评论人数
     */
    public int getCommentCount() {
        return commentCount;

    }

    @Override
    public String toString() {
        // The printed label is RespAppCommentScoreResult, not the class name, so searches of log
        // output must use that label.
        return "RespAppCommentScoreResult{" +
                "commentSorce=" + commentSorce +
                ", commentCount=" + commentCount +
                '}';
    }
}
