/*
 * Implements the category data source by returning the API client's observables for the post list
 * and the vote permission check unchanged.
 */
package com.galtator.pro.modules.bbs2.cat;

import io.reactivex.Observable;

import com.galtator.pro.network.ApiClient;

import unnamed.PostAuditQuery;
import unnamed.PostsPage;
import unnamed.VotePermission;

public class BbsCatRemoteSource implements CatContract.DataSource {
    @Override
    public Observable<PostsPage> fetchBbsList(PostAuditQuery queryBean) {
        return ApiClient.getInstance().getPostsList(queryBean);
    }

    @Override
    public Observable<VotePermission> fetchVotePermission() {
        return ApiClient.getInstance().checkAllowVotePost();
    }
}
