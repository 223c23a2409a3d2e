/*
 * Declares the view and model contracts for the forum home screen. The model returns Observables
 * for categories, paged articles and two user checks. The presenter hands each result to the
 * matching view setter.
 */
package com.galtator.pro.modules.bbs2.index;

import com.galtator.pro.modules.mvp.IBaseView;
import com.galtator.pro.modules.req.ReqGetBbsArticleList;
import com.galtator.pro.modules.resp.RespBbsArticleList;
import com.galtator.pro.modules.resp.RespBbsCatList;
import com.galtator.pro.modules.resp.RespCheckUserAllowVotePost;
import com.galtator.pro.modules.resp.RespCheckUserLookPostGetPoint;

import io.reactivex.Observable;

public class BbsHomeMP {
    interface View extends IBaseView {
        /**
         * Receives the category list and the first article page together, once both requests in
         * getIndexData have succeeded.
         */
        void setIndexData(RespBbsCatList bbsCatList, RespBbsArticleList respBbsArticleList);

        void setRespBbsArticleList(RespBbsArticleList respBbsArticleList);

        void setCheckUserLookPostGetPoint(RespCheckUserLookPostGetPoint respCheckUserLookPostGetPoint);

        void setRespCheckUserAllowVotePost(RespCheckUserAllowVotePost respCheckUserAllowVotePost);

    }

    /**
     * Each method returns a cold request Observable that only runs once the presenter subscribes.
     */
    interface Model {
        Observable<RespBbsArticleList> getBbsArticleIndex(ReqGetBbsArticleList reqGetBbsArticleList);

        Observable<RespBbsCatList> getBbsCat();

        Observable<RespCheckUserAllowVotePost> checkUserAllowVotePost();

        Observable<RespCheckUserLookPostGetPoint> checkUserLookPostGetPoint();

    }
}
