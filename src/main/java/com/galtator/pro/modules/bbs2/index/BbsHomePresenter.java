/*
 * Turns the home screen's requests into data-source calls and hands each result back to the view.
 * A full load chains categories into posts, so the posts request starts only after the categories
 * arrive; a categories error ends the chain with no posts request. Each subscription goes through
 * a BaseObserver built with a request id: the one-argument constructor for the full load, 0 for
 * look-point, -1 for vote permission and the caller's id for paging. The fragment's load-more
 * checks rely on that id.
 */
package com.galtator.pro.modules.bbs2.index;

import com.galtator.pro.modules.mvp.BaseObserver;
import com.galtator.pro.modules.mvp.BasePresenter;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import unnamed.BbsCategoryList;
import unnamed.LookPointInfo;
import unnamed.PostAuditQuery;
import unnamed.PostsPage;
import unnamed.VotePermission;

public class BbsHomePresenter extends BasePresenter<BbsContracts.BbsView> {
    private BbsContracts.BbsView bbsView;
    private BbsContracts.BbsDataSource dataSource;
    /**
     * Categories from the latest full load, stored inside the chain so the success callback can
     * pass them along with the page.
     */
    BbsCategoryList categories;
    public BbsHomePresenter(BbsContracts.BbsDataSource dataSource, BbsContracts.BbsView bbsView) {
        this.bbsView = bbsView;
        this.dataSource = dataSource;
    }

    // 首次加载，获取板块列表和对应的帖子
    public void loadPosts(final int pageNum, final int row) {
        // pageNum and row are final so the inner function can read them once the categories
        // arrive.
        dataSource.getCategories()
                .flatMap(new Function<BbsCategoryList, Observable<PostsPage>>() {
                    @Override
                    public Observable<PostsPage> apply(BbsCategoryList categoryList) throws Exception {
                        return fetchPostsWith(categoryList);
                    }

                    public Observable<PostsPage> fetchPostsWith(BbsCategoryList categoryList) {
                        categories = categoryList;
                        PostAuditQuery query = new PostAuditQuery();

                        query.pageNum = pageNum;
                        query.row = row;
                        return dataSource.getPosts(query);
                    }
                })
                .subscribe(new BaseObserver(this) {
                    @Override
                    public void onSuccess(Object resp) {
                        onPostsLoaded((PostsPage) resp);
                    }


                    public void onPostsLoaded(PostsPage page) {
                        bbsView.showCategoriesAndPosts(categories, page);
                    }
                });
    }

    public void loadLookPoint() {
        dataSource.getLookPoint()
                .subscribe(new BaseObserver(this, 0L) {
                    @Override
                    public void onSuccess(Object resp) {
                        onLookPointLoaded((LookPointInfo) resp);
                    }

                    public void onLookPointLoaded(LookPointInfo data) {
                        bbsView.showLookPoint(data);
                    }
                });
    }

    public void loadVotePermission() {
        dataSource.getVotePermission()
                .subscribe(new BaseObserver(this, -1L) {
                    @Override
                    public void onSuccess(Object resp) {
                        onVotePermission((VotePermission) resp);
                    }

                    public void onVotePermission(VotePermission data) {
                        bbsView.showVotePermission(data);
                    }
                });
    }

    // 帖子列表分页加载
    public void fetchPosts(PostAuditQuery param, long requestId) {
        // Fetches only the page, leaves the stored categories as they are, and appends the result
        // instead of replacing the list.
        dataSource.getPosts(param)
                .subscribe(new BaseObserver<PostsPage>(this, requestId) {
                    @Override
                    public void onSuccess(PostsPage resp) {
                        bbsView.appendPosts(resp);
                    }
                });
    }
}
