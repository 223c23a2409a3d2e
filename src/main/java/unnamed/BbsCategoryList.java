package unnamed;

import java.io.Serializable;
import java.util.List;

/**
 * The forum's post categories.
 */
public class BbsCategoryList implements Serializable {
    public List<PostsType> bbsPostsTypeResults;

    public List<PostsType> getCategories() {
        return bbsPostsTypeResults;
    }
}
