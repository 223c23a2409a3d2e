/*
 * Groups the contracts for posting a comment: the model returns an Observable of the server's
 * String reply, and the view has a no-argument success callback.
 */
package com.galtator.pro.modules.market.comment;

import com.galtator.pro.modules.mvp.IBaseView;
import com.galtator.pro.modules.req.ReqPostComment;

import io.reactivex.Observable;

public class AppPostCommentlMP {
    public interface View extends IBaseView {

        void postCommentSuccess();
    }

    public interface Model {

        Observable<String> postComment(ReqPostComment reqPostComment);
    }
}
