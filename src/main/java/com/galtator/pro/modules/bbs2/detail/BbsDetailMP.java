/*
 * Declares the contract between the post detail presenter and its data source and screen. Model
 * lists the server calls as RxJava Observables, and View lists the callbacks the presenter makes
 * when those calls succeed. BbsDetailM implements Model, and BbsDetailP holds one of each.
 */
package com.galtator.pro.modules.bbs2.detail;

import com.galtator.pro.modules.mvp.IBaseView;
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

import io.reactivex.Observable;

public class BbsDetailMP {

    /**
     * Each method returns a cold request stream that runs when BbsDetailP subscribes.
     */
    public interface Model {
        Observable<RespUploadImg> uploadImg(ReqUploadImg reqUploadImg);
        /**
         * Takes a file path string rather than a request object.
         */
        Observable<RespUploadImg> uploadImgFile(String url);

        Observable<String> postReply(ReqPostReply req);

        Observable<RespBbsCommentList> getBbsCommentList(ReqGetBbsCommentList reqGetBbsCommentList);
        Observable<RespCheckUserLookPostGetPoint> checkUserLookPostGetPoint();

        Observable<RespBbsArticleDetail> getBbsDetail(ReqGetBbsDetail reqGetBbsDetail);

        Observable<String> postDetailCount(ReqPostBbsDetailCount req);

        Observable<String> postVote(ReqPostVote req);

        Observable<String> postsLookBbsPoints(ReqLookPostsGetPoints reqLookPostsGetPoints);

    }

    /**
     * Success callbacks only; failures are left to IBaseView and the presenter's observer.
     */
    public interface View extends IBaseView {

        void postVoteSuccess();

        void postReplySuccess();

        void setCheckUserLookPostGetPoint(RespCheckUserLookPostGetPoint respCheckUserLookPostGetPoint);

        /**
         * Gives the article and its first comment page together, so the screen can draw both at
         * once.
         */
        void setBbsDetail(RespBbsArticleDetail reqGetBbsDetail, RespBbsCommentList respBbsCommentList);

        /**
         * Used for later comment pages or reloads, apart from the detail.
         */
        void setBbsCommentList(RespBbsCommentList respBbsCommentList);

        /**
         * Signals that the look-post points request succeeded; no data is passed.
         */
        void postPointSuccess();
    }
}
