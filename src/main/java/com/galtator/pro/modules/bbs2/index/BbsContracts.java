/*
 * Declares the community home screen's two package-private contracts: BbsView, the callbacks the
 * presenter fills with loaded data, and BbsDataSource, the four remote queries behind them.
 */
package com.galtator.pro.modules.bbs2.index;

import com.galtator.pro.modules.mvp.BaseView;

import io.reactivex.Observable;

import unnamed.BbsCategoryList;
import unnamed.LookPointInfo;
import unnamed.PostAuditQuery;
import unnamed.PostsPage;
import unnamed.VotePermission;

public class BbsContracts {
    interface BbsView extends BaseView {
        void showLookPoint(LookPointInfo look);

        /**
         * Categories and the first posts page arrive together in one call; later pages go to
         * appendPosts.
         */
        void showCategoriesAndPosts(BbsCategoryList categories, PostsPage page);

        void showVotePermission(VotePermission resp);

        // 追加分页的帖子列表
        void appendPosts(PostsPage page);
    }

    interface BbsDataSource {
        Observable<BbsCategoryList> getCategories();

        Observable<PostsPage> getPosts(PostAuditQuery param);

        /**
         * 获取发表投票权限
         */
        Observable<VotePermission> getVotePermission();

        Observable<LookPointInfo> getLookPoint();
    }
}
