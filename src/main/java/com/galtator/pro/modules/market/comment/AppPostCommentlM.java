/*
 * Forwards a comment request straight to the shared VMApiManager instance and returns its
 * Observable unsubscribed, for the presenter to subscribe to.
 */
package com.galtator.pro.modules.market.comment;

import com.galtator.pro.modules.req.ReqPostComment;
import com.galtator.pro.network.VMApiManager;

import io.reactivex.Observable;

public class AppPostCommentlM implements AppPostCommentlMP.Model {

    @Override
    public Observable<String> postComment(ReqPostComment reqPostComment) {
        return VMApiManager.getInstance().postComment(reqPostComment);
    }
}
