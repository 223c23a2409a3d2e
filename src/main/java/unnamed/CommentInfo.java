package unnamed;

import com.galtator.pro.modules.resp.RespAppCommentResult;

/**
 * One user's comment and score on a market app.
 */
public class CommentInfo extends RespAppCommentResult {

    public int getScore() {
        return getCommentSorce();
    }
}
