package unnamed;

/**
 * Sent when a post's detail screen opens: the body of updatePostDetailCount (PostDetailCountRequest)
 * with a setter for the post's id.
 */
public class PostDetailOpenedRequest extends PostDetailCountRequest {

    public void setPostId(long postId) {
        this.postId = postId;
    }
}
