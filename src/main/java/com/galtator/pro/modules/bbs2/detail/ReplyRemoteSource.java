package com.galtator.pro.modules.bbs2.detail;

import com.galtator.pro.network.ApiClient;

import io.reactivex.Observable;

import unnamed.PostLookTimeRequest;
import unnamed.LookPointInfo;
import unnamed.PostPicture;
import unnamed.PictureInfo;
import unnamed.CommentListResponse;
import unnamed.PostCommentListRequest;
import unnamed.CommunityPostRequest;
import unnamed.PostDetailOpenedRequest;
import unnamed.ReqPostPosition;
import unnamed.BbsPostsWrapper;
import unnamed.PostIdRequest;

/**
 * Thin adapter that forwards every detail-page request to the shared ApiClient singleton with no
 * change to arguments or results.
 */
public class ReplyRemoteSource implements BbsDetailContract.DetailApi {
    @Override
    public Observable<PictureInfo> uploadPicture(PostPicture pictureRequest) {
        return ApiClient.getInstance().fetchInfo(pictureRequest);
    }

    @Override
    public Observable<String> sendReply(CommunityPostRequest reply) {
        return ApiClient.getInstance().fetchLabel(reply);
    }

    @Override
    public Observable<CommentListResponse> fetchPostDetail(PostCommentListRequest request) {
        return ApiClient.getInstance().fetchPage(request);
    }

    @Override
    public Observable<BbsPostsWrapper> fetchUploadToken(PostIdRequest request) {
        return ApiClient.getInstance().fetchImages(request);
    }

    @Override
    public Observable<String> reportCommentRequest(PostDetailOpenedRequest request) {
        // Method names differ from the ApiClient calls they forward to; keep the mapping when
        // renaming.
        return ApiClient.getInstance().fetchToken(request);
    }

    @Override
    public Observable<String> updateTagsRequest(ReqPostPosition request) {
        return ApiClient.getInstance().fetchUrl(request);
    }

    @Override
    public Observable<LookPointInfo> fetchUserInfo() {
        return ApiClient.getInstance().fetchPrices();
    }

    @Override
    public Observable<String> deletePostRequest(PostLookTimeRequest param) {
        return ApiClient.getInstance().fetchCode(param);
    }
}
