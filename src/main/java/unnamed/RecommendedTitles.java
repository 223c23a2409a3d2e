package unnamed;

import com.galtator.pro.modules.resp.RespBbsRecommendTitle;

/**
 * Recommended titles offered when writing a post.
 */
public class RecommendedTitles extends RespBbsRecommendTitle {

    public String[] getTitles() {
        return getPostsRecommendTitles();
    }
}
