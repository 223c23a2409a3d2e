/*
 * Asks the model for search results and, through WrapObserver, forwards a successful response to
 * its own mView. WrapObserver's loading, failure and canLoad checks use the base mvpView instead,
 * so results only arrive after attachView has been called.
 */
package com.galtator.pro.modules.market.search;

import com.galtator.pro.modules.mvp.BaseMvpPresenter;
import com.galtator.pro.modules.mvp.WrapObserver;
import com.galtator.pro.modules.req.ReqAppListCommonPage;
import com.galtator.pro.modules.resp.RespAppList;

public class AppSearchP extends BaseMvpPresenter<AppSearchMP.View> {
    private AppSearchMP.Model mModel;
    private AppSearchMP.View mView;

    public AppSearchP(AppSearchMP.Model model, AppSearchMP.View mView) {
        this.mView = mView;
        this.mModel = model;
    }

    public void searchAppList(ReqAppListCommonPage reqAppListCommonPage) {
        // Uses 0 as the loading-action key, so this request's loading flag is tracked under 0 and
        // not under ACTION_DEFAULT.
        mModel.searchAppList(reqAppListCommonPage).subscribe(new WrapObserver<RespAppList>(this, 0L) {
            @Override
            public void onSuccess(RespAppList respAppList) {
                mView.setRespSearchAppList(respAppList);
            }
        });
    }
}
