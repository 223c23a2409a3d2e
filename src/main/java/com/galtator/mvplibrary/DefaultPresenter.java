/*
 * Gives presenters one process-wide manager that groups RxJava subscriptions by the activity that
 * was current when each was made, so closing an activity can cancel only its own requests. getMgr
 * creates the manager the first time it is called. The nested callback base leaves addDisposable
 * and start empty, so requests that report to it are not tracked.
 */
package com.galtator.mvplibrary;

import android.app.Activity;

import com.galtator.networklibrary.HttpCallBack;
import com.galtator.utillibrary.Log;
import com.galtator.utillibrary.base.BaseActivityLifecycle;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * mvp--Presenter
 * 这个基类提供尽可能完善的功能，如果这些无法满足你可以自己添加
 */

abstract public class DefaultPresenter {

    private static volatile RxjavaDisposableManager mgr;
    protected static final String TAG = "DefaultPresenter";

    public static RxjavaDisposableManager getMgr() {
        if (mgr == null) {
            synchronized (DefaultPresenter.class) {
                if (mgr == null) {
                    mgr = new RxjavaDisposableManager();
                }
            }
        }
        return mgr;
    }

    public static class RxjavaDisposableManager {

        protected final static String TAG = "RxjavaDisposableManager";
        /**
         * Keyed by activity instance rather than class, so two open copies of one screen keep
         * separate groups.
         */
        private Map<Activity, CompositeDisposable> mSubscriptionMap = new ConcurrentHashMap<>();

        /**
         * Private, so only code within DefaultPresenter can add. The current activity is looked up
         * under the lock, and when there is none the subscription is only logged and left
         * untracked.
         */
        private void addSubscribe(Disposable subscription) {
            synchronized (DefaultPresenter.class) {
                Activity curActivity = BaseActivityLifecycle.get().getCurActivity();
                if (curActivity != null) {
                    Log.v(TAG, "addSubscribe: curActivityName " + curActivity.getClass().getSimpleName());
                    CompositeDisposable subscriptions = mSubscriptionMap.get(curActivity);
                    if (subscriptions == null) {
                        subscriptions = new CompositeDisposable();
                        mSubscriptionMap.put(curActivity, subscriptions);
                    }
                    subscriptions.add(subscription);
                } else {
                    Log.i(TAG, "addSubscribe: curActivity is null ");
                }
            }
        }

        /**
         * Disposes every subscription tracked for act, then removes the entry so the map no longer
         * holds the activity. An activity with no entry is ignored.
         */
        public void removeSubscribe(Activity act) {
            synchronized (DefaultPresenter.class) {
                CompositeDisposable subscriptions = mSubscriptionMap.get(act);
                if (subscriptions != null) {
                    Log.v(TAG, "removeSubscribe: subscription.size: " + subscriptions.size());
                    subscriptions.clear();
                    mSubscriptionMap.remove(act);
                }
            }
        }
    }


    abstract public static class DefaultHttpCallBack<T> implements HttpCallBack<T> {

        @Override
        public void addDisposable(Disposable subscription) {

        }

        @Override
        public void start() {

        }
    }

}
