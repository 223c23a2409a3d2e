package unnamed;

/**
 * Sent when a post's detail screen opens: the body of updatePostDetailCount (TokenRequest), under
 * the name the detail presenter uses; the id it is given is the post's.
 */
public class ReportCommentRequest extends TokenRequest {

    public void setCommentId(long commentId) {
        this.postId = commentId;
    }
}
