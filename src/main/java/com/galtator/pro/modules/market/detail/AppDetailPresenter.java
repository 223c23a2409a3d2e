/*
 * Connects model and view: loadDetail subscribes to the model's Observable for a request and hands
 * a successful AppCommentInfo to the view's showDetail.
 */
package com.galtator.pro.modules.market.detail;

import com.galtator.pro.modules.mvp.BaseObserver;
import com.galtator.pro.modules.mvp.BasePresenter;

import unnamed.AppCommentInfo;
import unnamed.AppDetailRequest;

public class AppDetailPresenter extends BasePresenter<AppDetailContract.AppDetailView> {
    private AppDetailContract.AppDetailView view;
    private AppDetailContract.AppDetailModel model;

    public AppDetailPresenter(AppDetailContract.AppDetailModel detailModel, AppDetailContract.AppDetailView detailView) {
        this.view = detailView;
        this.model = detailModel;
    }

    public void loadDetail(AppDetailRequest request) {
        // BaseObserver gets this presenter and 0L; onSuccess receives an untyped response and
        // casts it, so the model must emit AppCommentInfo. No failure callback is overridden here.
        model.requestDetail(request).subscribe(new BaseObserver(this, 0L) {
            @Override
            public void onSuccess(Object resp) {
                onDetailLoaded((AppCommentInfo) resp);
            }

            public void onDetailLoaded(AppCommentInfo detail) {
                AppDetailPresenter.this.view.showDetail(detail);
            }
        });
    }
}
