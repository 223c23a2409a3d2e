/*
 * Serializable forum post, including its author, content, audit status and poll data. Public
 * fields hold the identity and text. Package-private fields hold counts and vote state and are
 * reached through getters, with a few setters. The creation time is kept both as a string and as a
 * long. Only the long is passed to ModuleViewUtils for display.
 */
package unnamed;

import java.io.Serializable;
import java.util.List;

public class BbsPost implements Serializable {
	public long postId;                           // 贴子ID
	/**
	 * detailCount and commentCount are package-private and have setters, so code can update them
	 * after the post is loaded.
	 */
	int detailCount;
	public int postType;                          // 贴子类型
	int commentCount;
	public String typeName;                       // 贴子类型名称
	public String postContent;                    // 贴子内容
	public String postTitle;                      // 贴子标题
	public String remark;
	public String shortContent;                   // 贴子简短内容
	public long userId;                           // userId 贴子用户
	public String nickName;                       // nickName 贴子用户
	public String userImg;                        // userImg
	public String createTime;                     // 添加时间
	/**
	 * getFormattedCreateTime reads this long, not the createTime string, so both must be filled
	 * for the two forms to agree.
	 */
	public long createTimeLong;                   // 添加时间，long
	/**
	 * auditTime and remark-free fields such as postType and typeName have no getters; auditTime is
	 * reachable only inside the package.
	 */
	String auditTime;
	public String pictureUrls;     //贴子图片地址
	public int auditStatus; 
	int presentationType;          //贴子附带类型
	
	int selectQuestionCount;
	 //问卷调查选项结果集
	List<VoteOption> bbsPostsPositionResults;
	
	/**
	 * isSelectPosition has a setter so the local copy can be marked once the user votes, while the
	 * other vote flags stay read-only.
	 */
	int isSelectPosition;          //是否已经选择了投票
	int isShowVoteStatus;          //是否展示投票状态
	int isShowVoteResult;          //是否允许显示投票结果
	int isQuestionExpire;          //判断问卷是否过期
	int voteStatus;                //投票状态
	String voteExpireTimeStr;      //投票结束提示

	public int getIsShowVoteStatus() {
		return isShowVoteStatus;
	}

	public int getIsShowVoteResult() {
		return isShowVoteResult;
	}

	public int getVoteStatus() {
		return voteStatus;
	}

	public String getVoteExpireTimeStr() {
		return voteExpireTimeStr;
	}

	public int getIsSelectPosition() {
		return isSelectPosition;
	}
	
	public void setIsSelectPosition(int isSelectPosition) {
		this.isSelectPosition = isSelectPosition;
	}
	
	public int getIsQuestionExpire() {
		return isQuestionExpire;
	}

	public int getPresentationType() {
		return presentationType;
	}
	
	public int getSelectQuestionCount() {
		return selectQuestionCount;
	}
	
	/**
	 * The list itself is returned, not a copy, so changes a caller makes to it show up in this
	 * post.
	 */
	public List<VoteOption> getBbsPostsPositionResults() {
		return bbsPostsPositionResults;
	}
	
	public String getRemark() {
		return remark;
	}
	
	public int getAuditStatus() {
		return auditStatus;
	}

	public void setAuditStatus(int auditStatus) {
		this.auditStatus = auditStatus;
	}

	public String getShortContent() {
		return shortContent;
	}

	public String getUserImg() {
		return userImg;
	}

	public String getPostContent() {
		return postContent;
	}

	public String getFormattedCreateTime() {
		// Formatting is delegated entirely to ModuleViewUtils.formatTime, which receives
		// createTimeLong unchanged.
		return ModuleViewUtils.formatTime(createTimeLong);
	}

	public String getNickName() {
		return nickName;
	}

	public String getPostTitle() {
		return postTitle;
	}

	public long getPostId() {
		return postId;
	}

	public int getDetailCount() {
		return detailCount;
	}

	public void setDetailCount(int detailCount) {
		this.detailCount = detailCount;
	}

	public int getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}
}
