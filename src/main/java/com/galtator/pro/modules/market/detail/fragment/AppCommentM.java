/*
 * Serves the comment fragment: each method hands its request to the VMApiManager singleton and
 * returns the resulting Observable, which the presenter subscribes to before any request is made.
 */
package com.galtator.pro.modules.market.detail.fragment;

import com.galtator.pro.modules.req.ReqGetAppCommentList;
import com.galtator.pro.modules.req.ReqGetDetailByAppId;
import com.galtator.pro.modules.resp.RespAppCommentList;
import com.galtator.pro.modules.resp.RespAppDetail;
import com.galtator.pro.network.VMApiManager;

import io.reactivex.Observable;

public class AppCommentM implements AppCommentMP.Model {

    @Override
    public Observable<RespAppDetail> getDetailByAppId(ReqGetDetailByAppId reqGetDetailByAppId) {
        return VMApiManager.getInstance().getDetailByAppId(reqGetDetailByAppId);
    }

    @Override
    public Observable<RespAppCommentList> getAppCommentList(ReqGetAppCommentList reqGetAppCommentList) {
        return VMApiManager.getInstance().getAppCommentList(reqGetAppCommentList);
    }
}
