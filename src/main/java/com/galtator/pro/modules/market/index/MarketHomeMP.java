/*
 * Package-private contracts for the market home screen, so only classes in this package can
 * implement them; the model offers two fetches on the same request type, and the view has one
 * callback per result.
 */
package com.galtator.pro.modules.market.index;

import com.galtator.pro.modules.mvp.IBaseView;
import com.galtator.pro.modules.req.ReqAppListCommonPage;
import com.galtator.pro.modules.resp.RespAppList;
import com.galtator.pro.modules.resp.RespGetFrontPage;

import io.reactivex.Observable;

public class MarketHomeMP {
    interface View extends IBaseView {

        void setRespGetFrontPage(RespGetFrontPage respGetFrontPage);

        void setRespAppList(RespAppList respAppList);
    }

    interface Model {

        Observable<RespGetFrontPage> getFrontPage(ReqAppListCommonPage reqAppListCommonPage);


        Observable<RespAppList> getFrontPageAppList(ReqAppListCommonPage reqAppListCommonPage);

    }
}
