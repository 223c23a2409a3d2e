/*
 * Base presenter that holds the view, model and host activity given to attach, plus a composite of
 * Rx subscriptions. Callbacks built from SubscribedModel register their Disposable here, so detach
 * can cancel in-flight requests and drop the view reference in one step.
 */
package com.galtator.mvplibrary;

import com.galtator.networklibrary.RequestCallback;
import com.galtator.utillibrary.LogUtils;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public abstract class BasePresenter<V extends BaseView, M extends BaseModel> {
    public final String TAG = "DEBUG_CXD_" + getClass().getSimpleName();
    public    V view;
    protected M                  model;
    protected BaseActForUmeng    activity;
    private   CompositeDisposable disposables;
    protected boolean             detached;

    protected void addDisposable(Disposable disposable) {
        if (disposables == null) {
            disposables = new CompositeDisposable();
        }
        disposables.add(disposable);
    }

    protected void attach(V mView, M mModel, BaseActForUmeng activity) {
        // On a repeated attach, the existing view and model are kept; only the activity is always
        // replaced.
        if (view == null) {
            this.view = mView;
        }
        if (model == null) {
            this.model = mModel;
        }
        this.activity = activity;
    }

    protected void detach() {
        if (null != disposables) {
            disposables.clear();
            disposables = null;
            LogUtils.error(TAG, "unSubscribe: mSubscription null");
        }

        if (null != view) {
            view = null;
            LogUtils.error(TAG, "unSubscribe: view null");
        }

        if (null != model) {
            model = null;
            LogUtils.error(TAG, "unSubscribe: Model null");
        }

        activity = null;
        // Stays true, so subclasses can check it in late callbacks before touching the view, which
        // is now null.
        detached = true;
    }

    /**
     * Non-static so that onSubscribe adds to this presenter's composite; after detach,
     * addDisposable creates a fresh one.
     */
    public abstract class SubscribedModel<T> implements RequestCallback<T> {
        @Override
        public void onSubscribe(Disposable d) {
            addDisposable(d);
        }
    }
}
