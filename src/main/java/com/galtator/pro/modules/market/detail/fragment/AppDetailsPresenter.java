/*
 * Connects the model and the view for the detail screen. Each load method subscribes to the
 * model's Observable through a BaseObserver tied to this presenter and passes a successful result
 * to the view stored at construction.
 */
package com.galtator.pro.modules.market.detail.fragment;

import com.galtator.pro.modules.mvp.BaseObserver;
import com.galtator.pro.modules.mvp.BasePresenter;

import unnamed.AppCommentInfo;
import unnamed.AppDetailRequest;
import unnamed.CommentPage;
import unnamed.CommentQuery;

public class AppDetailsPresenter extends BasePresenter<AppDetailsContract.AppDetailsView> {

    private AppDetailsContract.Model model;
    private AppDetailsContract.AppDetailsView view;


    public AppDetailsPresenter(AppDetailsContract.Model m, AppDetailsContract.AppDetailsView v) {
        this.view = v;
        this.model = m;
    }

    public void loadComments(final CommentQuery query) {

        // The raw BaseObserver hands back an Object, so the result is cast to CommentPage. The
        // query is captured so that the view learns which request a page answers.
        model.requestComments(query).subscribe(new BaseObserver(this,0) {
            @Override
            public void onSuccess(Object o) {
                handleComments((CommentPage)o);
            }

            public void handleComments(CommentPage pageData){
                view.showComments(pageData, query);
            }
        });
    }

    public void loadDetail(AppDetailRequest request) {

        model.requestDetail(request).subscribe(new BaseObserver<AppCommentInfo>(this,0) {
            @Override
            public void onSuccess(AppCommentInfo appCommentInfo) {
                view.showDetail(appCommentInfo);
            }
        });
    }



}
