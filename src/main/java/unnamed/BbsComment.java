package unnamed;

import com.galtator.pro.modules.resp.RespBbsComment;

/**
 * One reply under a forum post, with its text and time as the comment list shows them.
 */
public class BbsComment extends RespBbsComment {

    public String getContent() {
        return getUserComment();
    }

    public String getFormattedCreateTime() {
        return getCreateTime();
    }
}
