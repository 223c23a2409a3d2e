/*
 * Wraps every subclass layout so that an error view and an empty view share a container with the
 * real content. Subclasses can then switch between content, error and empty states without
 * touching their own layouts. setContentView builds that wrapper and installs it, then wires the
 * title, top bar and back button if their ids exist, and ends in the content state. The state
 * methods, loading overlays and the retry click all act on views that setContentView creates, so
 * they work only after it has run. Subclasses customize it through getDataViewId,
 * isImmersiveStatusBar, onRetry and onBackClick.
 */
package com.galtator.pro.modules;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.galtator.commonuilibrary.FloatingToast;
import com.galtator.commonuilibrary.LoadingOverlay;
import com.galtator.core.utils.DisplayUtils;
import com.galtator.ggp.R;
import com.galtator.utillibrary.LogUtils;
import com.galtator.utillibrary.Logger;

import unnamed.ModuleViewUtils;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;

public class BaseActivity extends AppCompatActivity {
    View contentView;
    View errorView;
    View emptyView;
    TextView emptyText;
    TextView emptyButton;
    /**
     * Holds errorView and emptyView. It is either the wrapper FrameLayout or the subclass's own
     * group found by getDataViewId, and showLoading attaches its overlay here.
     */
    ViewGroup dataContainer;
    TextView titleView;
    /**
     * There are two separate overlays: showLoadingMessage attaches progressDialog to the window
     * decor view with a message, and showLoading attaches loadingDialog to dataContainer;
     * hideLoading dismisses both.
     */
    LoadingOverlay progressDialog;
    LoadingOverlay loadingDialog;

    /**
     * The no-argument Handler binds to the looper of the constructing thread, which for an
     * activity is the main thread.
     */
    protected Handler handler = new Handler();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * A value of 0 or less makes setContentView wrap the whole layout in a new FrameLayout. A
     * positive id must name a ViewGroup inside the layout, which then receives the error and empty
     * views; any other view, or no view, makes setContentView throw.
     */
    public int getDataViewId() {
        return 0;
    }

