/*
 * Fetches one page of the user's posts by passing the query straight to the shared ApiClient
 * instance.
 */
package com.galtator.pro.modules.bbs2.mine;

import com.galtator.pro.network.ApiClient;

import io.reactivex.Observable;

import unnamed.PostAuditQuery;
import unnamed.PostsPage;

public class BbsMineRemoteSource implements BbsMineContract.DataSource {
    @Override
    public Observable<PostsPage> fetchList(PostAuditQuery query) {
        return ApiClient.getInstance().getUserPostsList(query);
    }
}
