/*
 * Fetches an app's detail through the model and hands the response to the view; both references
 * come from the constructor and are kept in this class's own fields.
 */
package com.galtator.pro.modules.market.detail;

import com.galtator.pro.modules.mvp.BaseMvpPresenter;
import com.galtator.pro.modules.mvp.WrapObserver;
import com.galtator.pro.modules.req.ReqGetDetailByAppId;
import com.galtator.pro.modules.resp.RespAppDetail;

public class AppDetailP extends BaseMvpPresenter<AppDetailMP.View> {
    private AppDetailMP.View mView;
    private AppDetailMP.Model mModel;

    public AppDetailP(AppDetailMP.Model mModel,AppDetailMP.View mView) {
        this.mView = mView;
        this.mModel = mModel;
    }


    public void getDetailByAppId(ReqGetDetailByAppId reqGetDetailByAppId){
        // Subscribes right away with a 0L time value; when WrapObserver calls onSuccess, the
        // response goes to the view unchanged.
        mModel.getDetailByAppId(reqGetDetailByAppId).subscribe(new WrapObserver<RespAppDetail>(this, 0L) {
            @Override
            public void onSuccess(RespAppDetail data) {
                mView.setRespGetDetailByAppId(data);
            }
        });
    }
}
