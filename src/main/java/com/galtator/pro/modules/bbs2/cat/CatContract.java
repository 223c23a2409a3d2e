/*
 * Declares what the category screen shows and the two requests its presenter makes; BbsCatAct and
 * BbsCatRemoteSource implement the two sides.
 */
package com.galtator.pro.modules.bbs2.cat;

import io.reactivex.Observable;

import unnamed.PostAuditQuery;
import unnamed.PostsPage;
import unnamed.VotePermission;

import com.galtator.pro.modules.mvp.BaseView;

public class CatContract {
    public interface CatView extends BaseView {
        void showBbsList(PostsPage listResult);

        void showVotePermission(VotePermission permissionList);
    }

    public interface DataSource {
        Observable<PostsPage> fetchBbsList(PostAuditQuery queryBean);

        Observable<VotePermission> fetchVotePermission();
    }
}
