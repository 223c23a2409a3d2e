/*
 * Declares the two sides of the category list screen: a data source returning app list observables
 * for category or recommend requests, and a view receiving each page.
 */
package com.galtator.pro.modules.market.cat;

import com.galtator.pro.modules.mvp.BaseView;

import io.reactivex.Observable;

import unnamed.AppListRequest;
import unnamed.AppListResponse;

public class AppCatContract {
    public interface AppCatDataSource {
        Observable<AppListResponse> fetchCategory(AppListRequest request);
        
        Observable<AppListResponse> fetchRecommend(AppListRequest request);
    }
    
    public interface AppCatView extends BaseView {
        void showList(AppListResponse response);
    }
}
