/*
 * Handles the activation response: success triggers the presenter's loadUserInfo, and failure
 * shows the server message on the presenter's view.
 */
package com.galtator.pro.activities.activevip;

import com.galtator.mvplibrary.BasePresenter;
import com.galtator.networklibrary.ApiResult;

class ActivateObserver extends BasePresenter<ActiveVipContract.ActiveVipView, ActiveVipContract.ActiveVipModel>.SubscribedModel<ApiResult<Void>> {

    final ActiveVipPresenterImpl presenter;

    ActivateObserver(ActiveVipPresenterImpl presenter) {
        // SubscribedModel is an inner class of BasePresenter, so this qualified super call binds
        // the observer to the given presenter as its enclosing instance.
        presenter.super();
        this.presenter = presenter;
    }


    @Override
    public void onSuccess(ApiResult<Void> res) {
        presenter.loadUserInfo();
    }

    @Override
    public void onError(ApiResult<Void> res) {
        presenter.view.showError(res.getMsg());
    }
}
