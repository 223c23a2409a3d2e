/*
 * Serializable holder wrapping a single BbsPost result in one public field.
 */
package unnamed;

import java.io.Serializable;

public class BbsPostsWrapper implements Serializable {

    public BbsPost bbsPostsResult;

}
