package unnamed;

import com.galtator.pro.modules.req.ReqVote;

/**
 * The options of a vote post, how many a voter may choose and for how many days it runs.
 */
public class VoteSettings extends ReqVote {
}
