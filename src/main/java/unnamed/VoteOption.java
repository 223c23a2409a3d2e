package unnamed;

import com.galtator.pro.modules.resp.RespVote;

/**
 * One option of a vote post as the forum lists and detail screens read it: the server's vote
 * option record.
 */
public class VoteOption extends RespVote {
}
