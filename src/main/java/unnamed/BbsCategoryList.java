package unnamed;

import com.galtator.pro.modules.resp.RespBbsCat;
import com.galtator.pro.modules.resp.RespBbsCatList;

import java.util.List;

/**
 * The forum's post categories.
 */
public class BbsCategoryList extends RespBbsCatList {

    public List<RespBbsCat> getCategories() {
        return getBbsPostsTypeResults();
    }
}
