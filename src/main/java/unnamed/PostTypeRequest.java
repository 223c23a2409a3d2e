/*
 * Request body carrying a post type as a long value.
 */
package unnamed;

import com.galtator.pro.modules.RequestBean;

public class PostTypeRequest extends RequestBean {

    public long postType;

    public void setPostType(long postType) {
        this.postType = postType;
    }
}
