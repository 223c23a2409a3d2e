/*
 * Request body naming one post by its id, set through setPostId.
 */
package unnamed;

import com.galtator.pro.modules.RequestBean;

public class PostIdRequest extends RequestBean {

    public long postId;

    public void setPostId(long postId) {
        this.postId = postId;
    }
}
