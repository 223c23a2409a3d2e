/*
 * Declares the requests the post detail presenter sends and the callbacks it makes on the view.
 * Each DetailApi method returns an Observable, and each view callback follows a successful
 * request.
 */
package com.galtator.pro.modules.bbs2.detail;

import com.galtator.pro.modules.mvp.BaseView;

import io.reactivex.Observable;

import unnamed.BbsPostsWrapper;
import unnamed.CommentListResponse;
import unnamed.CommunityPostRequest;
import unnamed.LookPointInfo;
import unnamed.PictureInfo;
import unnamed.PostCommentListRequest;
import unnamed.PostIdRequest;
import unnamed.PostLookTimeRequest;
import unnamed.PostPicture;
import unnamed.PostDetailOpenedRequest;
import unnamed.ReqPostPosition;

public class BbsDetailContract {
    /**
     * Several calls return the server's answer as plain text, and the presenter reacts only to
     * their success.
     */
    public interface DetailApi {
        Observable<String> insertUserComment(CommunityPostRequest pr);

        Observable<String> savePostPosition(ReqPostPosition body);

        Observable<String> lookPostsGetPoints(PostLookTimeRequest request);

        Observable<PictureInfo> uploadPicture(PostPicture picture);

        Observable<String> updatePostDetailCount(PostDetailOpenedRequest body);

        Observable<CommentListResponse> getUserComments(PostCommentListRequest request);

        Observable<LookPointInfo> checkPostPointGet();

        /**
         * Its result is the BbsPostsWrapper that showPostAndComments gets along with the comments.
         */
        Observable<BbsPostsWrapper> getPostsDetail(PostIdRequest postIdRequest);
    }

    /**
     * onVoted follows savePostPosition, onReplySuccess follows insertUserComment, and
     * onLookPointsEarned follows lookPostsGetPoints.
     */
    public interface DetailView extends BaseView {
        void showComments(CommentListResponse comments);

        /**
         * Receives the post and the comments loaded right after it, in a single call.
         */
        void showPostAndComments(BbsPostsWrapper post,
                              CommentListResponse comments);

        void onLookPointsEarned();

        void onReplySuccess();

        void showLookPointInfo(LookPointInfo lookPoint);

        void onVoted();
    }


}
