/*
 * Fetches category pages and the vote permission from a data source and passes each result to the
 * view. Both page requests end in showBbsList, so the view tells the first page from later ones by
 * its own page counter.
 */
package com.galtator.pro.modules.bbs2.cat;

import com.galtator.pro.modules.mvp.BaseObserver;
import com.galtator.pro.modules.mvp.BasePresenter;

import unnamed.PostAuditQuery;
import unnamed.PostsPage;
import unnamed.VotePermission;

public class BbsCatPresenter extends BasePresenter<CatContract.CatView> {
    private CatContract.CatView catView;
    private CatContract.DataSource dataSource;

    public BbsCatPresenter(CatContract.DataSource dataSource, CatContract.CatView catView) {
        this.catView = catView;
        this.dataSource = dataSource;
    }

    public void requestFirstPage(PostAuditQuery queryBean) {
        // Uses -1 as the request id, while requestPage takes the id from the caller.
        dataSource.fetchBbsList(queryBean).subscribe(new BaseObserver(this, -1L) {
            @Override
            public void onSuccess(Object o) {
                handleList((PostsPage) o);
            }

            public void handleList(PostsPage listResult) {
                catView.showBbsList(listResult);
            }
        });
    }


    public void requestPage(PostAuditQuery queryBean, long requestId) {
        dataSource.fetchBbsList(queryBean).subscribe(new BaseObserver(this, requestId) {
            @Override
            public void onSuccess(Object o) {
                handlePage((PostsPage) o);
            }

            public void handlePage(PostsPage listResult) {
                catView.showBbsList(listResult);
            }
        });
    }

    public void checkVotePermission() {
        // The answer goes to showVotePermission, which decides whether the vote editor opens.
        dataSource.fetchVotePermission().subscribe(new BaseObserver(this, -1L) {
            @Override
            public void onSuccess(Object o) {
                handlePermission((VotePermission) o);
            }

            public void handlePermission(VotePermission permissionList) {
                catView.showVotePermission(permissionList);
            }
        });
    }
}
