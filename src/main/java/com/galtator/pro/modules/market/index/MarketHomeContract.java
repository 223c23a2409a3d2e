/*
 * Declares the two sides of the market home screen: a view that shows home data and further
 * recommended app pages, and a data source that fetches both as RxJava Observables from an
 * AppListRequest.
 */
package com.galtator.pro.modules.market.index;

import com.galtator.pro.modules.mvp.BaseView;

import io.reactivex.Observable;

import unnamed.AppHomeData;
import unnamed.AppListRequest;
import unnamed.AppListResponse;

public class MarketHomeContract {

    interface MarketHomeView extends BaseView{
        void showRecommend(AppListResponse response);

        //显示首页数据
        void showHomeData(AppHomeData data);
    }

    interface MarketDataSource{
        Observable<AppHomeData> fetchHomeData(AppListRequest request);
        Observable<AppListResponse> fetchRecommend(AppListRequest request);
    }

}
