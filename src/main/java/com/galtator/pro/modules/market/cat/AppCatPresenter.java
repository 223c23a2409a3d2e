package com.galtator.pro.modules.market.cat;

import com.galtator.pro.modules.mvp.BaseObserver;
import com.galtator.pro.modules.mvp.BasePresenter;

import unnamed.AppListRequest;
import unnamed.AppListResponse;

/**
 * Forwards list requests from the view to the data source and hands each successful response to
 * the view's showList, where it is appended as a page. The first-page loads pass -1L as the
 * observer's second argument, while the load-more variants pass the caller's timeout, which lets
 * the screen check isRequestLoading with that same value. The category and recommend paths differ
 * only in which data source method they subscribe to.
 */
public class AppCatPresenter extends BasePresenter<AppCatContract.AppCatView> {
    private AppCatContract.AppCatView appCatView;
    private AppCatContract.AppCatDataSource dataSource;
    
    public AppCatPresenter(AppCatContract.AppCatDataSource dataSource, AppCatContract.AppCatView view) {
        super();
        this.appCatView=view;
        this.dataSource=dataSource;
    }
    
    public void loadCategory(AppListRequest request) {
        // The raw observer delivers an Object that is cast to AppListResponse; a payload of
        // another type would throw ClassCastException.
        dataSource.fetchCategory(request).subscribe(new BaseObserver(this,-1L) {
            @Override
            public void onSuccess(Object data) {
                onResult((AppListResponse)data);
            }
            
            public void onResult(AppListResponse response) {
                appCatView.showList(response);
            }
        });
    }
    
    public void loadRecommend(AppListRequest request) {
        dataSource.fetchRecommend(request).subscribe(new BaseObserver(this,-1L) {
            @Override
            public void onSuccess(Object data) {
                onResult((AppListResponse)data);
            }
            
            public void onResult(AppListResponse response) {
                appCatView.showList(response);
            }
        });
    }
    
    public void loadCategoryMore(AppListRequest request,long timeOut) {
        dataSource.fetchCategory(request).subscribe(new BaseObserver(this,timeOut) {
            @Override
            public void onSuccess(Object data) {
                onResult((AppListResponse)data);
            }
            
            public void onResult(AppListResponse response) {
                appCatView.showList(response);
            }
        });
    }
    
    public void loadRecommendMore(AppListRequest request,long timeOut) {
        // The typed observer receives AppListResponse directly, so no cast is needed here.
        dataSource.fetchRecommend(request).subscribe(new BaseObserver<AppListResponse>(this,timeOut){

            @Override
            public void onSuccess(AppListResponse appListResponse) {
                appCatView.showList(appListResponse);
            }
        });
    }
}
