/*
 * Request bean with the fields postId, row and pageNum.
 */
package unnamed;

import com.galtator.pro.modules.RequestBean;

public class PostCommentListRequest extends RequestBean{
    public long postId;
    public int row;
    public int pageNum;
}
