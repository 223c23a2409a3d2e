package unnamed;

import com.galtator.pro.modules.RequestBean;

/**
 * How long (seconds) a post was read, for the read-a-post points.
 */
public class PostLookTimeRequest extends RequestBean {
    public long postId;
    public int lookTime;
}
