package unnamed;

import com.galtator.pro.modules.resp.RespCheckUserAllowVotePost;

/**
 * Whether the user may publish a vote post (isAllowVotePost 1).
 */
public class VotePermission extends RespCheckUserAllowVotePost {
}
