/*
 * Fragment counterpart of the activity wrapper. onCreateView takes the subclass view from
 * onCreateContentView, places an error view and an empty view with it in one container, and starts
 * in the content state. switchState maps a number to which extra view is visible and whether the
 * data container is reset; showContent and showError stand for states 5 and 1. The loading overlay
 * is attached to the same container, so every state or loading call needs onCreateView to have
 * run.
 */
package com.galtator.pro.modules;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.galtator.commonuilibrary.LoadingOverlay;
import com.galtator.ggp.R;
import com.galtator.utillibrary.Logger;

import unnamed.ModuleViewUtils;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;

public class BaseFragment extends Fragment {
    ViewGroup dataContainer;
    LoadingOverlay loadingDialog;
    View contentView, errorView, emptyView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        errorView = inflater.inflate(R.layout.error_view, null, false);
        errorView.findViewById(R.id.tv_restart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRetry();
            }
        });

        emptyView = inflater.inflate(R.layout.empty_view, null, false);

        // With 0 or less, subclasses must override onCreateContentView to return a view, since its
        // result is added straight into the new frame.
        if (getDataViewId() <= 0) {
            FrameLayout contentFrame = new FrameLayout(getActivity());
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                    MATCH_PARENT, MATCH_PARENT);
            contentFrame.setLayoutParams(layoutParams);
            contentFrame.addView(onCreateContentView(inflater, container, savedInstanceState));
            // These use default parameters and stack in add order, so the error and empty views
            // lie above the content.
            contentFrame.addView(errorView);
            contentFrame.addView(emptyView);
            contentView = contentFrame;
            dataContainer = contentFrame;
        } else {
            contentView = onCreateContentView(inflater, container, savedInstanceState);
            // The id must resolve to a ViewGroup inside the returned view, or the RuntimeException
            // below is thrown.
            View dataView = contentView.findViewById(getDataViewId());
            if (dataView instanceof ViewGroup) {
                dataContainer = (ViewGroup) dataView;
                dataContainer.addView(errorView);
                dataContainer.addView(emptyView);
            } else
                throw new RuntimeException("data view not viewGroup");
        }
        switchState(5);
        return contentView;
    }

    public int getDataViewId() {
        return 0;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        logDebug("onHiddenChanged hidden:" +hidden);
    }

    @Override
    public void onResume() {
        super.onResume();
        logDebug("onResume "+this.hashCode());
    }

    @Override
    public void onPause() {
        super.onPause();
        logDebug("onPause ");
    }

    protected void onRetry() {
    }

    protected void showContent() {
        switchState(5);
    }

    protected void showError() {
        switchState(1);
    }

    /**
     * Values not listed, including 4, change nothing. States 2 and 3 also call
     * ModuleViewUtils.resetGroup on dataContainer. Without a data view id, that is the same frame that
     * holds the error and empty views.
     */
    protected void switchState(int state){
        switch (state){
            // error view
            case 1:
                ModuleViewUtils.show(errorView);
                ModuleViewUtils.hide(emptyView);
                break;
            // error view, data container reset
            case 2:
                ModuleViewUtils.show(errorView);
                ModuleViewUtils.resetGroup(dataContainer);
                ModuleViewUtils.hide(emptyView);
                break;
            // empty view, data container reset
            case 3:
                ModuleViewUtils.hide(errorView);
                ModuleViewUtils.show(emptyView);
                ModuleViewUtils.resetGroup(dataContainer);
                break;
            // content only
            case 5:
                ModuleViewUtils.hide(errorView);
                ModuleViewUtils.hide(emptyView);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    protected View onCreateContentView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return null;
    }

    /**
     * Returns the host activity instead of Fragment's own context; getActivity gives null while
     * the fragment is detached.
     */
    @Override
    public Context getContext() {
        return getActivity();
    }

    public void onLogMessage(String msg) {

    }

    // 显示加载菊花
    public void showLoading() {
        // Dismisses any previous overlay before attaching a new one to dataContainer, so repeated
        // calls leave one overlay.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        loadingDialog = LoadingOverlay.attachToGroup(dataContainer);
        loadingDialog.show();
    }

    public void dismissLoading() {
        logDebug("missLoad:");
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            // Clearing the field makes a second dismissLoading call do nothing.
            loadingDialog = null;
        }
    }
    public void logDebug(String msg) {

        Logger.debugWithTag(this.getClass().getSimpleName(), msg);
    }
}
