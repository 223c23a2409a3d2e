/*
 * Fragment counterpart of the base activity. onCreateView inflates the layout, creates and
 * attaches the presenter and model, and then calls initView, so initView can already use the
 * presenter. The presenter receives the host activity, and loading overlays attach to that
 * activity's content root, covering the whole screen. onDestroy detaches the presenter before the
 * fragment's own teardown.
 */
package com.galtator.mvplibrary;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.galtator.commonuilibrary.LoadingOverlay;
import com.galtator.utillibrary.LogUtils;
import com.galtator.utillibrary.base.ActivityTracker;

public abstract class BaseFmt<P extends BasePresenter, M extends BaseModel> extends Fragment implements BaseView {
    protected final String TAG = "DEBUG_CXD_" + getClass().getSimpleName();
    protected View rootView;
    protected P     presenter;
    private   M     model;
    private   LoadingOverlay loadingDialog;

    protected abstract int getLayoutId();

    protected abstract void initView(View rootView);

    protected abstract M createModel();

    protected abstract P createPresenter();

    protected <T extends View> T findView(int id) {
        return rootView.findViewById(id);
    }

    /**
     * Falls back to the tracker's current activity when the fragment is not attached. The cast is
     * unchecked, so the type the caller chooses must match, or a ClassCastException follows where
     * the result is used.
     */
    public <T extends BaseActForUmeng> T getHostActivity() {
        if (getActivity() == null) {
            return (T) ActivityTracker.getInstance().getCurActivity();
        } else {
            return (T) getActivity();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);
        if (presenter != null) {
            presenter.detach();
        }
        presenter = createPresenter();
        if (presenter != null) {
            model = createModel();
            // The host activity, not the fragment, becomes the presenter's activity; because it
            // comes from getHostActivity, an unattached fragment still gets one.
            presenter.attach(this, model, getHostActivity());
        }
        LogUtils.info("DEBUG_CXD_M_BASE_FMT", "onCreateView: " + this + " " + presenter);
        initView(rootView);
        return rootView;
    }

    public P getPresenter() {
        return presenter;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void showLoading(String message) {
        getHostActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Same replace-then-show rule as BaseAct: the previous overlay is dismissed, and
                // the work is posted to the host's UI thread.
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                loadingDialog = LoadingOverlay.attachToView(getHostActivity().findViewById(android.R.id.content)).setMessage(message);
                loadingDialog.show();
            }
        });
    }

    @Override
    public void hideLoading() {
        getHostActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        if (null != presenter) {
            presenter.detach();
            presenter = null;
        }
        super.onDestroy();
    }
}
