/*
 * Supplies the detail model by passing each request unchanged to the shared ApiClient's
 * getAppDetail; nothing is cached or transformed.
 */
package com.galtator.pro.modules.market.detail;

import com.galtator.pro.network.ApiClient;

import io.reactivex.Observable;

import unnamed.AppCommentInfo;
import unnamed.AppDetailRequest;

public class AppDetailRepository implements AppDetailContract.AppDetailModel {
    @Override
    public Observable<AppCommentInfo> requestDetail(AppDetailRequest request) {
        return ApiClient.getInstance().getAppDetail(request);
    }
}
