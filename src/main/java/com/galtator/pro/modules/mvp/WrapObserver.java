/*
 * Ties one RxJava request to a BaseMvpPresenter. Subscribing registers the disposable and marks
 * the action key as loading. A value clears that flag and, if the view can still load, hides
 * loading and calls onSuccess. Any error is turned into a ServerException and reported to the
 * view. Subclasses override onSuccess, and may override onError(ServerException) to change how
 * failures are handled. The timestamp field is both the loading-action key and the value passed
 * back in vOnFail.
 */
package com.galtator.pro.modules.mvp;

import android.text.TextUtils;
import android.util.Log;

import com.galtator.pro.modules.exception.ServerException;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import retrofit2.HttpException;

public class WrapObserver<T> implements Observer<T> {

    BaseMvpPresenter baseMvpPresenter;
    long timestamp;

    public WrapObserver(BaseMvpPresenter baseMvpPresenter, long timestamp) {
        this.baseMvpPresenter = baseMvpPresenter;
        this.timestamp = timestamp;
    }

    public WrapObserver(BaseMvpPresenter baseMvpPresenter) {
        this.baseMvpPresenter = baseMvpPresenter;
        this.timestamp = BaseMvpPresenter.ACTION_DEFAULT;
    }

    public long getTimestamp() {
        return timestamp;
    }


    @Override
    public void onError(Throwable e) {
        Log.d("error", "BaseObserver:" + e.toString());
        e.printStackTrace();
        ServerException empty;
        if (e instanceof ServerException) {
            empty = (ServerException) e;
            // This calls the ServerException overload and not this method, because overload
            // resolution picks the more specific parameter type.
            this.onError(empty);
            return;
        }
        if (e instanceof HttpException) {
            HttpException empty1 = (HttpException) (e);
            // HTTP errors keep their status code, so a 404 response becomes ServerException(404,
            // ...) with a fixed message.
            empty = new ServerException(empty1.code(), "服务器开小差");
            this.onError(empty);
            return;
        }
        if (e instanceof ConnectException) {
            empty = new ServerException(350, "网络加载失败");
            this.onError(empty);
            return;
        }
        if (e instanceof SocketTimeoutException) {
            empty = new ServerException(350, "网络加载失败");
            this.onError(empty);
            return;
        }
        if (e instanceof UnknownHostException) {
            empty = new ServerException(350, "网络加载失败");
            this.onError(empty);
            return;
        }
        //其他问题
        String msg = e.getMessage();
        // A message shaped as "code,text" is split, so "1001,Expired" becomes code 1001 with text
        // "Expired" and any later parts are dropped. An empty message, one with no comma, or a
        // non-numeric first part falls back to code 450.
        String[] errorS;
        if (TextUtils.isEmpty(msg)) {
            empty = new ServerException(450, msg);
        } else if (msg.split(",").length > 1) {
            errorS = msg.split(",");
            try {
                int code = Integer.valueOf(errorS[0]);
                String smg = errorS[1];
                empty = new ServerException(code, errorS[1]);
            } catch (NumberFormatException exception) {
                empty = new ServerException(450, msg);
            }
        } else {
            empty = new ServerException(450, msg);
        }
        this.onError(empty);
    }


    /**
     * Clears the loading flag and hides loading, then passes code, message and timestamp to the
     * view. The view calls are skipped when no view is attached.
     */
    public void onError(ServerException e) {
        e.printStackTrace();
        baseMvpPresenter.removeLoadingAction(timestamp);
        baseMvpPresenter.vMissLoad();
        baseMvpPresenter.vOnFail(e.getErrCode(), e.getMessage(), timestamp);
    }


    @Override
    public void onNext(T t) {
        baseMvpPresenter.removeLoadingAction(timestamp);
        // When the view is detached or not ready, the value is dropped and loading is hidden only
        // later by onComplete.
        if (baseMvpPresenter.canLoad()) {
            baseMvpPresenter.vMissLoad();
            onSuccess(t);
        }
    }

    public void onSuccess(T t) {


    }

    @Override
    public void onSubscribe(Disposable d) {
        baseMvpPresenter.addDisposable(d);
        baseMvpPresenter.putLoadingAction(timestamp);
    }

    @Override
    public void onComplete() {
        baseMvpPresenter.vMissLoad();
    }


}
