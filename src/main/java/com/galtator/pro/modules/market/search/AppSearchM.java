/*
 * Model side of app search: it hands the paged request straight to the shared VMApiManager and
 * returns its Observable unchanged, without subscribing.
 */
package com.galtator.pro.modules.market.search;

import com.galtator.pro.modules.req.ReqAppListCommonPage;
import com.galtator.pro.modules.resp.RespAppList;
import com.galtator.pro.network.VMApiManager;

import io.reactivex.Observable;

public class AppSearchM implements AppSearchMP.Model {

    @Override
    public Observable<RespAppList> searchAppList(ReqAppListCommonPage reqAppListCommonPage) {
        return VMApiManager.getInstance().searchAppList(reqAppListCommonPage);
    }
}