    @Override
    public void setContentView(int layoutResID) {
        if (isImmersiveStatusBar()) {
            DisplayUtils.applyImmersiveFlags(getWindow(), true, false);
        }

        // Inflated without a parent so it can be added to whichever container is chosen below.
        errorView = LayoutInflater.from(this).inflate(R.layout.error_view, null, false);
        errorView.findViewById(R.id.tv_restart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRetry();
            }
        });
        emptyView = LayoutInflater.from(this).inflate(R.layout.empty_view, null, false);
        emptyText = emptyView.findViewById(R.id.tv_empty);
        emptyButton = emptyView.findViewById(R.id.tv_empty_btn);
        LogUtils.debug("BaseActivity", "getDataView = " + getDataViewId());
        if (getDataViewId() <= 0) {
            FrameLayout contentFrame = new FrameLayout(this);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                    MATCH_PARENT, MATCH_PARENT);
            contentFrame.setLayoutParams(layoutParams);
            contentFrame.addView(LayoutInflater.from(this).inflate(layoutResID, null),
                    MATCH_PARENT, MATCH_PARENT);
            // The single int argument here is a child index, not a size. MATCH_PARENT is -1, which
            // addView treats as "append", so the frame holds the layout, errorView and emptyView
            // in that order and the last two draw above the content.
            contentFrame.addView(errorView, MATCH_PARENT);
            contentFrame.addView(emptyView, MATCH_PARENT);
            contentView = contentFrame;
            dataContainer = contentFrame;
        } else {
            contentView = LayoutInflater.from(this).inflate(layoutResID, null);
            View dataView = contentView.findViewById(getDataViewId());
            if (dataView instanceof ViewGroup) {
                dataContainer = (ViewGroup) dataView;
                // The two-int overload sets width and height, so both views fill the chosen group.
                dataContainer.addView(errorView, MATCH_PARENT, MATCH_PARENT);
                dataContainer.addView(emptyView, MATCH_PARENT, MATCH_PARENT);
            } else
                throw new RuntimeException("data view not viewGroup");
        }

        // Calls super with the View overload, so this override is not entered again and only the
        // prepared contentView is installed.
        super.setContentView(contentView);
        // The title view is looked up after the layout is installed because findViewById searches
        // the window content. An intent extra "key.title.intent" is applied second, so it wins
        // over the activity title.
        titleView = findViewById(R.id.tv_wv_title);
        if (titleView != null) {
                if (!TextUtils.isEmpty(getTitle())) {
                    titleView.setText(getTitle());
                }
                if (!TextUtils.isEmpty(getIntent().getStringExtra("key.title.intent"))) {
                    titleView.setText(getIntent().getStringExtra("key.title.intent"));
                }
        }
        //处理状态栏下移
        View topbar = findViewById(R.id.top_bar);
        // Pushes the top bar down by a top margin of DisplayUtils.getNavigationBarHeight. Only
        // RelativeLayout, FrameLayout and LinearLayout parameters are handled; other parent types
        // keep their margins.
        if (topbar != null && isImmersiveStatusBar()) {
            ViewGroup.LayoutParams layoutParams = topbar.getLayoutParams();
            if (layoutParams instanceof RelativeLayout.LayoutParams) {
                ((RelativeLayout.LayoutParams)topbar.getLayoutParams()).setMargins(0, DisplayUtils.getNavigationBarHeight(this) , 0, 0);
            }else if (layoutParams instanceof FrameLayout.LayoutParams) {
                ((FrameLayout.LayoutParams)topbar.getLayoutParams()).setMargins(0, DisplayUtils.getNavigationBarHeight(this), 0, 0);
            }else if (layoutParams instanceof LinearLayout.LayoutParams) {
                ((LinearLayout.LayoutParams)topbar.getLayoutParams()).setMargins(0, DisplayUtils.getNavigationBarHeight(this) , 0, 0);
            }
        }
        View imgBack = findViewById(R.id.iv_back);
        if (imgBack != null) {
            imgBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackClick();
                }
            });
        }
        // The error and empty views start hidden, so the subclass layout is what shows first.
        showContent();
    }

    /**
     * Run by the error view's restart control; it does nothing unless a subclass overrides it.
     */
    protected void onRetry() {

    }

    public void showContent() {
        ModuleViewUtils.hide(errorView);
        ModuleViewUtils.hide(emptyView);
    }

    protected void showError() {
        ModuleViewUtils.show(errorView);
        ModuleViewUtils.hide(emptyView);
    }

    protected void showEmpty() {
        ModuleViewUtils.hide(errorView);
        ModuleViewUtils.show(emptyView);
    }

    /**
     * Null or empty text keeps the label set earlier. A null listener leaves the button's
     * visibility and listener untouched, so settings persist across calls.
     */
    protected void showEmptyWithButton(String emptyTxt, String buttonTxt, View.OnClickListener buttonClickListener) {
        ModuleViewUtils.hide(errorView);

        if (!TextUtils.isEmpty(emptyTxt)) {
            emptyText.setText(emptyTxt);
        }
        if (!TextUtils.isEmpty(buttonTxt)) {
            emptyButton.setText(buttonTxt);
        }
        if (buttonClickListener != null) {
            emptyButton.setVisibility(View.VISIBLE);
            emptyButton.setOnClickListener(buttonClickListener);
        }

        ModuleViewUtils.show(emptyView);
    }

    protected void onBackClick() {
        finish();
    }

    /**
     * Returning false skips the flags in setContentView and the top bar margin, and
     * onWindowFocusChanged then does not apply the flags either.
     */
    public boolean isImmersiveStatusBar() {
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key finishes the activity directly, bypassing onBackClick, and the event is
        // consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    // 显示加载菊花
    protected void showLoading() {
        // dataContainer must exist, so this works only after setContentView.
        if (loadingDialog != null)
            loadingDialog.dismiss();
        loadingDialog = LoadingOverlay.attachToGroup(dataContainer);
        loadingDialog.show();
    }

    // 显示加载框（指定信息）
    protected void showLoadingMessage(String message) {
        // Any earlier message overlay is dismissed first, so only one is shown at a time.
        if (progressDialog != null)
            progressDialog.dismiss();

        progressDialog = LoadingOverlay.attachToViewAlt(getWindow().getDecorView()).setMessage(message);
        progressDialog.show();
    }

    // 取消加载提示
    protected void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
            // Only the message overlay is set back to null; loadingDialog keeps its reference
            // after it is dismissed.
            progressDialog = null;
        }
    }

    /**
     * titleView is null until setContentView, so earlier titles go to the activity; setContentView
     * later copies getTitle into titleView.
     */
    @Override
    public void setTitle(CharSequence title) {
        if (titleView != null)
            titleView.setText(title);
        else super.setTitle(title);
    }

    @Override
    public void setTitle(int titleId) {
        if (titleView != null)
            titleView.setText(titleId);
        else super.setTitle(titleId);
    }

    public TextView getTitleView() {
        return titleView;
    }

    protected void showToast(String msg) {
        // Casts the decor view to FrameLayout, so it needs the window decor to be a FrameLayout
        // subclass.
        FloatingToast.makeLong((FrameLayout) getWindow().getDecorView(), msg).show();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus && isImmersiveStatusBar()) {
            DisplayUtils.applyImmersiveFlags(getWindow(), true, false);
        }
    }
    protected void logDebug(String msg) {
        // The tag is the runtime subclass's simple name, so each screen logs under its own name.
        Logger.debugWithTag(this.getClass().getSimpleName(), msg);
    }
}
