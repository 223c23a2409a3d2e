/*
 * Request bean with the fields appId, commentSorce and appComment; toString prints all three under
 * the label ReqPostComment.
 */
package unnamed;

import com.galtator.pro.modules.RequestBean;

public class AppCommentRequest extends RequestBean {
    public long appId;
    public int commentSorce;
    public String appComment;

    @Override
    public String toString() {
        return "ReqPostComment{" +
                "appId=" + appId +
                ", commentSorce=" + commentSorce +
                ", appComment='" + appComment + '\'' +
                '}';
    }
}
