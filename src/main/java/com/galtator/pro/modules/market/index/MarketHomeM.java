/*
 * Takes the same paging request type in getFrontPage and getFrontPageAppList and passes it
 * straight to VMApiManager, returning unsubscribed Observables of the front page and of its app
 * list.
 */
package com.galtator.pro.modules.market.index;

import com.galtator.pro.modules.req.ReqAppListCommonPage;
import com.galtator.pro.modules.resp.RespAppList;
import com.galtator.pro.modules.resp.RespGetFrontPage;
import com.galtator.pro.network.VMApiManager;

import io.reactivex.Observable;

public class MarketHomeM implements MarketHomeMP.Model {

    @Override
    public Observable<RespGetFrontPage> getFrontPage(ReqAppListCommonPage reqAppListCommonPage) {
        return VMApiManager.getInstance().getFrontPage(reqAppListCommonPage);
    }

    @Override
    public Observable<RespAppList> getFrontPageAppList(ReqAppListCommonPage reqAppListCommonPage) {
        return VMApiManager.getInstance().getFrontPageAppList(reqAppListCommonPage);
    }
}
