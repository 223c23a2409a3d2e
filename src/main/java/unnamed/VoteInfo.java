package unnamed;

import com.galtator.pro.modules.resp.RespBbsRecommendTitle;

/**
 * Recommended titles offered when writing a post.
 */
public class VoteInfo extends RespBbsRecommendTitle {

    public String[] getOptions() {
        return getPostsRecommendTitles();
    }
}
