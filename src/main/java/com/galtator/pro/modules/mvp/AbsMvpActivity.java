/*
 * Base activity for the MVP screens. It builds the presenter from createPresenter, attaches itself
 * as the presenter's view, and only then calls initView, so subclass setup can issue requests
 * immediately. onDestroy detaches the view, which disposes every subscription the presenter
 * tracked. Failures arrive in onRequestFail, where they are logged and passed to handleFail.
 * Loading callbacks map onto BaseActivity's loading display.
 */
package com.galtator.pro.modules.mvp;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.galtator.pro.modules.BaseActivity;

public abstract class AbsMvpActivity<P extends BasePresenter> extends BaseActivity implements BaseView {
    public static long TIMEOUT_SHORT = 1000;
    /**
     * Evaluates to 2000.
     */
    public static long TIMEOUT_LONG = TIMEOUT_SHORT + 1000;


    protected int pageIndex;
    protected int pageSize;
    protected int totalCount;
    protected P presenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A null presenter is allowed; in that case no view is attached and nothing is detached
        // later.
        presenter = createPresenter();
        if (presenter != null) {
            presenter.attachView(this);
        }
        initView(savedInstanceState);
    }

    protected abstract void initView(Bundle savedInstanceState);

    protected abstract void handleFail(int errCode, String failMsg, long timestamp);

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.detachView();
        }
    }

    @Override
    public void onRequestFail(int errCode, String failMsg, long timestamp) {
        logDebug("vOnFail errCode:" + errCode + "   failMsg:" + failMsg + "   timestamp:" + timestamp);
        handleFail(errCode, failMsg, timestamp);
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void onLogMessage(String msg) {
        showLoadingMessage(msg);
    }

    public void showLoading2() {
        showLoading();
    }

    @Override
    public void dismissLoading() {
        hideLoading();
    }

    @Override
    public boolean isActive() {
        // Always true, so BasePresenter.isViewAttached for an activity depends only on whether the
        // view is still attached, that is, between attachView and detachView.
        return true;
    }


    public abstract P createPresenter();

}
