/*
 * Connects the data source to the view. Each load subscribes to the source's Observable through a
 * BaseObserver tagged with this presenter and a request ID, and on success passes the result
 * straight to the matching view method. Home data uses -1 as its ID, while recommend pages use the
 * caller's ID, which the fragment passes as TIMEOUT_LONG and checks with isRequestLoading.
 */
package com.galtator.pro.modules.market.index;

import com.galtator.pro.modules.mvp.BaseObserver;
import com.galtator.pro.modules.mvp.BasePresenter;

import unnamed.AppHomeData;
import unnamed.AppListRequest;
import unnamed.AppListResponse;

public class MarketHomePresenter extends BasePresenter<MarketHomeContract.MarketHomeView> {
    private MarketHomeContract.MarketDataSource dataSource;
    /**
     * Kept here so the success callbacks can call the view directly.
     */
    private MarketHomeContract.MarketHomeView marketHomeView;

    public MarketHomePresenter(MarketHomeContract.MarketDataSource source, MarketHomeContract.MarketHomeView view) {
        this.marketHomeView = view;
        this.dataSource = source;
    }


    public void loadHomeData(AppListRequest request) {
        // Only success is handled in this class.
        dataSource.fetchHomeData(request).subscribe(new BaseObserver<AppHomeData>(this,-1) {
            @Override
            public void onSuccess(AppHomeData object) {
                handleHomeData(object);
            }


            public void handleHomeData(AppHomeData data) {
                marketHomeView.showHomeData(data);
            }
        });
    }

    public void loadRecommend(AppListRequest request, long requestId) {
        dataSource.fetchRecommend(request).subscribe(new BaseObserver<AppListResponse>(this, requestId) {
            @Override
            public void onSuccess(AppListResponse object) {
                handleRecommend(object);
            }

            public void handleRecommend(AppListResponse response) {
                marketHomeView.showRecommend(response);
            }
        });
    }


}
