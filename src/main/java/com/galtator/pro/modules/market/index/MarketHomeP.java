/*
 * Loads the market home screen in two calls, the front page and its app list, each delivering its
 * response to a matching view callback.
 */
package com.galtator.pro.modules.market.index;

import com.galtator.pro.modules.mvp.BaseMvpPresenter;
import com.galtator.pro.modules.mvp.WrapObserver;
import com.galtator.pro.modules.req.ReqAppListCommonPage;
import com.galtator.pro.modules.resp.RespAppList;
import com.galtator.pro.modules.resp.RespGetFrontPage;

public class MarketHomeP extends BaseMvpPresenter<MarketHomeMP.View> {
    private MarketHomeMP.View mView;
    private MarketHomeMP.Model mModel;

    public MarketHomeP(MarketHomeMP.Model mModel,MarketHomeMP.View mView) {
        this.mView = mView;
        this.mModel = mModel;
    }


    public void getFrontPage(ReqAppListCommonPage reqAppListCommonPage){
        // Unlike the other calls, which pass howTime or 0L, the front page passes -1 as
        // WrapObserver's second argument.
        mModel.getFrontPage(reqAppListCommonPage).subscribe(new WrapObserver<RespGetFrontPage>(this,-1) {
            @Override
            public void onSuccess(RespGetFrontPage data) {
                mView.setRespGetFrontPage(data);
            }
        });
    }



    /**
     * The caller chooses howTime, which is handed to WrapObserver unchanged.
     */
    public void getFrontPageAppList(ReqAppListCommonPage reqAppListCommonPage,long howTime){
        mModel.getFrontPageAppList(reqAppListCommonPage).subscribe(new WrapObserver<RespAppList>(this,howTime) {
            @Override
            public void onSuccess(RespAppList data) {
                mView.setRespAppList(data);
            }
        });
    }
}
