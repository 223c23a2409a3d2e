/*
 * Passes each request for the app detail screen directly to the VMApiManager singleton, with no
 * caching or mapping here; each returned Observable does nothing until the presenter subscribes to
 * it.
 */
package com.galtator.pro.modules.market.detail;

import com.galtator.pro.modules.req.ReqGetAppCommentList;
import com.galtator.pro.modules.req.ReqGetDetailByAppId;
import com.galtator.pro.modules.resp.RespAppCommentList;
import com.galtator.pro.modules.resp.RespAppDetail;
import com.galtator.pro.network.VMApiManager;

import io.reactivex.Observable;

public class AppDetailM implements AppDetailMP.Model {

    @Override
    public Observable<RespAppDetail> getDetailByAppId(ReqGetDetailByAppId reqGetDetailByAppId) {
        return VMApiManager.getInstance().getDetailByAppId(reqGetDetailByAppId);
    }

    @Override
    public Observable<RespAppCommentList> getAppCommentList(ReqGetAppCommentList reqGetAppCommentList) {
        return VMApiManager.getInstance().getAppCommentList(reqGetAppCommentList);
    }
}
