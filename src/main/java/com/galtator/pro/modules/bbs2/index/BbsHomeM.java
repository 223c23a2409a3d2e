/*
 * Supplies the forum home data by passing each request straight through to the shared VMApiManager
 * singleton. It returns its Observables unchanged, with no caching or threading added, for
 * BbsHomeP to chain and subscribe.
 */
package com.galtator.pro.modules.bbs2.index;

import com.galtator.pro.modules.req.ReqGetBbsArticleList;
import com.galtator.pro.modules.resp.RespBbsArticleList;
import com.galtator.pro.modules.resp.RespBbsCatList;
import com.galtator.pro.modules.resp.RespCheckUserAllowVotePost;
import com.galtator.pro.modules.resp.RespCheckUserLookPostGetPoint;
import com.galtator.pro.network.VMApiManager;

import io.reactivex.Observable;

public class BbsHomeM implements BbsHomeMP.Model {
    @Override
    public Observable<RespBbsArticleList> getBbsArticleIndex(ReqGetBbsArticleList reqGetBbsArticleList) {
        // The request object is forwarded as given; the page and row values are set by the caller.
        return VMApiManager.getInstance().getBbsArticleIndex(reqGetBbsArticleList);
    }

    @Override
    public Observable<RespBbsCatList> getBbsCat() {
        return VMApiManager.getInstance().getBbsCat();
    }

    @Override
    public Observable<RespCheckUserAllowVotePost> checkUserAllowVotePost() {
        return VMApiManager.getInstance().checkUserAllowVotePost();
    }

    @Override
    public Observable<RespCheckUserLookPostGetPoint> checkUserLookPostGetPoint() {
        return VMApiManager.getInstance().checkUserLookPostGetPoint();
    }
}
