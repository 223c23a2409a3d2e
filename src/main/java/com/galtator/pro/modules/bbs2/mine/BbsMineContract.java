/*
 * Pairs the data source that fetches one page of the user's posts with the view that receives it.
 */
package com.galtator.pro.modules.bbs2.mine;

import com.galtator.pro.modules.mvp.BaseView;

import io.reactivex.Observable;

import unnamed.PostAuditQuery;
import unnamed.PostsPage;

public class BbsMineContract {
    public interface DataSource {
        Observable<PostsPage> fetchList(PostAuditQuery query);
    }

    public interface MineView extends BaseView {
        void showList(PostsPage postsPage);
    }
}
