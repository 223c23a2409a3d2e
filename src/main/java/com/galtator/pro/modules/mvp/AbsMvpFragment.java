/*
 * Fragment counterpart of AbsMvpActivity. A fresh presenter is created and attached on every
 * onCreateView and detached in onDestroyView, so each view instance has its own presenter
 * lifetime. Subclasses reload through onRetry, which runs on every resume while the fragment is
 * added. Failures with code 350, which BaseObserver assigns to connection, timeout and
 * unknown-host errors, go to onNetworkError unless shouldRetry returns false; everything else goes
 * to handleFail.
 */
package com.galtator.pro.modules.mvp;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galtator.pro.modules.BaseFragment;
import com.galtator.utillibrary.Logger;

public abstract class AbsMvpFragment<P extends BasePresenter> extends BaseFragment implements BaseView {
    public static long TIMEOUT_SHORT = 1000;
    public static long TIMEOUT_LONG = TIMEOUT_SHORT + 1000;

    protected int pageIndex;
    protected int pageSize;
    protected int totalCount;

    protected P presenter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        presenter = createPresenter();
        if (presenter != null) {
            presenter.attachView(this);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected abstract View onCreateContentView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState);

    public abstract P createPresenter();

    @Override
    public int getDataViewId() {
        return 0;
    }

    @Override
    public void onResume() {
        super.onResume();
        // isAdded guards the reload so a resume while detached from an activity sends no request.
        if (isAdded()) {
            onRetry();
        }
    }

    protected abstract void handleFail(int errCode, String failMsg, long timestamp);

    @Override
    protected abstract void onRetry();

    @Override

    public void onDestroyView() {
        super.onDestroyView();
        if (presenter != null) {
            presenter.detachView();
        }
    }

    @Override
    public void onRequestFail(int errCode, String failMsg, long timestamp) {
        // The timestamp argument carries the BaseObserver request id passed through
        // BasePresenter.reportFail, not a time.
        if (errCode == 350 && shouldRetry()) {
            onNetworkError(failMsg, timestamp);
        } else {
            handleFail(errCode, failMsg, timestamp);
        }
    }

    protected void onNetworkError(final String failMsg, final long timestamp) {
        // Compares that request id against TIMEOUT_LONG, which is 2000. A request made with id
        // 2000 skips switchState(1); any other id, such as 0 or -1, triggers it.
        if (timestamp != TIMEOUT_LONG) {
            switchState(1);
        }
    }

    protected boolean shouldRetry() {
        return true;
    }

    @Override
    public Context getContext() {
        return getActivity();
    }

    @Override
    public boolean isActive() {
        // A fragment counts as active only while added, so BaseObserver drops successes that
        // arrive after it is removed.
        return isAdded();
    }

    @Override
    public void logDebug(String msg) {
        Logger.debugWithTag(getClass().getSimpleName(), msg);
    }
}
