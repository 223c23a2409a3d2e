/*
 * Runs one search per call. It subscribes to the data source's Observable through a BaseObserver
 * under request id 0, which tracks the subscription on this presenter and forwards a successful
 * response to the view's showSearchResult.
 */
package com.galtator.pro.modules.market.search;

import com.galtator.pro.modules.mvp.BaseObserver;
import com.galtator.pro.modules.mvp.BasePresenter;

import unnamed.AppListRequest;
import unnamed.AppListResponse;

public class SearchPresenter extends BasePresenter<SearchContract.SearchView> {

    private SearchContract.SearchDataSource searchSource;
    /**
     * Kept separately from BasePresenter.view, which attachView sets to the same activity; results
     * are delivered through this field.
     */
    private SearchContract.SearchView searchView;

    public SearchPresenter(SearchContract.SearchDataSource source, SearchContract.SearchView view) {
        this.searchView = view;
        this.searchSource = source;
    }

    public void search(AppListRequest request) {
        searchSource.searchApps(request).subscribe(new BaseObserver<AppListResponse>(this, 0L) {
            @Override
            public void onSuccess(AppListResponse response) {
                // BaseObserver calls onSuccess only while the view is attached and active, so
                // responses that arrive after detachView never reach the activity.
                handleResult(response);
            }

            public void handleResult(AppListResponse response) {
                searchView.showSearchResult(response);
            }
        });
    }

}
