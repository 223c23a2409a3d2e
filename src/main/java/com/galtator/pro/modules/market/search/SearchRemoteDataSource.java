/*
 * Fulfils searchApps by handing the request to the getLikeApp call of the ApiClient service and
 * returning that Observable without subscribing to it.
 */
package com.galtator.pro.modules.market.search;

import io.reactivex.Observable;

import com.galtator.pro.network.ApiClient;

import unnamed.AppListRequest;
import unnamed.AppListResponse;

public class SearchRemoteDataSource implements SearchContract.SearchDataSource {

    @Override
    public Observable<AppListResponse> searchApps(AppListRequest request) {
        return ApiClient.getInstance().getLikeApp(request);
    }
}
