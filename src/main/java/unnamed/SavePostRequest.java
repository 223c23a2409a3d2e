package unnamed;

import com.galtator.pro.modules.RequestBean;

/**
 * A post to save or update: title, content (the JSON of its blocks), short text, picture
 * addresses, category and, for a vote post, its options and how its result is shown.
 */
public class SavePostRequest extends RequestBean {
    public long postId;
    public int postType;
    public String postTitle;
    public String postContent;
    public String shortContent;
    public String pictureUrls;
    public int presentationType;
    public int isShowVoteResult;
    public int isShowVoteStatus;
    public VoteSettings postPosition;

    /** Whether voters see the result. */
    public void setShowVoteResult(int showVoteResult) {
        isShowVoteResult = showVoteResult;
    }

    /** Whether the vote's progress is shown. */
    public void setShowVoteStatus(int showVoteStatus) {
        isShowVoteStatus = showVoteStatus;
    }
}
