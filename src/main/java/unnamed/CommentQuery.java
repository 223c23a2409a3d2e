package unnamed;

import com.galtator.pro.modules.RequestBean;

/**
 * 评论实体
 */
public class CommentQuery extends RequestBean {

    /**
     * 评论类型
     */
    public int    commentType;
    /**
     * 页码
     */
    public int    pageNum;
    /**
     * 每页条数
     */
    public int    row;
    /**
     * 应用id
     */
    public long   appId;
}
