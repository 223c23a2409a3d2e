/*
 * Implements the contract's Model by handing each request straight to the shared ApiClient
 * instance and returning its Observable unchanged. Subscribing to it is left to the caller,
 * AppDetailsPresenter.
 */
package com.galtator.pro.modules.market.detail.fragment;

import com.galtator.pro.network.ApiClient;

import io.reactivex.Observable;

import unnamed.AppCommentInfo;
import unnamed.AppDetailRequest;
import unnamed.CommentPage;
import unnamed.CommentQuery;

public class AppDetailsModel implements AppDetailsContract.Model {
    @Override
    public Observable<AppCommentInfo> requestDetail(AppDetailRequest request) {
        return ApiClient.getInstance().getAppDetail(request);
    }

    @Override
    public Observable<CommentPage> requestComments(CommentQuery query) {
        return ApiClient.getInstance().getAppComments(query);
    }
}
