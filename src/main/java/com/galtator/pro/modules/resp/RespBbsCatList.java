/*
 * Wraps the list of RespBbsCat categories under bbsPostsTypeResults. Setter and getter share the
 * same list reference, which is null until set.
 */
package com.galtator.pro.modules.resp;

import java.io.Serializable;
import java.util.List;

public class RespBbsCatList implements Serializable {
    public List<RespBbsCat> bbsPostsTypeResults;

    public List<RespBbsCat> getBbsPostsTypeResults() {
        return bbsPostsTypeResults;
    }

    public void setBbsPostsTypeResults(List<RespBbsCat> bbsPostsTypeResults) {
        this.bbsPostsTypeResults = bbsPostsTypeResults;
    }
}
