package com.galtator.pro.modules.market.comment;

import com.galtator.pro.modules.mvp.BaseObserver;
import com.galtator.pro.modules.mvp.BasePresenter;

import unnamed.AppCommentRequest;

/**
 * Posts a comment through the data source and tells the view it was posted once the call succeeds.
 * The presenter sits between AppPostCommentAct and the remote source, keeping the view and data
 * source given at construction.
 */
public class AppCommentPresenter extends BasePresenter<AppCommentContract.AppCommentView> {
    private AppCommentContract.AppCommentView appCommentView;
    private AppCommentContract.AppCommentDataSource dataSource;
    
    public AppCommentPresenter(AppCommentContract.AppCommentDataSource dataSource, AppCommentContract.AppCommentView view) {
        super();
        this.appCommentView=view;
        this.dataSource=dataSource;
    }
    
    public void postComment(AppCommentRequest comment) {
        dataSource.postComment(comment).subscribe(new BaseObserver<String>(this,0L) {
            @Override
            public void onSuccess(String s) {
                // The String response is not inspected; any successful emission counts as posted.
                appCommentView.onCommentPosted();
            }
        });
    }
}
