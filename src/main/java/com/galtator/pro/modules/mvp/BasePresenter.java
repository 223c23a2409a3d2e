/*
 * Holds the presenter's side of the MVP link: the attached view, a CompositeDisposable of live
 * subscriptions, and a map of in-flight request ids. BaseObserver updates the loading map and
 * calls reportFail, hideLoading and isViewAttached. attachView and detachView bracket the view's
 * lifetime, and detachView also cancels every tracked subscription. View callbacks are skipped
 * while no view is attached.
 */
package com.galtator.pro.modules.mvp;

import android.content.Context;
import android.util.LongSparseArray;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class BasePresenter<V extends BaseView> {
    public V view;
    protected CompositeDisposable disposables;

    /**
     * Maps a request id to true while that request is in flight; an absent key reads as false.
     */
    LongSparseArray<Boolean> loadingKeys;

    public BasePresenter() {
        // Always null at this point, so every instance gets both containers.
        if (disposables == null) {
            disposables = new CompositeDisposable();
            loadingKeys = new LongSparseArray<>();
        }
    }

    public void addDisposable(Disposable subscription) {
        if (disposables != null) {
            disposables.add(subscription);
        }
    }

    public void attachView(V v) {
        this.view = v;
    }

    public void detachView() {
        if (disposables != null) {
            // clear disposes the tracked subscriptions but leaves the container usable, so a later
            // attachView can start new requests.
            disposables.clear();
        }
        view = null;
    }

    public void reportFail(int errCode, String failMsg, long timestamp) {
        if (view != null) {
            view.onRequestFail(errCode, failMsg, timestamp);
        }
    }

    public void showMessage(String msg) {
        if (view != null) {
            view.onLogMessage(msg);
        }
    }

    public void hideLoading() {
        if (view != null) {
            view.dismissLoading();
        }
    }

    public boolean isLoading() {
        // Checks id -1, the id used by BaseObserver's one-argument constructor.
        return loadingKeys.get(-1, false);
    }

    public boolean isRequestLoading(long requestId) {
        return loadingKeys.get(requestId, false);
    }


    public void markLoading(long requestId) {
        loadingKeys.put(requestId, true);
    }

    public void clearLoading(long requestId) {
        loadingKeys.remove(requestId);
    }

    public Context getViewContext() {
        // Callable only while a view is attached; view is null after detachView.
        return view.getContext();
    }

    public boolean isViewAttached() {
        // For an activity, isActive is always true, so this reduces to view != null; for a
        // fragment, it also requires the fragment to be added.
        return view == null ? false : view.isActive();
    }
}
