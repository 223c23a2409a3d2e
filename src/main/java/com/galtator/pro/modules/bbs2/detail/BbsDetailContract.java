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
     * Network calls used by the post detail screen.
     */
    public interface DetailApi {
        Observable<String> sendReply(CommunityPostRequest pr);

        Observable<String> updateTagsRequest(ReqPostPosition body);

        Observable<String> deletePostRequest(PostLookTimeRequest request);

        Observable<PictureInfo> uploadPicture(PostPicture picture);

        Observable<String> reportCommentRequest(PostDetailOpenedRequest body);

        Observable<CommentListResponse> fetchPostDetail(PostCommentListRequest request);

        Observable<LookPointInfo> fetchUserInfo();

        /**
         * Its result is the BbsPostsWrapper that showUploadResult gets along with the post detail.
         */
        Observable<BbsPostsWrapper> fetchUploadToken(PostIdRequest postIdRequest);
    }

    /**
     * Callbacks that BbsDetailPresenter sends to the detail screen as each request succeeds.
     */
    public interface DetailView extends BaseView {
        void showPostDetail(CommentListResponse detail);

        /**
         * Receives the upload info and the post detail loaded right after it, in a single call.
         */
        void showUploadResult(BbsPostsWrapper bbsPostUploadScreenShotResp,
                              CommentListResponse detail);

        void onPostDeleted();

        void onReplySuccess();

        void showUserInfo(LookPointInfo lookPoint);

        void onTagsUpdated();
    }


}
