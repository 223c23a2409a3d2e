/*
 * Adapts an RxJava Observer to a presenter. On subscription it registers the Disposable and marks
 * the request id as loading. A value clears that mark and reaches onSuccess only while the view is
 * attached and active. Errors are normalised into an ApiException with a code before being
 * reported. Subclasses override onSuccess. requestId, -1 by default, keys the loading map and is
 * also passed to the view as the failure's timestamp argument.
 */
package com.galtator.pro.modules.mvp;

import android.text.TextUtils;
import android.util.Log;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import retrofit2.HttpException;

import unnamed.ApiException;

public class BaseObserver<T> implements Observer<T> {
    BasePresenter presenter;
    long requestId;

    public BaseObserver(BasePresenter presenter, long requestId) {
        this.presenter = presenter;
        this.requestId = requestId;
    }

    public BaseObserver(BasePresenter presenter) {
        this.presenter = presenter;
        this.requestId = -1;
    }

    @Override
    public void onSubscribe(Disposable d) {
        // Registering the Disposable lets detachView cancel this request.
        presenter.addDisposable(d);
        presenter.markLoading(requestId);
    }

    @Override
    public void onNext(T response) {
        // Cleared before the attachment check so the loading mark never outlives a response, even
        // one that is dropped.
        presenter.clearLoading(requestId);
        if (presenter.isViewAttached()) {
            presenter.hideLoading();
            onSuccess(response);
        }
    }

    @Override
    public void onError(Throwable e) {
        Log.d("error", "BaseObserver:" + e.toString());
        e.printStackTrace();
        // ApiException is kept as it is; HttpException takes its HTTP status code; connect,
        // timeout and unknown-host failures all become 350; anything else is parsed from its
        // message below.
        if (e instanceof ApiException) {
            handleError((ApiException) e);
        } else if (e instanceof HttpException) {
            HttpException httpException = (HttpException) e;
            handleError(new ApiException(httpException.code(), "服务器开小差"));
        } else if (e instanceof ConnectException) {
            handleError(new ApiException(350, "网络加载失败"));
        } else if (e instanceof SocketTimeoutException) {
            handleError(new ApiException(350, "网络加载失败"));
        } else if (e instanceof UnknownHostException) {
            handleError(new ApiException(350, "网络加载失败"));
        } else {
            String error = e.getMessage();
            ApiException apiException;
            // A message of the form "code,text" supplies both parts, so "404,Not found" becomes
            // code 404 with "Not found". A non-numeric first part such as "x,y", a message without
            // a comma, or an empty message becomes code 450 carrying the whole message.
            if (!TextUtils.isEmpty(error) && error.split(",").length > 1) {
                String[] errorSplit = error.split(",");
                try {
                    int errorCode = Integer.valueOf(errorSplit[0]);
                    String errorMsg = errorSplit[1];
                    apiException = new ApiException(errorCode, errorSplit[1]);
                } catch (NumberFormatException e1) {
                    apiException = new ApiException(450, error);
                }

            } else {
                apiException = new ApiException(450, error);
            }
            handleError(apiException);
        }
    }

    public void handleError(ApiException apiException) {
        apiException.printStackTrace();
        // Does the same cleanup as onNext before reporting, so a failed request no longer reads as
        // loading.
        presenter.clearLoading(requestId);
        presenter.hideLoading();
        presenter.reportFail(apiException.getErrCode(), apiException.getMessage(), requestId);
    }


    @Override
    public void onComplete() {
        presenter.hideLoading();
    }

    public void onSuccess(T response) {

    }

}
