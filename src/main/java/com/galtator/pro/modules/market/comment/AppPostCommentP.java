/*
 * Sends a comment request through the model given to the constructor and tells the view once the
 * call succeeds.
 */
package com.galtator.pro.modules.market.comment;

import com.galtator.pro.modules.mvp.BaseMvpPresenter;
import com.galtator.pro.modules.mvp.WrapObserver;
import com.galtator.pro.modules.req.ReqPostComment;

public class AppPostCommentP extends BaseMvpPresenter<AppPostCommentlMP.View> {
    private AppPostCommentlMP.View mView;
    private AppPostCommentlMP.Model mModel;

    public AppPostCommentP(AppPostCommentlMP.Model mModel,AppPostCommentlMP.View mView) {
        this.mView = mView;
        this.mModel = mModel;
    }


    public void postComment(ReqPostComment reqPostComment){
        // Subscribes at once with this presenter and 0L as WrapObserver's time argument; only
        // onSuccess is overridden, so the String reply is ignored and failures are left to
        // WrapObserver.
        mModel.postComment(reqPostComment).subscribe(new WrapObserver<String>(this, 0L) {
            @Override
            public void onSuccess(String data) {
                mView.postCommentSuccess();
            }
        });
    }
}
