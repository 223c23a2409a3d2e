/*
 * Presenter for the my-posts list: both load methods fetch a page through the data source and pass
 * each successful result to the view's showList, which decides from its own page counter whether
 * to replace or append.
 */
package com.galtator.pro.modules.bbs2.mine;

import com.galtator.pro.modules.mvp.BaseObserver;
import com.galtator.pro.modules.mvp.BasePresenter;

import unnamed.PostAuditQuery;
import unnamed.PostsPage;

public class BbsMinePresenter extends BasePresenter<BbsMineContract.MineView> {
    private BbsMineContract.MineView view;
    private BbsMineContract.DataSource dataSource;

    public BbsMinePresenter(BbsMineContract.DataSource dataSource, BbsMineContract.MineView view) {
        this.view =  view;
        this.dataSource = dataSource;
    }

    public void loadFirstPage(PostAuditQuery query) {
        dataSource.fetchList(query)
                .subscribe(new BaseObserver<PostsPage>(this,-1L) {
                    @Override
                    public void onSuccess(PostsPage data) {
                        view.showList(data);
                    }
                });
    }

    public void loadNextPage(PostAuditQuery query, long timestamp) {
        dataSource.fetchList(query)
                .subscribe(new BaseObserver<PostsPage>(this,timestamp) {
                    @Override
                    public void onSuccess(PostsPage data) {
                        view.showList(data);
                    }
                });
    }
}
