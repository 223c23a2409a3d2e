/*
 * Implements the detail page's data-access contract by calling ApiClient.getInstance() inside each
 * method instead of keeping a client in a field. Each method returns the client's Observable as it
 * is and does not subscribe, so the caller decides when, and with which observer, each request is
 * consumed.
 */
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
        return ApiClient.getInstance().uploadPicture(pictureRequest);
    }

    @Override
    public Observable<String> insertUserComment(CommunityPostRequest reply) {
        return ApiClient.getInstance().insertUserComment(reply);
    }

    @Override
    public Observable<CommentListResponse> getUserComments(PostCommentListRequest request) {
        return ApiClient.getInstance().getUserComments(request);
    }

    @Override
    public Observable<BbsPostsWrapper> getPostsDetail(PostIdRequest request) {
        return ApiClient.getInstance().getPostsDetail(request);
    }

    /**
     * This call and the next two send writes (opened count, saved position, viewing time), and all
     * three return Observable<String> rather than a typed result.
     */
    @Override
    public Observable<String> updatePostDetailCount(PostDetailOpenedRequest request) {
        return ApiClient.getInstance().updatePostDetailCount(request);
    }

    @Override
    public Observable<String> savePostPosition(ReqPostPosition request) {
        return ApiClient.getInstance().savePostPosition(request);
    }

    @Override
    public Observable<LookPointInfo> checkPostPointGet() {
        return ApiClient.getInstance().checkPostPointGet();
    }

    @Override
    public Observable<String> lookPostsGetPoints(PostLookTimeRequest param) {
        return ApiClient.getInstance().lookPostsGetPoints(param);
    }
}
