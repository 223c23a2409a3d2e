/*
 * Fetches the market home data and recommended app pages by handing the request to the shared
 * ApiClient instance, and returns its Observables as they are.
 */
package com.galtator.pro.modules.market.index;

import com.galtator.pro.network.ApiClient;

import io.reactivex.Observable;

import unnamed.AppHomeData;
import unnamed.AppListRequest;
import unnamed.AppListResponse;

public class MarketRemoteSource implements MarketHomeContract.MarketDataSource {

    @Override
    public Observable<AppHomeData> fetchHomeData(AppListRequest request) {
        return ApiClient.getInstance().getFrontPage(request);
    }

    @Override
    public Observable<AppListResponse> fetchRecommend(AppListRequest request) {
        return ApiClient.getInstance().getFrontPageAppList(request);
    }
}
