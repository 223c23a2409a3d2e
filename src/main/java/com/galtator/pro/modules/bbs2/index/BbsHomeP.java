/*
 * Loads forum home data by subscribing to the model's Observables and passing each successful
 * result to one view setter. getIndexData chains the two requests: categories first, then the
 * article page, so the view gets both at once. The other methods each run one request, wrapping it
 * in a WrapObserver built with this presenter and, in most cases, an action code.
 */
package com.galtator.pro.modules.bbs2.index;

import com.galtator.pro.modules.mvp.BaseMvpPresenter;
import com.galtator.pro.modules.mvp.WrapObserver;
import com.galtator.pro.modules.req.ReqGetBbsArticleList;
import com.galtator.pro.modules.resp.RespBbsArticleList;
import com.galtator.pro.modules.resp.RespBbsCatList;
import com.galtator.pro.modules.resp.RespCheckUserAllowVotePost;
import com.galtator.pro.modules.resp.RespCheckUserLookPostGetPoint;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

public class BbsHomeP extends BaseMvpPresenter<BbsHomeMP.View> {
    /**
     * Holds the categories from the first step of getIndexData, because the final onSuccess
     * receives only the article list.
     */
    RespBbsCatList mRespBbsCatList;
    private BbsHomeMP.View mView;
    private BbsHomeMP.Model mModel;
    /**
     * Action code 0 used for the look-post check, unlike the -1L given to getBbsList and
     * checkUserAllowVotePost.
     */
    public static final long ACTION_CHECK_USER_LOOKPOST_GETPOINT = 0x0000;

    public BbsHomeP(BbsHomeMP.Model model, BbsHomeMP.View view) {
        this.mView = view;
        this.mModel = model;
    }

    public void getIndexData(int pageNum, int row) {
        // flatMap makes the article request start only after categories arrive. If the category
        // request fails, the article request never runs.
        mModel.getBbsCat().flatMap(new Function<RespBbsCatList, Observable<RespBbsArticleList>>() {
            @Override
            public Observable<RespBbsArticleList> apply(RespBbsCatList respBbsCatList) throws Exception {
                // Written before the article request is built, so it is set by the time onSuccess
                // reads it.
                mRespBbsCatList = respBbsCatList;
                ReqGetBbsArticleList reqGetBbsArticleList = new ReqGetBbsArticleList();
                reqGetBbsArticleList.pageNum = pageNum;
                reqGetBbsArticleList.row = row;
                return mModel.getBbsArticleIndex(reqGetBbsArticleList);
            }
        }).subscribe(new WrapObserver<RespBbsArticleList>(this) {
            @Override
            public void onSuccess(RespBbsArticleList respBbsArticleList) {
                // Pairs the stored categories with this article page in one view call.
                mView.setIndexData(mRespBbsCatList, respBbsArticleList);
            }
        });
    }

    public void getBbsList(ReqGetBbsArticleList reqGetBbsArticleList) {
        // Reuses the caller's request as is, for example for a later page, and only updates the
        // article list, not the categories.
        mModel.getBbsArticleIndex(reqGetBbsArticleList).subscribe(new WrapObserver<RespBbsArticleList>(this, -1L) {
            @Override
            public void onSuccess(RespBbsArticleList respBbsArticleList) {
                mView.setRespBbsArticleList(respBbsArticleList);
            }
        });
    }

    public void checkUserLookPostGetPoint() {
        // Tagged with action 0, so this observer can be told apart from those using -1L.
        mModel.checkUserLookPostGetPoint().subscribe(new WrapObserver<RespCheckUserLookPostGetPoint>(this, ACTION_CHECK_USER_LOOKPOST_GETPOINT) {
            @Override
            public void onSuccess(RespCheckUserLookPostGetPoint respCheckUserLookPostGetPoint) {
                mView.setCheckUserLookPostGetPoint(respCheckUserLookPostGetPoint);
            }
        });
    }


    public void checkUserAllowVotePost() {
        mModel.checkUserAllowVotePost().subscribe(new WrapObserver<RespCheckUserAllowVotePost>(this, -1L) {
            @Override
            public void onSuccess(RespCheckUserAllowVotePost respCheckUserAllowVotePost) {
                mView.setRespCheckUserAllowVotePost(respCheckUserAllowVotePost);
            }
        });
    }

    /**
     * Same as the single-argument overload, except the caller chooses the action code passed to
     * WrapObserver.
     */
    public void getBbsList(ReqGetBbsArticleList reqGetBbsArticleList, long action) {
        mModel.getBbsArticleIndex(reqGetBbsArticleList).subscribe(new WrapObserver<RespBbsArticleList>(this, action) {
            @Override
            public void onSuccess(RespBbsArticleList respBbsArticleList) {
                mView.setRespBbsArticleList(respBbsArticleList);
            }
        });
    }

}
