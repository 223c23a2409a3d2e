package unnamed;

import com.galtator.pro.modules.RequestBean;

/**
 * A reply reported to the forum's moderators.
 */
public class ReportCommentRequest extends RequestBean {
    public long commentId;

    public void setCommentId(long commentId) {
        this.commentId = commentId;
    }
}
