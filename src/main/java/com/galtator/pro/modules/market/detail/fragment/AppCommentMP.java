/*
 * Contracts for the comment fragment, whose model fetches both the app detail and a comment list.
 */
package com.galtator.pro.modules.market.detail.fragment;

import com.galtator.pro.modules.mvp.IBaseView;
import com.galtator.pro.modules.req.ReqGetAppCommentList;
import com.galtator.pro.modules.req.ReqGetDetailByAppId;
import com.galtator.pro.modules.resp.RespAppCommentList;
import com.galtator.pro.modules.resp.RespAppDetail;

import io.reactivex.Observable;

public class AppCommentMP {
    public interface View extends IBaseView {

        void setRespGetDetailByAppId(RespAppDetail respAppDetail);

        /**
         * The request comes back with the result so the view knows which request produced this
         * list.
         */
        void setRespAppCommentList(RespAppCommentList respAppCommentList, ReqGetAppCommentList reqGetAppCommentList);

    }

    public interface Model {

        Observable<RespAppDetail> getDetailByAppId(ReqGetDetailByAppId reqGetDetailByAppId);

        Observable<RespAppCommentList> getAppCommentList(ReqGetAppCommentList reqGetAppCommentList);
    }

}
