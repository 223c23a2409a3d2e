package com.galtator.pro.modules.bbs2.detail;

import com.galtator.pro.network.ApiManager;

import io.reactivex.Observable;

import unnamed.DeletePostRequest;
import unnamed.LookPointInfo;
import unnamed.PictureUploadRequest;
import unnamed.PictureUploadResult;
import unnamed.PostDetail;
import unnamed.PostDetailRequest;
import unnamed.ReplyRequest;
import unnamed.ReportCommentRequest;
import unnamed.UpdateTagsRequest;
import unnamed.UploadToken;
import unnamed.UploadTokenRequest;

/**
 * Thin adapter that forwards every detail-page request to the shared ApiManager singleton with no
 * change to arguments or results.
 */
public class ReplyRemoteSource implements BbsDetailContract.DetailApi {
    @Override
    public Observable<PictureUploadResult> uploadPicture(PictureUploadRequest pictureRequest) {
        return ApiManager.getInstance().uploadPicture(pictureRequest);
    }

    @Override
    public Observable<String> sendReply(ReplyRequest reply) {
        return ApiManager.getInstance().sendReply(reply);
    }

    @Override
    public Observable<PostDetail> fetchPostDetail(PostDetailRequest request) {
        return ApiManager.getInstance().fetchPostDetail(request);
    }

    @Override
    public Observable<UploadToken> fetchUploadToken(UploadTokenRequest request) {
        return ApiManager.getInstance().fetchUploadToken(request);
    }

    @Override
    public Observable<String> reportCommentRequest(ReportCommentRequest request) {
        // Method names differ from the ApiManager calls they forward to; keep the mapping when
        // renaming.
        return ApiManager.getInstance().reportComment(request);
    }

    @Override
    public Observable<String> updateTagsRequest(UpdateTagsRequest request) {
        return ApiManager.getInstance().updateTags(request);
    }

    @Override
    public Observable<LookPointInfo> fetchUserInfo() {
        return ApiManager.getInstance().fetchUserInfo();
    }

    @Override
    public Observable<String> deletePostRequest(DeletePostRequest param) {
        return ApiManager.getInstance().deletePost(param);
    }
}
