/*
 * Groups the app-search contract: the View receives the result list, and the Model supplies it as
 * an Observable built from a paged request.
 */
package com.galtator.pro.modules.market.search;

import com.galtator.pro.modules.mvp.IBaseView;
import com.galtator.pro.modules.req.ReqAppListCommonPage;
import com.galtator.pro.modules.resp.RespAppList;

import io.reactivex.Observable;

public class AppSearchMP {
    public interface View extends IBaseView{
        void setRespSearchAppList(RespAppList respAppList);
    }

    public interface Model{
        Observable<RespAppList> searchAppList(ReqAppListCommonPage reqAppListCommonPage);
    }
}
