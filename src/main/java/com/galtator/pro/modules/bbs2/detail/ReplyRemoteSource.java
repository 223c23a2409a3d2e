package com.galtator.pro.modules.bbs2.detail;

import com.galtator.pro.network.ApiManager;

import io.reactivex.Observable;

import unnamed.PostLookTimeRequest;
import unnamed.LookPointInfo;
import unnamed.PostPicture;
import unnamed.PictureUploadResult;
import unnamed.CommentListResponse;
import unnamed.PostCommentListRequest;
import unnamed.CommunityPostRequest;
import unnamed.ReportCommentRequest;
import unnamed.ReqPostPosition;
import unnamed.BbsPostsWrapper;
import unnamed.PostIdRequest;

/**
 * Thin adapter that forwards every detail-page request to the shared ApiManager singleton with no
 * change to arguments or results.
 */
public class ReplyRemoteSource implements BbsDetailContract.DetailApi {
    @Override
    public Observable<PictureUploadResult> uploadPicture(PostPicture pictureRequest) {
        return ApiManager.getInstance().uploadPicture(pictureRequest);
    }

    @Override
    public Observable<String> sendReply(CommunityPostRequest reply) {
        return ApiManager.getInstance().sendReply(reply);
    }

    @Override
    public Observable<CommentListResponse> fetchPostDetail(PostCommentListRequest request) {
        return ApiManager.getInstance().fetchPostDetail(request);
    }

    @Override
    public Observable<BbsPostsWrapper> fetchUploadToken(PostIdRequest request) {
        return ApiManager.getInstance().fetchUploadToken(request);
    }

    @Override
    public Observable<String> reportCommentRequest(ReportCommentRequest request) {
        // Method names differ from the ApiManager calls they forward to; keep the mapping when
        // renaming.
        return ApiManager.getInstance().reportComment(request);
    }

    @Override
    public Observable<String> updateTagsRequest(ReqPostPosition request) {
        return ApiManager.getInstance().updateTags(request);
    }

    @Override
    public Observable<LookPointInfo> fetchUserInfo() {
        return ApiManager.getInstance().fetchUserInfo();
    }

    @Override
    public Observable<String> deletePostRequest(PostLookTimeRequest param) {
        return ApiManager.getInstance().deletePost(param);
    }
}
