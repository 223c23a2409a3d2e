/*
 * Implements the comment data source by passing the request to the shared ApiClient's save-comment
 * call.
 */
package com.galtator.pro.modules.market.comment;

import com.galtator.pro.network.ApiClient;

import io.reactivex.Observable;

import unnamed.AppCommentRequest;

public class AppCommentRemoteSource implements AppCommentContract.AppCommentDataSource {
    @Override
    public Observable<String> postComment(AppCommentRequest comment) {
        return ApiClient.getInstance().saveComment(comment);
    }
}
