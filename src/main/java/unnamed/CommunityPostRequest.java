package unnamed;

import com.galtator.pro.modules.RequestBean;

/**
 * Field names form the serialized request, so renaming them changes what is sent.
 */
public class CommunityPostRequest extends RequestBean {
    public String pictureUrls;
    public long postId;
    public String userComment;
}
