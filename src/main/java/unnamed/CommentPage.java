package unnamed;

import java.io.Serializable;
import java.util.List;

/**
 * One page of a market app's comments.
 */
public class CommentPage implements Serializable {
    public int totalSize;
    public int totalPages;
    public List<CommentInfo> appCommentResults;

    public List<CommentInfo> getComments() {
        return appCommentResults;
    }
}
