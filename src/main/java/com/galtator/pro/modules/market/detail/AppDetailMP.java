/*
 * Declares the detail screen's contracts: the model exposes a detail fetch by app id and a
 * comment-list fetch, while the view declares a callback only for the detail result.
 */
package com.galtator.pro.modules.market.detail;

import com.galtator.pro.modules.mvp.IBaseView;
import com.galtator.pro.modules.req.ReqGetAppCommentList;
import com.galtator.pro.modules.req.ReqGetDetailByAppId;
import com.galtator.pro.modules.resp.RespAppCommentList;
import com.galtator.pro.modules.resp.RespAppDetail;

import io.reactivex.Observable;

public class AppDetailMP {
    public interface View extends IBaseView {

        void setRespGetDetailByAppId(RespAppDetail respAppDetail);
    }

    public interface Model {

        Observable<RespAppDetail> getDetailByAppId(ReqGetDetailByAppId reqGetDetailByAppId);

        Observable<RespAppCommentList> getAppCommentList(ReqGetAppCommentList reqGetAppCommentList);
    }

}
