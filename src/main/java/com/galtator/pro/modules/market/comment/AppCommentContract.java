/*
 * Declares the comment screen's data source, which posts a comment as a String observable, and the
 * view told when posting succeeds.
 */
package com.galtator.pro.modules.market.comment;

import com.galtator.pro.modules.mvp.BaseView;

import io.reactivex.Observable;

import unnamed.AppCommentRequest;

public class AppCommentContract {
    public interface AppCommentDataSource {
        Observable<String> postComment(AppCommentRequest comment);
    }
    
    public interface AppCommentView extends BaseView {
        void onCommentPosted();
    }
}
