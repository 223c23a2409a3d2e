package unnamed;

import java.io.Serializable;
import java.util.List;

/**
 * One page of replies under a post, with the total number of replies.
 */
public class CommentListResponse implements Serializable {
    public int totalSize;
    public int totalPages;
    public List<BbsComment> userCommentResults;

    public List<BbsComment> getComments() {
        return userCommentResults;
    }
}
