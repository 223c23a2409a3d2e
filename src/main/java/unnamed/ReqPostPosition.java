/*
 * Request payload holding one post id and an array of position ids, which setPositionIds stores
 * uncopied.
 */
package unnamed;

import com.galtator.pro.modules.RequestBean;

public class ReqPostPosition extends RequestBean {

    public long postId;
    public long[] positionIds;

    public void setPostId(long postId) {
        this.postId = postId;
    }

    public void setPositionIds(long[] positionIds) {
        this.positionIds = positionIds;
    }

}
