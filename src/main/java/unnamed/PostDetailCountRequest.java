package unnamed;

import com.galtator.pro.modules.RequestBean;

/**
 * Body of updatePostDetailCount: the post whose view count goes up. Fields are serialized by name.
 */
public class PostDetailCountRequest extends RequestBean {
    public long postId;
}
