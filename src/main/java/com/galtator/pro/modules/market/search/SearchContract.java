/*
 * Declares both sides of the search feature: a data source that returns an RxJava Observable of
 * app-list responses for a request, and a view that receives those responses on top of BaseView's
 * callbacks.
 */
package com.galtator.pro.modules.market.search;

import io.reactivex.Observable;

import com.galtator.pro.modules.mvp.BaseView;

import unnamed.AppListRequest;
import unnamed.AppListResponse;

public class SearchContract {

    public interface SearchDataSource {
        Observable<AppListResponse> searchApps(AppListRequest request);
    }

    public interface SearchView extends BaseView {

        void showSearchResult(AppListResponse result);
    }
}
