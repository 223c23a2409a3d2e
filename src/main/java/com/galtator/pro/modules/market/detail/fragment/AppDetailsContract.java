/*
 * Declares the detail screen's MVP contract: Model returns RxJava Observables for an app's detail
 * and for a page of comments, and AppDetailsView receives each result. AppDetailsPresenter
 * subscribes to the Observables and forwards the results to the view.
 */
package com.galtator.pro.modules.market.detail.fragment;

import com.galtator.pro.modules.mvp.BaseView;

import io.reactivex.Observable;

import unnamed.AppCommentInfo;
import unnamed.AppDetailRequest;
import unnamed.CommentPage;
import unnamed.CommentQuery;

public class AppDetailsContract {

    public interface AppDetailsView extends BaseView {

        void showDetail(AppCommentInfo data);

        /**
         * 获取评论
         *
         */
        void showComments(CommentPage pageData, CommentQuery query);



    }




    /**
     * Model层
     */
    public interface Model {
        Observable<AppCommentInfo> requestDetail(AppDetailRequest requestData);
        Observable<CommentPage> requestComments(CommentQuery query);

    }


}
