/*
 * Implements the category data source by delegating to the shared ApiClient: category requests go
 * to the by-type call, recommend requests to the recommended-apps call.
 */
package com.galtator.pro.modules.market.cat;

import com.galtator.pro.network.ApiClient;

import io.reactivex.Observable;

import unnamed.AppListRequest;
import unnamed.AppListResponse;

public class AppCatRemoteSource implements AppCatContract.AppCatDataSource {
    @Override
    public Observable<AppListResponse> fetchCategory(AppListRequest request) {
        return ApiClient.getInstance().getAppByType(request);
    }
    
    @Override
    public Observable<AppListResponse> fetchRecommend(AppListRequest request) {
        return ApiClient.getInstance().getRecommendApp(request);
    }
}
