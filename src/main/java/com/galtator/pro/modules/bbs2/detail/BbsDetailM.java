/*
 * Provides the network side of the post detail screen by handing every request straight to the
 * VMApiManager singleton. Each method returns that manager's Observable unchanged, with no
 * caching, retries or scheduler choice, so threading and error handling are left to the
 * subscriber. BbsDetailP calls these methods and subscribes to the results.
 */
package com.galtator.pro.modules.bbs2.detail;

import com.galtator.pro.modules.req.ReqGetBbsCommentList;
import com.galtator.pro.modules.req.ReqGetBbsDetail;
import com.galtator.pro.modules.req.ReqLookPostsGetPoints;
import com.galtator.pro.modules.req.ReqPostBbsDetailCount;
import com.galtator.pro.modules.req.ReqPostReply;
import com.galtator.pro.modules.req.ReqPostVote;
import com.galtator.pro.modules.req.ReqUploadImg;
import com.galtator.pro.modules.resp.RespBbsArticleDetail;
import com.galtator.pro.modules.resp.RespBbsCommentList;
import com.galtator.pro.modules.resp.RespCheckUserLookPostGetPoint;
import com.galtator.pro.modules.resp.RespUploadImg;
import com.galtator.pro.network.VMApiManager;

import io.reactivex.Observable;

public class BbsDetailM implements BbsDetailMP.Model {
    /**
     * Takes a path string, while uploadImg sends a request object carrying the picture as Base64.
     */
    @Override
    public Observable<RespUploadImg> uploadImgFile(String filePath) {
        return VMApiManager.getInstance().uploadImg(filePath);
    }

    /**
     * Used by the presenter's upload chain once for each selected picture.
     */
    @Override
    public Observable<RespUploadImg> uploadImg(ReqUploadImg reqUploadImg) {
        return VMApiManager.getInstance().uploadImg(reqUploadImg);
    }

    /**
     * The reply's picture URLs must already be set on the request, since the image uploads happen
     * earlier.
     */
    @Override
    public Observable<String> postReply(ReqPostReply reqPostReply) {
        return VMApiManager.getInstance().postReply(reqPostReply);
    }

    /**
     * Also called from getBbsDetail's chain right after the detail arrives.
     */
    @Override
    public Observable<RespBbsCommentList> getBbsCommentList(ReqGetBbsCommentList reqGetBbsCommentList) {
        return VMApiManager.getInstance().getBbsCommentList(reqGetBbsCommentList);
    }

    /**
     * The first step of the presenter's detail-then-comments chain.
     */
    @Override
    public Observable<RespBbsArticleDetail> getBbsDetail(ReqGetBbsDetail reqGetBbsDetail) {
        return VMApiManager.getInstance().getBbsDetail(reqGetBbsDetail);
    }

    /**
     * Sends the post id so the server can count the view; the presenter ignores the reply.
     */
    @Override
    public Observable<String> postDetailCount(ReqPostBbsDetailCount req) {
        return VMApiManager.getInstance().postDetailCount(req);
    }

    /**
     * The request holds the post id and the chosen option ids.
     */
    @Override
    public Observable<String> postVote(ReqPostVote req) {
        return VMApiManager.getInstance().postVote(req);
    }

    /**
     * Takes no arguments, so the user has to be identified outside this request.
     */
    @Override
    public Observable<RespCheckUserLookPostGetPoint> checkUserLookPostGetPoint() {
        return VMApiManager.getInstance().checkUserLookPostGetPoint();
    }

    /**
     * Result is a plain string that the presenter only uses as a success signal.
     */
    @Override
    public Observable<String> postsLookBbsPoints(ReqLookPostsGetPoints reqLookPostsGetPoints) {
        return VMApiManager.getInstance().postsLookBbsPoints(reqLookPostsGetPoints);
    }


}
