/*
 * Subscribes to the model's Observables and forwards each successful response to the view, passing
 * the original request along with comment lists. Only onSuccess is overridden, so failures are
 * left to WrapObserver.
 */
package com.galtator.pro.modules.market.detail.fragment;

import com.galtator.pro.modules.mvp.BaseMvpPresenter;
import com.galtator.pro.modules.mvp.WrapObserver;
import com.galtator.pro.modules.req.ReqGetAppCommentList;
import com.galtator.pro.modules.req.ReqGetDetailByAppId;
import com.galtator.pro.modules.resp.RespAppCommentList;
import com.galtator.pro.modules.resp.RespAppDetail;

public class AppCommentP extends BaseMvpPresenter<AppCommentMP.View> {
    private AppCommentMP.View mView;
    private AppCommentMP.Model mModel;

    public AppCommentP(AppCommentMP.Model mModel,AppCommentMP.View mView) {
        this.mView = mView;
        this.mModel = mModel;
    }


    /**
     * Behaves like the two-argument overload with howTime fixed at 0L.
     */
    public void getAppCommentList(ReqGetAppCommentList reqGetAppCommentList){
        mModel.getAppCommentList(reqGetAppCommentList).subscribe(new WrapObserver<RespAppCommentList>(this, 0L) {
            @Override
            public void onSuccess(RespAppCommentList data) {
                mView.setRespAppCommentList(data,reqGetAppCommentList);
            }
        });
    }


    /**
     * howTime is passed unchanged as WrapObserver's second argument; the callback captures
     * reqGetAppCommentList, so the view receives the same request object that was sent.
     */
    public void getAppCommentList(ReqGetAppCommentList reqGetAppCommentList,long howTime){
        mModel.getAppCommentList(reqGetAppCommentList).subscribe(new WrapObserver<RespAppCommentList>(this,howTime) {
            @Override
            public void onSuccess(RespAppCommentList data) {
                mView.setRespAppCommentList(data,reqGetAppCommentList);
            }
        });
    }

    /**
     * Fetches the app detail the same way and hands it to the view without the request.
     */
    public void getDetailByAppId(ReqGetDetailByAppId reqGetDetailByAppId){
        mModel.getDetailByAppId(reqGetDetailByAppId).subscribe(new WrapObserver<RespAppDetail>(this, 0L) {
            @Override
            public void onSuccess(RespAppDetail data) {
                mView.setRespGetDetailByAppId(data);
            }
        });
    }
}
