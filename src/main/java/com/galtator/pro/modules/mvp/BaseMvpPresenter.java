/*
 * Holds the attached view, owns a CompositeDisposable for the subscriptions its observers
 * register, and keeps a loading flag per long action key. Views are attached and detached through
 * the Presenter interface. Detaching clears pending subscriptions and drops the view, after which
 * the v* helpers do nothing and canLoad returns false. WrapObserver drives the loading map and the
 * v* callbacks during each request.
 */
package com.galtator.pro.modules.mvp;

import android.content.Context;
import android.util.LongSparseArray;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class BaseMvpPresenter<V extends IBaseView> implements Presenter<V> {
    /**
     * Key used for the loading flag when a WrapObserver is created without an explicit action.
     */
    public static final long ACTION_DEFAULT = -1L;

    public V mvpView;
    protected CompositeDisposable compositeDisposable;
    LongSparseArray<Boolean> isLoadingAction;

    public BaseMvpPresenter() {
        // The field is still null when the constructor runs, so both collections are always
        // created here.
        if (compositeDisposable == null) {
            compositeDisposable = new CompositeDisposable();
            isLoadingAction = new LongSparseArray<>();
        }
    }

    public void addDisposable(Disposable disposable) {
        if (null != compositeDisposable) {
            compositeDisposable.add(disposable);
        }
    }


    @Override
    public void attachView(V mvpView) {
        this.mvpView = mvpView;
    }


    @Override
    public void detachView() {
        if (null != compositeDisposable) {
            // clear disposes the current subscriptions but leaves the composite usable, so the
            // presenter can be attached and used again.
            compositeDisposable.clear();
        }
        mvpView = null;
    }


    public V getMvpView() {
        return mvpView;
    }

    public void vOnFail(int code, String msg, long timestamp) {
        if (mvpView != null) {
            mvpView.vOnFail(code, msg, timestamp);
        }
    }


    public void vLoading(String tip) {
        if (mvpView != null) {
            mvpView.showDialog(tip);
        }
    }

    public void vLoading() {
        if (mvpView != null) {
            mvpView.loading();
        }
    }

    public void vMissLoad() {
        if (mvpView != null) {
            mvpView.missLoad();
        }
    }


    public boolean getLoadingDefaultAction() {
        // Absent keys read as false, so an action counts as loading only between putLoadingAction
        // and removeLoadingAction.
        return isLoadingAction.get(ACTION_DEFAULT, false);
    }

    public boolean getLoadingAction(long action) {
        return isLoadingAction.get(action, false);
    }

    public void putLoadingAction(long action) {
        isLoadingAction.put(action, true);
    }

    public void removeLoadingAction(long action) {
        isLoadingAction.remove(action);
    }

    public Context getContext() {
        // Unlike the other helpers this has no null check, so it must only be called while a view
        // is attached.
        return mvpView.getContext();
    }

    public boolean canLoad() {
        return mvpView == null ? false : mvpView.canLoad();
    }

}
