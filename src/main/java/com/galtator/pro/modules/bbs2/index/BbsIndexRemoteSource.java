/*
 * Supplies the bbs index screen with posts, categories, vote permission and point info by passing
 * each call straight to the shared ApiClient instance and returning its Observable unchanged; no
 * caching, mapping or scheduling is added in this class.
 */
package com.galtator.pro.modules.bbs2.index;

import com.galtator.pro.network.ApiClient;

import io.reactivex.Observable;

import unnamed.BbsCategoryList;
import unnamed.LookPointInfo;
import unnamed.PostAuditQuery;
import unnamed.PostsPage;
import unnamed.VotePermission;

public class BbsIndexRemoteSource implements BbsContracts.BbsDataSource {
    @Override
    public Observable<PostsPage> getPosts(PostAuditQuery query) {
        return ApiClient.getInstance().getFirstPageList(query);
    }

    @Override
    public Observable<BbsCategoryList> getCategories() {
        return ApiClient.getInstance().getPostTypeList();
    }

    @Override
    public Observable<VotePermission> getVotePermission() {
        return ApiClient.getInstance().checkAllowVotePost();
    }

    @Override
    public Observable<LookPointInfo> getLookPoint() {
        return ApiClient.getInstance().checkPostPointGet();
    }
}
