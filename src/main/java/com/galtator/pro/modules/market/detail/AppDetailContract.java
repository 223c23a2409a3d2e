/*
 * Pairs the two sides of the app-detail feature: the model returns an RxJava Observable of
 * AppCommentInfo per request, and the view receives it through showDetail.
 */
package com.galtator.pro.modules.market.detail;

import com.galtator.pro.modules.mvp.BaseView;

import io.reactivex.Observable;

import unnamed.AppCommentInfo;
import unnamed.AppDetailRequest;

public class AppDetailContract {


    public interface AppDetailModel {
        Observable<AppCommentInfo> requestDetail(AppDetailRequest request);
    }

    public interface AppDetailView extends BaseView {
        void showDetail(AppCommentInfo detail);
    }
}
